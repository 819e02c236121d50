/*
 * Drives the app's people-related screens end to end under Robolectric, starting each test from
 * the home activity built in start. Each test acts through taps, typed text and dialog picks, then
 * checks both what the screen shows and the records in the in-memory backend store, which tests
 * also seed directly. The static helpers walk view trees to find visible, tappable text, list rows
 * and ViewPager pages, and they feed a generated JPEG through the album screen's result round
 * trip. Waiting is mostly done by polling conditions with AppRun.until, with short idle calls
 * after taps so posted work runs before the next step.
 */
package com.brivevan.chuqu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.brivevan.chuqu.ac.SplashActivity;
import com.brivevan.chuqu.ac.detail.RouteDetailAc;
import com.brivevan.chuqu.ac.detail.ZuJiDetailAc;
import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.ac.login.LoginAc;
import com.brivevan.chuqu.ac.me.FollowLsAc;
import com.brivevan.chuqu.ac.me.MyProfileAc;
import com.brivevan.chuqu.ac.me.TuiUsersAc;
import com.brivevan.chuqu.ac.me.UserDimAc;
import com.brivevan.chuqu.ac.me.UserHomeAc;
import com.brivevan.chuqu.ac.me.UserPOIsAc;
import com.brivevan.chuqu.ac.me.msg.MsgDlgAc;
import com.brivevan.chuqu.ac.me.msg.MsgMainAc;
import com.brivevan.chuqu.ac.routes.RoutesAc;
import com.brivevan.chuqu.ac.search.SearchMainAc;
import com.brivevan.chuqu.supermap.POIMngr;
import com.brivevan.chuqu.supermap.RouteMngr;
import com.brivevan.chuqu.util.AreaBean;
import com.brivevan.chuqu.util.ZStore;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Featured trips, a user's page, follows, visits and trips, my profile, the radar, search, notifications, messages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h5000dp") // tall enough for the rows below a user page's header
public class PeopleJobsTest {
    /**
     * Home activity created anew before each test; the login, drawer and search steps all start
     * from it.
     */
    private HomeAc home;

    @Before
    public void start() {
        home = AppRun.home();
    }

    // ---------------------------------------------------------------- helpers
    private static Store store() {
        // Backend store that the screens read and write; tests add records to its lists and assert
        // on its lists and maps.
        return AppRun.backend().store();
    }

    private void login(String mobile) {
        // Every seeded account here is logged in with the same password, so only the mobile number
        // picks the user.
        AppRun.login(home, mobile, "123456");
    }


    /**
     * Opens the drawer entry with this id on home and returns the activity of the expected class
     * that it started.
     */
    private Activity drawer(int id, Class<?> cls) {
        AppRun.drawer(home, id);
        return AppRun.next(cls);
    }

    /** Waits until the screen shows the text (a shown TextView's text contains it). */
    private static void see(Activity ac, String s) {
        assertTrue("not shown: " + s + " in " + AppRun.texts(ac), AppRun.until(() -> shown(ac, s)));
    }

    /**
     * One-shot check with no waiting, used for the negative assertions.
     */
    private static boolean shown(Activity ac, String s) {
        for (String t : AppRun.texts(ac)) if (t.contains(s)) return true;
        return false;
    }

    /** Taps the first shown text containing s (s ending in a line break: ending in s) under root that a tap reaches. */
    private static void tap(View root, String s) {
        View v = find(root, s);
        assertNotNull("no view with " + s, v);
        AppRun.tap(clickable(v));
        AppRun.idle(50);
    }

    /**
     * Climbs from the view through its parents to the first one with a click listener, returning
     * null when no ancestor up to the root has one; a label inside a list row therefore taps the
     * whole row.
     */
    private static View clickable(View v) {
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v;
    }

    /**
     * Depth-first in child order; an invisible view hides its whole subtree. The appended line
     * break lets a caller pass text ending in a line break, matching only texts that end with it:
     * for example, a label ending in 行程 matches, while 行程数 does not. Texts with no tappable
     * ancestor are passed over.
     */
    private static View find(View v, String s) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && (((TextView) v).getText() + "\n").contains(s) && clickable(v) != null) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), s);
                if (f != null) return f;
            }
        return null;
    }

    /** Picks the item of the menu or dialog shown last. */
    private static void menu(String item) {
        // Takes the newest dialog, so a second call after a tap picks from the dialog that tap
        // opened, as the trip deletion does with its confirm step; the idle lets the dialog lay
        // out its items before the search.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        AppRun.idle(100);
        tap(d.getWindow().getDecorView(), item);
    }

    /** The collect button of the list row that shows s. */
    private static View collectButton(Activity ac, String s) {
        see(ac, s);
        View row = row(ac.getWindow().getDecorView(), s);
        assertNotNull("no row with " + s, row);
        return row.findViewById(R.id.btnXQu_it);
    }

    /**
     * A row is a direct child of a RecyclerView. The outermost such child that contains the text
     * is returned, and the search descends only past views that are not matching rows.
     */
    private static View row(View v, String s) {
        if (v.getParent() instanceof RecyclerView && has(v, s)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = row(((ViewGroup) v).getChildAt(i), s);
                if (r != null) return r;
            }
        return null;
    }

    /**
     * Unlike find, this ignores visibility and clickability and only looks for the text anywhere
     * in the subtree.
     */
    private static boolean has(View v, String s) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(s)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (has(((ViewGroup) v).getChildAt(i), s)) return true;
        return false;
    }

    private static RecyclerView list(View root) {
        // The lv id names a ZRefLv wrapper; its lv field is the inner RecyclerView that holds the
        // rows.
        return ((com.brivevan.chuqu.widget.ZRefLv) root.findViewById(R.id.lv)).lv;
    }

    private static Fragment page(Activity ac, int pos) {
        ViewPager vp = ac.findViewById(R.id.vp);
        // Uses the tag that FragmentPagerAdapter gives each page, "android:switcher:<pager
        // id>:<position>"; the lookup is null until the pager has created that page, so callers
        // show or select the page first.
        return ((FragmentActivity) ac).getSupportFragmentManager().findFragmentByTag("android:switcher:" + vp.getId() + ":" + pos);
    }

    /** The album holds one photo; picks it in the album screen the caller started and hands it back. */
    private static void pickPhoto(Activity caller) throws Exception {
        File dir = MatisseActivity.albumDir(caller);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a1.jpg"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The caller must already have launched the picker for a result. Clearing the app's queue
        // of started activities keeps that launch from being seen later as a screen this test
        // opened.
        ShadowActivity.IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull(req);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity album = AppRun.start(MatisseActivity.class, req.intent);
        AppRun.tap(album.findViewById(MatisseActivity.ID_ROW));
        AppRun.tap(album.findViewById(MatisseActivity.ID_OK));
        // Hands the album's result code and intent back to the caller, matched by the original
        // request intent, as onActivityResult would receive them.
        shadowOf(caller).receiveResult(req.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        AppRun.idle(100);
    }

    private static void type(Activity ac, int id, String s) {
        ((EditText) ac.findViewById(id)).setText(s);
        AppRun.idle(50);
    }

    // ---------------------------------------------------------------- jobs
    @Test
    public void featuredTripsByTopicOpenOnHomeMap() {
        // The dice loads a trip on home; waiting for the manager's count to grow makes sure one is
        // there before the featured screen opens.
        int cnt = RouteMngr.getThis().getCnt();
        AppRun.click(home, R.id.imgDice); // a trip on home first
        assertTrue(AppRun.until(() -> RouteMngr.getThis().getCnt() > cnt));
        AppRun.click(home, R.id.btnHuoD);
        Activity rts = AppRun.next(RoutesAc.class);
        TabLayout tab = rts.findViewById(R.id.tab);
        assertTrue(AppRun.until(() -> tab.getTabCount() == 3));
        assertEquals("推荐", tab.getTabAt(0).getText().toString());
        assertEquals("#中轴线", tab.getTabAt(1).getText().toString());
        ((ViewPager) rts.findViewById(R.id.vp)).setCurrentItem(2);
        AppRun.idle(300);
        RecyclerView topic = page(rts, 1).getView().findViewById(R.id.lv), night = page(rts, 2).getView().findViewById(R.id.lv);
        // The topic tab lists exactly one trip, and the third tab lists none.
        assertTrue(AppRun.until(() -> topic.getAdapter().getItemCount() == 1));
        assertEquals(0, night.getAdapter().getItemCount());
        see(rts, "老北京一日游");
        tap(topic, "老北京一日游");
        // Opening the trip goes back to home with r0001 as its current trip and records the scan
        // count in the store.
        assertTrue(AppRun.until(() -> home.cur_routeB != null && "r0001".equals(home.cur_routeB.id)));
        assertEquals(121, store().travels.get("r0001").scanNumber);
        AppRun.idle(500); // home's trip list settles on the new card
        assertEquals("r0001", POIMngr.getThis().getCurRouteID());
    }

    @Test
    public void myHomePageWithDynamicsTravelAndPostGuide() {
        login("13800000001");
        // Clearing the in-memory intro set shows the post guide as on a fresh launch; the second
        // open below finds it hidden, so the guide shows once per launch.
        ZStore.Intro_ShowInRam.clear(); // a new launch of the app
        Activity me = drawer(R.id.loAvater_dr, UserHomeAc.class);
        see(me, "林小北");
        see(me, "人有点多，糖葫芦不错。");
        assertEquals(View.VISIBLE, me.findViewById(R.id.post_yd).getVisibility());
        assertTrue(me.findViewById(R.id.btnEdit).isShown());
        // On one's own page the edit button shows and the follow and message bar is gone.
        assertEquals(View.GONE, me.findViewById(R.id.loBarBtns).getVisibility());
        assertTrue(AppRun.until(() -> "1".equals(((TextView) me.findViewById(R.id.tvClubCnt)).getText().toString())));
        // The travel tab shows places visited and collected trips, but no collected-footprints
        // entry for this user.
        AppRun.tap(me.findViewById(R.id.btnLvXing));
        AppRun.idle(200);
        see(me, "去过");
        see(me, "收藏的行程");
        assertFalse(shown(me, "收藏的足迹"));
        Activity again = AppRun.start(UserHomeAc.class, new Intent().putExtra("uid", "u0001"));
        assertEquals(View.GONE, again.findViewById(R.id.post_yd).getVisibility());
    }

    @Test
    public void aFootprintCollectedOnAUserPageIsShownCollectedThereAndUncollectedByTheNextTap() {
        // User u0002 collects a footprint of u0001; reopening the page must show the button
        // selected from the stored state, and the next tap removes the collection.
        login("13800000002");
        Activity page = AppRun.start(UserHomeAc.class, new Intent().putExtra("uid", "u0001"));
        AppRun.tap(collectButton(page, "人有点多，糖葫芦不错。"));
        assertTrue(AppRun.until(() -> store().collected("u0002", "track", "t0002")));
        Activity again = AppRun.start(UserHomeAc.class, new Intent().putExtra("uid", "u0001"));
        View btn = collectButton(again, "人有点多，糖葫芦不错。");
        assertTrue(btn.isSelected());
        AppRun.tap(btn);
        assertTrue(AppRun.until(() -> !store().collected("u0002", "track", "t0002")));
    }

    @Test
    public void followUnfollowAndChatFromAFansAvatar() {
        login("13800000001");
        Activity me = drawer(R.id.loAvater_dr, UserHomeAc.class);
        see(me, "林小北");
        AppRun.tap(me.findViewById(R.id.loFans));
        Activity fans = AppRun.next(FollowLsAc.class);
        see(fans, "阿May");
        tap(fans.findViewById(R.id.lv), "阿May");
        Activity may = AppRun.next(UserHomeAc.class);
        see(may, "阿May");
        // The add button toggles following, and its selected state mirrors the store; only the
        // follow direction is checked through a toast.
        AppRun.click(may, R.id.btnAdd);
        assertTrue(AppRun.until(() -> may.findViewById(R.id.btnAdd).isSelected()));
        assertTrue(store().follows("u0001", "u0003"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        AppRun.click(may, R.id.btnAdd);
        assertTrue(AppRun.until(() -> !may.findViewById(R.id.btnAdd).isSelected()));
        assertFalse(store().follows("u0001", "u0003"));
        // The message button opens a chat whose intent names the viewed user as peer.
        AppRun.click(may, R.id.btnMsg);
        Activity chat = AppRun.next(MsgDlgAc.class);
        assertEquals("u0003", chat.getIntent().getStringExtra("peerID"));
    }

    @Test
    public void followListFansAndRecommendedPeople() {
        login("13800000001");
        Activity me = drawer(R.id.loAvater_dr, UserHomeAc.class);
        see(me, "林小北");
        AppRun.tap(me.findViewById(R.id.loFollow));
        Activity follows = AppRun.next(FollowLsAc.class);
        see(follows, "关注列表");
        see(follows, "周游");
        // The follow list holds only followed users, and the recommended list leaves out anyone
        // already followed.
        assertFalse(shown(follows, "阿May"));
        AppRun.tap(follows.findViewById(R.id.imgRight));
        Activity tui = AppRun.next(TuiUsersAc.class);
        see(tui, "阿May");
        assertFalse(shown(tui, "周游")); // already followed
        // findViewById returns the first btnR in the tree, which the test expects to belong to the
        // only recommended user shown.
        AppRun.tap(tui.findViewById(R.id.btnR));
        assertTrue(AppRun.until(() -> store().follows("u0001", "u0003")));
        // Following also creates a newFans notification for the followed user, with the follower's
        // id in field t.
        assertTrue(store().notifications.stream().anyMatch(n -> "u0003".equals(n.receiver) && "newFans".equals(n.noticeType) && "u0001".equals(n.t)));
    }

    @Test
    public void myTripsListedAndOneDeleted() {
        login("13800000002");
        Activity me = drawer(R.id.loAvater_dr, UserHomeAc.class);
        AppRun.tap(me.findViewById(R.id.btnLvXing));
        see(me, "去过");
        // The trailing line break picks the entry whose text ends in 行程 on this user's travel tab.
        tap(me.findViewById(R.id.lv), "行程\n");
        Activity trips = AppRun.next(UserPOIsAc.class);
        see(trips, "老北京一日游");
        AppRun.tap(trips.findViewById(R.id.btnMore));
        // The first pick chooses delete from the more menu; the second confirms it in the dialog
        // that follows.
        menu("删除");
        menu("删除");
        assertTrue(AppRun.until(() -> !store().travels.containsKey("r0001")));
        assertTrue(AppRun.until(() -> !shown(trips, "老北京一日游")));
        // Deleting a trip also removes other users' collections of it and detaches footprint
        // t0001, whose travelId becomes null.
        assertFalse(store().collected("u0001", "travel", "r0001"));
        assertNull(store().tracks.get("t0001").travelId);
    }

    @Test
    public void editMyProfileSavedOnBack() throws Exception {
        login("13800000001");
        Activity me = drawer(R.id.loAvater_dr, UserHomeAc.class);
        see(me, "林小北");
        AppRun.click(me, R.id.btnEdit);
        Activity pf = AppRun.next(MyProfileAc.class);
        AppRun.click(pf, R.id.imgAvater);
        pickPhoto(pf);
        Store.User u = store().users.get("u0001");
        assertTrue(AppRun.until(() -> u.avatar.contains(".oss-cn-beijing.aliyuncs.com/")));
        // The uploaded avatar's URL, minus its scheme prefix, is the key of the stored object.
        assertNotNull(store().objects.get(u.avatar.substring("http://".length())));
        type(pf, R.id.etName, "林北北");
        type(pf, R.id.etSign, "春天去颐和园");
        AppRun.click(pf, R.id.tvSex);
        menu("男");
        AppRun.click(pf, R.id.tvBirth);
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelDatePicker) d.findViewById(R.id.wpDate)).setSelectedYear(2000);
        AppRun.tap(d.findViewById(R.id.btnOk_dlg));
        AppRun.click(pf, R.id.tvAddr);
        d = ShadowDialog.getLatestDialog();
        // The province is picked by its index in the province list, and the city is the first one
        // of that province; AreaBean gives the names expected for that pair.
        int zj = AreaBean.getShengStrs().indexOf("浙江省");
        ((WheelPicker) d.findViewById(R.id.wpSheng)).setSelectedItemPosition(zj);
        ((WheelPicker) d.findViewById(R.id.wpCity)).setSelectedItemPosition(0);
        AppRun.tap(d.findViewById(R.id.btnOk_dlg));
        // Back triggers the save, and the screen closes only once the save answers, which is why u
        // is polled first and isFinishing is waited on after.
        pf.onBackPressed();
        assertTrue(AppRun.until(() -> "林北北".equals(u.nickName)));
        assertEquals("春天去颐和园", u.signature);
        assertEquals("男", u.gender);
        assertEquals("2000-08-28", u.birthday);
        assertEquals(Arrays.asList(AreaBean.getNamesByPos(zj, 0)), Arrays.asList(u.province, u.city));
        assertTrue(AppRun.until(pf::isFinishing)); // closes when the save answers
        see(me, "林北北"); // the home page refetched me
    }

    @Test
    public void travelRadarOfMeAndOfAnother() {
        // With no login, the radar entry opens the login screen and nothing else is queued after
        // it.
        drawer(R.id.loMyDim, LoginAc.class); // logged out: one login screen
        AppRun.idle(400);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        login("13800000001");
        Activity dim = drawer(R.id.loMyDim, UserDimAc.class);
        see(dim, "林小北的旅行属性");
        // The counts line lists visited places, trips and collections, and it adds a club count
        // when the user has one, as the other user's line shows.
        see(dim, "1去过  0行程  1收藏");
        // The match panel is hidden on one's own radar and shown on another user's.
        assertEquals(View.GONE, dim.findViewById(R.id.loMatch).getVisibility());
        Activity other = AppRun.start(UserHomeAc.class, new Intent().putExtra("uid", "u0002"));
        see(other, "周游");
        assertTrue(AppRun.until(() -> "1".equals(((TextView) other.findViewById(R.id.tvClubCnt)).getText().toString())));
        AppRun.tap(other.findViewById(R.id.rader));
        Activity dim2 = AppRun.next(UserDimAc.class);
        see(dim2, "周游的旅行属性");
        see(dim2, "2去过  1行程  0收藏  1俱乐部");
        assertEquals(View.VISIBLE, dim2.findViewById(R.id.loMatch).getVisibility());
    }

    @Test
    public void searchPeopleWithSuggestionsAndHistory() {
        AppRun.click(home, R.id.btnSearch);
        Activity se = AppRun.next(SearchMainAc.class);
        see(se, "皇家宫殿"); // a tag of a place on the visible map
        type(se, R.id.et, "周");
        ((TabLayout) se.findViewById(R.id.tab)).getTabAt(2).select();
        AppRun.idle(300);
        see(se, "为你找到1个相关用户");
        tap(page(se, 2).getView(), "周游");
        Activity user = AppRun.next(UserHomeAc.class);
        see(user, "走遍京城胡同");
        // Typing a place name in the same search screen narrows the suggestion list to matching
        // places.
        type(se, R.id.et, "北海");
        see(se, "北海公园");
        assertFalse(shown(se, "故宫博物院"));
        tap(se.findViewById(R.id.lvRstAll), "北海公园");
        // Tapping a suggestion records it as the sole recent search and closes the search screen.
        assertEquals(Collections.singletonList("北海公园"), ZStore.getRecentSearch());
        assertTrue(se.isFinishing());
    }

    @Test
    public void notificationOpensMyFansAndIsMarkedRead() {
        login("13800000001");
        Activity msg = drawer(R.id.loMsg_dr, MsgMainAc.class);
        see(msg, "关注了你");
        // The notice tab's badge counts the unread notifications; tapping the follow notice opens
        // the fans list and marks it read.
        assertTrue(AppRun.until(() -> "1".equals(((TextView) msg.findViewById(R.id.tvMsgCnt_noti)).getText().toString())));
        tap(page(msg, 0).getView(), "关注了你");
        Activity fans = AppRun.next(FollowLsAc.class);
        see(fans, "粉丝列表");
        see(fans, "阿May");
        assertTrue(AppRun.until(() -> store().notifications.get(0).read));
    }

    @Test
    public void aPullInAChatLoadsTheOlderMessagesAboveOnce() {
        login("13800000001");
        Store.Dialog d = store().dialogs.get(0);
        // Twenty-five messages from the peer are added to the first dialog, with creation times
        // 1000 to 1024 and content stored as JSON with a txt field.
        for (int i = 0; i < 25; i++) {
            Store.Message m = new Store.Message();
            m.id = "old" + i;
            m.dialogId = d.id;
            m.sender = "u0002";
            m.createdAt = 1000 + i;
            m.content = "{\"txt\":\"旧话" + i + "\"}";
            store().messages.add(m);
        }
        long all = store().messages.stream().filter(m -> m.dialogId.equals(d.id)).count();
        MsgDlgAc chat = AppRun.start(MsgDlgAc.class, new Intent().putExtra("peerID", "u0002").putExtra("peerName", "周游"));
        RecyclerView lv = list(chat.getWindow().getDecorView());
        // The chat first shows a page of 20 messages; a single pull must then bring the list up to
        // every message of the dialog, including the oldest, shown at the top.
        assertTrue(AppRun.until(() -> lv.getAdapter().getItemCount() == 20));
        chat.reqMsgDlgs(false); // the list's pull for more
        assertTrue(AppRun.until(() -> lv.getAdapter().getItemCount() == all));
        lv.scrollToPosition(0);
        see(chat, "旧话0");
    }

    @Test
    public void privateMessagesReadSendImageBlock() throws Exception {
        login("13800000001");
        Activity msg = drawer(R.id.loMsg_dr, MsgMainAc.class);
        ((ViewPager) msg.findViewById(R.id.vp)).setCurrentItem(1);
        see(msg, "十点东门见");
        tap(page(msg, 1).getView(), "周游");
        Activity chat = AppRun.next(MsgDlgAc.class);
        see(chat, "周末去北海划船吗？");
        // Opening the chat resets the reader's unread count to zero.
        assertEquals(0, (int) store().dialogs.get(0).unread.get("u0001"));
        EditText et = chat.findViewById(R.id.et);
        et.setText("好的，不见不散");
        // The send action on the keyboard sends the text; the field clears only after a successful
        // send, and the peer's unread count rises to 1.
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(AppRun.until(() -> et.getText().length() == 0)); // sent and shown
        see(chat, "好的，不见不散");
        assertEquals(1, (int) store().dialogs.get(0).unread.get("u0002"));
        AppRun.click(chat, R.id.btnAdd);
        AppRun.click(chat, R.id.btnCam);
        pickPhoto(chat);
        // The picked photo is uploaded and stored as the fourth message, of type img, whose
        // content holds the uploaded URL.
        assertTrue(AppRun.until(() -> store().messages.size() == 4));
        Store.Message img = store().messages.get(3);
        assertEquals("img", img.type);
        assertTrue(img.content.contains(".oss-cn-beijing.aliyuncs.com/"));
        AppRun.tap(chat.findViewById(R.id.imgRight));
        menu("屏蔽");
        assertTrue(AppRun.until(() -> "屏蔽成功".equals(ShadowToast.getTextOfLatestToast())));
        // Blocking creates one record whose distrust field names the peer, and unblocking from the
        // same menu removes it.
        assertTrue(store().blocks.size() == 1 && "u0002".equals(store().blocks.get(0).distrust));
        AppRun.tap(chat.findViewById(R.id.imgRight));
        menu("解除屏蔽");
        assertTrue(AppRun.until(() -> store().blocks.isEmpty()));
    }

    // ---------------------------------------------------------------- rules
    @Test
    public void searchHistoryAddsInOrderWithoutRepeatsAndDeletesOne() {
        AppRun.click(home, R.id.btnSearch);
        Activity se = AppRun.next(SearchMainAc.class);
        type(se, R.id.et, "故宫");
        AppRun.click(se, R.id.btnRight_et);
        // The history is replaced directly; the entry 天坛 with a trailing space is not equal to 天坛,
        // so searching 天坛 appends a new entry at the end rather than moving the old one.
        ZStore.setRecentSearch(Arrays.asList("故宫", "天坛 ", "798"));
        AppRun.click(home, R.id.btnSearch);
        Activity se2 = AppRun.next(SearchMainAc.class);
        type(se2, R.id.et, "天坛");
        AppRun.click(se2, R.id.btnRight_et);
        assertEquals(Arrays.asList("故宫", "天坛 ", "798", "天坛"), ZStore.getRecentSearch());
        AppRun.click(home, R.id.btnSearch);
        Activity se3 = AppRun.next(SearchMainAc.class);
        RecyclerView his = se3.findViewById(R.id.lvHis);
        assertTrue(AppRun.until(() -> his.getChildCount() == 4));
        // The delete icon on row 1 removes only that entry and keeps the order of the rest.
        AppRun.tap(his.getChildAt(1).findViewById(R.id.imgDel));
        assertEquals(Arrays.asList("故宫", "798", "天坛"), ZStore.getRecentSearch());
    }

    @Test
    public void signatureIsCutAt32() {
        login("13800000001");
        Activity pf = AppRun.start(MyProfileAc.class, null);
        String s40 = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
        // The field's limit cuts the 40 characters to their first 32, the counter shows the full
        // count, and back saves the cut text.
        type(pf, R.id.etSign, s40);
        assertEquals(s40.substring(0, 32), ((EditText) pf.findViewById(R.id.etSign)).getText().toString());
        assertEquals("32/32", ((TextView) pf.findViewById(R.id.tvSignCnt)).getText().toString());
        pf.onBackPressed();
        assertTrue(AppRun.until(() -> s40.substring(0, 32).equals(store().users.get("u0001").signature)));
    }

    @Test
    public void messageToSomeoneWhoBlockedMeIsRefusedAndShown() {
        login("13800000001");
        Store.Distrust b = new Store.Distrust();
        b.openId = "u0002";
        b.distrust = "u0001";
        // The peer u0002 blocks u0001, so sending to that peer must fail.
        store().blocks.add(b);
        Activity chat = AppRun.start(MsgDlgAc.class, new Intent().putExtra("peerID", "u0002").putExtra("peerName", "周游"));
        EditText et = chat.findViewById(R.id.et);
        et.setText("在吗");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(AppRun.until(() -> "对方已屏蔽你，无法发送私信".equals(ShadowToast.getTextOfLatestToast())));
        // The store still holds only its two seeded messages, and the typed text stays in the
        // field for another try.
        assertEquals(2, store().messages.size());
        assertEquals("在吗", et.getText().toString());
    }

    @Test
    public void notificationKindsOpenTheirTargets() {
        login("13800000001");
        // Each row gives a notice type, its target id and its shown text; the system notice has no
        // target.
        String[][] kinds = {{"track_comment", "t0002", "评论了你的足迹"}, {"travel_collect", "r0001", "收藏了行程"}, {"systemNotice", "", "系统维护通知"}};
        for (int i = 0; i < kinds.length; i++) {
            Store.Notification n = new Store.Notification();
            n.id = "x09" + i;
            n.receiver = "u0001";
            n.noticeType = kinds[i][0];
            n.t = kinds[i][1];
            n.actorOpenId = "u0002";
            n.content = kinds[i][2];
            n.latestTime = 1716000000000L + i;
            store().notifications.add(n);
        }
        Activity msg = drawer(R.id.loMsg_dr, MsgMainAc.class);
        see(msg, "系统维护通知");
        View lsv = page(msg, 0).getView();
        // A footprint comment opens the footprint detail, and a trip collect opens the trip
        // detail.
        tap(lsv, "评论了你的足迹");
        AppRun.next(ZuJiDetailAc.class);
        tap(lsv, "收藏了行程");
        AppRun.next(RouteDetailAc.class);
        tap(lsv, "系统维护通知");
        AppRun.idle(300);
        // A system notice starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertTrue(AppRun.until(() -> store().notifications.stream().filter(n -> n.id.startsWith("x09")).allMatch(n -> n.read)));
        // Only tapped notifications are marked read, so the seeded first one stays unread.
        assertFalse(store().notifications.get(0).read);
    }
}
