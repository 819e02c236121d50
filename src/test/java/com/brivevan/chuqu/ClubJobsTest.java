/*
 * Drives the app's square feeds, club pages, club posts and activities, sign-up, payment and order
 * screens under Robolectric, checking both what the screens show and what ends up in the backend
 * Store. A test logs in through AppRun when it needs a user, then starts or follows activities. It
 * waits with AppRun.until for screens that load asynchronously, then asserts on shown texts, on
 * the next started intent or on Store collections. The helpers find views by their shown text,
 * read the latest dialog, collect the visible text boxes and open the sign-up form. The only state
 * they share is the Store reached through AppRun.backend(), and the class runs on a 1600dp-high
 * screen configuration.
 */
package com.brivevan.chuqu;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brivevan.chuqu.ac.club.ClubHomeAc;
import com.brivevan.chuqu.ac.club.ClubListAc;
import com.brivevan.chuqu.ac.club.ClubMembersAc;
import com.brivevan.chuqu.ac.club.ClubNoticeDetailAc;
import com.brivevan.chuqu.ac.club.HuoDongMemsAc;
import com.brivevan.chuqu.ac.club.PostNoticeAc;
import com.brivevan.chuqu.ac.club.PreviewWenAc;
import com.brivevan.chuqu.ac.club.post.ClubGetPlaceAc;
import com.brivevan.chuqu.ac.club.post.PostHD_LocAc;
import com.brivevan.chuqu.ac.custom.CustomSearchAc;
import com.brivevan.chuqu.ac.set.baoming.BaoMingAc;
import com.brivevan.chuqu.ac.set.baoming.OrderDetailAc;
import com.brivevan.chuqu.ac.set.baoming.OrderLsAc;
import com.brivevan.chuqu.ac.square.SquareAc;
import com.brivevan.chuqu.bean.ClubBean;
import com.tencent.mm.opensdk.openapi.WXPayStandIn;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The square's feeds, clubs, club posts and activities, sign-up and pay, orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ClubJobsTest {
    /**
     * Used for every registrant and every seeded sign-up; the form accepts it, while the value
     * typed in the rules test, which differs only in its last character, is refused.
     */
    private static final String ID_CARD = "11010519491231002X";

    // ------------------------------------------------------------ helpers
    private static Store store() {
        // The live store: tests read it and also mutate its collections directly, for example
        // seeding sign-ups and orders before a screen loads them.
        return AppRun.backend().store();
    }

    private static void login(String mobile) {
        // A throwaway activity serves as the context, and the password is fixed, so this helper
        // only suits accounts whose password is "123456"; the account 13800000003 logs in with its
        // own password instead.
        AppRun.login(Robolectric.buildActivity(Activity.class).setup().get(), mobile, "123456");
    }

    private static View find(View v, String text) {
        // A hidden view cuts off its whole subtree, so text inside a GONE or INVISIBLE parent is
        // never matched.
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        // Matches the exact trimmed text, not a substring; buttons are TextViews, so their labels
        // match too.
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        // Depth-first in child order, so the first visible match wins and null means nothing
        // matched.
        return null;
    }

    /** Taps the shown view with this text (or its nearest clickable parent). */
    private static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" shown");
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        AppRun.tap(v);
    }

    private static View dlg() {
        // The most recently shown dialog; the short idle lets its content lay out before callers
        // search it.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        AppRun.idle(50);
        return d.getWindow().getDecorView();
    }

    private static boolean shows(Activity ac, String s) {
        // A substring match over AppRun.texts, unlike find's exact match, so a fragment of a
        // longer text counts.
        for (String t : AppRun.texts(ac)) if (t.contains(s)) return true;
        return false;
    }

    private static boolean waitShows(Activity ac, String s) {
        // Returns false rather than failing when AppRun.until gives up, so the caller chooses
        // whether to assert.
        return AppRun.until(() -> shows(ac, s));
    }

    private static String next() {
        // peek does not consume the intent, so repeated calls keep seeing the same one; with
        // nothing started this returns "", which later tests use to assert that no further screen
        // opened.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return i == null || i.getComponent() == null ? "" : i.getComponent().getShortClassName();
    }

    private static Activity square(int tab) {
        // The initTab extra selects which tab of the square opens first.
        return AppRun.start(SquareAc.class, new Intent().putExtra("initTab", tab));
    }

    private static Activity notice(String id) {
        return AppRun.start(ClubNoticeDetailAc.class, new Intent().putExtra("noticeID", id));
    }

    private static void type(EditText et, String s) {
        // Focuses the box before setting its text, as a user would, so listeners that react to the
        // focused field see it.
        et.requestFocus();
        et.setText(s);
    }

    private static List<EditText> edits(View v, List<EditText> out) {
        // isShown requires every ancestor to be visible; tree order is kept, which callers rely on
        // when they index the list (0 name, 1 phone, 3 ID card).
        if (v instanceof EditText && v.isShown()) out.add((EditText) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) edits(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private static Store.Order lastOrder() {
        List<Store.Order> ls = store().orders;
        // Orders are appended, so the newest is last; an empty list gives null, which the rules
        // test asserts.
        return ls.isEmpty() ? null : ls.get(ls.size() - 1);
    }

    /** Opens the sign-up form of an activity from its detail screen. */
    private static Activity signUpForm(String noticeId) {
        Activity d = notice(noticeId);
        // The detail loads asynchronously, so the sign-up button's label is awaited before the
        // button is clicked.
        assertTrue(waitShows(d, "我要报名"));
        AppRun.click(d, R.id.btnBao);
        // The form starts asynchronously; follow only runs once the pending intent names
        // BaoMingAc.
        AppRun.until(() -> next().endsWith("BaoMingAc"));
        Activity f = AppRun.follow();
        assertTrue(f instanceof BaoMingAc);
        return f;
    }

    /** Fills the registrant's name, ID/nickname and ID card (the phone is prefilled). */
    private static void fillRegistrant(Activity f, String name, String idCard) {
        // Only the visible boxes inside loFaQi, in layout order: index 0 is the name and 3 the ID
        // card, while 1 (phone) and 2 are left as the form fills them.
        List<EditText> ets = edits(f.findViewById(R.id.loFaQi), new ArrayList<>());
        type(ets.get(0), name);
        type(ets.get(3), idCard);
    }

    // ------------------------------------------------------------ jobs
    @Test
    public void aiFeedShowsNearestFootprintsAndOpensOne() {
        Activity ac = square(SquareAc.TabI_Square);
        assertTrue(waitShows(ac, "北海公园"));
        assertTrue(shows(ac, "香山北坡野径"));
        tap(ac.getWindow().getDecorView(), "故宫博物院");
        // Tapping a footprint card starts its detail; the test checks the started intent instead
        // of following it.
        assertEquals(".ac.detail.ZuJiDetailAc", next());
    }

    @Test
    public void followFeedDeleteOwnTripThenRecommendedUsers() {
        login("13800000002");
        Activity ac = square(SquareAc.TabI_GuanZhu);
        // Waits for this user's own trip in the follow feed before opening its more menu.
        assertTrue(waitShows(ac, "老北京一日游"));
        AppRun.click(ac, R.id.imgMore);
        tap(dlg(), "删除");
        View d = dlg();
        ((CheckBox) d.findViewById(R.id.cbDelRouteZJ)).setChecked(true);
        AppRun.tap(d.findViewById(R.id.btnOk));
        // Both removals are awaited in one condition because the delete request completes
        // asynchronously.
        assertTrue(AppRun.until(() -> !store().travels.containsKey("r0001") && !store().tracks.containsKey("t0004")));
        assertFalse(store().tracks.containsKey("t0001"));
        Activity again = square(SquareAc.TabI_GuanZhu);
        // With the trip gone, the reopened follow tab lists recommended users and no longer the
        // trip.
        assertTrue(waitShows(again, "阿May"));
        assertTrue(shows(again, "林小北"));
        assertFalse(shows(again, "老北京一日游"));
    }

    @Test
    public void clubTabShowsActivitiesAndMyClubs() {
        login("13800000001");
        Activity ac = square(SquareAc.TabI_Club);
        assertTrue(waitShows(ac, "奥森周日晨跑"));
        assertTrue(waitShows(ac, "北京徒步俱乐部"));
        assertTrue(shows(ac, "胡同摄影社"));
    }

    @Test
    public void clubListShowsAllClubsAndOpensOne() {
        Activity ac = AppRun.start(ClubListAc.class, new Intent());
        assertTrue(waitShows(ac, "胡同摄影社"));
        // Member count as the list renders it; shows matches substrings, so this also holds if any
        // longer text contains it.
        assertTrue(shows(ac, "2人"));
        tap(ac.getWindow().getDecorView(), "北京徒步俱乐部");
        assertEquals(".ac.club.ClubHomeAc", next());
    }

    private static Activity clubHome(String id) {
        // Only id and name are set; the name comes from the store, so an unknown id fails here
        // with a NullPointerException.
        ClubBean c = new ClubBean();
        c.id = id;
        c.name = store().clubs.get(id).name;
        // Started from a throwaway activity; follow then returns the club home it launched.
        ClubHomeAc.toAc(Robolectric.buildActivity(Activity.class).setup().get(), c);
        return AppRun.follow();
    }

    @Test
    public void clubHomeShowsActivitiesAndMemberCount() {
        Activity ac = clubHome("c0001");
        assertTrue(waitShows(ac, "奥森周日晨跑"));
        assertEquals("2", ((TextView) ac.findViewById(R.id.tvMemCnt)).getText().toString());
        // Without a login the join button offers to follow.
        assertEquals("关注", ((TextView) ac.findViewById(R.id.btnJoin)).getText().toString());
    }

    @Test
    public void joinClubFromItsHome() {
        // This account's password is not the default one, so the login helper cannot be used.
        AppRun.login(Robolectric.buildActivity(Activity.class).setup().get(), "13800000003", "abcdef");
        Activity ac = clubHome("c0001");
        // The member count must have loaded before joining, or the later 2 to 3 check could
        // compare against a count not yet shown.
        AppRun.until(() -> "2".equals(((TextView) ac.findViewById(R.id.tvMemCnt)).getText().toString()));
        AppRun.click(ac, R.id.btnJoin);
        assertTrue(AppRun.until(() -> "已关注".contentEquals(((TextView) ac.findViewById(R.id.btnJoin)).getText())));
        // Joining raises the shown count from 2 to 3 and adds a membership row for u0003 to the
        // store.
        assertEquals("3", ((TextView) ac.findViewById(R.id.tvMemCnt)).getText().toString());
        assertNotNull(store().member("c0001", "u0003"));
    }

    @Test
    public void membersListThenLeaveTheClub() {
        login("13800000001");
        Activity home = clubHome("c0001");
        // u0001 is already a member; waiting for the followed state ensures the club's data loaded
        // before the member list opens.
        AppRun.until(() -> "已关注".contentEquals(((TextView) home.findViewById(R.id.btnJoin)).getText()));
        AppRun.click(home, R.id.loMemCnt);
        Activity ac = AppRun.follow();
        assertTrue(ac instanceof ClubMembersAc);
        assertTrue(waitShows(ac, "周游"));
        assertTrue(shows(ac, "林小北")); // every member's row, not only the first
        assertTrue(shows(ac, "2人"));
        tap(ac.getWindow().getDecorView(), "取消关注");
        // Leaving asks for confirmation; only the dialog's OK button carries out the request.
        AppRun.tap(dlg().findViewById(R.id.btnOk));
        assertTrue(AppRun.until(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(store().member("c0001", "u0001"));
    }

    private static void pickAlbumPhoto(Activity ac) throws Exception {
        // A single 64x48 JPEG is written into the album folder, so the picker lists exactly one
        // row to select.
        File dir = MatisseActivity.albumDir(ac);
        dir.mkdirs();
        Bitmap bm = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bm.eraseColor(0xff3388cc);
        try (FileOutputStream os = new FileOutputStream(new File(dir, "a1.jpg"))) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        EditText first = bodyEdits(ac).get(0);
        // The order matters: the box must hold focus and the keyboard must be up before btnImg
        // exists on screen to click.
        AppRun.tap(first); // the text box: it takes the focus and the keyboard comes up with the tool row (图片)
        first.requestFocus();
        AppRun.keyboard(ac, true);
        AppRun.click(ac, R.id.btnImg);
        // get consumes the pending for-result intent, so it no longer shows up through next().
        ShadowActivity.IntentForResult req = shadowOf(ac).getNextStartedActivityForResult();
        Activity album = AppRun.start(MatisseActivity.class, req.intent);
        AppRun.tap(album.findViewById(MatisseActivity.ID_ROW));
        AppRun.tap(album.findViewById(MatisseActivity.ID_OK));
        // Robolectric does not pass results between activities by itself, so the picker's result
        // code and intent are handed back to the form explicitly.
        shadowOf(ac).receiveResult(req.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // Gives the form time to insert the picked image before the keyboard row is closed.
        AppRun.idle(300);
        AppRun.click(ac, R.id.btnOk_kb); // 完成: the keyboard goes down
        AppRun.keyboard(ac, false);
    }

    /** The shown text boxes of the post form's body, its title left out. */
    private static List<EditText> bodyEdits(Activity form) {
        List<EditText> ets = edits(form.findViewById(R.id.lv), new ArrayList<>());
        // R.id.lv holds the title box as well, so it is removed to leave only body blocks, with
        // the first block at index 0.
        ets.remove(form.findViewById(R.id.etTitle));
        return ets;
    }

    /** Title and first text block of the post form, then preview and publish; returns the detail screen's notice id. */
    private static Store.Notice publish(Activity form, String title, String text) {
        type((EditText) form.findViewById(R.id.etTitle), title);
        // A null text leaves the body as it is, which the edit flow uses.
        if (text != null) type(bodyEdits(form).get(0), text);
        AppRun.click(form, R.id.btnOk);
        Activity pv = AppRun.follow();
        assertTrue(pv instanceof PreviewWenAc);
        // Recreating the preview checks that it survives a configuration change before publishing
        // from it.
        pv = AppRun.recreate(pv); // the preview keeps its notice through a turn
        AppRun.click(pv, R.id.btnOk);
        assertTrue(AppRun.until(() -> next().endsWith("ClubNoticeDetailAc")));
        // Finds the published notice by its title; the object returned is the store's own entry,
        // so later edits to the notice show on it.
        for (Store.Notice n : store().notices.values())
            if (title.equals(n.theme)) {
                // The body text must be stored as the description of one of the notice's blocks.
                if (text != null) assertTrue(n.picture.stream().anyMatch(b -> text.equals(b.description)));
                return n;
            }
        throw new AssertionError("not posted: " + title);
    }

    @Test
    public void postClubSpeechWithImage() throws Exception {
        login("13800000001");
        // false opens the form for a speech rather than an activity, which is why the stored type
        // is "notice".
        Activity ac = AppRun.start(PostNoticeAc.class, new Intent().putExtra("isHuodOrFayan", false));
        assertTrue(waitShows(ac, "北京徒步俱乐部"));
        tap(ac.getWindow().getDecorView(), "北京徒步俱乐部");
        pickAlbumPhoto(ac);
        Store.Notice n = publish(ac, "周末拼车去香山", "还有两个空位");
        assertEquals("notice", n.type);
        assertEquals("c0001", n.clubId);
        assertEquals("u0001", n.authorOpenId);
        Store.Block img = null;
        for (Store.Block b : n.picture) if ("img".equals(b.type)) img = b;
        assertNotNull(img);
        assertTrue(store().objects.containsKey(img.url.substring("http://".length())));
    }

    @Test
    public void postPaidActivityWithDatesThenEditIt() {
        login("13800000002");
        Activity ac = AppRun.start(PostNoticeAc.class, new Intent().putExtra("isHuodOrFayan", true));
        assertTrue(waitShows(ac, "北京徒步俱乐部"));
        // Next year's date is set for both the start and end pickers, so the end date is in the
        // future, as asserted below.
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;
        for (int id : new int[] {R.id.tvStartTime, R.id.tvEndtime}) {
            AppRun.click(ac, id);
            View d = dlg();
            ((com.aigestudio.wheelpicker.widgets.WheelDatePicker) d.findViewById(R.id.wpDate)).setSelectedYear(year);
            AppRun.tap(d.findViewById(R.id.btnOk_dlg));
        }
        type((EditText) ac.findViewById(R.id.etPrice), "30");
        AppRun.click(ac, R.id.tvImgLoc); // the meeting point, picked on the map
        Activity pick = AppRun.recreate(AppRun.next(ClubGetPlaceAc.class)); // kept through a turn
        // The map only comes up after the screen's transition, so the search box is clicked after
        // this wait.
        AppRun.idle(400); // the map comes up after the screen's transition
        AppRun.click(pick, R.id.et);
        Activity search = AppRun.next(CustomSearchAc.class);
        ((EditText) search.findViewById(R.id.et)).setText("南锣");
        RecyclerView rst = search.findViewById(R.id.lvAMap);
        // Typing "南锣" must narrow the search results to exactly one, which is then tapped.
        assertTrue(AppRun.until(() -> rst.getAdapter().getItemCount() == 1));
        AppRun.tap(rst.findViewHolderForAdapterPosition(0).itemView);
        AppRun.idle(300); // the map moves there; the place at the map's centre is kept
        AppRun.click(pick, R.id.btnOk);
        View named = dlg();
        // Confirming the spot asks for a name, typed into the dialog's only visible text box.
        type(edits(named, new ArrayList<>()).get(0), "南锣鼓巷北口");
        AppRun.tap(named.findViewById(R.id.btnOk));
        Activity points = AppRun.recreate(AppRun.next(PostHD_LocAc.class)); // kept through a turn
        assertTrue(shows(points, "南锣鼓巷北口"));
        assertTrue(shows(points, "北京市东城区南锣鼓巷南锣鼓巷"));
        // The form's location field now counts one meeting point.
        assertEquals("1 地", ((TextView) ac.findViewById(R.id.tvImgLoc)).getText().toString());
        tap(ac.getWindow().getDecorView(), "北京徒步俱乐部");
        Store.Notice n = publish(ac, "慕田峪长城徒步", "早上七点出发");
        assertEquals("activity", n.type);
        Store.Point pt = n.points.get(0);
        assertEquals("南锣鼓巷北口", pt.pointName);
        assertEquals("北京市东城区南锣鼓巷南锣鼓巷", pt.address);
        // The expected coordinates are the searched place itself, with tolerance 1e-5 degrees.
        assertEquals(39.9371, pt.latitude, 1e-5); // 南锣鼓巷 itself, not a point beside it
        assertEquals(116.4033, pt.longitude, 1e-5);
        assertEquals(30f, n.price, 0.001f);
        assertTrue(n.endDate > System.currentTimeMillis());

        Activity d = notice(n.id);
        assertTrue(waitShows(d, "慕田峪长城徒步"));
        AppRun.click(d, R.id.imgRight);
        tap(dlg(), "编辑");
        Activity edit = AppRun.follow();
        assertTrue(edit instanceof PostNoticeAc);
        // In the edit form the price box is disabled, and the check at the end of the test
        // confirms the price stays 30.
        assertFalse(edit.findViewById(R.id.etPrice).isEnabled());
        publish(edit, "慕田峪长城徒步（改期）", null);
        // n is the store's entry, so the new title shows on it after the edit publishes.
        assertEquals("慕田峪长城徒步（改期）", n.theme);
        assertEquals(30f, n.price, 0.001f);
    }

    @Test
    public void viewActivityDetail() {
        login("13800000001");
        Activity ac = notice("n0002");
        assertTrue(waitShows(ac, "香山红叶徒步"));
        // A paid activity with no sign-ups yet, opened by a user who has not signed up, so the
        // button still offers to sign up.
        assertTrue(shows(ac, "报 名 费：¥50/人"));
        assertTrue(shows(ac, "0 人报名"));
        assertTrue(shows(ac, "北京徒步俱乐部"));
        assertEquals("我要报名", ((TextView) ac.findViewById(R.id.btnBao)).getText().toString());
        assertTrue(ac.findViewById(R.id.btnBao).isEnabled());
        assertTrue(ac.findViewById(R.id.imgRight).getVisibility() != View.VISIBLE); // neither author nor manager
    }

    @Test
    public void managerUnpinsThenDeletesAPost() {
        login("13800000002");
        assertTrue(waitShows(square(SquareAc.TabI_Club), "北京徒步俱乐部")); // my clubs and roles, as the app loads them
        Activity ac = notice("n0001");
        assertTrue(waitShows(ac, "本月徒步路线投票"));
        AppRun.click(ac, R.id.imgRight);
        tap(dlg(), "取消置顶");
        // Unpinning sets status to 1; the delete below only sets delFlag to 1, and the notice
        // stays in the store.
        assertTrue(AppRun.until(() -> store().notices.get("n0001").status == 1));
        AppRun.click(ac, R.id.imgRight);
        tap(dlg(), "删除");
        AppRun.tap(dlg().findViewById(R.id.btnOk));
        assertTrue(AppRun.until(() -> store().notices.get("n0001").delFlag == 1));
    }

    @Test
    public void theSignUpFormKeepsItsActivityWhenItsScreenTurns() {
        login("13800000001");
        // Recreating the form must keep which activity it signs up for, shown by the activity's
        // title.
        Activity f = AppRun.recreate(signUpForm("n0002"));
        assertTrue(waitShows(f, "香山红叶徒步"));
    }

    @Test
    public void paidSignUpStaysUnpaidAndShowsOrder() {
        login("13800000001");
        Activity f = signUpForm("n0002");
        // The prefilled phone may show either as text or as the value of the phone box (index 1),
        // so either case is accepted.
        assertTrue(AppRun.until(() -> shows(f, "13800000001") || "13800000001".equals(
                edits(f.findViewById(R.id.loFaQi), new ArrayList<>()).get(1).getText().toString())));
        assertEquals("立即支付", ((TextView) f.findViewById(R.id.btnOk)).getText().toString());
        fillRegistrant(f, "林北", ID_CARD);
        AppRun.click(f, R.id.btnOk);
        // Paying goes through WXPayEntryActivity; with the default unpaid answer, the app then
        // opens the order detail.
        assertTrue(AppRun.until(() -> next().endsWith("WXPayEntryActivity")));
        AppRun.follow();
        assertTrue(AppRun.until(() -> next().endsWith("OrderDetailAc")));
        Activity od = AppRun.follow();
        assertTrue(waitShows(od, "等待支付"));
        assertTrue(shows(od, "立即支付 ￥50"));
        Store.Order o = lastOrder();
        // An unpaid order has status 2, and no sign-up is recorded until payment.
        assertEquals(2, o.status);
        assertEquals("weiXin", o.payType);
        assertTrue(store().signups.isEmpty());

        Activity again = notice("n0002");
        assertTrue(waitShows(again, "我要报名"));
        AppRun.click(again, R.id.btnBao);
        // A second attempt finds the unpaid order and asks, in a dialog, whether to finish paying.
        assertTrue(AppRun.until(() -> find(dlg(), "完成支付") != null));
        AppRun.tap(dlg().findViewById(R.id.btnCancel)); // 重新报名: the unpaid order is cancelled
        // Choosing to sign up again cancels the old order, setting its status to 5.
        assertTrue(AppRun.until(() -> o.status == 5));
    }

    @Test
    public void freeSignUpIsDoneAtOnce() {
        login("13800000001");
        Activity f = signUpForm("n1201");
        assertEquals("免费报名", ((TextView) f.findViewById(R.id.btnOk)).getText().toString());
        fillRegistrant(f, "林北", ID_CARD);
        // Unlike the paid case, the phone is typed here instead of relying on the prefill.
        type(edits(f.findViewById(R.id.loFaQi), new ArrayList<>()).get(1), "13800000001");
        AppRun.click(f, R.id.btnOk);
        assertTrue(AppRun.until(f::isFinishing));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // A free sign-up finishes the form with a toast and opens no further screen, so next() is
        // "".
        assertEquals("", next());
        // Free orders end at status 3 with pay type "free", and exactly one sign-up is stored.
        assertEquals(3, lastOrder().status);
        assertEquals("free", lastOrder().payType);
        assertEquals(1, store().signups.size());
        Activity d = notice("n1201");
        assertTrue(waitShows(d, "1 人报名"));
    }

    @Test
    public void paidBranchWhenWeChatAnswersPaid() {
        login("13800000001");
        Activity f = signUpForm("n0002");
        fillRegistrant(f, "林北", ID_CARD);
        type(edits(f.findViewById(R.id.loFaQi), new ArrayList<>()).get(1), "13800000001");
        // The paid flag is static; finally resets it, so later tests see the unpaid answer even
        // when an assertion fails.
        WXPayStandIn.paid = true;
        try {
            AppRun.click(f, R.id.btnOk);
            assertTrue(AppRun.until(() -> next().endsWith("WXPayEntryActivity")));
            Activity pay = AppRun.follow();
            assertEquals("支付成功", ((TextView) pay.findViewById(R.id.result_title)).getText().toString());
            assertTrue(AppRun.until(f::isFinishing));
            assertEquals("", next()); // no order screen after a paid result
        } finally {
            WXPayStandIn.paid = false;
        }
    }

    private static void addSignup(String activity, String openId, String... names) {
        Store.Signup s = new Store.Signup();
        // The id is built from the user's id, so this helper can seed only one sign-up per user.
        s.id = "s9" + openId;
        s.activityId = activity;
        s.openId = openId;
        s.people = names.length;
        for (int i = 0; i < names.length; i++) {
            Store.Person p = new Store.Person();
            p.name = names[i];
            p.eNickName = names[i];
            p.idCard = ID_CARD;
            // The first name gets role 1 and every later name role 2; people counts all names, so
            // two names make the detail show "2 人报名".
            p.role = i == 0 ? 1 : 2;
            s.persons.add(p);
        }
        store().signups.add(s);
    }

    @Test
    public void whoSignedUpAndRosterLink() {
        addSignup("n0002", "u0003", "阿梅", "小周");
        login("13800000002");
        Activity d = notice("n0002");
        assertTrue(waitShows(d, "2 人报名"));
        AppRun.click(d, R.id.tvBaoCnt);
        Activity ac = AppRun.follow();
        assertTrue(ac instanceof HuoDongMemsAc);
        assertTrue(waitShows(ac, "阿May"));
        // Exporting the roster puts a download URL on the clipboard, which is awaited because the
        // request completes asynchronously.
        AppRun.click(ac, R.id.btnDown);
        ClipboardManager cm = (ClipboardManager) ac.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(AppRun.until(() -> cm.getPrimaryClip() != null));
        String url = cm.getPrimaryClip().getItemAt(0).getText().toString();
        // The file is looked up under "local" plus the URL's part after baseUrl; for example,
        // baseUrl + "/r.csv" maps to the key "local/r.csv".
        byte[] csv = store().objects.get("local" + url.substring(store().baseUrl.length()));
        assertTrue(new String(csv, java.nio.charset.StandardCharsets.UTF_8).contains("阿梅"));
    }

    private static Store.Order addOrder(String activity, String openId) {
        // An unpaid order for 50 and one person, the same state a paid sign-up leaves before
        // payment.
        Store.Order o = new Store.Order();
        o.id = "o9" + openId;
        o.openId = openId;
        o.activityId = activity;
        o.payType = "weiXin";
        o.status = 2;
        o.size = 1;
        o.count = 50;
        o.createdAt = System.currentTimeMillis();
        store().orders.add(o);
        return o;
    }

    @Test
    public void myOrdersDetailAndCancel() {
        Store.Order o = addOrder("n0002", "u0001");
        login("13800000001");
        Activity ls = AppRun.start(OrderLsAc.class, new Intent());
        assertTrue(waitShows(ls, "香山红叶徒步"));
        assertTrue(shows(ls, "等待支付"));
        // The list row is found by its exact order-number text, built from the seeded id.
        tap(ls.getWindow().getDecorView(), "订单号：" + o.id);
        Activity od = AppRun.follow();
        assertTrue(od instanceof OrderDetailAc);
        assertTrue(waitShows(od, "￥50"));
        tap(od.getWindow().getDecorView(), "取消订单");
        AppRun.tap(dlg().findViewById(R.id.btnOk));
        // Cancelling sets status 5 and the detail screen then shows it as cancelled.
        assertTrue(AppRun.until(() -> o.status == 5));
        assertTrue(waitShows(od, "已取消"));
    }

    // ------------------------------------------------------------ rules
    @Test
    public void signUpFormRefusesEmptyNameBadPhoneAndBadIdCard() {
        login("13800000001");
        Activity f = signUpForm("n0002");
        List<EditText> ets = edits(f.findViewById(R.id.loFaQi), new ArrayList<>());
        type(ets.get(1), "13800000001");
        type(ets.get(3), ID_CARD);
        AppRun.click(f, R.id.btnOk);
        // An empty name is reported first, even though phone and ID card are already valid.
        assertEquals("请填写报名人姓名", ShadowToast.getTextOfLatestToast());
        type(ets.get(0), "林北");
        // Ten digits, one short of a mobile number, so the phone check refuses it.
        type(ets.get(1), "1230000000");
        AppRun.click(f, R.id.btnOk);
        assertEquals("请输入正确的报名人电话", ShadowToast.getTextOfLatestToast());
        type(ets.get(1), "13800000001");
        // Differs from ID_CARD only in its last character, and the ID card check refuses it.
        type(ets.get(3), "110105194912310021");
        AppRun.click(f, R.id.btnOk);
        assertEquals(f.getString(R.string.huod_idcard_geshi_wrong), ShadowToast.getTextOfLatestToast());
        AppRun.idle(300);
        // None of the three refused attempts may leave an order behind.
        assertNull(lastOrder());
    }

    @Test
    public void priceBreakdownCountsPeopleAndGifts() {
        login("13800000001");
        Activity f = signUpForm("n0002");
        // One registrant at 50 gives a total of 50.
        assertEquals("50", ((TextView) f.findViewById(R.id.tvTotalP)).getText().toString());
        AppRun.click(f, R.id.btnAdd_SuiX);
        View d = dlg();
        type((EditText) d.findViewById(R.id.etEZu), "小周");
        type((EditText) d.findViewById(R.id.etIDCard), ID_CARD);
        AppRun.tap(d.findViewById(R.id.btnOk));
        AppRun.idle(50);
        AppRun.tap(f.findViewById(R.id.loGift).findViewById(R.id.btnJia));
        // After one companion and one gift tap, the total goes from 50 to 115.
        assertEquals("115", ((TextView) f.findViewById(R.id.tvTotalP)).getText().toString());
        AppRun.click(f, R.id.btnMingXi);
        // The breakdown then lists two shares and the gift's name.
        assertTrue(shows(f, "x 2份"));
        assertTrue(shows(f, "纪念徽章"));
    }
}
