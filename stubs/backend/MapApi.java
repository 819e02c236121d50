// Stand-in for the app's backend (stubs/backend): home map: places, footprints, wild points, AI and custom trips.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MapApi {
    private MapApi() {}

    /** Farthest a trip or a destination list reaches from its start or centre (km). */
    static final double RANGE_KM = 80;

    /** The home map's place tags as taste dimensions (no tag = recommend = all). */
    static List<String> tagDims(String tag) {
        switch (tag) {
            case "landscape": return Arrays.asList("landscape", "water", "adventure");
            case "knowledge": return Arrays.asList("culture", "art");
            case "havefun": return Arrays.asList("entertainment", "night", "food");
            default: return null;
        }
    }

    static void register(Router r) {
        r.on("/app/search/poi/choose", q -> {
            List<String> dims = tagDims(firstText(q.body.get("userInputDim")));
            Set<String> ex = texts(q.body.get("excludeIdList"));
            List<Store.Place> ls = new ArrayList<>();
            for (Store.Place p : q.store.places.values()) {
                if (!"poi".equals(p.kind) || ex.contains(p.id) || !inRect(q.body, p.lat, p.lng)) continue;
                if (dims == null || dims.contains(p.mainDimension)) ls.add(p);
            }
            Store.User me = q.caller;
            ls.sort(Comparator.comparingDouble((Store.Place p) -> -rank(p, me == null ? null : me.dims)));
            ArrayNode a = Views.arr();
            for (Store.Place p : ls) if (a.size() < 50) a.add(Views.poi(q.store, p, q.myId(), false));
            return a;
        });
        r.on("/app/poi/box", q -> {
            String me = q.me().openId, tag = firstText(q.body.get("userInputDim"));
            Set<String> ids = new LinkedHashSet<>();
            if ("collect".equals(tag)) {
                for (Store.Collect c : q.store.collects) if (c.openId.equals(me) && "poi".equals(c.type)) ids.add(c.objectId);
            } else if ("arrival".equals(tag)) {
                for (Store.Track t : q.store.tracks.values()) if (t.openId.equals(me) && t.placeId != null) ids.add(t.placeId);
            } else throw new ApiError(400, "不支持的分类");
            ArrayNode a = Views.arr();
            for (String id : ids) {
                Store.Place p = q.store.places.get(id);
                if (p != null && inRect(q.body, p.lat, p.lng)) a.add(Views.poi(q.store, p, me, false));
            }
            ObjectNode o = Views.obj();
            o.set("list", a);
            return o;
        });
        r.on("/app/track/findNear", q -> {
            String me = q.myId(), tag = firstText(q.body.get("tagList"));
            if (tag.isEmpty()) tag = "recommend";
            if (!tag.equals("recommend") && !tag.equals("new")) q.me();
            List<Store.Track> ls = new ArrayList<>();
            for (Store.Track t : q.store.tracks.values()) {
                if (t.privater && !t.openId.equals(me) || !inRect(q.body, t.lat, t.lng)) continue;
                boolean ok = tag.equals("attention") ? q.store.follows(me, t.openId)
                        : tag.equals("collect") ? q.store.collected(me, "track", t.id)
                        : !tag.equals("arrival") || t.openId.equals(me);
                if (ok) ls.add(t);
            }
            if (tag.equals("recommend")) ls.sort(Comparator.comparingDouble((Store.Track t) -> -t.score));
            else ls.sort(Comparator.comparingLong((Store.Track t) -> -t.createdAt));
            ArrayNode a = Views.arr();
            int size = q.num("pageSize", 30);
            for (Store.Track t : ls) if (a.size() < size) a.add(Views.track(q.store, t, me, true));
            ObjectNode o = Views.obj();
            o.set("content", a);
            return o;
        });
        r.on("/app/wild/add", q -> {
            if (!q.body.has("latitude") || !q.body.has("longitude")) throw new ApiError(400, "缺少位置");
            return Views.poi(q.store, wildAt(q.store, q.body, q.myId()), q.myId(), true);
        });
        r.on("/app/travel/recommend/new", q -> {
            Store.Place start = station(q, q.body.get("startStation"));
            if (start == null) throw new ApiError(400, "缺少起点");
            Store.Place end = station(q, q.body.get("endStation"));
            List<Store.Place> pins = new ArrayList<>();
            for (JsonNode n : iter(q.body.get("pinStationList"))) addPlace(pins, station(q, n));
            Store.Travel t = new Store.Travel();
            t.id = q.store.newId("r");
            t.type = "ai";
            t.createdAt = System.currentTimeMillis();
            JsonNode rate = q.body.get("dimensionRate");
            for (String k : Views.DIMS) t.dims.put(k, rate == null ? 1.25f : (float) rate.path(k).asDouble(0) * 10);
            List<Store.Place> stops = plan(q.store, start, end, pins, areas(q.body), t.dims,
                    q.num("tightnessDegree", 50), q.num("day", -1), null);
            if (stops.isEmpty()) throw new ApiError(404, "附近暂无可推荐的地点");
            fill(q.store, t, start, end, stops, days(q.num("day", -1), stops.size(), q.num("tightnessDegree", 50)));
            q.store.travels.put(t.id, t);
            return Views.travel(q.store, t, q.myId());
        });
        r.on("/app/travel/option/detail", q -> {
            Store.Travel t = q.store.travels.get(q.str("travelId"));
            if (t == null) throw new ApiError(404, "行程不存在");
            if (t.ownerOpenId != null && !t.ownerOpenId.equals(q.myId())) throw new ApiError(403, "只能修改自己的行程");
            Set<String> removed = new LinkedHashSet<>();
            for (JsonNode n : iter(q.body.get("removeStationList"))) {
                Store.Place p = find(q.store, n);
                if (p != null) removed.add(p.id);
            }
            Store.Place start = station(q, q.body.get("startStation"));
            if (start == null) start = q.store.places.get(t.startPlaceId);
            Store.Place end = q.body.has("endStation") ? station(q, q.body.get("endStation")) : null;
            List<Store.Place> keep = new ArrayList<>();
            for (Store.Station s : t.stations) addPlace(keep, q.store.places.get(s.placeId));
            Store.Place last = find(q.store, q.body.get("lastStartStation"));
            if (last != null && "poi".equals(last.kind)) addPlace(keep, last);
            for (JsonNode n : iter(q.body.get("pinStationList"))) addPlace(keep, station(q, n));
            keep.removeIf(p -> removed.contains(p.id));
            int day = q.num("day", t.totalDay);
            List<Store.Place> stops = plan(q.store, start, end, keep, areas(q.body), t.dims, 50, day, keep);
            if (stops.isEmpty()) throw new ApiError(404, "行程中已没有地点");
            t.schedule.clear();
            t.stations.clear();
            fill(q.store, t, start, end, stops, Math.max(1, Math.min(day > 0 ? day : t.totalDay, stops.size())));
            return Views.travel(q.store, t, q.myId());
        });
        r.on("/app/search/recommend/scenery", q -> {
            double maxKm = Math.max(1000, q.num("maxDistance", 10000)) / 1000.0;
            List<double[]> line = new ArrayList<>();
            for (JsonNode n : iter(q.body.get("geoLocationList")))
                line.add(new double[] {n.path("latitude").asDouble(), n.path("longitude").asDouble()});
            List<Store.Place> ls = new ArrayList<>();
            for (Store.Place p : q.store.places.values())
                if ("poi".equals(p.kind) && distToLine(p.lat, p.lng, line) <= maxKm) ls.add(p);
            ls.sort(Comparator.comparingDouble((Store.Place p) -> -p.score));
            ArrayNode a = Views.arr();
            for (Store.Place p : ls) a.add(Views.poi(q.store, p, q.myId(), false));
            return a;
        });
        r.on("/app/search/recommend/destination/poi", q -> {
            double lat = q.body.path("centerLat").asDouble(), lng = q.body.path("centerLng").asDouble();
            JsonNode rate = q.body.get("dimensionRate");
            java.util.Map<String, Float> w = new java.util.LinkedHashMap<>();
            for (String k : Views.DIMS) w.put(k, rate == null ? 1.25f : (float) rate.path(k).asDouble(0) * 10);
            int day = q.num("day", -1);
            double range = day > 0 ? Math.min(RANGE_KM, 30.0 * day) : RANGE_KM;
            List<Store.Place> ls = new ArrayList<>();
            for (Store.Place p : q.store.places.values())
                if ("poi".equals(p.kind) && km(lat, lng, p.lat, p.lng) <= range) ls.add(p);
            ls.sort(Comparator.comparingDouble((Store.Place p) -> -(rank(p, w) - km(lat, lng, p.lat, p.lng) / range)));
            ArrayNode a = Views.arr();
            int size = q.num("pageSize", 30);
            for (Store.Place p : ls) if (a.size() < size) a.add(Views.poi(q.store, p, q.myId(), false));
            ObjectNode o = Views.obj();
            o.set("poiDTOList", a);
            return o;
        });
        r.on("/app/search/area/poi", q -> {
            String word = q.str("userInputContent").trim();
            int page = Math.max(0, q.num("pageNum", 0));
            ArrayNode areas = Views.arr(), pois = Views.arr();
            int i = 0;
            for (Store.Place p : q.store.places.values()) {
                if (word.isEmpty() || !matches(p, word)) continue;
                ObjectNode o = Views.poi(q.store, p, q.myId(), false);
                o.putArray("highLightField").add(word);
                if ("area".equals(p.kind)) {
                    if (page == 0) areas.add(o);
                } else if ("poi".equals(p.kind) && i++ >= page * 20 && pois.size() < 20) pois.add(o);
            }
            ObjectNode o = Views.obj();
            o.set("areaList", areas);
            o.set("poiList", pois);
            return o;
        });
    }

    // ---------------------------------------------------------------- planning

    /** A place's worth for a taste vector: its score (0..10) plus the weight of its theme (0..10). */
    static double rank(Store.Place p, Map<String, Float> taste) {
        float sum = 0;
        if (taste != null) for (String k : Views.DIMS) sum += Views.dim(taste, k);
        double like = sum <= 0 || p.mainDimension == null ? 0 : 10 * Views.dim(taste, p.mainDimension) / sum;
        return p.score + like;
    }

    /** Stops per day from the tightness (0..100): 2 (loose) .. 6 (tight). */
    static int perDay(int tightness) {
        return 2 + Math.round(Math.max(0, Math.min(100, tightness)) / 25f);
    }

    /** Days of a trip: the asked number, or (any = -1) as many as the stops need, 1..3. */
    static int days(int day, int stops, int tightness) {
        if (day > 0) return Math.min(day, Math.max(1, stops));
        return Math.max(1, Math.min(3, (stops + perDay(tightness) - 1) / perDay(tightness)));
    }

    /**
     * The stops of a trip from start: the given ones (pins), the best place of each pinned area
     * not yet in, then (fixed == null) the best-ranked places within RANGE_KM up to day ×
     * perDay; in visiting order (always the nearest next).
     */
    static List<Store.Place> plan(Store st, Store.Place start, Store.Place end, List<Store.Place> pins,
                                  Map<String, String> areas, Map<String, Float> taste, int tight, int day,
                                  List<Store.Place> fixed) {
        List<Store.Place> stops = new ArrayList<>(pins);
        List<Store.Place> cand = new ArrayList<>();
        for (Store.Place p : st.places.values()) {
            if (!"poi".equals(p.kind) || stops.contains(p) || p == start || p == end) continue;
            if (km(start.lat, start.lng, p.lat, p.lng) <= RANGE_KM) cand.add(p);
        }
        cand.sort(Comparator.comparingDouble((Store.Place p) -> -rank(p, taste)));
        for (String adCode : areas.keySet()) {
            boolean has = false;
            for (Store.Place p : stops) has |= adCode.equals(p.adCode);
            for (Iterator<Store.Place> it = cand.iterator(); !has && it.hasNext(); ) {
                Store.Place p = it.next();
                if (adCode.equals(p.adCode)) {
                    stops.add(p);
                    it.remove();
                    has = true;
                }
            }
        }
        if (fixed == null) {
            int want = (day > 0 ? day : 1) * perDay(tight);
            for (Store.Place p : cand) if (stops.size() < want) stops.add(p);
        }
        stops.remove(start);
        stops.remove(end);
        List<Store.Place> order = new ArrayList<>();
        double lat = start.lat, lng = start.lng;
        while (!stops.isEmpty()) {
            Store.Place best = null;
            for (Store.Place p : stops) if (best == null || km(lat, lng, p.lat, p.lng) < km(lat, lng, best.lat, best.lng)) best = p;
            stops.remove(best);
            order.add(best);
            lat = best.lat;
            lng = best.lng;
        }
        return order;
    }

    /** Puts the stops into the trip (flat and split evenly over days), its ends, distance, theme and cover. */
    static void fill(Store st, Store.Travel t, Store.Place start, Store.Place end, List<Store.Place> stops, int days) {
        t.startPlaceId = start.id;
        t.endPlaceId = end == null ? start.id : end.id;
        t.totalDay = days;
        int per = (stops.size() + days - 1) / days;
        for (int i = 0; i < stops.size(); i++) {
            Store.Station s = new Store.Station();
            s.placeId = stops.get(i).id;
            t.stations.add(s);
            if (i % per == 0) {
                Store.Day d = new Store.Day();
                d.day = t.schedule.size();
                t.schedule.add(d);
            }
            t.schedule.get(t.schedule.size() - 1).placeIds.add(stops.get(i).id);
        }
        for (Store.Day d : t.schedule) {
            Store.Place a = st.places.get(d.placeIds.get(0)), b = st.places.get(d.placeIds.get(d.placeIds.size() - 1));
            d.description = a == b ? a.name : a.name + " - " + b.name;
        }
        double dist = 0, lat = start.lat, lng = start.lng;
        for (Store.Place p : stops) {
            dist += km(lat, lng, p.lat, p.lng);
            lat = p.lat;
            lng = p.lng;
        }
        Store.Place last = end == null ? start : end;
        t.totalDistance = (float) (dist + km(lat, lng, last.lat, last.lng));
        String city = Views.s(stops.get(0).city).replace("市", "");
        String top = Views.topDim(t.dims);
        t.theme = city + days + "日" + (top == null ? "精华" : Views.dimCn(top)) + "之旅";
        t.describe = "从" + start.name + "出发，共" + stops.size() + "站。";
        t.covers.clear();
        for (Store.Place p : stops) if (t.covers.isEmpty() && !p.images.isEmpty()) t.covers.add(p.images.get(0));
    }

    // ---------------------------------------------------------------- stations and places

    /** The stored place a route-station names (by id, else a wild point at its position), or null. */
    static Store.Place find(Store st, JsonNode n) {
        if (n == null || !n.isObject()) return null;
        Store.Place p = st.places.get(n.path("id").asText(""));
        if (p != null) return p;
        double lat = n.path("latitude").asDouble(), lng = n.path("longitude").asDouble();
        for (Store.Place x : st.places.values())
            if ("temp".equals(x.kind) && Math.abs(x.lat - lat) < 1e-6 && Math.abs(x.lng - lng) < 1e-6) return x;
        return null;
    }

    /** The place of a route-station; an id-less one becomes (or finds) a wild point there. */
    static Store.Place station(Req q, JsonNode n) {
        if (n == null || !n.isObject() || !n.has("latitude")) return find(q.store, n);
        Store.Place p = find(q.store, n);
        return p != null ? p : wildAt(q.store, n, q.myId());
    }

    static Store.Place wildAt(Store st, JsonNode n, String me) {
        Store.Place p = find(st, n);
        if (p != null && "temp".equals(p.kind)) return p;
        p = new Store.Place();
        p.id = st.newId("w");
        p.onlyId = p.id;
        p.kind = "temp";
        p.lat = n.path("latitude").asDouble();
        p.lng = n.path("longitude").asDouble();
        p.address = n.path("address").asText("");
        p.name = n.path("name").asText("");
        if (p.name.isEmpty()) p.name = p.address.isEmpty() ? "野点" : p.address;
        p.adCode = n.path("adCode").asText(n.path("adcode").asText(""));
        p.province = n.path("province").asText("");
        p.city = n.path("city").asText("");
        p.district = n.path("district").asText("");
        p.createdBy = me;
        p.createdAt = System.currentTimeMillis();
        st.places.put(p.id, p);
        return p;
    }

    static void addPlace(List<Store.Place> ls, Store.Place p) {
        if (p != null && !ls.contains(p)) ls.add(p);
    }

    static Map<String, String> areas(JsonNode body) {
        Map<String, String> m = new java.util.LinkedHashMap<>();
        JsonNode a = body.get("adCodeAndName");
        if (a != null && a.isObject()) for (Iterator<String> it = a.fieldNames(); it.hasNext(); ) {
            String k = it.next();
            m.put(k, a.get(k).asText());
        }
        return m;
    }

    static boolean matches(Store.Place p, String word) {
        if (Views.s(p.name).contains(word) || Views.s(p.address).contains(word) || Views.s(p.areaName).contains(word)) return true;
        for (String t : p.tagList) if (t.contains(word)) return true;
        return false;
    }

    // ---------------------------------------------------------------- geometry and JSON

    /** The request's rectangle (left* = top-left corner, right* = bottom-right) contains the point. */
    static boolean inRect(JsonNode b, double lat, double lng) {
        double la1 = b.path("leftLat").asDouble(), ln1 = b.path("leftLng").asDouble();
        double la2 = b.path("rightLat").asDouble(), ln2 = b.path("rightLng").asDouble();
        return lat >= Math.min(la1, la2) && lat <= Math.max(la1, la2) && lng >= Math.min(ln1, ln2) && lng <= Math.max(ln1, ln2);
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Distance (km) from a point to a polyline (to its nearest segment, in a local flat projection). */
    static double distToLine(double lat, double lng, List<double[]> line) {
        double best = Double.MAX_VALUE, kx = 111.32 * Math.cos(Math.toRadians(lat)), ky = 110.57;
        for (int i = 0; i < line.size(); i++) {
            double[] a = line.get(i), b = line.get(Math.min(i + 1, line.size() - 1));
            double ax = (a[1] - lng) * kx, ay = (a[0] - lat) * ky, bx = (b[1] - lng) * kx, by = (b[0] - lat) * ky;
            double dx = bx - ax, dy = by - ay, len = dx * dx + dy * dy;
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len));
            best = Math.min(best, Math.hypot(ax + t * dx, ay + t * dy));
        }
        return best;
    }

    static String firstText(JsonNode a) {
        return a != null && a.isArray() && a.size() > 0 ? a.get(0).asText("") : "";
    }

    static Set<String> texts(JsonNode a) {
        Set<String> s = new LinkedHashSet<>();
        for (JsonNode n : iter(a)) s.add(n.asText());
        return s;
    }

    static Iterable<JsonNode> iter(JsonNode a) {
        return a != null && a.isArray() ? a : new ArrayList<>();
    }
}
