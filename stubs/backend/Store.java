// Stand-in for the app's backend (stubs/backend): the in-memory data store behind BackendServer.
// Plain public fields and maps so tests can read and change them; reset() re-seeds it from
// /backend/seed.json on the class path; fallbacks: the file named by the system property
// chuqu.backend.seed, then stubs/backend/seed.json under the working directory.
package backend;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    static final ObjectMapper JSON = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    /** Host of the made-up image URLs in the seed; the object store serves them. */
    public static final String IMG_HOST = "img.chuqu.example";

    // ---------------------------------------------------------------- records
    public static class User {
        public String openId, mobile, password, wechatUser, token;
        public String nickName, avatar, backgroundUrl, province, city, signature, gender, birthday;
        public int showGender = 1, showBirthday = 1;
        /** 8 taste dimensions, 0..10 (adventure, landscape, food, art, entertainment, night, water, culture). */
        public Map<String, Float> dims = new LinkedHashMap<>();
        public boolean pointStatus = true, travelStatus = true, trackStatus = true;
        public long createdAt;
    }

    /** Field names as the app's ExImgBean. */
    public static class Img {
        public String url;
        public int width, height;
        public double latitude, longitude;
        public long createDate;
    }

    public static class Source {
        public String domainName, desc, sourceUrl;
    }

    /** A place: kind poi | temp (wild point) | area. */
    public static class Place {
        public String id, onlyId, kind = "poi", name, address, province, city, district, adCode;
        public double lat, lng;
        public String mainDimension;
        public List<String> tagList = new ArrayList<>();
        public float score;
        public String tel, ticket, cost, openTime, duration, state, worthRecommend;
        public List<Img> images = new ArrayList<>();
        public Source descSource;
        public String areaName, parent, createdBy;
        public long createdAt;
    }

    /** A footprint. placeId = objectId (a poi or a wild point). */
    public static class Track {
        public String id, openId, placeId, pointType = "poi";
        public double lat, lng;
        public String adCode, address, name, body, travelId;
        public float score;
        public List<Img> images = new ArrayList<>();
        public boolean privater;
        public int sharedNum;
        public long createdAt, updatedAt;
    }

    public static class Station {
        public String placeId, trackId;
    }

    public static class Day {
        public int day;
        public String description;
        public List<String> placeIds = new ArrayList<>();
    }

    /** A trip: type user (ownerOpenId set) | ai (no owner). */
    public static class Travel {
        public String id, type = "user", ownerOpenId, theme, describe;
        public List<Img> covers = new ArrayList<>();
        public int totalDay = 1;
        public float totalDistance;
        public String startPlaceId, endPlaceId;
        public List<Station> stations = new ArrayList<>();
        public List<Day> schedule = new ArrayList<>();
        public List<String> topics = new ArrayList<>(), tags = new ArrayList<>();
        public Map<String, Float> dims = new LinkedHashMap<>();
        public boolean privater;
        public int sharedNum, scanNumber;
        public long createdAt;
    }

    public static class Club {
        public String id, name, avatar, description;
        public long createdAt;
    }

    public static class Member {
        public String clubId, openId;
        public int rule = 2;
        public long joinedAt, lastSeenNoticeAt;
    }

    public static class Block {
        public String type, description, url;
        public int width, height;
    }

    public static class Gift {
        public String name;
        public float price;
        public List<Img> images = new ArrayList<>();
    }

    public static class Point {
        public String pointName, address;
        public double latitude, longitude;
    }

    /** A club post: type notice | activity. status 1 normal, 2 pinned. */
    public static class Notice {
        public String id, clubId, type = "notice", theme, authorOpenId;
        public List<Block> picture = new ArrayList<>();
        public int status = 1, dateNum, sharedNum, delFlag;
        public float price;
        public long startDate, endDate, createdAt;
        public List<Gift> gifts = new ArrayList<>();
        public List<Point> points = new ArrayList<>();
    }

    /** One sign-up for an activity (people = registrant + companions). */
    public static class Signup {
        public String id, activityId, openId;
        public int people = 1, carNum;
        public List<Person> persons = new ArrayList<>();
        public List<GiftNum> gifts = new ArrayList<>();
        public List<String> orderIds = new ArrayList<>();
        public long createdAt;
    }

    /** A person in a sign-up (field names as the app's BaoMingMemBean); role 1 registrant, 2 companion. */
    public static class Person {
        public String name, phone, eNickName, idCard;
        public int role = 2;
    }

    /** A gift chosen in a sign-up (as the app's GiftNumBean). */
    public static class GiftNum {
        public Gift goodEntity;
        public int num;
    }

    /** An activity order: payType free | weiXin; status 1 unpaid, 2 paying, 3 paid, 4 failed, 5 cancelled, 6 expired. */
    public static class Order {
        public String id, openId, activityId, payType;
        public int status = 1, size, carNum;
        public float count;
        public boolean suite;
        public List<Person> persons = new ArrayList<>();
        public List<GiftNum> gifts = new ArrayList<>();
        public long createdAt, payTime;
    }

    public static class Follow {
        public String follower, followee;
        public long createdAt;
    }

    public static class Collect {
        public String openId, type, objectId;
        public long createdAt;
    }

    public static class Comment {
        public String id, dataType, objectId, openId, content;
        public int score;
        public List<String> images = new ArrayList<>();
        public long createdAt;
    }

    public static class Notification {
        public String id, receiver, noticeType, actorOpenId, t, content;
        public int num = 1;
        public long latestTime;
        public boolean read;
    }

    public static class Dialog {
        public String id, lastMessageId;
        public List<String> participants = new ArrayList<>();
        public Map<String, Integer> unread = new LinkedHashMap<>();
        public long latestTime;
    }

    /** A private message; content is the JSON string the app sends ({txt, imageUrl, imageWidth, imageHeight}). */
    public static class Message {
        public String id, dialogId, sender, type = "txt", content;
        public long createdAt;
    }

    /** openId has blocked distrust (no private messages from distrust). */
    public static class Distrust {
        public String openId, distrust;
        public long createdAt;
    }

    /** A featured-trips banner (opens travelId) and a featured topic (matches a trip's topics). */
    public static class Banner {
        public String id, travelId, imageUrl, theme, type = "travel";
        public long createdAt;
    }

    public static class Topic {
        public String id, topicTag, imageUrl, theme;
    }

    public static class Version {
        public String version, onlineTime, review, remark, url;
        public boolean forcible;
    }

    /** An SMS code issued for (account, purpose); purpose login | reset | bindOld | bindNew. */
    public static class Code {
        public String account, purpose, code;
        public long issuedAt;
    }

    /** The seed file's shape. */
    public static class Seed {
        public List<User> users = new ArrayList<>();
        public List<Place> places = new ArrayList<>();
        public List<Track> tracks = new ArrayList<>();
        public List<Travel> travels = new ArrayList<>();
        public List<Club> clubs = new ArrayList<>();
        public List<Member> members = new ArrayList<>();
        public List<Notice> notices = new ArrayList<>();
        public List<Follow> follows = new ArrayList<>();
        public List<Collect> collects = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
        public List<Notification> notifications = new ArrayList<>();
        public List<Dialog> dialogs = new ArrayList<>();
        public List<Message> messages = new ArrayList<>();
        public List<Banner> banners = new ArrayList<>();
        public List<Topic> topics = new ArrayList<>();
        public Version version = new Version();
    }

    // ---------------------------------------------------------------- data
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Place> places = new LinkedHashMap<>();
    public final Map<String, Track> tracks = new LinkedHashMap<>();
    public final Map<String, Travel> travels = new LinkedHashMap<>();
    public final Map<String, Club> clubs = new LinkedHashMap<>();
    public final Map<String, Notice> notices = new LinkedHashMap<>();
    public final List<Member> members = new ArrayList<>();
    public final List<Signup> signups = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Follow> follows = new ArrayList<>();
    public final List<Collect> collects = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Notification> notifications = new ArrayList<>();
    public final List<Dialog> dialogs = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Distrust> blocks = new ArrayList<>();
    public final List<Banner> banners = new ArrayList<>();
    public final List<Topic> topics = new ArrayList<>();
    public final List<Code> codes = new ArrayList<>();
    public Version version = new Version();
    /** Append-only logs: /app/page/insert bodies and /app/buryingPoint events. */
    public final List<JsonNode> pageStats = new ArrayList<>();
    public final List<JsonNode> bury = new ArrayList<>();
    /** Append-only log of /app/system/feedback: {openId, msg, contact, urls, at}. */
    public final List<JsonNode> feedback = new ArrayList<>();
    /** Append-only log of /app/userExpose/expose: {reporter, dataType, objectId, userId, reason, at}. */
    public final List<JsonNode> reports = new ArrayList<>();
    /** Temporary upload keys from /app/upload/sts: accessKeyId -> {accessKeyId, secret, securityToken, expiry ms}. */
    public final Map<String, String[]> stsKeys = new LinkedHashMap<>();
    /** Object store: key = host + path (e.g. "img.chuqu.example/a/u0001.png"); own files under "local/...". */
    public final Map<String, byte[]> objects = new LinkedHashMap<>();
    /** Digits of the SMS codes issued (the app's code screens act on the 4th digit typed). */
    public int codeDigits = 4;
    /** "http://127.0.0.1:port", set by BackendServer. */
    public String baseUrl = "";

    private int nextId = 5000;
    private final SecureRandom random = new SecureRandom();

    // ---------------------------------------------------------------- seed
    public synchronized void reset() {
        users.clear(); places.clear(); tracks.clear(); travels.clear(); clubs.clear(); notices.clear();
        members.clear(); signups.clear(); orders.clear(); follows.clear(); collects.clear(); comments.clear();
        notifications.clear(); dialogs.clear(); messages.clear(); blocks.clear(); banners.clear(); topics.clear(); codes.clear(); pageStats.clear(); bury.clear(); feedback.clear();
        reports.clear();
        stsKeys.clear();
        objects.clear();
        nextId = 5000;
        JsonNode tree = readSeed();
        Seed s;
        try {
            s = JSON.treeToValue(tree, Seed.class);
        } catch (Exception e) {
            throw new IllegalStateException("bad seed.json: " + e, e);
        }
        for (User u : s.users) users.put(u.openId, u);
        for (Place p : s.places) places.put(p.id, p);
        for (Track t : s.tracks) tracks.put(t.id, t);
        for (Travel t : s.travels) travels.put(t.id, t);
        for (Club c : s.clubs) clubs.put(c.id, c);
        for (Notice n : s.notices) notices.put(n.id, n);
        members.addAll(s.members);
        follows.addAll(s.follows);
        collects.addAll(s.collects);
        comments.addAll(s.comments);
        notifications.addAll(s.notifications);
        dialogs.addAll(s.dialogs);
        messages.addAll(s.messages);
        banners.addAll(s.banners);
        topics.addAll(s.topics);
        version = s.version;
        makeImages(tree, 96, 96);
        objects.put("local/files/app-" + version.version + ".apk",
                ("stand-in update file, version " + version.version).getBytes());
    }

    private static JsonNode readSeed() {
        try {
            InputStream in = Store.class.getResourceAsStream("/backend/seed.json");
            if (in != null) {
                try {
                    return JSON.readTree(in);
                } finally {
                    in.close();
                }
            }
            String prop = System.getProperty("chuqu.backend.seed");
            for (String f : new String[] {prop, "stubs/backend/seed.json"}) {
                if (f != null && new File(f).isFile()) return JSON.readTree(new File(f));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed.json: " + e, e);
        }
        throw new IllegalStateException("seed.json not found (class path /backend/seed.json)");
    }

    /** Every string in the seed that is an http URL on IMG_HOST gets a solid-colour PNG. */
    private void makeImages(JsonNode n, int w, int h) {
        if (n.isObject()) {
            int ww = n.path("width").asInt(0) > 0 ? n.path("width").asInt() : w;
            int hh = n.path("height").asInt(0) > 0 ? n.path("height").asInt() : h;
            for (Iterator<JsonNode> it = n.elements(); it.hasNext(); ) makeImages(it.next(), ww, hh);
        } else if (n.isArray()) {
            for (JsonNode c : n) makeImages(c, w, h);
        } else if (n.isTextual() && n.asText().startsWith("http://" + IMG_HOST + "/")) {
            String key = n.asText().substring("http://".length());
            if (!objects.containsKey(key)) {
                objects.put(key, Png.solid(Math.min(w, 640), Math.min(h, 640), key.hashCode() & 0xffffff | 0x404040));
            }
        }
    }

    // ---------------------------------------------------------------- helpers
    public synchronized String newId(String prefix) {
        return prefix + (++nextId);
    }

    public String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    public User userByMobile(String mobile) {
        if (mobile == null || mobile.isEmpty()) return null;
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    public User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) if (token.equals(u.token)) return u;
        return null;
    }

    /** Issues (and keeps) a fresh numeric code for the account and purpose. */
    public synchronized String issueCode(String account, String purpose) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < codeDigits; i++) sb.append(random.nextInt(10));
        codes.removeIf(c -> c.account.equals(account) && c.purpose.equals(purpose));
        Code c = new Code();
        c.account = account;
        c.purpose = purpose;
        c.code = sb.toString();
        c.issuedAt = System.currentTimeMillis();
        codes.add(c);
        return c.code;
    }

    /** True (and the code is used up) when code is the one last issued for account and purpose. */
    public synchronized boolean useCode(String account, String purpose, String code) {
        for (Code c : codes) {
            if (c.account.equals(account) && c.purpose.equals(purpose) && c.code.equals(code)) {
                codes.remove(c);
                return true;
            }
        }
        return false;
    }

    /** The last code issued for this mobile (any purpose), or null. */
    public synchronized String lastCode(String mobile) {
        Code last = null;
        for (Code c : codes) if (c.account.equals(mobile)) last = c;
        return last == null ? null : last.code;
    }

    public boolean follows(String follower, String followee) {
        if (follower == null || followee == null) return false;
        for (Follow f : follows) if (f.follower.equals(follower) && f.followee.equals(followee)) return true;
        return false;
    }

    public boolean collected(String openId, String type, String objectId) {
        if (openId == null) return false;
        for (Collect c : collects)
            if (c.openId.equals(openId) && c.type.equals(type) && c.objectId.equals(objectId)) return true;
        return false;
    }

    public int collectCount(String type, String objectId) {
        int n = 0;
        for (Collect c : collects) if (c.type.equals(type) && c.objectId.equals(objectId)) n++;
        return n;
    }

    public int commentCount(String dataType, String objectId) {
        int n = 0;
        for (Comment c : comments) if (c.dataType.equals(dataType) && c.objectId.equals(objectId)) n++;
        return n;
    }

    public Member member(String clubId, String openId) {
        if (openId == null) return null;
        for (Member m : members) if (m.clubId.equals(clubId) && m.openId.equals(openId)) return m;
        return null;
    }
}
