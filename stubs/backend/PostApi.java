// Stand-in for the app's backend (stubs/backend): posting trips and footprints, uploads.
// /app/track/add and /app/track/deleteById are DetailApi's (registered there first).
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class PostApi {
    private PostApi() {}

    /** How long temporary upload keys stay valid (ms). */
    static final long STS_TTL_MS = 60 * 60 * 1000L;
    /** Places offered to tag a photo location: within this distance (km), nearest first, at most NEAR_MAX. */
    static final double NEAR_KM = 5;
    static final int NEAR_MAX = 10;

    static void register(Router r) {
        // Temporary upload keys (AliOSSKeyBean) that the object store accepts until they expire; for any
        // caller, as feedback with photos needs no login.
        r.on("/app/upload/sts", q -> {
            String[] k = {"STS." + q.store.newToken().substring(0, 16), q.store.newToken(), q.store.newToken(),
                    String.valueOf(System.currentTimeMillis() + STS_TTL_MS)};
            q.store.stsKeys.put(k[0], k);
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            ObjectNode o = Views.obj();
            o.put("accessKeyId", k[0]);
            o.put("accessKeySecret", k[1]);
            o.put("securityToken", k[2]);
            o.put("expiration", f.format(new Date(Long.parseLong(k[3]))));
            return o;
        });
        r.on("/app/search/recommend/near/poi", q -> {
            if (!q.body.has("centerLat") || !q.body.has("centerLng")) throw new ApiError(400, "缺少位置");
            double lat = q.body.path("centerLat").asDouble(), lng = q.body.path("centerLng").asDouble();
            List<Store.Place> ls = new ArrayList<>();
            for (Store.Place p : q.store.places.values())
                if ("poi".equals(p.kind) && MapApi.km(lat, lng, p.lat, p.lng) <= NEAR_KM) ls.add(p);
            ls.sort(Comparator.comparingDouble((Store.Place p) -> MapApi.km(lat, lng, p.lat, p.lng)));
            ArrayNode a = Views.arr();
            for (Store.Place p : ls) if (a.size() < NEAR_MAX) a.add(Views.poi(q.store, p, q.myId(), false));
            return a;
        });
        // A new trip of the caller's (or, with id, the caller's own trip replaced): one stop per station,
        // each station's footprint (trackDTO) stored as the caller's footprint of that trip.
        r.on("/app/travel/new/save", q -> {
            Store.User me = q.me();
            JsonNode stations = q.body.get("stationList");
            if (stations == null || !stations.isArray() || stations.size() == 0) throw new ApiError(400, "请添加地点");
            long now = System.currentTimeMillis();
            Store.Travel t;
            String id = q.str("id");
            if (!id.isEmpty()) {
                t = q.store.travels.get(id);
                if (t == null) throw new ApiError(404, "行程不存在");
                if (!me.openId.equals(t.ownerOpenId)) throw new ApiError(403, "只能修改自己的行程");
                for (Store.Track old : new ArrayList<>(q.store.tracks.values()))
                    if (t.id.equals(old.travelId) && old.openId.equals(me.openId)) DetailApi.dropTrack(q.store, old);
                t.stations.clear();
                t.schedule.clear();
            } else {
                t = new Store.Travel();
                t.id = q.store.newId("r");
                t.ownerOpenId = me.openId;
                t.createdAt = now;
            }
            t.type = "user";
            t.theme = q.str("theme");
            t.describe = q.str("describe");
            t.privater = q.num("isPrivacy", 0) == 1;
            t.totalDay = Math.max(1, q.num("totalDay", 1));
            t.totalDistance = (float) q.body.path("totalDistance").asDouble(0);
            t.covers = imgs(q.body.get("strokeCoverList"));
            for (JsonNode n : stations) {
                JsonNode dto = n.get("trackDTO");
                Store.Place p = q.store.places.get(n.path("id").asText(""));
                if (p == null && dto != null) p = q.store.places.get(dto.path("poiProfileDTO").path("id").asText(""));
                if (p == null) p = MapApi.station(q, n);
                if (p == null) throw new ApiError(400, "地点缺少位置");
                Store.Station s = new Store.Station();
                s.placeId = p.id;
                if (dto != null) s.trackId = track(q.store, me, t, p, n, dto, now).id;
                t.stations.add(s);
                if (p.mainDimension != null) t.dims.merge(p.mainDimension, 1f, Float::sum);
            }
            t.startPlaceId = t.stations.get(0).placeId;
            t.endPlaceId = t.stations.get(t.stations.size() - 1).placeId;
            q.store.travels.put(t.id, t);
            return Views.travel(q.store, t, me.openId);
        });
    }

    private static Store.Track track(Store st, Store.User me, Store.Travel trip, Store.Place p, JsonNode station,
                                     JsonNode dto, long now) {
        Store.Track t = new Store.Track();
        t.id = st.newId("t");
        t.openId = me.openId;
        t.placeId = p.id;
        t.travelId = trip.id;
        t.pointType = "temp".equals(p.kind) ? "temp" : "poi";
        t.name = p.name;
        t.lat = dto.path("latitude").asDouble(station.path("latitude").asDouble(p.lat));
        t.lng = dto.path("longitude").asDouble(station.path("longitude").asDouble(p.lng));
        t.address = dto.path("address").asText(Views.s(p.address));
        t.adCode = dto.path("adcode").asText(Views.s(p.adCode));
        t.body = dto.path("body").asText("");
        t.score = (float) dto.path("score").asDouble(0);
        t.images = imgs(dto.get("imageList"));
        t.privater = trip.privater;
        t.createdAt = t.updatedAt = now;
        st.tracks.put(t.id, t);
        return t;
    }

    /** Images as the app sends them (ExImgBean.getJo); entries without a url are left out. */
    static List<Store.Img> imgs(JsonNode a) {
        List<Store.Img> ls = new ArrayList<>();
        if (a == null || !a.isArray()) return ls;
        for (JsonNode i : a) {
            Store.Img img = new Store.Img();
            img.url = i.path("url").asText("");
            img.width = i.path("width").asInt();
            img.height = i.path("height").asInt();
            img.latitude = i.path("latitude").asDouble();
            img.longitude = i.path("longitude").asDouble();
            img.createDate = i.path("createDate").asLong();
            if (!img.url.isEmpty()) ls.add(img);
        }
        return ls;
    }

    /**
     * Whether the object store takes an upload: an OSS PUT signed ("OSS keyId:signature") with
     * keys from /app/upload/sts that have not expired, the request's x-oss-security-token being
     * theirs. The signature is HMAC-SHA1 over "PUT\n\n" + type + "\n" + date + "\n" +
     * "x-oss-security-token:" + token + "\n/" + bucket + "/" + key, bucket = the host's first label.
     */
    static boolean acceptsPut(Store st, String host, String path, String auth, String type, String date,
                              String token) {
        if (auth == null || !auth.startsWith("OSS ") || auth.indexOf(':') < 0) return false;
        String[] k = st.stsKeys.get(auth.substring(4, auth.indexOf(':')));
        if (k == null || System.currentTimeMillis() > Long.parseLong(k[3]) || !k[2].equals(token)) return false;
        try {
            String key = path.substring(1);
            String bucket = host.contains(".") ? host.substring(0, host.indexOf('.')) : host;
            String toSign = "PUT\n\n" + (type == null ? "" : type) + "\n" + (date == null ? "" : date) + "\n"
                    + "x-oss-security-token:" + token + "\n/" + bucket + "/" + key;
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(k[1].getBytes("UTF-8"), "HmacSHA1"));
            String sig = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes("UTF-8")));
            return auth.substring(auth.indexOf(':') + 1).equals(sig);
        } catch (Exception e) {
            return false;
        }
    }
}
