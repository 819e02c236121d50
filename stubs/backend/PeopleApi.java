// Stand-in for the app's backend (stubs/backend): featured trips, people, search and messages.
// Dynamics of a user are derived: each posted trip and each footprint outside a trip, id = that
// trip's or footprint's id.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PeopleApi {
    private PeopleApi() {}

    static final int PAGE = 20;
    static final int MAX_SIGN = 32;

    static void register(Router r) {
        // ------------------------------------------------------------ featured trips
        r.on("/app/banner/lastest", q -> {
            ObjectNode o = Views.obj();
            ArrayNode a = o.putArray("content");
            for (Store.Banner b : q.store.banners) {
                Store.Travel t = q.store.travels.get(b.travelId);
                if (t == null || t.privater) continue;
                ObjectNode bo = a.addObject();
                bo.put("id", b.id);
                bo.put("url", b.travelId);
                bo.put("imageUrl", Views.s(b.imageUrl));
                bo.put("theme", Views.s(b.theme));
                bo.put("type", Views.s(b.type));
                bo.put("createTime", Views.time(b.createdAt));
                bo.put("updateTime", Views.time(b.createdAt));
            }
            return o;
        });
        r.on("/app/banner/tags", q -> {
            ArrayNode a = Views.arr();
            for (Store.Topic t : q.store.topics) a.add((JsonNode) Store.JSON.valueToTree(t));
            return a;
        });
        r.on("/app/banner/recommend/list", q -> {
            List<String> tags = new ArrayList<>();
            for (JsonNode n : q.body.path("tag")) tags.add(n.asText().replace("#", ""));
            List<Store.Travel> ls = new ArrayList<>();
            for (Store.Travel t : q.store.travels.values()) {
                if (!"user".equals(t.type) || t.privater) continue;
                boolean hit = tags.isEmpty();
                for (String tp : t.topics) if (tags.contains(tp.replace("#", ""))) hit = true;
                if (hit) ls.add(t);
            }
            ls.sort(Comparator.comparingInt((Store.Travel t) -> t.scanNumber).reversed());
            ObjectNode o = Views.obj();
            ArrayNode a = o.putArray("content");
            for (Store.Travel t : ClubApi.page(ls, q.num("pageNum", 0), PAGE)) {
                ObjectNode v = Views.travel(q.store, t, q.myId());
                ObjectNode it = a.addObject();
                it.put("id", t.id);
                it.put("theme", Views.s(t.theme));
                it.put("url", t.covers.isEmpty() ? "" : t.covers.get(0).url);
                Store.User u = q.store.users.get(t.ownerOpenId);
                it.put("openId", Views.s(t.ownerOpenId));
                it.put("nickName", u == null ? "" : Views.s(u.nickName));
                it.put("avatar", u == null ? "" : Views.s(u.avatar));
                it.set("strokeCoverList", Views.imgs(t.covers));
                it.put("scanNumber", t.scanNumber);
                it.put("poiCount", v.path("poiCount").asInt());
                it.put("totalDay", t.totalDay);
                it.put("totalDistance", Math.round(t.totalDistance));
            }
            return o;
        });

        // ------------------------------------------------------------ a user's page
        r.on("/app/newTrend/someone/list", q -> {
            Store.User u = q.store.users.get(q.str("userId"));
            ArrayNode a = Views.arr();
            if (u == null) return a;
            String me = q.myId();
            boolean self = u.openId.equals(me);
            // Dynamics as the follow feed builds them; a hidden kind (privacy switch) is left out for others.
            for (JsonNode d : ClubApi.dynamics(q.store, u.openId::equals, me, q.num("pageNum", 0)))
                if (self || ("travel".equals(d.path("dataType").asText()) ? u.travelStatus : u.trackStatus)) a.add(d);
            return a;
        });
        r.on("/app/user/page/travel", q -> {
            Store.User u = user(q, q.str("openId"));
            String me = q.myId();
            ObjectNode o = Views.obj();
            fill(o, "arrivalList", "arrivalNum", arrivals(q.store, u, me));
            fill(o, "poiList", "poiNum", collectedPois(q.store, u, me));
            fill(o, "userTravelList", "userTravelNum", ownTrips(q.store, u, me));
            fill(o, "travelList", "travelNum", collected(q.store, u, me, "travel"));
            fill(o, "trackList", "trackNum", collected(q.store, u, me, "track"));
            return o;
        });
        r.on("/app/usr/arrivals/poi", q -> pageArr(arrivals(q.store, user(q, q.str("openId")), q.myId()), q));
        r.on("/app/user/collect/poi/list", q -> pageArr(collectedPois(q.store, user(q, q.str("openId")), q.myId()), q));
        r.on("/app/usr/collect/track/list", q -> pageArr(collected(q.store, user(q, q.str("openId")), q.myId(), "track"), q));
        r.on("/app/user/collect/travel/list", q -> pageArr(collected(q.store, user(q, q.str("openId")), q.myId(), "travel"), q));
        r.on("/app/travel/remove", q -> {
            String me = q.me().openId;
            Store.Travel t = q.store.travels.get(q.str("travelId"));
            if (t == null) throw new ApiError(404, "行程不存在");
            if (!me.equals(t.ownerOpenId)) throw new ApiError(403, "只能删除自己的行程");
            q.store.travels.remove(t.id);
            q.store.collects.removeIf(c -> "travel".equals(c.type) && c.objectId.equals(t.id));
            for (Store.Track tr : q.store.tracks.values()) if (t.id.equals(tr.travelId)) tr.travelId = null;
            return Views.obj();
        });

        // ------------------------------------------------------------ follows
        r.on("/app/user/focus/add", q -> {
            String me = q.me().openId;
            Store.User u = user(q, q.str("openId"));
            if (u.openId.equals(me)) throw new ApiError(400, "不能关注自己");
            if (!q.store.follows(me, u.openId)) {
                Store.Follow f = new Store.Follow();
                f.follower = me;
                f.followee = u.openId;
                f.createdAt = System.currentTimeMillis();
                q.store.follows.add(f);
                Store.Notification n = new Store.Notification();
                n.id = q.store.newId("x");
                n.receiver = u.openId;
                n.noticeType = "newFans";
                n.actorOpenId = me;
                n.t = me;
                n.content = "关注了你";
                n.latestTime = f.createdAt;
                q.store.notifications.add(n);
            }
            return Views.obj();
        });
        r.on("/app/user/focus/remove", q -> {
            String me = q.me().openId, id = q.str("openId");
            q.store.follows.removeIf(f -> f.follower.equals(me) && f.followee.equals(id));
            return Views.obj();
        });
        r.on("/app/user/list", q -> {
            Store.User u = user(q, q.str("openId"));
            boolean focus = "focus".equals(q.str("type"));
            List<Store.Follow> ls = new ArrayList<>();
            for (Store.Follow f : q.store.follows)
                if ((focus ? f.follower : f.followee).equals(u.openId)) ls.add(f);
            ls.sort(Comparator.comparingLong((Store.Follow f) -> f.createdAt).reversed());
            ObjectNode o = Views.obj();
            ArrayNode a = o.putArray("list");
            for (Store.Follow f : ClubApi.page(ls, q.num("pageNum", 0), PAGE))
                a.add(wrapUser(q, q.store.users.get(focus ? f.followee : f.follower)));
            return o;
        });
        r.on("/app/user/infoList", q -> {
            String me = q.myId();
            Store.User mine = q.store.users.get(me);
            List<Store.User> ls = new ArrayList<>();
            for (Store.User u : q.store.users.values())
                if (!u.openId.equals(me) && !q.store.follows(me, u.openId)) ls.add(u);
            ls.sort(Comparator.comparingInt((Store.User u) -> Views.match(mine, u)).reversed());
            int size = Math.max(1, q.num("pageSize", PAGE)), from = Math.max(0, q.num("pageNum", 0)) * size;
            ArrayNode a = Views.arr();
            for (int i = from; i < Math.min(ls.size(), from + size); i++) a.add(wrapUser(q, ls.get(i)));
            return a;
        });

        // ------------------------------------------------------------ my profile
        r.on("/app/user/personal/editInfo", q -> {
            Store.User u = q.me();
            String sign = q.str("signature");
            if (sign.codePointCount(0, sign.length()) > MAX_SIGN) throw new ApiError(400, "签名最多" + MAX_SIGN + "个字");
            if (q.body.has("nickName") && q.str("nickName").trim().isEmpty()) throw new ApiError(400, "请输入昵称");
            String gender = q.str("gender");
            if (!gender.isEmpty() && !gender.equals("男") && !gender.equals("女")) throw new ApiError(400, "性别只能是男或女");
            String birth = q.str("birthday");
            if (!birth.isEmpty() && !birth.matches("\\d{4}-\\d{2}-\\d{2}")) throw new ApiError(400, "生日格式错误");
            u.signature = sign;
            if (q.body.has("nickName")) u.nickName = q.str("nickName").trim();
            if (!gender.isEmpty()) u.gender = gender;
            if (q.body.has("showGender")) u.showGender = q.num("showGender", u.showGender);
            if (!birth.isEmpty()) u.birthday = birth;
            if (q.body.has("showBirthday")) u.showBirthday = q.num("showBirthday", u.showBirthday);
            if (q.body.has("avatar")) u.avatar = q.str("avatar");
            if (q.body.has("backgroundUrl")) u.backgroundUrl = q.str("backgroundUrl");
            if (q.body.has("province") && q.body.has("city")) {
                u.province = q.str("province");
                u.city = q.str("city");
            }
            return Views.obj();
        });

        // ------------------------------------------------------------ search
        r.on("/app/search/tag/suggestion", q -> {
            boolean box = q.body.has("leftLat");
            double top = q.body.path("leftLat").asDouble(), left = q.body.path("leftLng").asDouble();
            double bottom = q.body.path("rightLat").asDouble(), right = q.body.path("rightLng").asDouble();
            Map<String, Float> score = new LinkedHashMap<>();
            for (Store.Place p : q.store.places.values()) {
                if (box && (p.lat > Math.max(top, bottom) || p.lat < Math.min(top, bottom)
                        || p.lng < Math.min(left, right) || p.lng > Math.max(left, right))) continue;
                for (String t : p.tagList) score.merge(t, 1 + p.score / 10, Float::sum);
            }
            List<String> tags = new ArrayList<>(score.keySet());
            tags.sort(Comparator.comparing((String t) -> score.get(t)).reversed());
            ObjectNode o = Views.obj();
            ArrayNode a = o.putArray("suggestionTag");
            for (String t : tags.subList(0, Math.min(10, tags.size()))) a.add(t);
            return o;
        });
        r.on("/app/search/all", q -> {
            String kw = q.str("userInputContent").trim();
            ObjectNode o = Views.obj();
            o.set("poiList", limit(places(q, kw, false), 3));
            o.set("areaList", limit(places(q, kw, true), 3));
            o.set("roadList", limit(trips(q, kw), 3));
            o.set("userList", limit(users(q, kw), 3));
            return o;
        });
        r.on("/app/search/poi/by/tag/name", q -> listCount(places(q, q.str("userInputContent").trim(), false), q));
        r.on("/app/search/road", q -> listCount(trips(q, q.str("userInputContent").trim()), q));
        r.on("/app/search/user", q -> listCount(users(q, q.str("userInputContent").trim()), q));

        // ------------------------------------------------------------ notifications
        r.on("/app/notice/list", q -> {
            String me = q.me().openId;
            List<Store.Notification> ls = new ArrayList<>();
            for (Store.Notification n : q.store.notifications) if (me.equals(n.receiver)) ls.add(n);
            ls.sort(Comparator.comparingLong((Store.Notification n) -> n.latestTime).reversed());
            int size = Math.max(1, q.num("pageSize", 10)), from = Math.max(0, q.num("pageNum", 0)) * size;
            ArrayNode a = Views.arr();
            for (int i = from; i < Math.min(ls.size(), from + size); i++) {
                Store.Notification n = ls.get(i);
                ObjectNode o = a.addObject();
                o.put("id", n.id);
                o.put("noticeType", n.noticeType);
                o.put("t", Views.s(n.t));
                if (n.actorOpenId != null) o.set("owner", Views.simpleUser(q.store, q.store.users.get(n.actorOpenId), me));
                o.put("content", Views.s(n.content));
                o.put("latestTime", n.latestTime);
                o.put("num", n.read ? 0 : n.num);
            }
            return a;
        });
        r.on("/app/notice/change", q -> {
            String me = q.me().openId;
            for (Store.Notification n : q.store.notifications) {
                if (n.id.equals(q.str("id")) && me.equals(n.receiver)) {
                    n.read = true;
                    return Views.obj();
                }
            }
            throw new ApiError(404, "通知不存在");
        });

        // ------------------------------------------------------------ private messages
        r.on("/app/dialog/list", q -> {
            String me = q.me().openId;
            List<Store.Dialog> ls = new ArrayList<>();
            for (Store.Dialog d : q.store.dialogs) if (d.participants.contains(me)) ls.add(d);
            ls.sort(Comparator.comparingLong((Store.Dialog d) -> d.latestTime).reversed());
            ArrayNode a = Views.arr();
            for (Store.Dialog d : ClubApi.page(ls, q.num("pageNum", 0), PAGE)) {
                ObjectNode o = a.addObject();
                o.put("id", d.id);
                ArrayNode ps = o.putArray("participants");
                for (String p : d.participants) ps.add(Views.simpleUser(q.store, q.store.users.get(p), me));
                Store.Message last = null;
                for (Store.Message m : q.store.messages)
                    if (m.dialogId.equals(d.id) && (last == null || m.createdAt >= last.createdAt)) last = m;
                o.put("type", last == null ? "txt" : last.type);
                o.put("content", last == null ? "" : Views.s(last.content));
                o.put("latestTime", d.latestTime);
                Integer n = d.unread.get(me);
                o.put("num", n == null ? 0 : n);
            }
            return a;
        });
        r.on("/app/message/list", q -> {
            String me = q.me().openId;
            Store.Dialog d = dialog(q.store, me, q.str("receiver"), false);
            ArrayNode a = Views.arr();
            if (d == null) return a;
            long before = q.body.path("time").asLong(Long.MAX_VALUE);
            List<Store.Message> ls = new ArrayList<>();
            for (Store.Message m : q.store.messages) if (m.dialogId.equals(d.id) && m.createdAt < before) ls.add(m);
            ls.sort(Comparator.comparingLong((Store.Message m) -> m.createdAt));
            for (Store.Message m : ls.subList(Math.max(0, ls.size() - PAGE), ls.size())) a.add(message(q.store, m, me));
            d.unread.put(me, 0);
            return a;
        });
        r.on("/app/message/add", q -> {
            String me = q.me().openId;
            Store.User to = user(q, q.str("receiver"));
            if (to.openId.equals(me)) throw new ApiError(400, "不能给自己发私信");
            if (blocked(q.store, to.openId, me)) throw new ApiError(403, "对方已屏蔽你，无法发送私信");
            String type = q.str("type");
            if (!type.equals("txt") && !type.equals("img")) throw new ApiError(400, "不支持的消息类型");
            JsonNode ct;
            try {
                ct = Store.JSON.readTree(q.str("content"));
            } catch (Exception e) {
                throw new ApiError(400, "消息内容格式错误");
            }
            if (ct == null || (type.equals("txt") ? ct.path("txt").asText("").trim().isEmpty()
                    : ct.path("imageUrl").asText("").isEmpty())) throw new ApiError(400, "消息内容为空");
            Store.Dialog d = dialog(q.store, me, to.openId, true);
            Store.Message m = new Store.Message();
            m.id = q.store.newId("g");
            m.dialogId = d.id;
            m.sender = me;
            m.type = type;
            m.content = ct.toString();
            m.createdAt = System.currentTimeMillis();
            q.store.messages.add(m);
            d.lastMessageId = m.id;
            d.latestTime = m.createdAt;
            d.unread.merge(to.openId, 1, Integer::sum);
            return message(q.store, m, me);
        });
        r.on("/app/blackList/check", q -> blocked(q.store, q.me().openId, q.str("distrust")));
        r.on("/app/blackList/add", q -> {
            String me = q.me().openId;
            Store.User u = user(q, q.str("distrust"));
            if (u.openId.equals(me)) throw new ApiError(400, "不能屏蔽自己");
            if (!blocked(q.store, me, u.openId)) {
                Store.Distrust b = new Store.Distrust();
                b.openId = me;
                b.distrust = u.openId;
                b.createdAt = System.currentTimeMillis();
                q.store.blocks.add(b);
            }
            return Views.obj();
        });
        r.on("/app/blackList/delete", q -> {
            String me = q.me().openId, id = q.str("distrust");
            q.store.blocks.removeIf(b -> b.openId.equals(me) && b.distrust.equals(id));
            return Views.obj();
        });
    }

    // ---------------------------------------------------------------- helpers
    static Store.User user(Req q, String openId) throws ApiError {
        Store.User u = q.store.users.get(openId);
        if (u == null) throw new ApiError(404, "用户不存在");
        return u;
    }

    static ArrayNode pageArr(List<ObjectNode> ls, Req q) {
        ArrayNode a = Views.arr();
        for (ObjectNode o : ClubApi.page(ls, q.num("pageNum", 0), PAGE)) a.add(o);
        return a;
    }

    static void fill(ObjectNode o, String listKey, String numKey, List<ObjectNode> ls) {
        ArrayNode a = o.putArray(listKey);
        for (ObjectNode x : ls.subList(0, Math.min(ls.size(), 10))) a.add(x);
        o.put(numKey, ls.size());
    }

    /** The user's footprints, newest first (others see public ones, and none when trackStatus is off). */
    static List<ObjectNode> arrivals(Store st, Store.User u, String me) {
        boolean self = u.openId.equals(me);
        List<Store.Track> ls = new ArrayList<>();
        if (self || u.trackStatus)
            for (Store.Track t : st.tracks.values()) if (t.openId.equals(u.openId) && (self || !t.privater)) ls.add(t);
        ls.sort(Comparator.comparingLong((Store.Track t) -> t.createdAt).reversed());
        List<ObjectNode> out = new ArrayList<>();
        for (Store.Track t : ls) out.add(Views.track(st, t, me, true));
        return out;
    }

    static List<ObjectNode> ownTrips(Store st, Store.User u, String me) {
        boolean self = u.openId.equals(me);
        List<Store.Travel> ls = new ArrayList<>();
        if (self || u.travelStatus)
            for (Store.Travel t : st.travels.values())
                if (u.openId.equals(t.ownerOpenId) && "user".equals(t.type) && (self || !t.privater)) ls.add(t);
        ls.sort(Comparator.comparingLong((Store.Travel t) -> t.createdAt).reversed());
        List<ObjectNode> out = new ArrayList<>();
        for (Store.Travel t : ls) out.add(Views.travel(st, t, me));
        return out;
    }

    static List<Store.Collect> collects(Store st, Store.User u, String me, String type) {
        List<Store.Collect> ls = new ArrayList<>();
        if (!u.openId.equals(me) && !u.pointStatus) return ls;
        for (Store.Collect c : st.collects) if (c.openId.equals(u.openId) && c.type.equals(type)) ls.add(c);
        ls.sort(Comparator.comparingLong((Store.Collect c) -> c.createdAt).reversed());
        return ls;
    }

    /** Collected places; createTime = when collected, trackDTO = the user's latest footprint there. */
    static List<ObjectNode> collectedPois(Store st, Store.User u, String me) {
        List<ObjectNode> out = new ArrayList<>();
        for (Store.Collect c : collects(st, u, me, "poi")) {
            Store.Place p = st.places.get(c.objectId);
            if (p == null) continue;
            ObjectNode o = Views.poi(st, p, me, false);
            o.put("createTime", c.createdAt);
            Store.Track last = null;
            for (Store.Track t : st.tracks.values())
                if (p.id.equals(t.placeId) && t.openId.equals(u.openId) && (last == null || t.createdAt > last.createdAt)) last = t;
            if (last != null) o.set("trackDTO", Views.track(st, last, me, false));
            out.add(o);
        }
        return out;
    }

    /** Collected footprints or trips that still exist and are visible to the viewer. */
    static List<ObjectNode> collected(Store st, Store.User u, String me, String type) {
        List<ObjectNode> out = new ArrayList<>();
        for (Store.Collect c : collects(st, u, me, type)) {
            if ("track".equals(type)) {
                Store.Track t = st.tracks.get(c.objectId);
                if (t != null && (!t.privater || t.openId.equals(me))) out.add(Views.track(st, t, me, true));
            } else {
                Store.Travel t = st.travels.get(c.objectId);
                if (t != null && (!t.privater || me != null && me.equals(t.ownerOpenId))) out.add(Views.travel(st, t, me));
            }
        }
        return out;
    }

    static ObjectNode wrapUser(Req q, Store.User u) {
        ObjectNode o = Views.obj();
        o.set("user", Views.simpleUser(q.store, u, q.myId()));
        o.put("status", q.store.follows(q.myId(), u.openId) ? 2 : 1);
        return o;
    }

    // search: a keyword matches when a field contains it (case-insensitive); an empty keyword matches nothing
    static boolean hit(String kw, String... fields) {
        if (kw.isEmpty()) return false;
        for (String f : fields) if (f != null && f.toLowerCase().contains(kw.toLowerCase())) return true;
        return false;
    }

    static List<ObjectNode> places(Req q, String kw, boolean areas) {
        List<Store.Place> ls = new ArrayList<>();
        for (Store.Place p : q.store.places.values()) {
            if ("area".equals(p.kind) != areas || "temp".equals(p.kind)) continue;
            if (hit(kw, p.name, p.address, p.areaName, String.join(" ", p.tagList))) ls.add(p);
        }
        ls.sort(Comparator.comparingDouble((Store.Place p) -> p.score).reversed());
        List<ObjectNode> out = new ArrayList<>();
        for (Store.Place p : ls) {
            ObjectNode o = Views.poi(q.store, p, q.myId(), false);
            o.putArray("highLightField").add(kw);
            ArrayNode high = o.putArray("highTagList");
            for (String t : p.tagList) if (hit(kw, t)) high.add(t);
            out.add(o);
        }
        return out;
    }

    static List<ObjectNode> trips(Req q, String kw) {
        List<Store.Travel> ls = new ArrayList<>();
        for (Store.Travel t : q.store.travels.values())
            if ("user".equals(t.type) && !t.privater && hit(kw, t.theme, t.describe, String.join(" ", t.topics), String.join(" ", t.tags)))
                ls.add(t);
        ls.sort(Comparator.comparingInt((Store.Travel t) -> t.scanNumber).reversed());
        List<ObjectNode> out = new ArrayList<>();
        for (Store.Travel t : ls) {
            ObjectNode o = Views.travel(q.store, t, q.myId());
            o.putArray("highLightField").add(kw);
            out.add(o);
        }
        return out;
    }

    static List<ObjectNode> users(Req q, String kw) {
        List<ObjectNode> out = new ArrayList<>();
        for (Store.User u : q.store.users.values()) {
            if (!hit(kw, u.nickName)) continue;
            ObjectNode o = Views.userBase(q.store, u, q.myId());
            o.putArray("highLightField").add(kw);
            out.add(o);
        }
        return out;
    }

    static ArrayNode limit(List<ObjectNode> ls, int n) {
        ArrayNode a = Views.arr();
        for (ObjectNode o : ls.subList(0, Math.min(n, ls.size()))) a.add(o);
        return a;
    }

    static ObjectNode listCount(List<ObjectNode> ls, Req q) {
        ObjectNode o = Views.obj();
        o.set("list", pageArr(ls, q));
        o.put("count", ls.size());
        return o;
    }

    static boolean blocked(Store st, String who, String whom) {
        for (Store.Distrust b : st.blocks) if (b.openId.equals(who) && b.distrust.equals(whom)) return true;
        return false;
    }

    /** The dialog of the two users; created when make and none exists. */
    static Store.Dialog dialog(Store st, String a, String b, boolean make) {
        for (Store.Dialog d : st.dialogs)
            if (d.participants.size() == 2 && d.participants.contains(a) && d.participants.contains(b)) return d;
        if (!make) return null;
        Store.Dialog d = new Store.Dialog();
        d.id = st.newId("d");
        d.participants.add(a);
        d.participants.add(b);
        d.unread.put(a, 0);
        d.unread.put(b, 0);
        st.dialogs.add(d);
        return d;
    }

    static ObjectNode message(Store st, Store.Message m, String me) {
        ObjectNode o = Views.obj();
        o.put("id", m.id);
        o.put("dialogId", m.dialogId);
        o.set("owner", Views.simpleUser(st, st.users.get(m.sender), me));
        o.put("type", m.type);
        o.put("content", Views.s(m.content));
        o.put("createTime", m.createdAt);
        return o;
    }
}
