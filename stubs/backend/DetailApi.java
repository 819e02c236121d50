// Stand-in for the app's backend (stubs/backend): place, footprint and trip details, comments, reports, sharing.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class DetailApi {
    private DetailApi() {}

    static final int PAGE = 20;

    static void register(Router r) {
        r.on("/app/area/detail", q -> {
            Store.Place p = q.store.places.get(q.str("id"));
            if (p == null || !"area".equals(p.kind)) throw new ApiError(404, "区域不存在");
            return Views.poi(q.store, p, q.myId(), true);
        });
        // Footprints at a place that the caller may see, newest first.
        r.on("/app/track/list/objectId", q -> {
            List<Store.Track> ls = new ArrayList<>();
            String id = q.str("objectId");
            for (Store.Track t : q.store.tracks.values())
                if (id.equals(t.placeId) && visible(t, q.myId())) ls.add(t);
            ls.sort(Comparator.comparingLong((Store.Track t) -> t.createdAt).reversed());
            ArrayNode a = Views.arr();
            for (Store.Track t : ClubApi.page(ls, q.num("pageNum", 0), PAGE)) a.add(Views.track(q.store, t, q.myId(), false));
            ObjectNode o = Views.obj();
            o.set("content", a);
            return o;
        });
        // Near places, trips through this place, people who have been here.
        r.on("/app/search/recommend/poi/travel/user", q -> {
            String id = q.str("id");
            double lat = q.body.path("centerLat").asDouble(), lng = q.body.path("centerLng").asDouble();
            List<Store.Place> near = new ArrayList<>();
            for (Store.Place p : q.store.places.values()) if ("poi".equals(p.kind) && !p.id.equals(id)) near.add(p);
            near.sort(Comparator.comparingDouble(p -> MapApi.km(lat, lng, p.lat, p.lng)));
            ObjectNode o = Views.obj();
            ArrayNode pois = o.putArray("poiList");
            for (Store.Place p : near.subList(0, Math.min(5, near.size()))) {
                ObjectNode v = Views.poi(q.store, p, q.myId(), false);
                v.put("recommendReason", String.format("距此%.1f公里", MapApi.km(lat, lng, p.lat, p.lng)));
                pois.add(v);
            }
            ArrayNode roads = o.putArray("roadList");
            for (Store.Travel t : q.store.travels.values()) {
                if (!placeIds(t).contains(id) || (t.privater && !java.util.Objects.equals(q.myId(), t.ownerOpenId))) continue;
                ObjectNode v = Views.travel(q.store, t, q.myId());
                v.put("recommendReason", "途经这里");
                roads.add(v);
            }
            ArrayNode users = o.putArray("userList");
            Set<String> seen = new LinkedHashSet<>();
            for (Store.Track t : q.store.tracks.values())
                if (id.equals(t.placeId) && !t.privater && seen.add(t.openId) && q.store.users.containsKey(t.openId)) {
                    ObjectNode v = Views.userBase(q.store, q.store.users.get(t.openId), q.myId());
                    v.put("recommendReason", "去过这里");
                    users.add(v);
                }
            return o;
        });
        // A toggle: the same body collects and un-collects.
        r.on("/app/user/collect/addOrDel", q -> {
            String me = q.me().openId, type = q.str("type"), id = q.str("objectId");
            if (!("poi".equals(type) ? q.store.places.containsKey(id) : exists(q.store, type, id)))
                throw new ApiError(404, "收藏对象不存在");
            if (q.store.collected(me, type, id)) {
                q.store.collects.removeIf(c -> c.openId.equals(me) && c.type.equals(type) && c.objectId.equals(id));
                return Views.obj();
            }
            Store.Collect c = new Store.Collect();
            c.openId = me;
            c.type = type;
            c.objectId = id;
            c.createdAt = System.currentTimeMillis();
            q.store.collects.add(c);
            if (!"poi".equals(type)) notify(q.store, ownerOf(q.store, type, id), type + "_collect", me, id, "收藏了你的" + ("track".equals(type) ? "足迹" : "行程"));
            return Views.obj();
        });
        r.on("/app/track/add", q -> {
            Store.User me = q.me();
            long now = System.currentTimeMillis();
            Store.Track t;
            if (!q.str("id").isEmpty()) {
                t = q.store.tracks.get(q.str("id"));
                if (t == null) throw new ApiError(404, "足迹不存在");
                if (!t.openId.equals(me.openId)) throw new ApiError(403, "只能编辑自己的足迹");
            } else {
                t = new Store.Track();
                t.id = q.store.newId("t");
                t.openId = me.openId;
                t.createdAt = now;
            }
            t.updatedAt = now;
            t.score = (float) q.body.path("score").asDouble(t.score);
            t.body = q.body.has("body") ? q.str("body") : t.body;
            t.privater = q.body.path("isPrivacy").asBoolean(false);
            t.pointType = "temp".equals(q.str("pointType")) ? "temp" : "poi";
            if (q.body.has("latitude")) {
                t.lat = q.body.path("latitude").asDouble();
                t.lng = q.body.path("longitude").asDouble();
            }
            if (q.body.has("address")) t.address = q.str("address");
            if (q.body.has("adCode")) t.adCode = q.str("adCode");
            String placeId = q.str("objectId");
            JsonNode dto = q.body.get("poiProfileDTO");
            if (dto != null && q.store.places.containsKey(dto.path("id").asText())) placeId = dto.path("id").asText();
            if (!q.store.places.containsKey(placeId) && "temp".equals(t.pointType) && t.placeId == null) {
                Store.Place w = new Store.Place();
                w.id = w.onlyId = q.store.newId("w");
                w.kind = "temp";
                w.name = w.address = Views.s(t.address);
                w.province = q.str("province");
                w.city = q.str("city");
                w.district = q.str("district");
                w.adCode = Views.s(t.adCode);
                w.lat = t.lat;
                w.lng = t.lng;
                w.createdBy = me.openId;
                w.createdAt = now;
                q.store.places.put(w.id, w);
                placeId = w.id;
            }
            Store.Place p = q.store.places.get(placeId);
            if (p != null) {
                t.placeId = p.id;
                t.pointType = "temp".equals(p.kind) ? "temp" : "poi";
                t.name = p.name;
                if (t.address == null || t.address.isEmpty()) t.address = p.address;
                if (t.lat == 0 && t.lng == 0) { t.lat = p.lat; t.lng = p.lng; }
            } else if (t.placeId == null) throw new ApiError(400, "请选择地点");
            if (q.body.has("imageList")) {
                t.images = new ArrayList<>();
                for (JsonNode i : q.body.get("imageList")) {
                    Store.Img img = new Store.Img();
                    img.url = i.path("url").asText();
                    img.width = i.path("width").asInt();
                    img.height = i.path("height").asInt();
                    img.latitude = i.path("latitude").asDouble();
                    img.longitude = i.path("longitude").asDouble();
                    img.createDate = i.path("createDate").asLong();
                    if (!img.url.isEmpty()) t.images.add(img);
                }
            }
            q.store.tracks.put(t.id, t);
            return Views.track(q.store, t, me.openId, true);
        });
        r.on("/app/track/deleteById", q -> {
            Store.Track t = q.store.tracks.get(q.str("id"));
            if (t == null) throw new ApiError(404, "足迹不存在");
            if (!t.openId.equals(q.me().openId)) throw new ApiError(403, "只能删除自己的足迹");
            dropTrack(q.store, t);
            return Views.obj();
        });
        r.on("/app/track/delete", q -> {
            String me = q.me().openId, poi = q.str("poiId");
            for (Store.Track t : new ArrayList<>(q.store.tracks.values()))
                if (t.openId.equals(me) && poi.equals(t.placeId)) dropTrack(q.store, t);
            return Views.obj();
        });
        // A user's posted trips (private ones and a hidden list only for the owner), newest first.
        r.on("/app/user/travel/list", q -> {
            String owner = q.str("openId");
            boolean self = owner.equals(q.myId());
            Store.User u = q.store.users.get(owner);
            ArrayNode a = Views.arr();
            if (u == null || (!self && !u.travelStatus)) return a;
            List<Store.Travel> ls = new ArrayList<>();
            for (Store.Travel t : q.store.travels.values())
                if (owner.equals(t.ownerOpenId) && "user".equals(t.type) && (self || !t.privater)) ls.add(t);
            ls.sort(Comparator.comparingLong((Store.Travel t) -> t.createdAt).reversed());
            for (Store.Travel t : ClubApi.page(ls, q.num("pageNum", 0), PAGE)) a.add(Views.travel(q.store, t, q.myId()));
            return a;
        });
        // Trip and per-stop matching for the caller (stops 0..10 from the caller's taste in the stop's dimension).
        r.on("/app/travel/matching/tips", q -> {
            Store.Travel t = q.store.travels.get(q.str("travelId"));
            if (t == null) throw new ApiError(404, "行程不存在");
            ObjectNode o = Views.obj();
            Store.User me = q.store.users.get(q.myId());
            Store.User trip = new Store.User();
            trip.dims = t.dims;
            o.put("travelMatching", Views.match(me, trip));
            ObjectNode per = o.putObject("poiMatching");
            for (String id : placeIds(t)) {
                Store.Place p = q.store.places.get(id);
                if (p == null) continue;
                float m = me == null || p.mainDimension == null ? 0f : Math.min(10f, Views.dim(me.dims, p.mainDimension));
                per.put(Views.s(p.onlyId).isEmpty() ? p.id : p.onlyId, m);
            }
            return o;
        });
        r.on("/app/travel/mileage", q -> {
            Store.Travel t = q.store.travels.get(q.str("travelId"));
            if (t == null) throw new ApiError(404, "行程不存在");
            float km = (float) q.body.path("totalDistance").asDouble(-1);
            if (km < 0) throw new ApiError(400, "里程无效");
            t.totalDistance = km;
            return Views.obj();
        });
        // Other public trips sharing stops with this one, most shared stops first.
        r.on("/app/search/recommend/travel/in/travel", q -> {
            Store.Travel base = q.store.travels.get(q.str("id"));
            ArrayNode a = Views.arr();
            if (base == null) return a;
            Set<String> stops = placeIds(base);
            List<Store.Travel> ls = new ArrayList<>();
            for (Store.Travel t : q.store.travels.values()) {
                if (t == base || t.privater) continue;
                Set<String> s = placeIds(t);
                s.retainAll(stops);
                if (!s.isEmpty()) ls.add(t);
            }
            ls.sort(Comparator.comparingInt((Store.Travel t) -> { Set<String> s = placeIds(t); s.retainAll(stops); return -s.size(); }));
            for (Store.Travel t : ls) a.add(Views.travel(q.store, t, q.myId()));
            return a;
        });
        r.on("/app/newComment/list", q -> {
            String type = q.str("dataType"), id = q.str("objectId");
            List<Store.Comment> ls = new ArrayList<>();
            for (Store.Comment c : q.store.comments) if (c.dataType.equals(type) && c.objectId.equals(id)) ls.add(c);
            ls.sort(Comparator.comparingLong((Store.Comment c) -> c.createdAt).reversed());
            ArrayNode a = Views.arr();
            for (Store.Comment c : ClubApi.page(ls, q.num("pageNum", 0), PAGE)) a.add(cmt(q.store, c, q.myId()));
            ObjectNode o = Views.obj();
            o.set("content", a);
            return o;
        });
        r.on("/app/newComment/add", q -> {
            String me = q.me().openId, type = q.str("dataType"), id = q.str("objectId");
            String text = q.str("content").trim();
            if (text.isEmpty()) throw new ApiError(400, "评论内容不能为空");
            if (!("notice".equals(type) ? q.store.notices.containsKey(id) : exists(q.store, type, id)))
                throw new ApiError(404, "评论对象不存在");
            Store.Comment c = new Store.Comment();
            c.id = q.store.newId("m");
            c.dataType = type;
            c.objectId = id;
            c.openId = me;
            c.content = text;
            c.createdAt = System.currentTimeMillis();
            q.store.comments.add(c);
            if (!"notice".equals(type)) notify(q.store, ownerOf(q.store, type, id), type + "_comment", me, id, text);
            return cmt(q.store, c, me);
        });
        // GET ?id=: the author may delete a comment.
        r.on("/app/newComment/delete", q -> {
            String me = q.me().openId, id = q.str("id");
            for (Store.Comment c : q.store.comments) {
                if (!c.id.equals(id)) continue;
                if (!c.openId.equals(me)) throw new ApiError(403, "只能删除自己的评论");
                q.store.comments.remove(c);
                return Views.obj();
            }
            throw new ApiError(404, "评论不存在");
        });
        r.on("/app/userExpose/expose", q -> {
            String me = q.me().openId, type = q.str("dataType"), reason = q.str("reason");
            if (reason.isEmpty()) throw new ApiError(400, "请选择举报类型");
            ObjectNode e = Views.obj();
            e.put("reporter", me);
            e.put("dataType", type);
            e.put("objectId", q.str("objectId"));
            e.put("userId", q.str("userId"));
            e.put("reason", reason);
            e.put("at", System.currentTimeMillis());
            q.store.reports.add(e);
            return Views.obj();
        });
        // Share count: trips, footprints and club posts keep one; places are checked only.
        r.onOpen("/share/sharedNum/inc", q -> {
            String type = q.str("type"), id = q.str("objectId");
            if ("travel".equals(type) && q.store.travels.containsKey(id)) q.store.travels.get(id).sharedNum++;
            else if ("track".equals(type) && q.store.tracks.containsKey(id)) q.store.tracks.get(id).sharedNum++;
            else if ("club".equals(type) && q.store.notices.containsKey(id)) q.store.notices.get(id).sharedNum++;
            else if (!(("poi".equals(type) || "temp".equals(type)) && q.store.places.containsKey(id)))
                throw new ApiError(404, "分享对象不存在");
            return Views.obj();
        });
        // A poster picture for a trip: one image in the object store, sized like the trip's cover.
        r.on("/app/img/travel", q -> {
            Store.Travel t = q.store.travels.get(q.str("travelId"));
            if (t == null) throw new ApiError(404, "行程不存在");
            Store.Img c = t.covers.isEmpty() ? null : t.covers.get(0);
            int w = c == null || c.width <= 0 ? 160 : c.width, h = c == null || c.height <= 0 ? 120 : c.height;
            String key = Store.IMG_HOST + "/poster/" + t.id + ".png";
            q.store.objects.put(key, Png.solid(w, h, (t.id + q.str("url")).hashCode() & 0xffffff | 0x404040));
            return "http://" + key;
        });
        // A private copy of a trip for the caller; answers the new id as a string.
        r.on("/app/travel/clone", q -> {
            Store.User me = q.me();
            Store.Travel src = q.store.travels.get(q.str("travelId"));
            if (src == null) throw new ApiError(404, "行程不存在");
            Store.Travel t = new Store.Travel();
            t.id = q.store.newId("r");
            t.type = src.type;
            t.ownerOpenId = me.openId;
            t.theme = src.theme;
            t.describe = src.describe;
            t.covers = new ArrayList<>(src.covers);
            t.totalDay = src.totalDay;
            t.totalDistance = src.totalDistance;
            t.startPlaceId = src.startPlaceId;
            t.endPlaceId = src.endPlaceId;
            for (Store.Station s : src.stations) {
                Store.Station c = new Store.Station();
                c.placeId = s.placeId;
                t.stations.add(c);
            }
            for (Store.Day d : src.schedule) {
                Store.Day c = new Store.Day();
                c.day = d.day;
                c.description = d.description;
                c.placeIds = new ArrayList<>(d.placeIds);
                t.schedule.add(c);
            }
            t.topics = new ArrayList<>(src.topics);
            t.tags = new ArrayList<>(src.tags);
            t.dims = new java.util.LinkedHashMap<>(src.dims);
            t.privater = true;
            t.createdAt = System.currentTimeMillis();
            q.store.travels.put(t.id, t);
            return t.id;
        });
    }

    static boolean visible(Store.Track t, String me) {
        return !t.privater || t.openId.equals(me);
    }

    static Set<String> placeIds(Store.Travel t) {
        Set<String> s = new LinkedHashSet<>();
        if (t.startPlaceId != null) s.add(t.startPlaceId);
        for (Store.Station st : t.stations) s.add(st.placeId);
        for (Store.Day d : t.schedule) s.addAll(d.placeIds);
        if (t.endPlaceId != null) s.add(t.endPlaceId);
        return s;
    }

    /** The owner's openId of a track / travel / notice, or null (places and ownerless trips). */
    static String ownerOf(Store st, String type, String id) {
        if ("track".equals(type)) return st.tracks.containsKey(id) ? st.tracks.get(id).openId : null;
        if ("travel".equals(type)) return st.travels.containsKey(id) ? st.travels.get(id).ownerOpenId : null;
        if ("notice".equals(type)) return st.notices.containsKey(id) ? st.notices.get(id).authorOpenId : null;
        return null;
    }

    static boolean exists(Store st, String type, String id) {
        return "travel".equals(type) ? st.travels.containsKey(id) : "track".equals(type) && st.tracks.containsKey(id);
    }

    static void notify(Store st, String receiver, String kind, String actor, String target, String content) {
        if (receiver == null || receiver.equals(actor)) return;
        Store.Notification n = new Store.Notification();
        n.id = st.newId("x");
        n.receiver = receiver;
        n.noticeType = kind;
        n.actorOpenId = actor;
        n.t = target;
        n.content = content;
        n.latestTime = System.currentTimeMillis();
        st.notifications.add(n);
    }

    static void dropTrack(Store st, Store.Track t) {
        st.tracks.remove(t.id);
        st.comments.removeIf(c -> "track".equals(c.dataType) && c.objectId.equals(t.id));
        st.collects.removeIf(c -> "track".equals(c.type) && c.objectId.equals(t.id));
        for (Store.Travel tr : st.travels.values())
            for (Store.Station s : tr.stations) if (t.id.equals(s.trackId)) s.trackId = null;
    }

    /** CmtBean. */
    static ObjectNode cmt(Store st, Store.Comment c, String me) {
        ObjectNode o = Views.obj();
        o.put("id", c.id);
        o.put("content", Views.s(c.content));
        o.put("score", c.score);
        o.set("user", Views.simpleUser(st, st.users.get(c.openId), me));
        ArrayNode imgs = o.putArray("imageList");
        for (String s : c.images) imgs.add(s);
        o.put("createTime", c.createdAt);
        return o;
    }
}
