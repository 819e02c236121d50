// Stand-in for the app's backend (stubs/backend): start-up and telemetry (/app/page/insert,
// /app/buryingPoint, /app/system/version, /app/dialog/num, /app/club/page/home) and the deep-link
// details (/app/poi/detail, /app/wild/detail, /app/track/simple, /app/travel/detail,
// /app/club/look/notice).
package backend;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Registers handlers on the router. The two telemetry paths use onOpen, so an unknown token never
 * gets 401, and append to the store's logs; the rest use on. Unread counts add up num over the
 * caller's unread notifications and each dialog's unread entry for the caller. Detail lookups
 * answer 404 when missing; track and travel also answer 403 when private and not the caller's, and
 * each travel read increments scanNumber.
 */
final class StartApi {
    private StartApi() {}

    static void register(Router r) {
        // Fire-and-forget: always answered, never 401 (a failure would crash the app).
        r.onOpen("/app/page/insert", q -> {
            q.store.pageStats.add(q.body);
            return null;
        });
        r.onOpen("/app/buryingPoint", q -> {
            ObjectNode e = Views.obj();
            e.put("eventId", q.str("eventId"));
            if (q.body.has("eventValue")) e.set("eventValue", q.body.get("eventValue"));
            e.put("openId", q.myId() == null ? "" : q.myId());
            e.put("virtualId", q.header("virtualId"));
            e.put("at", System.currentTimeMillis());
            q.store.bury.add(e);
            return Views.obj();
        });
        r.on("/app/system/version", q -> {
            Store.Version v = q.store.version;
            ObjectNode o = Views.obj();
            o.put("version", Views.s(v.version));
            o.put("onlineTime", Views.s(v.onlineTime));
            o.put("review", Views.s(v.review));
            o.put("remark", Views.s(v.remark));
            o.put("forcible", v.forcible);
            String url = Views.s(v.url);
            o.put("url", url.startsWith("/") ? q.store.baseUrl + url : url);
            return o;
        });
        r.on("/app/dialog/num", q -> {
            int notices = 0, dialogs = 0;
            String me = q.myId();
            if (me != null) {
                for (Store.Notification n : q.store.notifications)
                    if (me.equals(n.receiver) && !n.read) notices += n.num;
                for (Store.Dialog d : q.store.dialogs) {
                    Integer u = d.unread.get(me);
                    if (u != null) dialogs += u;
                }
            }
            ObjectNode o = Views.obj();
            o.put("noticeNum", notices);
            o.put("dialogNum", dialogs);
            return o;
        });
        // The caller's clubs (array), 20 a page; anonymous: none.
        r.on("/app/club/page/home", q -> {
            ArrayNode a = Views.arr();
            String me = q.myId();
            if (me == null) return a;
            int from = Math.max(0, q.num("pageNum", 0)) * 20, i = 0;
            for (Store.Club c : q.store.clubs.values()) {
                if (q.store.member(c.id, me) == null) continue;
                if (i++ >= from && a.size() < 20) a.add(Views.club(q.store, c, me));
            }
            return a;
        });
        r.on("/app/poi/detail", q -> {
            Store.Place p = q.store.places.get(q.str("objectId"));
            if (p == null) throw new ApiError(404, "地点不存在");
            return Views.poi(q.store, p, q.myId(), true);
        });
        r.on("/app/wild/detail", q -> {
            Store.Place p = q.store.places.get(q.str("id"));
            if (p == null || !"temp".equals(p.kind)) throw new ApiError(404, "野点不存在");
            return Views.poi(q.store, p, q.myId(), true);
        });
        r.on("/app/track/simple", q -> {
            Store.Track t = q.store.tracks.get(q.str("id"));
            if (t == null) throw new ApiError(404, "足迹不存在");
            if (t.privater && !t.openId.equals(q.myId())) throw new ApiError(403, "该足迹未公开");
            return Views.track(q.store, t, q.myId(), true);
        });
        r.on("/app/travel/detail", q -> {
            Store.Travel t = q.store.travels.get(q.str("travelId"));
            if (t == null) throw new ApiError(404, "行程不存在");
            if (t.privater && t.ownerOpenId != null && !t.ownerOpenId.equals(q.myId()))
                throw new ApiError(403, "该行程未公开");
            t.scanNumber++;
            return Views.travel(q.store, t, q.myId());
        });
        r.on("/app/club/look/notice", q -> {
            Store.Notice n = q.store.notices.get(q.str("noticeId"));
            if (n == null || n.delFlag != 0) throw new ApiError(404, "内容已删除");
            return Views.notice(q.store, n, q.myId());
        });
    }
}
