// Stand-in for the app's backend (stubs/backend): square feeds, clubs, notices, activities, sign-ups, orders and pay.
// /app/club/page/home and /app/club/look/notice are in StartApi.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class ClubApi {
    private ClubApi() {}

    static void register(Router r) {
        squareFeeds(r);
        clubs(r);
        notices(r);
        signups(r);
        orders(r);
    }

    // ---------------------------------------------------------------- helpers
    static <T> List<T> page(List<T> all, int pageNum, int size) {
        int from = Math.max(0, pageNum) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    static int size(Req q) {
        int s = q.num("pageSize", 20);
        return s <= 0 ? 20 : Math.min(s, 50);
    }

    static Store.Club club(Req q, String id) throws ApiError {
        Store.Club c = q.store.clubs.get(id);
        if (c == null) throw new ApiError(404, "俱乐部不存在");
        return c;
    }

    static Store.Notice notice(Req q, String id) throws ApiError {
        Store.Notice n = q.store.notices.get(id);
        if (n == null || n.delFlag != 0) throw new ApiError(404, "内容已删除");
        return n;
    }

    static Store.Notice activity(Req q, String id) throws ApiError {
        Store.Notice n = notice(q, id);
        if (!"activity".equals(n.type)) throw new ApiError(400, "不是活动");
        return n;
    }

    static boolean isManager(Store st, String clubId, String openId) {
        Store.Member m = st.member(clubId, openId);
        return m != null && m.rule == 1;
    }

    static ObjectNode dynamic(Store st, String id, String type, String owner, long at, JsonNode t) {
        ObjectNode o = Views.obj();
        o.put("id", id);
        o.put("objectId", id);
        o.put("openId", owner);
        o.put("dataType", type);
        o.put("type", "track".equals(type) ? 1 : 2);
        o.put("createTime", at);
        o.put("updateTime", at);
        o.set("t", t);
        return o;
    }

    /**
     * Dynamics (DynamicBean) of the owners that pass the filter, newest first: each posted trip and
     * each footprint that is not part of a trip. The dynamic's id is its track or trip id.
     */
    static ArrayNode dynamics(Store st, Predicate<String> owner, String me, int pageNum) {
        List<Object[]> all = new ArrayList<>();
        for (Store.Track t : st.tracks.values()) {
            if (!owner.test(t.openId) || (t.privater && !t.openId.equals(me))) continue;
            if (t.travelId != null && st.travels.containsKey(t.travelId)) continue;
            all.add(new Object[] {t.createdAt, dynamic(st, t.id, "track", t.openId, t.createdAt, Views.track(st, t, me, true))});
        }
        for (Store.Travel t : st.travels.values()) {
            if (!"user".equals(t.type) || t.ownerOpenId == null || !owner.test(t.ownerOpenId)) continue;
            if (t.privater && !t.ownerOpenId.equals(me)) continue;
            all.add(new Object[] {t.createdAt, dynamic(st, t.id, "travel", t.ownerOpenId, t.createdAt, Views.travel(st, t, me))});
        }
        all.sort(Comparator.comparingLong((Object[] a) -> (Long) a[0]).reversed());
        ArrayNode a = Views.arr();
        for (Object[] x : page(all, pageNum, 20)) a.add((JsonNode) x[1]);
        return a;
    }

    // ---------------------------------------------------------------- square
    // The follow feed holds the caller's own dynamics (which its cards let the author delete) and those of the people followed.
    private static void squareFeeds(Router r) {
        // Public footprints, nearest to the given center first (newest first without one).
        r.on("/app/search/recommend/track/in/square", q -> {
            final boolean hasCenter = q.body.has("centerLat") && q.body.has("centerLng");
            final double lat = q.body.path("centerLat").asDouble(), lng = q.body.path("centerLng").asDouble();
            List<Store.Track> ls = new ArrayList<>();
            for (Store.Track t : q.store.tracks.values()) if (!t.privater) ls.add(t);
            if (hasCenter) ls.sort(Comparator.comparingDouble(t -> (t.lat - lat) * (t.lat - lat) + (t.lng - lng) * (t.lng - lng)));
            else ls.sort(Comparator.comparingLong((Store.Track t) -> t.createdAt).reversed());
            ArrayNode list = Views.arr();
            String me = q.myId();
            for (Store.Track t : page(ls, q.num("pageNum", 0), size(q))) {
                ObjectNode o = list.addObject();
                o.put("id", t.id);
                o.put("type", t.pointType);
                o.put("pointType", t.pointType);
                o.put("displayType", t.images.isEmpty() ? "text" : "image");
                if (!t.images.isEmpty()) {
                    Store.Img i = t.images.get(0);
                    ObjectNode c = o.putObject("strokeCover");
                    c.put("url", i.url);
                    c.put("width", i.width);
                    c.put("height", i.height);
                }
                o.put("imageSize", t.images.size());
                o.put("score", t.score);
                Store.Place p = t.placeId == null ? null : q.store.places.get(t.placeId);
                if (p != null) o.set("pointProfileDTO", Views.poi(q.store, p, null, false));
                o.set("userProfileDTO", Views.simpleUser(q.store, q.store.users.get(t.openId), me));
                o.put("createTime", Views.time(t.createdAt));
                o.put("isWantGo", q.store.collected(me, "track", t.id) ? 1 : 0);
            }
            ObjectNode root = Views.obj();
            root.set("list", list);
            return root;
        });
        r.on("/app/newTrend/focus/list", q -> {
            final String me = q.me().openId;
            return dynamics(q.store, o -> o.equals(me) || q.store.follows(me, o), me, q.num("pageNum", 0));
        });
        // GET ?id=: the caller's own footprint or trip behind the dynamic.
        r.on("/app/newTrend/delete", q -> {
            String me = q.me().openId, id = q.str("id");
            Store.Track t = q.store.tracks.get(id);
            Store.Travel tr = q.store.travels.get(id);
            if (t == null && tr == null) throw new ApiError(404, "动态不存在");
            if (t != null ? !me.equals(t.openId) : !me.equals(tr.ownerOpenId)) throw new ApiError(403, "只能删除自己的动态");
            if (t != null) q.store.tracks.remove(id);
            else q.store.travels.remove(id);
            return Views.obj();
        });
        r.on("/app/track/deleteByTravelId", q -> {
            String me = q.me().openId, id = q.str("travelId");
            q.store.tracks.values().removeIf(t -> id.equals(t.travelId) && me.equals(t.openId));
            return Views.obj();
        });
        // Users the caller does not follow yet, best taste match first.
        r.on("/app/search/recommend/user/in/square", q -> {
            String me = q.myId();
            Store.User viewer = q.caller;
            List<Store.User> ls = new ArrayList<>();
            for (Store.User u : q.store.users.values())
                if (!u.openId.equals(me) && !q.store.follows(me, u.openId)) ls.add(u);
            ls.sort(Comparator.comparingInt((Store.User u) -> Views.match(viewer, u)).reversed());
            ArrayNode a = Views.arr();
            for (Store.User u : page(ls, q.num("pageNum", 0), size(q))) a.add(Views.simpleUser(q.store, u, me));
            return a;
        });
    }

    // ---------------------------------------------------------------- clubs
    static int memberCount(Store st, String clubId) {
        int n = 0;
        for (Store.Member m : st.members) if (m.clubId.equals(clubId)) n++;
        return n;
    }

    private static void clubs(Router r) {
        r.on("/app/club/page/list", q -> {
            ArrayNode list = Views.arr();
            for (Store.Club c : page(new ArrayList<>(q.store.clubs.values()), q.num("pageNum", 0), size(q)))
                list.add(Views.club(q.store, c, q.myId()));
            ObjectNode root = Views.obj();
            root.set("list", list);
            return root;
        });
        r.on("/app/club/page/someone", q -> {
            ArrayNode a = Views.arr();
            String who = q.str("openId");
            for (Store.Club c : q.store.clubs.values())
                if (q.store.member(c.id, who) != null) a.add(Views.club(q.store, c, q.myId()));
            return a;
        });
        // Clubs the caller has not joined, most members first.
        r.on("/app/search/recommend/club/in/square", q -> {
            String me = q.myId();
            List<Store.Club> ls = new ArrayList<>();
            for (Store.Club c : q.store.clubs.values()) if (q.store.member(c.id, me) == null) ls.add(c);
            ls.sort(Comparator.comparingInt((Store.Club c) -> memberCount(q.store, c.id)).reversed());
            ArrayNode a = Views.arr();
            for (Store.Club c : page(ls, q.num("pageNum", 0), size(q))) a.add(Views.club(q.store, c, me));
            return a;
        });
        r.on("/app/club/detail", q -> Views.club(q.store, club(q, q.str("clubId")), q.myId()));
        // rule in the body is the club's joining mode, not a role: a new member is always a member (2).
        r.on("/app/club/join", q -> {
            Store.User me = q.me();
            Store.Club c = club(q, q.str("clubId"));
            if (q.store.member(c.id, me.openId) == null) {
                Store.Member m = new Store.Member();
                m.clubId = c.id;
                m.openId = me.openId;
                m.rule = 2;
                m.joinedAt = m.lastSeenNoticeAt = System.currentTimeMillis();
                q.store.members.add(m);
            }
            return Views.obj();
        });
        r.on("/app/club/exit", q -> {
            Store.User me = q.me();
            Store.Member m = q.store.member(club(q, q.str("clubId")).id, me.openId);
            if (m == null) throw new ApiError(400, "你还没有关注该俱乐部");
            q.store.members.remove(m);
            return Views.obj();
        });
        // role 1 (what the members screen sends): everyone, managers first; no role: members (rule 2) only.
        r.on("/app/club/member/list", q -> {
            Store.Club c = club(q, q.str("clubId"));
            boolean all = q.num("role", 0) == 1;
            List<Store.Member> ls = new ArrayList<>();
            for (Store.Member m : q.store.members) if (m.clubId.equals(c.id) && (all || m.rule == 2)) ls.add(m);
            ls.sort(Comparator.comparingInt((Store.Member m) -> m.rule).thenComparingLong(m -> m.joinedAt));
            ArrayNode content = Views.arr();
            String me = q.myId();
            for (Store.Member m : page(ls, q.num("pageNum", 0), size(q))) {
                ObjectNode o = content.addObject();
                o.put("openId", m.openId);
                o.put("joinClubTime", m.joinedAt);
                o.put("rule", m.rule);
                o.set("userProfileDTO", Views.simpleUser(q.store, q.store.users.get(m.openId), me));
                o.put("isCollectB", q.store.follows(me, m.openId));
            }
            ObjectNode root = Views.obj();
            root.set("content", content);
            return root;
        });
    }

    // ---------------------------------------------------------------- notices and activities
    static ObjectNode content(Store st, List<Store.Notice> ls, int pageNum, String me) {
        ArrayNode a = Views.arr();
        for (Store.Notice n : page(ls, pageNum, 20)) a.add(Views.notice(st, n, me));
        ObjectNode root = Views.obj();
        root.set("content", a);
        return root;
    }

    static Store.Img img(JsonNode j) {
        Store.Img i = new Store.Img();
        i.url = j.path("url").asText("");
        i.width = j.path("width").asInt();
        i.height = j.path("height").asInt();
        return i;
    }

    /** Theme, content blocks, meeting points and (for a new notice) dates, price and gifts from a
     *  /app/club/notice/new or /app/club/notice/change body. */
    static void fill(Store.Notice n, JsonNode b, boolean isNew) throws ApiError {
        String theme = b.path("theme").asText("").trim();
        if (theme.isEmpty()) throw new ApiError(400, "请填写标题");
        n.theme = theme;
        n.picture.clear();
        for (JsonNode j : b.path("picture")) {
            Store.Block k = new Store.Block();
            k.type = j.path("type").asText("txt");
            k.description = j.path("description").asText(null);
            k.url = j.path("url").asText(null);
            k.width = j.path("width").asInt();
            k.height = j.path("height").asInt();
            n.picture.add(k);
        }
        n.points.clear();
        for (JsonNode j : b.path("pointList")) {
            Store.Point p = new Store.Point();
            p.pointName = j.path("pointName").asText("");
            p.address = j.path("address").asText("");
            p.latitude = j.path("latitude").asDouble();
            p.longitude = j.path("longitude").asDouble();
            n.points.add(p);
        }
        if (!isNew || !"activity".equals(n.type)) return;
        n.price = (float) b.path("price").asDouble(0);
        n.startDate = b.path("startDate").asLong();
        n.endDate = b.path("endDate").asLong();
        n.dateNum = b.path("dateNum").asInt();
        if (n.endDate <= 0 || n.startDate <= 0) throw new ApiError(400, "请选择活动时间");
        for (JsonNode j : b.path("goodList")) {
            Store.Gift g = new Store.Gift();
            g.name = j.path("name").asText("");
            g.price = (float) j.path("price").asDouble(0);
            for (JsonNode i : j.path("imageDTOList")) g.images.add(img(i));
            n.gifts.add(g);
        }
    }

    private static void notices(Router r) {
        r.on("/app/club/notice/list", q -> {
            Store.Club c = club(q, q.str("clubId"));
            String type = q.str("type");
            List<Store.Notice> ls = new ArrayList<>();
            for (Store.Notice n : q.store.notices.values())
                if (n.clubId.equals(c.id) && n.delFlag == 0 && n.type.equals(type)) ls.add(n);
            ls.sort(Comparator.comparingInt((Store.Notice n) -> -n.status).thenComparingLong(n -> -n.createdAt));
            Store.Member m = q.store.member(c.id, q.myId());
            if (m != null) m.lastSeenNoticeAt = System.currentTimeMillis();
            return content(q.store, ls, q.num("pageNum", 0), q.myId());
        });
        r.on("/app/club/plaza/act", q -> {
            List<Store.Notice> ls = new ArrayList<>();
            for (Store.Notice n : q.store.notices.values())
                if (n.delFlag == 0 && "activity".equals(n.type)) ls.add(n);
            ls.sort(Comparator.comparingLong((Store.Notice n) -> n.createdAt).reversed());
            return content(q.store, ls, q.num("pageNum", 0), q.myId());
        });
        // One notice per chosen club; a paid activity or one with gifts only to clubs the caller manages.
        r.on("/app/club/notice/new", q -> {
            Store.User me = q.me();
            JsonNode ids = q.body.path("objectIds");
            if (ids.size() == 0) throw new ApiError(400, "请选择俱乐部");
            boolean paid = q.body.path("price").asDouble(0) > 0 || q.body.path("goodList").size() > 0;
            List<Store.Notice> made = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (JsonNode id : ids) {
                Store.Club c = club(q, id.asText());
                Store.Member m = q.store.member(c.id, me.openId);
                if (m == null) throw new ApiError(403, "你还没有加入" + c.name);
                if (paid && "activity".equals(q.str("type")) && m.rule != 1) throw new ApiError(403, "收费活动只能发布到你管理的俱乐部");
                Store.Notice n = new Store.Notice();
                n.id = q.store.newId("n");
                n.clubId = c.id;
                n.type = "activity".equals(q.str("type")) ? "activity" : "notice";
                n.authorOpenId = me.openId;
                n.createdAt = now;
                fill(n, q.body, true);
                made.add(n);
            }
            ArrayNode a = Views.arr();
            for (Store.Notice n : made) {
                q.store.notices.put(n.id, n);
                a.add(Views.notice(q.store, n, me.openId));
            }
            return a;
        });
        // The author edits theme, content and meeting points; dates, price, gifts and club stay.
        r.on("/app/club/notice/change", q -> {
            Store.User me = q.me();
            Store.Notice n = notice(q, q.str("id"));
            if (!me.openId.equals(n.authorOpenId)) throw new ApiError(403, "只能编辑自己发布的内容");
            Store.Notice copy = Store.JSON.convertValue(n, Store.Notice.class);
            fill(copy, q.body, false);
            n.theme = copy.theme;
            n.picture = copy.picture;
            n.points = copy.points;
            ArrayNode a = Views.arr();
            a.add(Views.notice(q.store, n, me.openId));
            return a;
        });
        Router.Handler top = q -> {
            Store.Notice n = notice(q, q.str("id"));
            if (!isManager(q.store, n.clubId, q.me().openId)) throw new ApiError(403, "只有管理员可以置顶");
            n.status = q.path.endsWith("/del") ? 1 : 2;
            return Views.obj();
        };
        r.on("/app/club/notice/top", top);
        r.on("/app/club/notice/top/del", top);
        r.on("/app/club/notice/delete", q -> {
            String me = q.me().openId;
            Store.Notice n = notice(q, q.str("noticeId"));
            if (!me.equals(n.authorOpenId) && !isManager(q.store, n.clubId, me)) throw new ApiError(403, "无权删除");
            n.delFlag = 1;
            return Views.obj();
        });
        r.on("/app/club/activity/survive", q -> System.currentTimeMillis() < activity(q, q.str("activityId")).endDate);
    }

    // ---------------------------------------------------------------- sign-ups
    static Store.Signup signupOf(Store st, String activityId, String openId) {
        for (Store.Signup s : st.signups) if (s.activityId.equals(activityId) && s.openId.equals(openId)) return s;
        return null;
    }

    static Store.Order unpaid(Store st, String activityId, String openId) {
        for (Store.Order o : st.orders)
            if (o.activityId.equals(activityId) && o.openId.equals(openId) && (o.status == 1 || o.status == 2)) return o;
        return null;
    }

    static ObjectNode person(Store.Person p) {
        ObjectNode o = Views.obj();
        o.put("name", Views.s(p.name));
        o.put("phone", Views.s(p.phone));
        o.put("eNickName", Views.s(p.eNickName));
        o.put("idCard", Views.s(p.idCard));
        o.put("role", p.role);
        return o;
    }

    static ObjectNode gift(Store.Gift g) {
        ObjectNode o = Views.obj();
        o.put("name", Views.s(g.name));
        o.put("price", g.price);
        o.set("imageDTOList", Views.imgs(g.images));
        return o;
    }

    /** HuoDongMemBean: a participant with the people of their sign-up. */
    static ObjectNode participant(Store st, Store.Notice n, String openId, int num, String me) {
        ObjectNode o = Views.obj();
        o.set("user", Views.simpleUser(st, st.users.get(openId), me));
        o.put("status", st.follows(me, openId) ? 2 : 1);
        o.put("role", openId.equals(n.authorOpenId) ? 1 : 2);
        Store.Member m = st.member(n.clubId, openId);
        o.put("rule", m == null ? 2 : m.rule);
        o.put("num", num);
        return o;
    }

    /** The sign-up takes effect: a free order at once, a paid one when paid. */
    static void apply(Store st, Store.Order o) {
        Store.Signup s = signupOf(st, o.activityId, o.openId);
        if (s == null) {
            s = new Store.Signup();
            s.id = st.newId("s");
            s.activityId = o.activityId;
            s.openId = o.openId;
            s.people = 0;
            s.createdAt = System.currentTimeMillis();
            st.signups.add(s);
        }
        s.people += o.size;
        s.carNum += o.carNum;
        s.persons.addAll(o.persons);
        s.gifts.addAll(o.gifts);
        s.orderIds.add(o.id);
    }

    private static void signups(Router r) {
        Router.Handler add = q -> {
            Store.User me = q.me();
            Store.Notice n = activity(q, q.str("activityId"));
            boolean first = q.path.endsWith("/add");
            if (System.currentTimeMillis() >= n.endDate) throw new ApiError(400, "报名已截止");
            if (unpaid(q.store, n.id, me.openId) != null) throw new ApiError(400, "你有未支付的报名订单");
            Store.Signup s = signupOf(q.store, n.id, me.openId);
            if (first && s != null) throw new ApiError(400, "你已报名该活动");
            if (!first && s == null) throw new ApiError(400, "请先报名");
            Store.Order o = new Store.Order();
            int registrants = 0;
            for (JsonNode j : q.body.path("list")) {
                Store.Person p = new Store.Person();
                p.name = j.path("name").asText(null);
                p.phone = j.path("phone").asText(null);
                p.eNickName = j.has("eNickName") ? j.path("eNickName").asText("") : j.path("enickName").asText("");
                p.idCard = j.path("idCard").asText("");
                p.role = j.path("role").asInt(2) == 1 ? 1 : 2;
                if (p.role == 1) {
                    registrants++;
                    if (Views.s(p.name).isEmpty() || Views.s(p.phone).isEmpty()) throw new ApiError(400, "请填写报名人姓名和电话");
                }
                if (p.idCard.isEmpty()) throw new ApiError(400, "请填写身份证号");
                o.persons.add(p);
            }
            if (first ? registrants != 1 : registrants != 0) throw new ApiError(400, first ? "需要一位报名人" : "已报名，只能添加随行人");
            float total = n.price * o.persons.size();
            for (JsonNode j : q.body.path("goodList")) {
                int num = j.path("num").asInt();
                if (num <= 0) continue;
                String name = j.path("goodEntity").path("name").asText("");
                Store.Gift g = null;
                for (Store.Gift x : n.gifts) if (x.name.equals(name)) g = x;
                if (g == null) throw new ApiError(400, "礼品不存在：" + name);
                Store.GiftNum gn = new Store.GiftNum();
                gn.goodEntity = g;
                gn.num = num;
                o.gifts.add(gn);
                total += g.price * num;
            }
            if (o.persons.isEmpty() && o.gifts.isEmpty()) throw new ApiError(400, "请添加随行人或礼品");
            o.id = q.store.newId("o");
            o.openId = me.openId;
            o.activityId = n.id;
            o.size = o.persons.size();
            o.carNum = Math.max(0, q.num("carNum", 0));
            o.suite = !first;
            o.count = Math.round(total * 100) / 100f;
            o.createdAt = System.currentTimeMillis();
            if (o.count <= 0) {
                o.payType = "free";
                o.status = 3;
                o.payTime = o.createdAt;
                apply(q.store, o);
            } else {
                o.payType = "weiXin";
                o.status = 1;
            }
            q.store.orders.add(o);
            return order(q.store, o, me.openId);
        };
        r.on("/app/club/activity/add", add);
        r.on("/app/club/activity/suite", add);
        r.on("/app/club/activity/myApplyList", q -> {
            Store.Signup s = signupOf(q.store, q.str("activityId"), q.me().openId);
            ArrayNode list = Views.arr();
            if (s != null) for (Store.Person p : s.persons) list.add(person(p));
            ObjectNode root = Views.obj();
            root.set("list", list);
            return root;
        });
        r.on("/app/club/activity/members", q -> {
            Store.Notice n = activity(q, q.str("id"));
            List<Store.Signup> ls = new ArrayList<>();
            for (Store.Signup s : q.store.signups) if (s.activityId.equals(n.id)) ls.add(s);
            ArrayNode content = Views.arr();
            for (Store.Signup s : page(ls, q.num("pageNum", 0), size(q)))
                content.add(participant(q.store, n, s.openId, s.people, q.myId()));
            ObjectNode root = Views.obj();
            root.set("content", content);
            return root;
        });
        r.on("/app/club/activity/creator", q -> {
            Store.Notice n = activity(q, q.str("activityId"));
            Store.Signup s = signupOf(q.store, n.id, n.authorOpenId);
            return participant(q.store, n, n.authorOpenId, s == null ? 0 : s.people, q.myId());
        });
    }

    // ---------------------------------------------------------------- orders and pay
    /** OrderBean; an unpaid order of an activity whose sign-up has closed becomes expired (6). */
    static ObjectNode order(Store st, Store.Order o, String me) {
        Store.Notice n = st.notices.get(o.activityId);
        if ((o.status == 1 || o.status == 2) && n != null && System.currentTimeMillis() >= n.endDate) o.status = 6;
        ObjectNode j = Views.obj();
        j.put("id", o.id);
        j.put("openId", o.openId);
        j.put("payType", o.payType);
        j.put("status", o.status);
        j.put("createTime", o.createdAt);
        j.put("payTime", o.payTime);
        j.put("size", o.size);
        j.put("count", o.count);
        ArrayNode ls = j.putArray("list");
        for (Store.Person p : o.persons) ls.add(person(p));
        ArrayNode gs = j.putArray("goodList");
        for (Store.GiftNum g : o.gifts) {
            ObjectNode x = gs.addObject();
            x.set("goodEntity", gift(g.goodEntity));
            x.put("num", g.num);
        }
        if (n != null) j.set("org", Views.notice(st, n, me));
        return j;
    }

    static Store.Order myOrder(Req q, String id) throws ApiError {
        String me = q.me().openId;
        for (Store.Order o : q.store.orders) if (o.id.equals(id) && o.openId.equals(me)) return o;
        throw new ApiError(404, "订单不存在");
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02X", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void orders(Router r) {
        r.on("/app/order/activity/status", q -> {
            Store.Order o = unpaid(q.store, q.str("activityId"), q.me().openId);
            ObjectNode root = Views.obj();
            root.put("unpaidStatus", o != null && order(q.store, o, q.myId()).path("status").asInt() != 6);
            return root;
        });
        // option 1: cancel the caller's unpaid order of the activity; 2: that order, to pay it.
        r.on("/app/order/order/option", q -> {
            Store.Order o = unpaid(q.store, q.str("activityId"), q.me().openId);
            if (o == null) throw new ApiError(404, "没有未支付的订单");
            if (q.num("option", 0) == 2) return order(q.store, o, q.myId());
            if (q.num("option", 0) != 1) throw new ApiError(400, "未知操作");
            o.status = 5;
            return Views.obj();
        });
        r.on("/app/order/myList", q -> {
            String me = q.me().openId;
            List<Store.Order> ls = new ArrayList<>();
            for (Store.Order o : q.store.orders) if (o.openId.equals(me)) ls.add(o);
            ls.sort(Comparator.comparingLong((Store.Order o) -> o.createdAt).reversed());
            ArrayNode content = Views.arr();
            for (Store.Order o : page(ls, q.num("pageNum", 0), 20)) content.add(order(q.store, o, me));
            ObjectNode root = Views.obj();
            root.set("content", content);
            return root;
        });
        r.on("/app/order/detail", q -> order(q.store, myOrder(q, q.str("id")), q.myId()));
        // A CSV roster of the sign-ups, for the author or a manager of the activity's club.
        r.on("/app/order/activity/excel", q -> {
            String me = q.me().openId;
            Store.Notice n = activity(q, q.str("activityId"));
            if (!me.equals(n.authorOpenId) && !isManager(q.store, n.clubId, me)) throw new ApiError(403, "只有发起人或管理员可以导出报名单");
            StringBuilder csv = new StringBuilder("姓名,电话,ID/昵称,身份证号,身份\n");
            for (Store.Signup s : q.store.signups) {
                if (!s.activityId.equals(n.id)) continue;
                for (Store.Person p : s.persons)
                    csv.append(Views.s(p.name)).append(',').append(Views.s(p.phone)).append(',').append(Views.s(p.eNickName))
                            .append(',').append(Views.s(p.idCard)).append(',').append(p.role == 1 ? "报名人" : "随行人").append('\n');
            }
            String path = "/files/roster_" + n.id + ".csv";
            q.store.objects.put("local" + path, csv.toString().getBytes(StandardCharsets.UTF_8));
            return q.store.baseUrl + path;
        });
        // A WeChat prepay for the caller's unpaid order (the order becomes "paying"); the fields of a PayReq.
        r.on("/app/pay/unifiedOrder", q -> {
            Store.Order o = myOrder(q, q.str("orderId"));
            if (!"weiXin".equals(o.payType) || order(q.store, o, q.myId()).path("status").asInt() > 2)
                throw new ApiError(400, "该订单无需支付");
            o.status = 2;
            ObjectNode p = Views.obj();
            // The app id and merchant id are fixed values here, and no unified-order request is
            // sent to WeChat Pay; the real service creates the prepayment on its own server and
            // returns the prepay_id.
            p.put("appid", "wx-standin-app");
            p.put("mch_id", "1900000001");
            // prepay_id is built locally from the order id followed by its creation time in base
            // 36, unlike WeChat Pay, which issues the prepay_id in its unified-order response.
            p.put("prepay_id", "wx" + o.id + Long.toString(o.createdAt, 36));
            p.put("nonce_str", q.store.newToken());
            p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is the uppercase MD5 of the parameters joined in key order, with nothing
            // appended after timestamp, unlike WeChat Pay's app-pay signature, which appends
            // "&key=" and the merchant API key before hashing.
            p.put("sign", md5("appid=" + p.path("appid").asText() + "&noncestr=" + p.path("nonce_str").asText()
                    + "&package=Sign=WXPay&partnerid=" + p.path("mch_id").asText() + "&prepayid=" + p.path("prepay_id").asText()
                    + "&timestamp=" + p.path("timestamp").asText()));
            return p;
        });
    }
}
