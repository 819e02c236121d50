package com.brivevan.chuqu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brivevan.chuqu.ac.SplashActivity;
import com.brivevan.chuqu.ac.custom.CustomGetPlaceAc_PostZj;
import com.brivevan.chuqu.ac.detail.POICmtsAc;
import com.brivevan.chuqu.ac.detail.POIDetailAc;
import com.brivevan.chuqu.ac.detail.PostZuJiAc;
import com.brivevan.chuqu.ac.detail.RouteDetailAc;
import com.brivevan.chuqu.ac.detail.RouteDimAc;
import com.brivevan.chuqu.ac.detail.ZuJiDetailAc;
import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.ac.login.LoginAc;
import com.brivevan.chuqu.ac.map.POIMapAc;
import com.brivevan.chuqu.ac.post.EditRouteZuJiAc;
import com.brivevan.chuqu.ac.post.PostRouteAc;
import com.brivevan.chuqu.ac.post.PreviewRouteAc;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.supermap.POIMngr;
import com.brivevan.chuqu.util.ZQRUtil;
import com.brivevan.chuqu.util.ZShareUtil;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.widget.ZRefLv;
import com.brivevan.chuqu.widget.ppt.PPTAc;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Place, footprint and trip details, comments, reports, sharing, the photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {
    /**
     * Set by each open(); tests that never call open() leave it null.
     */
    private HomeAc home;

    private static Store store() {
        return AppRun.backend().store();
    }

    /** Logs in (when mobile is given), then opens the deep link chuqu://app/x/type/id from the start. */
    private Activity open(String mobile, String type, String id, Class<?> cls) {
        return open(mobile, "123456", type, id, cls);
    }

    private Activity open(String mobile, String pwd, String type, String id, Class<?> cls) {
        ZStore.getThis().markVer();
        if (mobile != null) AppRun.login(Robolectric.buildActivity(Activity.class).setup().get(), mobile, pwd);
        AppRun.start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("chuqu://app/x/" + type + "/" + id)));
        // Gives the splash time to start HomeAc before it is followed.
        AppRun.idle(1200);
        home = (HomeAc) AppRun.follow();
        return AppRun.next(cls);
    }

    private static boolean shows(Activity ac, String text) {
        for (String s : AppRun.texts(ac)) if (s.contains(text)) return true;
        return false;
    }

    private static void waitFor(Activity ac, String text) {
        // The failure message lists every shown text, so a missing one can be diagnosed from the
        // report.
        assertTrue("no " + text + " in " + AppRun.texts(ac), AppRun.until(() -> shows(ac, text)));
    }

    /** The row of the adapter position pos in a list, after the list is laid out. */
    private static View row(RecyclerView rv, int pos) {
        // A RecyclerView only binds rows near the visible range, so it scrolls first and then
        // waits until layout gives the position a holder.
        rv.scrollToPosition(pos);
        assertTrue(AppRun.until(() -> rv.findViewHolderForAdapterPosition(pos) != null));
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Taps a view inside the row pos of a list. */
    private static void clickIn(RecyclerView rv, int pos, int id) {
        AppRun.tap(row(rv, pos).findViewById(id));
    }

    /** Scrolls the list row by row until the text shows. */
    private static boolean seen(Activity ac, RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            AppRun.idle(30);
            if (shows(ac, text)) return true;
        }
        return false;
    }

    private static Dialog dialog(int id) {
        AppRun.idle(50);
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // Dismissed dialogs stay in the shown list, so the search runs newest first and keeps only
        // dialogs still showing that contain the view.
        for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).isShowing() && all.get(i).findViewById(id) != null) return all.get(i);
        throw new AssertionError("no dialog with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
    }

    /** The items of the menu sheet shown last (ZUIUtil.showMenu), then taps the one named pick. */
    private static List<String> menu(String pick) {
        RecyclerView rv = dialog(R.id.lv_dlg).findViewById(R.id.lv_dlg);
        List<String> items = new ArrayList<>();
        // Each row's label is read from its first child TextView, in adapter order.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) items.add(((TextView) ((android.view.ViewGroup) row(rv, i)).getChildAt(0)).getText().toString());
        if (pick != null) {
            assertTrue(pick + " not in " + items, items.contains(pick));
            // indexOf takes the first item with that name.
            AppRun.tap(row(rv, items.indexOf(pick)));
            AppRun.idle(50);
        }
        return items;
    }

    private static void clickDlg(int id) {
        AppRun.tap(dialog(id).findViewById(id));
        AppRun.idle(100);
    }

    private static RecyclerView list(Activity ac, int id) {
        View v = ac.findViewById(id);
        // ZRefLv wraps its RecyclerView in the lv field, so either kind of view yields the inner
        // list.
        return v instanceof ZRefLv ? ((ZRefLv) v).lv : (RecyclerView) v;
    }

    private static Store.Track trackOf(String openId, String placeId) {
        // placeId is the receiver of equals, so a track with a null placeId is simply skipped; the
        // first match is returned, or null when there is none.
        for (Store.Track t : store().tracks.values()) if (t.openId.equals(openId) && placeId.equals(t.placeId)) return t;
        return null;
    }

    @Test
    public void placeAndAreaDetailShowInfoWeatherFootprintsAndTips() {
        Activity ac = open(null, "poi", "p0001", POIDetailAc.class);
        waitFor(ac, "1个足迹");
        waitFor(ac, "°C");
        assertTrue(shows(ac, "故宫博物院") && shows(ac, "08:30-17:00"));
        View tips = ac.findViewById(R.id.loTui);
        assertTrue(AppRun.until(() -> tips.getVisibility() == View.VISIBLE));
        // The tips block appears asynchronously and must end with exactly five entries.
        assertTrue(AppRun.until(() -> ((RecyclerView) tips.findViewById(R.id.lvTuiJian)).getAdapter().getItemCount() == 5));
        assertTrue(seen(ac, list(ac, R.id.lvMain), "红墙黄瓦"));
        // An area, as a search result opens it.
        POIBean area = new POIBean();
        area.id = "a0001";
        area.type = "area";
        area.areaName = "东城区";
        // An area is opened through toAc with type "area" and no visible post button, as asserted
        // below.
        POIDetailAc.toAc(home, area);
        Activity ad = AppRun.next(POIDetailAc.class);
        waitFor(ad, "胡同");
        assertEquals(View.GONE, ad.findViewById(R.id.btnPost).getVisibility());
    }

    @Test
    public void collectPlace_andTogglingTwiceUncollects() {
        Activity ac = open("13800000002", "poi", "p0002", POIDetailAc.class);
        waitFor(ac, "天坛公园");
        View btn = ac.findViewById(R.id.btnXiangQu);
        // Selected state mirrors the collection; each tap flips it, and the store follows it both
        // ways.
        assertFalse(btn.isSelected());
        AppRun.tap(btn);
        assertTrue(AppRun.until(btn::isSelected));
        assertTrue(store().collected("u0002", "poi", "p0002"));
        AppRun.tap(btn);
        assertTrue(AppRun.until(() -> !btn.isSelected()));
        assertFalse(store().collected("u0002", "poi", "p0002"));
    }

    @Test
    public void collectNeedsLogin() {
        Activity ac = open(null, "poi", "p0002", POIDetailAc.class);
        waitFor(ac, "天坛公园");
        AppRun.click(ac, R.id.btnXiangQu);
        AppRun.next(LoginAc.class);
        // Without a login the tap opens LoginAc and records nothing.
        assertEquals(0, store().collectCount("poi", "p0002"));
    }

    @Test
    public void checkInWithTextStarsAndAlbumPhoto() throws Exception {
        // The photo is written before the screen opens, so the picker lists it.
        File album = MatisseActivity.albumDir(RuntimeEnvironment.getApplication());
        album.mkdirs();
        Bitmap bm = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bm.eraseColor(0xff3388cc);
        try (FileOutputStream os = new FileOutputStream(new File(album, "a1.jpg"))) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        Activity ac = open("13800000002", "poi", "p0002", POIDetailAc.class);
        waitFor(ac, "天坛公园");
        AppRun.click(ac, R.id.btnQuGuo);
        PostZuJiAc post = (PostZuJiAc) AppRun.next(PostZuJiAc.class);
        ((EditText) post.findViewById(R.id.et)).setText("祈年殿很壮观");
        ((RatingBar) post.findViewById(R.id.rBar)).setRating(4);
        AppRun.click(post, R.id.btnAdd);
        // peek leaves the for-result intent pending, so AppRun.next can still pick up the picker.
        ShadowActivity.IntentForResult req = shadowOf(post).peekNextStartedActivityForResult();
        Activity pick = AppRun.next(MatisseActivity.class);
        AppRun.click(pick, MatisseActivity.ID_ROW);
        AppRun.click(pick, MatisseActivity.ID_OK);
        // The result is handed back explicitly with RESULT_OK, since Robolectric does not deliver
        // it between activities by itself.
        shadowOf(post).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        AppRun.idle(100);
        AppRun.click(post, R.id.btnOk);
        assertTrue(AppRun.until(post::isFinishing));
        Store.Track t = trackOf("u0002", "p0002");
        assertNotNull(t);
        assertEquals("祈年殿很壮观", t.body);
        // Four stars are stored as a score of 8.
        assertEquals(8f, t.score, 0.01);
        assertEquals(1, t.images.size());
        assertNotNull(store().objects.get(t.images.get(0).url.substring("http://".length())));
        // The detail reloads: visited, and the footprint is listed.
        assertTrue(AppRun.until(() -> shows(ac, "已去过") && shows(ac, "祈年殿很壮观")));
    }

    @Test
    public void deleteMyFootprintsAtPlace() {
        Activity ac = open("13800000001", "poi", "p0005", POIDetailAc.class);
        waitFor(ac, "已去过");
        AppRun.click(ac, R.id.btnQuGuo);
        clickDlg(R.id.btnOk);
        assertTrue(AppRun.until(() -> trackOf("u0001", "p0005") == null));
        waitFor(ac, "去过");
        // "去过" is a substring of "已去过", so the wait alone would pass even if nothing changed; this
        // check confirms the visited label is gone.
        assertFalse(shows(ac, "已去过"));
    }

    @Test
    public void addPlaceToMyTrip() {
        Activity ac = open("13800000002", "poi", "p0002", POIDetailAc.class);
        waitFor(ac, "天坛公园");
        // Makes home show another trip first, so the picker must offer both trips.
        ZUtil.sendBc("Msg_ShowRoute", "r0002"); // another trip on home
        assertTrue(AppRun.until(() -> home.cur_routeB != null && "r0002".equals(home.cur_routeB.id)));
        AppRun.click(ac, R.id.btnPin);
        RecyclerView rv = ((ZRefLv) dialog(R.id.lv).findViewById(R.id.lv)).lv;
        assertTrue(AppRun.until(() -> rv.getAdapter().getItemCount() == 2)); // the trip on home, then mine
        // Position 1 is the user's own trip r0001, the second in the list.
        AppRun.tap(row(rv, 1));
        assertTrue(AppRun.until(() -> home.cur_routeB != null && "r0001".equals(home.cur_routeB.id)));
        boolean added = false;
        for (POIBean p : home.cur_routeB.stationList) added |= "p0002".equals(p.id);
        assertTrue(added);
        assertTrue(AppRun.until(ac::isFinishing));
        AppRun.idle(500); // home's trip list settles on the picked trip's card
        // The picked trip also becomes the current one in POIMngr.
        assertEquals("r0001", POIMngr.getThis().getCurRouteID());
    }

    @Test
    public void footprintCardCollectAndDeleteOwn() {
        Activity ac = open("13800000002", "poi", "p0001", POIDetailAc.class);
        waitFor(ac, "红墙黄瓦");
        RecyclerView lv = list(ac, R.id.lvMain);
        // Row 1 is the footprint card; collecting it records a collection of t0001 for u0002.
        clickIn(lv, 1, R.id.btnXQu_it);
        assertTrue(AppRun.until(() -> store().collected("u0002", "track", "t0001")));
        clickIn(lv, 1, R.id.imgMore);
        // u0002 wrote t0001, so the menu offers only the delete item.
        assertEquals(List.of("删除"), menu("删除"));
        assertTrue(AppRun.until(() -> !store().tracks.containsKey("t0001")));
        // After the delete the list holds a single row.
        assertTrue(AppRun.until(() -> lv.getAdapter().getItemCount() == 1));
    }

    @Test
    public void footprintDetailOfWildPointOpensThePoint() {
        Activity ac = open(null, "track", "t0003", ZuJiDetailAc.class);
        waitFor(ac, "没什么人的小路");
        assertTrue(shows(ac, "香山北坡野径") && shows(ac, "阿May"));
        // Lets the detail finish loading before its place label is tapped.
        AppRun.idle(300);
        AppRun.click(ac, R.id.tvPOI);
        Activity poi = AppRun.next(POIDetailAc.class);
        waitFor(poi, "北京市海淀区香山北坡");
    }

    @Test
    public void footprintMenuOffersDeleteToTheAuthorOnly() {
        Activity ac = open("13800000003", "abcdef", "track", "t0003", ZuJiDetailAc.class);
        waitFor(ac, "没什么人的小路");
        AppRun.click(ac, R.id.imgRight);
        List<String> items = menu("删除");
        // The author of t0003 sees delete but no report item, and deleting closes the detail.
        assertFalse(items.contains("举报"));
        assertTrue(AppRun.until(ac::isFinishing));
        assertFalse(store().tracks.containsKey("t0003"));
    }

    @Test
    public void aiTripDetailDayTabsStopsAndRadar() {
        Activity ac = open("13800000001", "travel", "r0002", RouteDetailAc.class);
        waitFor(ac, "京城两日精华");
        AppRun.click(ac, R.id.rader);
        // Recreated right away to check the dimension screen keeps its trip.
        Activity dim = AppRun.recreate(AppRun.next(RouteDimAc.class)); // shown again after a turn
        assertTrue(shows(dim, "京城两日精华") && shows(dim, "2天"));
        RecyclerView main = list(ac, R.id.lvMain);
        assertTrue(seen(ac, main, "景山公园"));
        main.scrollToPosition(0);
        View day2 = row((RecyclerView) ac.findViewById(R.id.lvDay), 1);
        // Position 1 of the day tabs is the second day.
        assertEquals("DAY 2", ((TextView) day2.findViewById(R.id.btnDay)).getText().toString());
        AppRun.tap(day2);
        waitFor(ac, "艺术与园林");
        assertTrue(seen(ac, main, "798艺术区"));
        AppRun.tap(row(main, 1)); // the day's stop; its add-to-trip sheet opened and cancelled
        Activity poi = AppRun.next(POIDetailAc.class);
        waitFor(poi, "798艺术区");
        AppRun.click(poi, R.id.btnPin);
        // The add-to-trip sheet is cancelled, so the stop must not be added to the trip.
        clickDlg(R.id.btnCancel);
        AppRun.click(poi, R.id.btnBack);
        // 地图, in the top bar that shows: the scrolled list's bar or the default one
        AppRun.click(ac, ac.findViewById(R.id.tbar).isShown() ? R.id.btnMap_tb : R.id.btnMap); // home draws the trip as it is
        assertTrue(AppRun.until(() -> home.cur_routeB != null && "r0002".equals(home.cur_routeB.id)));
        int n = 0;
        for (POIBean p : home.cur_routeB.stationList) n += "p0007".equals(p.id) ? 1 : 0;
        // Home shows r0002 with p0007 exactly once, so cancelling added nothing.
        assertEquals(1, n);
    }

    @Test
    public void commentOnFootprintThenDeleteMine() {
        Activity ac = open("13800000001", "track", "t0001", ZuJiDetailAc.class);
        waitFor(ac, "红墙黄瓦");
        AppRun.click(ac, R.id.btnCmt);
        // Recreated to check that the comment screen keeps its footprint.
        Activity c = AppRun.recreate(AppRun.next(POICmtsAc.class)); // kept through a turn
        waitFor(c, "拍得真好！");
        AppRun.tap(c.findViewById(R.id.et)); // the box: the keyboard comes up, and with it 发送
        // The send button only appears with the keyboard, so the keyboard is raised before typing.
        AppRun.keyboard(c, true);
        ((EditText) c.findViewById(R.id.et)).setText("秋天再来");
        AppRun.click(c, R.id.btnSend);
        waitFor(c, "2 条评论");
        assertEquals(2, store().commentCount("track", "t0001"));
        RecyclerView lv = list(c, R.id.lv);
        // The newest comment is at row 0.
        assertEquals("秋天再来", ((TextView) row(lv, 0).findViewById(R.id.tvCt)).getText().toString());
        boolean told = false;
        // Commenting notifies u0002, the footprint's author, with type "track_comment".
        for (Store.Notification n : store().notifications) told |= "u0002".equals(n.receiver) && "track_comment".equals(n.noticeType);
        assertTrue(told);
        clickIn(lv, 0, R.id.imgMore);
        menu("删除");
        waitFor(c, "1 条评论");
        assertEquals(1, store().commentCount("track", "t0001"));
    }

    @Test
    public void emptyCommentIsNotSent() {
        Activity ac = open("13800000001", "track", "t0001", ZuJiDetailAc.class);
        waitFor(ac, "红墙黄瓦");
        AppRun.click(ac, R.id.btnCmt);
        Activity c = AppRun.next(POICmtsAc.class);
        waitFor(c, "拍得真好！");
        // An empty box disables the button, and the keyboard's send action is also ignored, so the
        // count stays 1.
        assertFalse(c.findViewById(R.id.btnSend).isEnabled());
        ((EditText) c.findViewById(R.id.et)).onEditorAction(EditorInfo.IME_ACTION_SEND); // the keyboard's send key
        AppRun.idle(300);
        assertEquals(1, store().commentCount("track", "t0001"));
    }

    @Test
    public void reportSomeoneElsesFootprint() {
        Activity ac = open("13800000001", "track", "t0003", ZuJiDetailAc.class);
        waitFor(ac, "没什么人的小路");
        AppRun.click(ac, R.id.imgRight);
        // Someone else's footprint offers collect, comment and report, in that order.
        assertEquals(List.of("收藏", "评论", "举报"), menu("举报"));
        menu("垃圾广告");
        assertTrue(AppRun.until(() -> store().reports.size() == 1));
        // The five report fields are joined into one string, so a failure shows all of them at
        // once.
        assertEquals("{track,t0003,u0003,垃圾广告,u0001}", String.format("{%s,%s,%s,%s,%s}",
                store().reports.get(0).path("dataType").asText(), store().reports.get(0).path("objectId").asText(),
                store().reports.get(0).path("userId").asText(), store().reports.get(0).path("reason").asText(),
                store().reports.get(0).path("reporter").asText()));
        assertTrue(AppRun.until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void editMyOwnTrip() {
        Activity ac = open("13800000002", "travel", "r0001", RouteDetailAc.class);
        waitFor(ac, "老北京一日游");
        assertEquals(View.VISIBLE, ac.findViewById(R.id.btnEdit).getVisibility());
        AppRun.click(ac, R.id.btnEdit);
        PostRouteAc post = (PostRouteAc) AppRun.next(PostRouteAc.class);
        waitFor(post, "老北京一日游");
        // Row 3 of the edit list, with the stop's image and text area tapped.
        AppRun.tap(row(post.lv, 3).findViewById(R.id.loImgCt)); // the third stop, with no footprint yet
        Activity zj = AppRun.next(EditRouteZuJiAc.class);
        AppRun.click(zj, R.id.tvImgLoc); // the shooting location, picked on the map where the device stands
        Activity pick = AppRun.next(CustomGetPlaceAc_PostZj.class);
        // Waits for the map to settle on the device's position before confirming it.
        AppRun.idle(700);
        AppRun.click(pick, R.id.btnOk);
        ((EditText) zj.findViewById(R.id.et)).setText("钟声悠远");
        AppRun.click(zj, R.id.btnOk);
        AppRun.click(post, R.id.btnOk);
        AppRun.click(AppRun.next(PreviewRouteAc.class), R.id.btnOk);
        // Saving goes through the preview; the third stop, index 2, must gain a footprint id.
        assertTrue(AppRun.until(() -> store().travels.get("r0001").stations.get(2).trackId != null));
        Store.Station third = store().travels.get("r0001").stations.get(2);
        assertEquals("p0006", third.placeId);
        // The footprint's latitude must match the device position, with tolerance 5e-4.
        assertEquals(39.9087, store().tracks.get(third.trackId).lat, 5e-4);
    }

    @Test
    public void aTripShowsAgainWhenItsScreenTurns() {
        Activity ac = open("13800000002", "travel", "r0001", RouteDetailAc.class);
        waitFor(ac, "老北京一日游");
        waitFor(AppRun.recreate(ac), "老北京一日游");
    }

    @Test
    public void aPlaceAndItsMapShowItAgainWhenTheirScreensTurnAfterAnotherPlaceWasOpened() {
        Activity ac = open(null, "poi", "p0001", POIDetailAc.class);
        waitFor(ac, "故宫博物院");
        POIBean other = new POIBean();
        other.id = "p0002";
        other.type = "poi";
        // A second place is opened from the first, so both detail instances are alive when they
        // are recreated.
        POIDetailAc.toAc(ac, other);
        Activity second = AppRun.next(POIDetailAc.class);
        waitFor(second, "天坛公园");
        AppRun.click(second, R.id.btnMap);
        waitFor(AppRun.recreate(AppRun.next(POIMapAc.class)), "天坛公园");
        Activity again = AppRun.recreate(ac);
        // The recreated first detail must show its own place, not the one opened after it.
        assertTrue(AppRun.until(() -> "故宫博物院".equals(((TextView) again.findViewById(R.id.tvName)).getText().toString())));
    }

    @Test
    public void shareTripToWechatAndSavePoster() {
        Activity ac = open("13800000001", "travel", "r0001", RouteDetailAc.class);
        waitFor(ac, "老北京一日游");
        AppRun.click(ac, R.id.btnShare_x); // the top bar's: the bottom bar shows once the list is scrolled
        clickDlg(R.id.btnWx);
        // Sharing to WeChat raises the trip's shared count to 4, on the screen and in the store.
        assertTrue(AppRun.until(() -> store().travels.get("r0001").sharedNum == 4));
        assertTrue(AppRun.until(() -> "4".contentEquals(((TextView) ac.findViewById(R.id.tvShare)).getText())));
        assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
        AppRun.click(ac, R.id.btnShare_x); // the top bar's: the bottom bar shows once the list is scrolled
        // The poster must be generated into the store before the save button is clicked.
        assertTrue(AppRun.until(() -> store().objects.containsKey(Store.IMG_HOST + "/poster/r0001.png")));
        clickDlg(R.id.btnPost);
        // Saving must add a non-empty image file to the media store.
        try (Cursor album = ac.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            assertTrue(album.moveToFirst());
            assertTrue(new File(album.getString(0)).length() > 0);
        }
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoViewerFromPlaceImagesClosesOnTap() {
        Activity ac = open(null, "poi", "p0001", POIDetailAc.class);
        waitFor(ac, "故宫博物院");
        ViewPager vp = ac.findViewById(R.id.vpImgs);
        assertTrue(AppRun.until(() -> vp.getChildCount() == 1));
        AppRun.tap(vp.getChildAt(0));
        Activity ppt = AppRun.next(PPTAc.class);
        waitFor(ppt, "1/1");
        View photo = ((ViewPager) ppt.findViewById(R.id.vp)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
        // A down event and an up event 50 ms apart at the photo's centre act as a tap, which
        // closes the viewer.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle(500);
        assertTrue(ppt.isFinishing());
    }

    @Test
    public void shareUrlCarriesIdUserTypeAndUuid() {
        ZStore.getThis().markVer();
        AppRun.login(Robolectric.buildActivity(Activity.class).setup().get(), "13800000001", "123456");
        String url = ZShareUtil.getUrl(ZShareUtil.ShareT_track, "t0001");
        // The URL carries the id, the logged-in user's id, the type and a 32-character lowercase
        // hex uuid, in that order.
        assertTrue(url, url.matches(".+\\?id=t0001&userId=u0001&type=track&uuid=[0-9a-f]{32}"));
    }

    @Test
    public void qrBitmapDecodesToItsText() throws Exception {
        String text = "https://share.example/s?id=p0001&type=poi";
        // The size is given in dp, so the bitmap is dp2px(65) pixels wide.
        Bitmap b = ZQRUtil.genQR(text, 65);
        assertEquals(ZUtil.dp2px(65), b.getWidth());
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource src = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
        // Decoding the bitmap's pixels with ZXing must give back the exact text it encodes.
        assertEquals(text, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(src))).getText());
    }
}
