/*
 * Drives the app's posting flows under Robolectric and checks the results in the backend store
 * that AppRun exposes. Each photo test first writes small JPEGs with an EXIF position and time
 * into a fresh temporary album. The Matisse picker lists that album because setUp points its album
 * property there. home() logs in and starts the app, and post() goes through the footprint tab
 * into the picker. In these tests, picked photos at one place open the footprint screen and photos
 * at two places open the trip screen. Two tests call the EXIF grouping and OSS upload helpers
 * directly, without screens.
 */
package com.brivevan.chuqu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.brivevan.chuqu.ac.SplashActivity;
import com.brivevan.chuqu.ac.custom.CustomGetPlaceAc_PostZj;
import com.brivevan.chuqu.ac.detail.POIDetailAc;
import com.brivevan.chuqu.ac.detail.PostZuJiAc;
import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.ac.post.EditRouteZuJiAc;
import com.brivevan.chuqu.ac.post.PostProxyAc;
import com.brivevan.chuqu.ac.post.PostRouteAc;
import com.brivevan.chuqu.ac.post.PreviewMapAc_PostRT;
import com.brivevan.chuqu.ac.post.PreviewRouteAc;
import com.brivevan.chuqu.ac.square.SquareAc;
import com.brivevan.chuqu.bean.ExImgBean;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.util.ZAMapUtil;
import com.brivevan.chuqu.util.ZAliOSS;
import com.brivevan.chuqu.util.ZPhotoUtil;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.net.AbsOnResObj;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick photos, post a footprint or a trip, edit or delete my footprint. */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {
    /**
     * DAY is one day in milliseconds (24 × 3600 × 1000 = 86,400,000); T0 is the epoch-millisecond
     * base that every photo time is offset from, so photos a minute, ten minutes or two days apart
     * differ only in these offsets.
     */
    private static final long DAY = 24 * 3600 * 1000L, T0 = 1715500000000L;
    /**
     * Created fresh for each test, so each test's picker sees only the photos that test writes.
     */
    private File album;

    @Before
    public void setUp() throws Exception {
        album = Files.createTempDirectory("album").toFile();
        // Set before any picker starts; the picker's rows are this directory's files, each
        // labelled with its file name, which is how pick() finds them.
        System.setProperty(MatisseActivity.ALBUM_DIR_PROPERTY, album.getPath());
    }

    private static Store store() {
        // The store the app's requests write to, read directly to check what a post produced.
        return AppRun.backend().store();
    }

    /** A small JPEG in the album taken at this map spot (null: no GPS; EXIF holds WGS-84, as a camera writes) and time. */
    private File photo(String name, Double lat, Double lng, long time) throws Exception {
        // The JPEG is written first and then reopened with ExifInterface, because saveAttributes
        // rewrites tags into an existing file.
        File f = new File(album, name);
        BufferedImage im = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // Pixel values come from the name's hash, so differently named photos usually get
        // different content.
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) im.setRGB(x, y, name.hashCode() * (x + y));
        ImageIO.write(im, "jpg", f);
        ExifInterface e = new ExifInterface(f.getPath());
        if (lat != null) {
            // Coordinates are given in map coordinates and passed through ZAMapUtil.loc_amap2img
            // before writing, so the app must apply the reverse when reading; the grouping test
            // checks this round trip to 1e-4 degrees.
            LatLng gps = ZAMapUtil.loc_amap2img(new LatLng(lat, lng));
            e.setAttribute(ExifInterface.TAG_GPS_LATITUDE, dms(gps.latitude));
            // Hemisphere refs are fixed to north and east, matching the positive coordinates every
            // test passes.
            e.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            e.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, dms(gps.longitude));
            e.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        }
        // EXIF DateTime holds whole seconds and no zone, and it is formatted in the JVM's default
        // time zone, so read-back time is exact only to the second.
        e.setAttribute(ExifInterface.TAG_DATETIME, new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.CHINA).format(time));
        e.saveAttributes();
        return f;
    }

    /**
     * Formats decimal degrees as EXIF rationals for degrees, minutes and thousandths of seconds;
     * e.g. 39.9163 gives d 39, then 0.9163 × 60 = 54.978 so m 54, then 0.978 × 60 × 1000 rounds to
     * 58680, giving "39/1,54/1,58680/1000".
     */
    private static String dms(double v) {
        int d = (int) v, m = (int) ((v - d) * 60);
        long s = Math.round(((v - d) * 60 - m) * 60 * 1000);
        return d + "/1," + m + "/1," + s + "/1000";
    }

    /** Logs in u0001 and starts the app: home. */
    private static HomeAc home() {
        ZStore.getThis().markVer();
        // Logs in through a bare throwaway activity before the splash starts, so the splash
        // already sees a logged-in user.
        AppRun.login(Robolectric.buildActivity(Activity.class).setup().get(), "13800000001", "123456");
        AppRun.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // Lets the splash run for 1200 ms before following where it went; the cast fails the test
        // if that is not home.
        AppRun.idle(1200);
        return (HomeAc) AppRun.follow();
    }


    /** Home's footprint tab and its post button, then the album: checks the named photos and confirms; the picker's answer goes back. */
    private static void post(HomeAc home, String... names) {
        AppRun.click(home, R.id.radZuJi); // the post button shows on the footprint tab
        AppRun.click(home, R.id.btnPost_h);
        // The post button goes through PostProxyAc, which starts the picker and must finish itself
        // once it gets the picker's answer, as the last assertion checks.
        Activity proxy = AppRun.next(PostProxyAc.class);
        pick(proxy, names);
        assertTrue(proxy.isFinishing());
    }

    /**
     * Ticks exactly the named rows and unticks every other row, then confirms. Rows are found by
     * the ids ID_ROW, ID_ROW+1, … until an id has no view, so the rows must have consecutive ids.
     */
    private static void pick(Activity host, String... names) {
        MatisseActivity m = (MatisseActivity) AppRun.next(MatisseActivity.class);
        List<String> want = Arrays.asList(names);
        for (int i = 0; m.findViewById(MatisseActivity.ID_ROW + i) != null; i++) {
            CheckBox cb = m.findViewById(MatisseActivity.ID_ROW + i);
            cb.setChecked(want.contains(cb.getText().toString()));
        }
        AppRun.click(m, MatisseActivity.ID_OK);
        // Robolectric does not deliver an activity result to the caller by itself, so the picker's
        // result code and intent are handed to host here.
        shadowOf(host).receiveResult(m.getIntent(), shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        // Gives host 100 ms to handle the result before the caller asserts.
        AppRun.idle(100);
    }

    /** Taps item i of a list (its item view, or the view with the given id inside it). */
    private static void tapItem(RecyclerView lv, int i, int id) {
        // An id of 0 means the item view itself is tapped.
        View v = row(lv, i);
        AppRun.tap(id == 0 ? v : v.findViewById(id));
    }

    /** Item i of a list, scrolled into view. */
    private static View row(RecyclerView lv, int i) {
        // RecyclerView has holders only for laid-out rows, so the row is scrolled to and then
        // waited for; without the wait findViewHolderForAdapterPosition can return null.
        lv.scrollToPosition(i);
        AppRun.until(() -> lv.findViewHolderForAdapterPosition(i) != null);
        return lv.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Acts on whichever dialog showed last, so the caller must have just opened the dialog it
     * means.
     */
    private static void dialogText(int et, int ok, String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(et)).setText(text);
        AppRun.tap(d.findViewById(ok));
        AppRun.idle(50);
    }

    /**
     * Scans every stored track for one owned by u0001 with exactly this body and returns null
     * while none exists, which the polling loops read as not yet posted; calling equals on body
     * keeps a track with a null body from throwing.
     */
    private static Store.Track myNewTrack(String body) {
        for (Store.Track t : store().tracks.values()) if (t.openId.equals("u0001") && body.equals(t.body)) return t;
        return null;
    }

    /**
     * A photo counts as uploaded when its url is an http url on the OSS host, the url without its
     * scheme is a key in the store's objects, and it carries a width and a latitude north of 39,
     * which every photo these tests upload has.
     */
    private static void assertUploaded(Store.Img img) {
        assertTrue(img.url, img.url.startsWith("http://") && img.url.contains(".oss-cn-beijing.aliyuncs.com/"));
        assertNotNull(img.url, store().objects.get(img.url.substring("http://".length())));
        assertTrue(img.width > 0 && img.latitude > 39);
    }

    /**
     * a and b share a spot a minute apart, and c lies elsewhere and is not picked, so the two
     * picked photos form one place and the footprint screen opens.
     */
    @Test
    public void onePlaceOfPhotosPostsAFootprintTaggedWithAPlacePickedOnTheMap() throws Exception {
        photo("0.jpg", null, null, T0); // the camera stand-in's shot is a copy of the album's first photo
        photo("a.jpg", 39.9163, 116.3972, T0);
        photo("b.jpg", 39.9163, 116.3972, T0 + 60000);
        photo("c.jpg", 39.9254, 116.389, T0);
        HomeAc home = home();
        post(home, "a.jpg", "b.jpg");
        PostZuJiAc ac = (PostZuJiAc) AppRun.recreate(AppRun.next(PostZuJiAc.class)); // kept through a turn
        RecyclerView places = ac.findViewById(R.id.lvLoc);
        // The nearby list fills only after a lookup, so it is polled until it has rows.
        assertTrue("no nearby places", AppRun.until(() -> places.getAdapter().getItemCount() > 0));
        assertTrue(AppRun.texts(ac).toString(), AppRun.texts(ac).contains("故宫博物院"));
        // Tapping the first nearby place tags the footprint before the tag is changed on the map.
        tapItem(places, 0, 0);
        AppRun.click(ac, R.id.tvPOI); // the tagged place, to change it on the map
        CustomGetPlaceAc_PostZj pick = (CustomGetPlaceAc_PostZj) AppRun.next(CustomGetPlaceAc_PostZj.class);
        AppRun.idle(400); // the map comes up after the screen's transition, at the photos' place
        ((MapView) pick.findViewById(R.id.map)).getMap().animateCamera(CameraUpdateFactory.newLatLng(new LatLng(39.9254, 116.3967)));
        AppRun.idle(300); // the place at the map's centre is looked up, the places near it listed
        RecyclerView tui = pick.findViewById(R.id.lvTui);
        // Scans every row for 景山公园 and taps it; if no row has that name nothing is tapped and the
        // next assertion fails.
        for (int i = 0; i < tui.getAdapter().getItemCount(); i++)
            if ("景山公园".equals(((TextView) row(tui, i).findViewById(R.id.tv)).getText().toString())) AppRun.tap(row(tui, i));
        assertEquals("景山公园", ((TextView) pick.findViewById(R.id.tvName)).getText().toString());
        AppRun.click(pick, R.id.btnOk);
        assertTrue(AppRun.texts(ac).toString(), AppRun.texts(ac).containsAll(Arrays.asList("拍摄位置：景山公园", "景山公园")));
        // btnAdd reopens the picker, and ID_CAMERA returns a camera shot instead of album rows;
        // that shot's EXIF has no GPS, so the position asserted for it below must come from the
        // device.
        AppRun.click(ac, R.id.btnAdd);
        MatisseActivity cam = (MatisseActivity) AppRun.next(MatisseActivity.class);
        AppRun.click(cam, MatisseActivity.ID_CAMERA);
        shadowOf(ac).receiveResult(cam.getIntent(), shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
        ((EditText) ac.findViewById(R.id.et)).setText("角楼的黄昏");
        ((RatingBar) ac.findViewById(R.id.rBar)).setRating(4);
        // Posting uploads the images and writes the track asynchronously, so the store is polled
        // by body text.
        AppRun.click(ac, R.id.btnOk);
        assertTrue("not posted", AppRun.until(() -> myNewTrack("角楼的黄昏") != null));
        Store.Track t = myNewTrack("角楼的黄昏");
        // p0003 and an address ending in 景山公园 show that the place picked on the map replaced the
        // one tapped in the nearby list.
        assertEquals("p0003", t.placeId);
        assertTrue(t.address, t.address.endsWith("景山公园"));
        // The stored longitude is the map centre the camera was moved to.
        assertEquals(116.3967, t.lng, 1e-4);
        // The score is twice the star rating: 4 stars store 8, as 3 stars store 6 in the edit
        // test.
        assertEquals(8f, t.score, 0.01);
        // The three images are a, b and the camera shot, and the shot is stored first.
        assertEquals(3, t.images.size());
        for (Store.Img i : t.images) assertUploaded(i);
        assertEquals(39.9087, t.images.get(0).latitude, 5e-4); // the camera's shot, where the device stands
        assertEquals(116.3975, t.images.get(0).longitude, 5e-4);
        // After posting, the app moves on to the square screen.
        AppRun.next(SquareAc.class);
    }

    /**
     * a and c share a spot ten minutes apart, and b lies elsewhere two days later, so the three
     * photos form two stops and the trip screen opens.
     */
    @Test
    public void placesOfPhotosPostATripWithItsFootprints() throws Exception {
        photo("a.jpg", 39.9163, 116.3972, T0);
        photo("b.jpg", 39.9254, 116.389, T0 + 2 * DAY);
        photo("c.jpg", 39.9163, 116.3972, T0 + 600000);
        HomeAc home = home();
        post(home, "a.jpg", "b.jpg", "c.jpg");
        PostRouteAc opened = (PostRouteAc) AppRun.next(PostRouteAc.class);
        // OK stays disabled until the stops' addresses arrive; only then is the screen recreated.
        assertTrue("addresses", AppRun.until(() -> opened.findViewById(R.id.btnOk).isEnabled()));
        PostRouteAc ac = (PostRouteAc) AppRun.recreate(opened); // kept through a turn
        assertEquals(2, ac.list.size());
        assertTrue(ac.findViewById(R.id.btnOk).isEnabled());
        // The cover is picked from the album; choosing b gives the cover b's spot, checked at the
        // end as latitude 39.9254.
        AppRun.click(ac, R.id.btnSetCover);
        pick(ac, "b.jpg");
        AppRun.click(ac, R.id.tvTheme);
        // Theme and description each come from a text dialog opened by tapping their rows.
        dialogText(R.id.et_dlg, R.id.btnOk_dlg, "京城两天");
        AppRun.click(ac, R.id.tvCt);
        dialogText(R.id.et_dlg, R.id.btnOk_dlg, "两天看京城");
        // Row 1's image area opens the editor for the first stop's footprint, which becomes
        // station 0.
        tapItem(ac.lv, 1, R.id.loImgCt);
        Activity ed = AppRun.recreate(AppRun.next(EditRouteZuJiAc.class)); // kept through a turn
        ((EditText) ed.findViewById(R.id.et)).setText("先看故宫");
        ((RatingBar) ed.findViewById(R.id.rBar)).setRating(5);
        RecyclerView places = ed.findViewById(R.id.lvLoc);
        assertTrue(AppRun.until(() -> places.getAdapter().getItemCount() > 0));
        // The first nearby place becomes this stop's place, stored as p0001.
        tapItem(places, 0, 0);
        AppRun.click(ed, R.id.btnOk);
        tapItem(ac.lv, 2, R.id.tvCt); // a new stop's empty text row
        dialogText(R.id.et_dlg, R.id.btnOk_dlg, "再去鼓楼");
        // OK opens a preview rather than posting; the trip is written only when the preview's own
        // OK is tapped.
        AppRun.click(ac, R.id.btnOk);
        Activity pre = AppRun.recreate(AppRun.next(PreviewRouteAc.class)); // kept through a turn
        assertTrue(AppRun.texts(pre).toString(), AppRun.texts(pre).contains("2个私家足迹"));
        AppRun.click(pre, R.id.btnMap);
        // The map preview is also recreated, and it must still show the trip's theme.
        Activity map = AppRun.recreate(AppRun.next(PreviewMapAc_PostRT.class));
        assertTrue(AppRun.texts(map).toString(), AppRun.texts(map).contains("京城两天"));
        AppRun.click(pre, R.id.btnEdit); // my new trip goes back to its editing, not to a copy
        PostRouteAc again = (PostRouteAc) AppRun.next(PostRouteAc.class);
        // The reopened editor must carry an equal stop list.
        assertEquals(ac.list, again.list);
        again.onBackPressed(); // back to the preview through the leave dialog's 离开
        AppRun.idle(50);
        // The leave dialog's OK returns to the preview, whose OK then posts the trip.
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        AppRun.click(pre, R.id.btnOk);
        // Polled because posting uploads the photos before the travel is written.
        assertTrue("not posted", AppRun.until(() -> {
            for (Store.Travel r : store().travels.values()) if ("京城两天".equals(r.theme)) return true;
            return false;
        }));
        Store.Travel r = null;
        // If several travels had this theme, the last one in map order would be checked.
        for (Store.Travel x : store().travels.values()) if ("京城两天".equals(x.theme)) r = x;
        assertEquals("u0001", r.ownerOpenId);
        assertEquals("两天看京城", r.describe);
        assertEquals(2, r.stations.size());
        assertEquals("p0001", r.stations.get(0).placeId);
        assertEquals(2, r.totalDay);
        assertTrue(r.totalDistance > 0);
        // Each station points at a track holding its footprint; the first holds a and c.
        Store.Track first = store().tracks.get(r.stations.get(0).trackId);
        assertEquals("先看故宫", first.body);
        assertEquals(2, first.images.size());
        assertUploaded(first.images.get(0));
        // The second stop got its text only through its text row.
        assertEquals("再去鼓楼", store().tracks.get(r.stations.get(1).trackId).body);
        assertEquals(1, r.covers.size());
        assertUploaded(r.covers.get(0));
        assertEquals(39.9254, r.covers.get(0).latitude, 1e-4);
        AppRun.next(SquareAc.class);
    }

    @Test
    public void myFootprintAtAPlaceIsEditedThenDeleted() {
        // Logs in as home() does, but starts the splash with a view intent on a place link, so it
        // forwards past home to that place's detail screen.
        ZStore.getThis().markVer();
        AppRun.login(Robolectric.buildActivity(Activity.class).setup().get(), "13800000001", "123456");
        AppRun.start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("chuqu://app/x/poi/p0005")));
        AppRun.idle(1200);
        AppRun.follow();
        POIDetailAc poi = (POIDetailAc) AppRun.next(POIDetailAc.class);
        RecyclerView mine = poi.findViewById(R.id.lvQuGuo);
        // The store holds one footprint of u0001 at p0005, t0002, so the list must settle at
        // exactly one row.
        assertTrue(AppRun.until(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 1));
        // Tapping the row opens the footprint editor filled with the stored text.
        tapItem(mine, 0, 0);
        PostZuJiAc ed = (PostZuJiAc) AppRun.next(PostZuJiAc.class);
        EditText et = ed.findViewById(R.id.et);
        assertEquals("人有点多，糖葫芦不错。", et.getText().toString());
        et.setText("人少了，糖葫芦还在");
        ((RatingBar) ed.findViewById(R.id.rBar)).setRating(3);
        AppRun.click(ed, R.id.btnOk);
        // The edit updates t0002 in place: it gets the new body, 3 stars become score 6, and its
        // place is kept.
        assertTrue(AppRun.until(() -> "人少了，糖葫芦还在".equals(store().tracks.get("t0002").body)));
        assertEquals(6f, store().tracks.get("t0002").score, 0.01);
        assertEquals("p0005", store().tracks.get("t0002").placeId);

        // Waits after the editor closes before tapping the row again.
        AppRun.idle(300);
        tapItem(mine, 0, 0);
        PostZuJiAc del = (PostZuJiAc) AppRun.next(PostZuJiAc.class);
        // Delete asks for confirmation; only the dialog's OK removes t0002 from the store.
        AppRun.click(del, R.id.btnDel);
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        assertTrue(AppRun.until(() -> !store().tracks.containsKey("t0002")));
    }

    /**
     * early and early2 lie about 1e-5 degrees apart, so they join one stop, while late is far away
     * and nogps has no position.
     */
    @Test
    public void exifLocationGroupsPhotosIntoStopsAndTimeOrdersThem() throws Exception {
        List<String> paths = new ArrayList<>();
        paths.add(photo("late.jpg", 39.9254, 116.389, T0 + DAY).getPath());
        paths.add(photo("early.jpg", 39.91635, 116.39725, T0).getPath());
        paths.add(photo("nogps.jpg", null, null, T0 + 2000).getPath());
        paths.add(photo("early2.jpg", 39.91636, 116.39726, T0 + 1000).getPath());
        // getImgBeans_x reads each file's EXIF into beans and getPOIs_zujiImg groups them; the
        // stops come out by time: the early pair at T0 and T0 + 1000, then nogps at T0 + 2000,
        // then late at T0 + DAY.
        List<POIBean> stops = POIBean.getPOIs_zujiImg(ZPhotoUtil.getImgBeans_x(paths));
        assertEquals(3, stops.size());
        ExImgBean first = stops.get(0).trackDTO.imageList.get(0);
        assertTrue(first.url.endsWith("early.jpg"));
        // The read-back coordinates match what photo() was given, so reading undoes loc_amap2img.
        assertEquals(39.91635, first.latitude, 1e-4);
        assertEquals(116.39725, first.longitude, 1e-4);
        // Compared in whole seconds, because EXIF time carries no milliseconds.
        assertEquals(T0 / 1000, first.createDate / 1000);
        assertEquals(2, stops.get(0).trackDTO.imageList.size());
        // A photo without GPS forms its own stop with no location rather than joining a neighbour.
        assertFalse(stops.get(1).hasLoc());
        assertTrue(stops.get(2).trackDTO.imageList.get(0).url.endsWith("late.jpg"));
    }

    @Test
    public void ossUploadsEachPhotoOnceWithTemporaryKeysAndBuildsItsUrl() throws Exception {
        AppRun.login(Robolectric.buildActivity(Activity.class).setup().get(), "13800000001", "123456");
        ExImgBean img = new ExImgBean(true, photo("a.jpg", 39.9163, 116.3972, T0).getPath());
        final boolean[] done = {false};
        int before = store().objects.size();
        // The same bean is listed twice, yet only one new object may be stored.
        ZAliOSS.upFiles(new ArrayList<>(Arrays.asList(img, img)), new AbsOnResObj() {
            @Override
            public void onSuccess(Object obj) {
                done[0] = true;
            }
        });
        assertTrue(AppRun.until(() -> done[0]));
        assertEquals(before + 1, store().objects.size());
        // After the upload the bean is no longer local, and its url names the stored object.
        assertFalse(img.isLocal);
        // A single temporary-key entry serves the whole batch.
        assertEquals(1, store().stsKeys.size());
        String key = img.url.substring(img.url.lastIndexOf('/') + 1);
        // getOssUrl must rebuild exactly the url from the last path segment.
        assertEquals(ZAliOSS.getOssUrl(key), img.url);
        assertTrue(key.matches("\\d+_1\\d{3}\\.jpg"));
        Set<String> keys = new HashSet<>();
        // 200 keys made in a tight loop must all differ.
        for (int i = 0; i < 200; i++) keys.add(ZAliOSS.newKey());
        assertEquals(200, keys.size());
        // The width is read from the file, which photo() draws 64 pixels wide.
        assertEquals(64, img.width);
        // The 500 px helper appends an OSS resize query, and a null url gives an empty string.
        assertEquals("u?x-oss-process=image/resize,m_fill,w_500,h_500", ZAliOSS.getUrl_wh_500px("u"));
        assertEquals("", ZAliOSS.getUrl_wh_px(null, 500));
    }

    @Test
    public void aFootprintNeedsAPlaceAndSomeContentBeforeItCanBeSent() throws Exception {
        // One photo without GPS opens the footprint screen with no place.
        photo("nogps.jpg", null, null, T0);
        HomeAc home = home();
        post(home, "nogps.jpg");
        PostZuJiAc ac = (PostZuJiAc) AppRun.next(PostZuJiAc.class);
        ((EditText) ac.findViewById(R.id.et)).setText("没有位置");
        AppRun.idle(300);
        // Text alone is not enough: OK stays disabled and the location mask stays visible.
        assertFalse(ac.findViewById(R.id.btnOk).isEnabled());
        assertEquals(View.VISIBLE, ac.findViewById(R.id.loLoc_mask).getVisibility());
        assertNull(myNewTrack("没有位置"));

        POIBean place = new POIBean();
        place.id = "p0003";
        place.type = "poi";
        // toAc opens a footprint screen for a given place; with that place but no text, OK stays
        // disabled until text is typed.
        PostZuJiAc.toAc(ac, place, null);
        PostZuJiAc atPlace = (PostZuJiAc) AppRun.next(PostZuJiAc.class);
        assertFalse(atPlace.findViewById(R.id.btnOk).isEnabled());
        ((EditText) atPlace.findViewById(R.id.et)).setText("景山看日落");
        assertTrue(atPlace.findViewById(R.id.btnOk).isEnabled());
    }
}

