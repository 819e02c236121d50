// Stand-in for the app's backend (stubs/backend): renders store records as the app's beans
// (field names and types as the app's bean classes read them), per viewer ("me" = caller openId or null).
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Views {
    private Views() {}

    public static final String[] DIMS = {"adventure", "landscape", "food", "art", "entertainment", "night", "water", "culture"};
    static final String[] DIM_CN = {"户外冒险", "自然风光", "美食", "艺术体验", "娱乐", "夜景", "水上世界", "文化历史"};

    static ObjectNode obj() {
        return Store.JSON.createObjectNode();
    }

    static ArrayNode arr() {
        return Store.JSON.createArrayNode();
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String s(String v) {
        return v == null ? "" : v;
    }

    // ---------------------------------------------------------------- users
    static float dim(Map<String, Float> dims, String k) {
        Float f = dims == null ? null : dims.get(k);
        return f == null ? 0f : f;
    }

    /** Cosine similarity of two taste vectors, 0..100. */
    static int match(Store.User a, Store.User b) {
        if (a == null || b == null) return 0;
        double ab = 0, aa = 0, bb = 0;
        for (String k : DIMS) {
            double x = dim(a.dims, k), y = dim(b.dims, k);
            ab += x * y;
            aa += x * x;
            bb += y * y;
        }
        return aa == 0 || bb == 0 ? 0 : (int) Math.round(100 * ab / Math.sqrt(aa * bb));
    }

    static String topDim(Map<String, Float> dims) {
        String best = null;
        for (String k : DIMS) if (dim(dims, k) > 0 && (best == null || dim(dims, k) > dim(dims, best))) best = k;
        return best;
    }

    static String dimCn(String k) {
        for (int i = 0; i < DIMS.length; i++) if (DIMS[i].equals(k)) return DIM_CN[i];
        return "";
    }

    static ObjectNode dims(Map<String, Float> dims, boolean rate) {
        float sum = 0;
        for (String k : DIMS) sum += dim(dims, k);
        ObjectNode o = obj();
        for (String k : DIMS) o.put(k, rate ? (sum == 0 ? 0f : dim(dims, k) / sum) : dim(dims, k));
        return o;
    }

    static String constellation(String birthday) {
        if (birthday == null || birthday.length() < 10) return "";
        int m, d;
        try {
            m = Integer.parseInt(birthday.substring(5, 7));
            d = Integer.parseInt(birthday.substring(8, 10));
        } catch (NumberFormatException e) {
            return "";
        }
        int[] start = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        if (m < 1 || m > 12) return "";
        return names[d < start[m - 1] ? m - 1 : m];
    }

    static int fans(Store st, String openId) {
        int n = 0;
        for (Store.Follow f : st.follows) if (f.followee.equals(openId)) n++;
        return n;
    }

    static int focus(Store st, String openId) {
        int n = 0;
        for (Store.Follow f : st.follows) if (f.follower.equals(openId)) n++;
        return n;
    }

    static int trackCount(Store st, String openId) {
        int n = 0;
        for (Store.Track t : st.tracks.values()) if (t.openId.equals(openId)) n++;
        return n;
    }

    /** SimpleUserBean; status 2 = the viewer follows this user, 1 = not. */
    public static ObjectNode simpleUser(Store st, Store.User u, String me) {
        ObjectNode o = obj();
        if (u == null) return o;
        o.put("openId", u.openId);
        o.put("nickName", s(u.nickName));
        o.put("avatar", s(u.avatar));
        o.put("fansUserCount", fans(st, u.openId));
        o.put("trackCount", trackCount(st, u.openId));
        o.put("status", st.follows(me, u.openId) ? 2 : 1);
        return o;
    }

    /** UserBaseBean. */
    public static ObjectNode userBase(Store st, Store.User u, String me) {
        ObjectNode o = obj();
        o.put("openId", u.openId);
        o.put("nickName", s(u.nickName));
        o.put("avatar", s(u.avatar));
        o.put("backgroundUrl", s(u.backgroundUrl));
        o.put("province", s(u.province));
        o.put("city", s(u.city));
        o.put("signature", s(u.signature));
        o.put("gender", s(u.gender));
        o.put("showGender", u.showGender);
        o.put("birthday", s(u.birthday));
        o.put("showBirthday", u.showBirthday);
        o.put("isFocus", st.follows(me, u.openId) ? 1 : 0);
        o.put("focusUserNum", focus(st, u.openId));
        o.put("fansUserNum", fans(st, u.openId));
        int trips = 0;
        for (Store.Travel t : st.travels.values()) if (u.openId.equals(t.ownerOpenId)) trips++;
        o.put("releaseTravelNum", trips);
        String star = u.showBirthday == 1 ? constellation(u.birthday) : "";
        o.put("summary", s(u.city) + (star.isEmpty() || s(u.city).isEmpty() ? "" : " · ") + star);
        o.put("matching", (float) match(st.users.get(me), u));
        return o;
    }

    /** UserExBean (/app/user/detail). */
    public static ObjectNode userEx(Store st, Store.User u, String me) {
        ObjectNode o = obj();
        o.set("personal", userBase(st, u, me));
        o.put("userMatching", String.valueOf(match(st.users.get(me), u)));
        ObjectNode portrait = o.putObject("userPortrait");
        portrait.set("dimensionNumber", dims(u.dims, false));
        portrait.set("dimensionRate", dims(u.dims, true));
        String top = topDim(u.dims);
        if (top != null) {
            ObjectNode label = o.putObject("userLabel");
            label.put("key", top);
            label.put("label", dimCn(top) + "爱好者");
            label.put("colour", "#FF8A3D");
        }
        int open = 0, collectTravel = 0, collectPoi = 0, clubs = 0, trends = 0, cmts = 0;
        for (Store.Travel t : st.travels.values()) {
            if (u.openId.equals(t.ownerOpenId) && "user".equals(t.type)) {
                trends++;
                if (!t.privater || u.openId.equals(me)) open++;
            }
        }
        for (Store.Collect c : st.collects) {
            if (!c.openId.equals(u.openId)) continue;
            if ("travel".equals(c.type)) collectTravel++;
            if ("poi".equals(c.type)) collectPoi++;
        }
        for (Store.Member m : st.members) if (m.openId.equals(u.openId)) clubs++;
        for (Store.Comment c : st.comments) if (c.openId.equals(u.openId)) cmts++;
        Set<String> arrived = new LinkedHashSet<>();
        for (Store.Track t : st.tracks.values()) {
            if (!t.openId.equals(u.openId)) continue;
            trends++;
            if (t.placeId != null) arrived.add(t.placeId);
        }
        o.put("openTravelCount", open);
        o.put("draftTravelCount", 0);
        o.put("collectTravelCount", collectTravel);
        o.put("focusUserCount", focus(st, u.openId));
        o.put("fansUserCount", fans(st, u.openId));
        o.put("collectPoiCount", collectPoi);
        o.put("clubNum", clubs);
        o.put("trendCount", trends);
        o.put("arrivalNum", arrived.size());
        o.put("commentCount", cmts);
        o.put("isCollectC", st.follows(me, u.openId) ? 1 : 0);
        Store.User viewer = st.users.get(me);
        String shared = viewer == null || viewer == u ? null : topDim(viewer.dims);
        o.put("tips", shared != null && shared.equals(top) ? "你们都喜欢" + dimCn(top) : "");
        return o;
    }

    // ---------------------------------------------------------------- images
    static ObjectNode img(Store.Img i) {
        return Store.JSON.valueToTree(i);
    }

    static ArrayNode imgs(List<Store.Img> ls) {
        ArrayNode a = arr();
        if (ls != null) for (Store.Img i : ls) a.add(img(i));
        return a;
    }

    // ---------------------------------------------------------------- places
    /** POIBean; full adds the viewer's footprints here (trackList). */
    public static ObjectNode poi(Store st, Store.Place p, String me, boolean full) {
        ObjectNode o = obj();
        o.put("id", p.id);
        o.put("onlyId", s(p.onlyId).isEmpty() ? p.id : p.onlyId);
        o.put("type", p.kind);
        o.put("name", s(p.name));
        o.put("address", s(p.address));
        o.put("province", s(p.province));
        o.put("city", s(p.city));
        o.put("district", s(p.district));
        o.put("adCode", s(p.adCode));
        o.put("latitude", p.lat);
        o.put("longitude", p.lng);
        if (p.mainDimension != null) o.put("mainDimension", p.mainDimension);
        o.put("score", p.score);
        Store.User viewer = st.users.get(me);
        o.put("matching", viewer == null || p.mainDimension == null ? 0f : Math.min(10f, dim(viewer.dims, p.mainDimension)));
        ArrayNode tags = o.putArray("tagList");
        for (String t : p.tagList) tags.add(t);
        o.set("imageList", imgs(p.images));
        if (!p.images.isEmpty()) {
            Store.Img c = p.images.get(0);
            ObjectNode cover = o.putObject("strokeCover");
            cover.put("url", c.url);
            cover.put("width", c.width);
            cover.put("height", c.height);
        }
        for (String k : new String[] {"tel", "ticket", "cost", "openTime", "duration", "state", "worthRecommend"}) {
            String v = k.equals("tel") ? p.tel : k.equals("ticket") ? p.ticket : k.equals("cost") ? p.cost
                    : k.equals("openTime") ? p.openTime : k.equals("duration") ? p.duration
                    : k.equals("state") ? p.state : p.worthRecommend;
            if (v != null) o.put(k, v);
        }
        if (p.descSource != null) o.set("descSource", Store.JSON.valueToTree(p.descSource));
        if (p.areaName != null) {
            o.put("areaName", p.areaName);
            o.put("parent", s(p.parent));
        }
        o.put("isCollect", st.collected(me, "poi", p.id) ? 1 : 0);
        ArrayNode mine = arr();
        for (Store.Track t : st.tracks.values()) {
            if (p.id.equals(t.placeId) && t.openId.equals(me)) mine.add(track(st, t, me, false));
        }
        o.put("isArrived", mine.size() > 0 ? 1 : 0);
        if (full) o.set("trackList", mine);
        o.put("createTime", p.createdAt);
        o.put("createTimestamp", p.createdAt);
        return o;
    }

    /** A place as a route station (no per-viewer parts). */
    static ObjectNode station(Store st, String placeId) {
        Store.Place p = st.places.get(placeId);
        return p == null ? null : poi(st, p, null, false);
    }

    // ---------------------------------------------------------------- footprints
    /** ZuJiBean; withPlace adds poiProfileDTO (the tagged place). */
    public static ObjectNode track(Store st, Store.Track t, String me, boolean withPlace) {
        ObjectNode o = obj();
        o.put("id", t.id);
        o.put("objectId", s(t.placeId));
        o.put("pointType", t.pointType);
        o.put("type", t.pointType);
        o.put("openId", t.openId);
        o.set("user", simpleUser(st, st.users.get(t.openId), me));
        o.put("latitude", t.lat);
        o.put("longitude", t.lng);
        o.put("adCode", s(t.adCode));
        o.put("address", s(t.address));
        o.put("name", s(t.name));
        o.put("body", s(t.body));
        o.put("score", t.score);
        o.set("imageList", imgs(t.images));
        if (t.travelId != null && st.travels.containsKey(t.travelId)) {
            o.put("travelId", t.travelId);
            o.put("travelName", s(st.travels.get(t.travelId).theme));
        }
        Store.Place p = t.placeId == null ? null : st.places.get(t.placeId);
        if (withPlace && p != null) o.set("poiProfileDTO", poi(st, p, null, false));
        o.put("commentNum", st.commentCount("track", t.id));
        o.put("collectedNumber", st.collectCount("track", t.id));
        o.put("sharedNum", t.sharedNum);
        o.put("collectedStatus", st.collected(me, "track", t.id));
        o.put("createTimestamp", t.createdAt);
        o.put("createTime", time(t.createdAt));
        o.put("updateTime", time(t.updatedAt > 0 ? t.updatedAt : t.createdAt));
        o.put("privater", t.privater);
        return o;
    }

    // ---------------------------------------------------------------- trips
    /** RouteBean. User trips carry owner (user + publisher) and stationList with each stop's trackDTO. */
    public static ObjectNode travel(Store st, Store.Travel t, String me) {
        ObjectNode o = obj();
        o.put("id", t.id);
        o.put("type", t.type);
        Store.User owner = t.ownerOpenId == null ? null : st.users.get(t.ownerOpenId);
        if (owner != null) {
            o.set("user", userBase(st, owner, me));
            o.set("publisher", userBase(st, owner, me));
        }
        o.put("theme", s(t.theme));
        o.put("describe", s(t.describe));
        if (!t.covers.isEmpty()) o.set("strokeCover", img(t.covers.get(0)));
        o.set("strokeCoverList", imgs(t.covers));
        o.put("totalDay", t.totalDay);
        o.put("totalDistance", t.totalDistance);
        ArrayNode stations = o.putArray("stationList");
        for (Store.Station s : t.stations) {
            ObjectNode p = station(st, s.placeId);
            if (p == null) continue;
            Store.Track tr = s.trackId == null ? null : st.tracks.get(s.trackId);
            if (tr != null) p.set("trackDTO", track(st, tr, me, false));
            stations.add(p);
        }
        int pois = stations.size();
        if (!t.schedule.isEmpty()) {
            ArrayNode days = o.putArray("scheduleList");
            pois = 0;
            for (Store.Day d : t.schedule) {
                ObjectNode day = days.addObject();
                day.put("day", d.day);
                day.put("description", s(d.description));
                ArrayNode ls = day.putArray("stationList");
                for (String id : d.placeIds) {
                    ObjectNode p = station(st, id);
                    if (p != null) ls.add(p);
                    // a trip kept only by days (seeded AI trips) still needs its flat stop list
                    if (p != null && t.stations.isEmpty()) stations.add(p.deepCopy());
                }
                pois += ls.size();
            }
        }
        String start = t.startPlaceId, end = t.endPlaceId;
        if (start == null && !t.stations.isEmpty()) start = t.stations.get(0).placeId;
        if (end == null && !t.stations.isEmpty()) end = t.stations.get(t.stations.size() - 1).placeId;
        if (end == null) end = start;
        if (start != null && station(st, start) != null) o.set("startStation", station(st, start));
        if (end != null && station(st, end) != null) o.set("endStation", station(st, end));
        o.put("poiCount", pois);
        o.set("dimensionNum", dims(t.dims, false));
        Store.User viewer = st.users.get(me);
        int m = 0;
        if (viewer != null) {
            Store.User fake = new Store.User();
            fake.dims = t.dims;
            m = match(viewer, fake);
        }
        o.put("travelMatching", m);
        o.put("travelMatchingPieFirst", m);
        ArrayNode topics = o.putArray("topicList");
        for (String s : t.topics) topics.add(s);
        ArrayNode tags = o.putArray("tipsTagList");
        for (String s : t.tags) tags.add(s);
        int collects = st.collectCount("travel", t.id);
        boolean mine = st.collected(me, "travel", t.id);
        o.put("collectCount", collects);
        o.put("collectedNumber", collects);
        o.put("collectedStatus", mine);
        o.put("isCollect", mine ? 1 : 0);
        o.put("sharedNum", t.sharedNum);
        o.put("commentNum", st.commentCount("travel", t.id));
        o.put("createTime", t.createdAt);
        o.put("createTimestamp", t.createdAt);
        return o;
    }

    // ---------------------------------------------------------------- clubs
    static int count(Store st, Store.Notice n) {
        int c = 0;
        for (Store.Signup s : st.signups) if (s.activityId.equals(n.id)) c += s.people;
        return c;
    }

    /** ClubNoticeBean (a post or an activity). */
    public static ObjectNode notice(Store st, Store.Notice n, String me) {
        ObjectNode o = obj();
        o.put("id", n.id);
        o.put("type", n.type);
        o.put("theme", s(n.theme));
        ArrayNode pic = o.putArray("picture");
        for (Store.Block b : n.picture) pic.add((JsonNode) Store.JSON.valueToTree(b));
        o.put("createTime", n.createdAt);
        o.set("user", simpleUser(st, st.users.get(n.authorOpenId), me));
        o.put("openId", s(n.authorOpenId));
        Store.Member author = st.member(n.clubId, n.authorOpenId);
        o.put("rule", author == null ? 2 : author.rule);
        Store.Club c = st.clubs.get(n.clubId);
        if (c != null) {
            ObjectNode club = o.putObject("club");
            club.put("id", c.id);
            club.put("name", s(c.name));
            club.put("avatar", s(c.avatar));
            club.put("description", s(c.description));
        }
        o.put("status", n.status);
        o.put("commentNum", st.commentCount("notice", n.id));
        o.put("sharedNum", n.sharedNum);
        o.put("collectedNumber", 0);
        o.put("delFlag", n.delFlag);
        if ("activity".equals(n.type)) {
            o.put("startDate", n.startDate);
            o.put("endDate", n.endDate);
            o.put("dateNum", n.dateNum);
            o.put("price", n.price);
            o.put("count", count(st, n));
            boolean joined = false;
            for (Store.Signup s : st.signups) if (s.activityId.equals(n.id) && s.openId.equals(me)) joined = true;
            o.put("joinStatus", joined);
            ArrayNode goods = o.putArray("goodList");
            for (Store.Gift g : n.gifts) {
                ObjectNode go = goods.addObject();
                go.put("name", s(g.name));
                go.put("price", g.price);
                go.set("imageDTOList", imgs(g.images));
            }
            ArrayNode pts = o.putArray("pointList");
            for (Store.Point p : n.points) pts.add((JsonNode) Store.JSON.valueToTree(p));
        }
        return o;
    }

    /** ClubBean for the viewer (isJoin, rule, unread posts newNoticeNum, newest post newNotice). */
    public static ObjectNode club(Store st, Store.Club c, String me) {
        ObjectNode o = obj();
        o.put("id", c.id);
        o.put("name", s(c.name));
        o.put("avatar", s(c.avatar));
        Store.Member m = st.member(c.id, me);
        o.put("isJoin", m == null ? 0 : 1);
        o.put("rule", m == null ? 2 : m.rule);
        int members = 0;
        for (Store.Member x : st.members) if (x.clubId.equals(c.id)) members++;
        o.put("memberNum", members);
        int unread = 0;
        Store.Notice newest = null;
        for (Store.Notice n : st.notices.values()) {
            if (!n.clubId.equals(c.id) || n.delFlag != 0) continue;
            if (m != null && n.createdAt > m.lastSeenNoticeAt) unread++;
            if (newest == null || n.createdAt > newest.createdAt) newest = n;
        }
        o.put("newNoticeNum", unread);
        if (newest != null) {
            ObjectNode nn = o.putObject("newNotice");
            nn.put("id", newest.id);
            nn.put("theme", s(newest.theme));
            nn.put("createTime", newest.createdAt);
        }
        return o;
    }
}
