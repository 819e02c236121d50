/*
 * Drives the settings-side flows under Robolectric, mostly starting from home and its drawer.
 * Outcomes are checked in the backend store, in ZStore's saved state, in toasts and in the
 * activities the app asks to start. Helpers find dialogs by a view id or a title and poll with
 * AppRun.until, because requests and screen changes finish asynchronously. Started activities are
 * read from the application's queue; the update test clears it before tapping and the logout test
 * drains it. The last two tests check rules: how the feedback button is enabled and how the
 * updater compares versions.
 */
package com.brivevan.chuqu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brivevan.chuqu.ac.SplashActivity;
import com.brivevan.chuqu.ac.WebAc;
import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.ac.login.LoginAc;
import com.brivevan.chuqu.ac.set.AboutUsMainAc;
import com.brivevan.chuqu.ac.set.FeedbackAc;
import com.brivevan.chuqu.ac.set.SecurityBindAc;
import com.brivevan.chuqu.ac.set.SetMainAc;
import com.brivevan.chuqu.ac.set.SetMobile_AuthCodeAc;
import com.brivevan.chuqu.ac.set.SetMobile_MobileAc;
import com.brivevan.chuqu.ac.set.SetPrivacyAc;
import com.brivevan.chuqu.ac.set.Set_NewPwdAc;
import com.brivevan.chuqu.bean.CheckVerBean;
import com.brivevan.chuqu.util.ZFileMnger;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUpdater;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.fasterxml.jackson.databind.JsonNode;
import com.zhihu.matisse.ui.MatisseActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import androidx.test.platform.app.InstrumentationRegistry;
import backend.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback, the settings screen, update check, about, bindings, password, privacy, server switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Set by startHome for the current test and used by drawer.
     */
    private HomeAc home;

    /** The start: splash → home (optionally logged in as u0001), the started-activity queue emptied. */
    private void startHome(boolean login) {
        home = AppRun.home();
        // Login happens on home after it shows, unlike PostJobsTest, which logs in before the
        // splash.
        if (login) AppRun.login(home, "13800000001", "123456");
    }

    /** Taps a drawer entry of home. */
    private void drawer(int id) {
        AppRun.drawer(home, id);
    }

    /** From the start, logged in, through the drawer's settings entry. */
    private SetMainAc settings() {
        // Always logs in first, so every screen reached through settings() has u0001 as its user.
        startHome(true);
        drawer(R.id.loSet);
        return (SetMainAc) AppRun.next(SetMainAc.class);
    }


    private static Intent nextIntent() {
        // Peeking leaves the intent queued while waiting; getNextStartedActivity then removes it.
        // Without the wait, a start made asynchronously would be missed.
        assertTrue(AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void type(Activity ac, int id, String s) {
        ((EditText) ac.findViewById(id)).setText(s);
        // The idle lets text watchers run, such as the one enabling the feedback OK button.
        AppRun.idle(50);
    }

    private static String text(Activity ac, int id) {
        return ((TextView) ac.findViewById(id)).getText().toString();
    }

    /** The last dialog on screen that passes the check (waits for it). */
    private static Dialog shown(Predicate<Dialog> check) {
        // Scans every dialog shown so far and keeps the last one that is still showing and passes
        // check. An array holds the result because the lambda cannot assign a local. Fails the
        // test if no such dialog appears while AppRun.until waits.
        Dialog[] found = {null};
        assertTrue(AppRun.until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && check.test(d)) found[0] = d;
            return found[0] != null;
        }));
        return found[0];
    }

    private static Dialog dialog(int id) {
        return shown(d -> d.findViewById(id) != null);
    }

    /** The confirm dialog (cm_dlg) with this title. */
    private static Dialog confirmDlg(String title) {
        // Matches by title text, since the confirm dialogs share one layout and its ids.
        return shown(d -> d.findViewById(R.id.tvTitle_dlg) != null
                && title.equals(((TextView) d.findViewById(R.id.tvTitle_dlg)).getText().toString()));
    }

    /** Taps OK on the confirm dialog with this title. */
    private static void confirm(String title) {
        AppRun.tap(confirmDlg(title).findViewById(R.id.btnOk));
        AppRun.idle(50);
    }

    private static boolean toasted(String s) {
        // Only the latest toast counts, so an expected toast followed by another one fails.
        return AppRun.until(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Store store() {
        return AppRun.backend().store();
    }

    /** SetMobile_MobileAc: the number typed, 下一步. */
    private static void enterMobile(String mobile) {
        // Waits for a new mobile screen on each call; the mobile change shows it twice.
        Activity m = AppRun.next(SetMobile_MobileAc.class);
        type(m, R.id.etMobile, mobile);
        AppRun.click(m, R.id.btnNext);
    }

    /** SetMobile_AuthCodeAc: the code the stand-in issued for the number typed, then next. */
    private static void enterCode(String mobile) {
        Activity c = AppRun.next(SetMobile_AuthCodeAc.class);
        // Waits until the backend has issued a code for this number, then types the code it issued
        // last.
        assertTrue(AppRun.until(() -> AppRun.backend().lastCode(mobile) != null));
        type(c, R.id.etCode, AppRun.backend().lastCode(mobile));
        AppRun.click(c, R.id.btnNext);
    }

    private static final AbsOnRes NONE = new AbsOnRes() {
        @Override
        public void onSuccess(JSONObject jo) {
        }
    };

    // ------------------------------------------------------------------ jobs

    @Test
    public void feedbackWithTextContactAndPhotoLoggedOut() throws Exception {
        // The album file is written before the app starts, so the picker lists it as the only row,
        // ID_ROW.
        File album = MatisseActivity.albumDir(RuntimeEnvironment.getApplication());
        album.mkdirs();
        try (FileOutputStream os = new FileOutputStream(new File(album, "a1.jpg"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        startHome(false);
        drawer(R.id.loFb);
        // The drawer's feedback entry opens a dialog first, and its btnFb leads to the feedback
        // screen.
        AppRun.tap(dialog(R.id.btnFb).findViewById(R.id.btnFb));
        Activity fb = AppRun.next(FeedbackAc.class);
        type(fb, R.id.etCt, "地图加载有点慢");
        type(fb, R.id.etContact, "13800000009");
        AppRun.click(fb, R.id.btnAdd);
        // The picker is built by hand from the intent the feedback screen started for a result,
        // and its result is then handed back with receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(fb).getNextStartedActivityForResult();
        Activity album1 = Robolectric.buildActivity(MatisseActivity.class, pick.intent).setup().get();
        AppRun.tap(album1.findViewById(MatisseActivity.ID_ROW));
        AppRun.tap(album1.findViewById(MatisseActivity.ID_OK));
        shadowOf(fb).receiveResult(pick.intent, shadowOf(album1).getResultCode(), shadowOf(album1).getResultIntent());
        AppRun.click(fb, R.id.btnOk);
        assertTrue(AppRun.until(() -> !store().feedback.isEmpty()));
        JsonNode e = store().feedback.get(0);
        assertEquals("地图加载有点慢", e.get("msg").asText());
        assertEquals("13800000009", e.get("contact").asText());
        // The user is logged out, so openId is sent empty.
        assertEquals("", e.get("openId").asText());
        assertEquals(1, e.get("urls").size());
        String url = e.get("urls").get(0).asText();
        // The scheme is stripped to match the store's object keys; either http or https is
        // accepted.
        assertTrue(url, store().objects.containsKey(url.replaceFirst("^https?://", "")));
        assertTrue(toasted("感谢您的反馈!"));
        assertTrue(fb.isFinishing());
    }

    @Test
    public void settingsScreenHelpCacheNewVersionAndLogout() {
        startHome(true);
        // The server version is raised before settings opens, so the screen's check finds a newer
        // version and shows the image marker instead of the text.
        store().version.version = "1.1";
        drawer(R.id.loSet);
        SetMainAc set = (SetMainAc) AppRun.next(SetMainAc.class);
        assertTrue(AppRun.until(() -> set.findViewById(R.id.imgNewVer).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, set.findViewById(R.id.tvNewVer).getVisibility());
        assertTrue(text(set, R.id.tvCacheSize).endsWith(" MB"));
        assertEquals("关闭", text(set, R.id.tvHelp));
        AppRun.click(set, R.id.loHelp);
        // Item 0 of the help dialog turns help on; it shows as 开启 and is saved in ZStore.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppRun.idle(50);
        assertEquals("开启", text(set, R.id.tvHelp));
        assertTrue(ZStore.getOpenHelp());
        AppRun.click(set, R.id.loClearCache);
        confirm("清除缓存");
        assertTrue(toasted("清除成功"));
        AppRun.click(set, R.id.btnLogout);
        confirm("退出");
        assertFalse(ZStore.isLogin());
        List<String> started = new ArrayList<>();
        // Drains the whole queue and keeps the class names of intents that name a component, since
        // other screens may have started before the login screen.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (i.getComponent() != null) started.add(i.getComponent().getClassName());
        assertTrue(started.toString(), started.contains(LoginAc.class.getName()));
    }

    @Test
    public void updateDownloadsFromStandInAndOpensInstaller() throws Exception {
        SetMainAc set = settings();
        // The bytes are stored under a key paired with the version's url path; the last assertion
        // checks that the app downloaded exactly these bytes into its update file.
        byte[] apk = "stand-in update file, version 1.2".getBytes("UTF-8");
        store().objects.put("local/files/app-1.2.apk", apk);
        store().version.version = "1.2";
        store().version.remark = "修复若干问题";
        store().version.url = "/files/app-1.2.apk";
        AppRun.click(set, R.id.loUp);
        // The dialog title carries the server version, and its body carries the remark.
        Dialog d = confirmDlg("版本更新 V1.2");
        assertEquals("修复若干问题", ((TextView) d.findViewById(R.id.tvCt_dlg)).getText().toString());
        // Emptied so that nextIntent returns the installer intent rather than an earlier start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AppRun.tap(d.findViewById(R.id.btnOk));
        // After the download, a view intent with the package-archive type is how Android is asked
        // to open its installer.
        Intent install = nextIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(ZFileMnger.getUpdateApk().toPath()));
    }

    @Test
    public void aboutUs() {
        SetMainAc set = settings();
        AppRun.click(set, R.id.loAbout);
        Activity about = AppRun.next(AboutUsMainAc.class);
        // The shown version is 1.0, which the updater test treats as current.
        assertEquals("v 1.0", text(about, R.id.tvVer));
        AppRun.click(about, R.id.loProdIntro);
        // Each link entry starts a view intent, and its data string is checked directly.
        assertEquals("http://www.sample-vendor.example", nextIntent().getDataString());
        AppRun.click(about, R.id.loRate);
        assertEquals("market://details?id=com.brivevan.chuqu", nextIntent().getDataString());
        AppRun.click(about, R.id.loTuiJian); // share the app, as the feedback dialog's btnShare
        // Sharing goes through a dialog, whose btnWx button ends with a success toast.
        AppRun.tap(dialog(R.id.btnWx).findViewById(R.id.btnWx));
        assertTrue(toasted("分享成功!"));
        AppRun.click(about, R.id.loXieYi);
        AppRun.next(WebAc.class);
    }

    @Test
    public void changeBoundMobileWithBothCodes() {
        SetMainAc set = settings();
        AppRun.click(set, R.id.loSec);
        Activity sec = AppRun.next(SecurityBindAc.class);
        // Waits until the bound number has loaded into the screen.
        assertTrue(AppRun.until(() -> "13800000001".equals(text(sec, R.id.tvMobile))));
        AppRun.click(sec, R.id.btnSetMobile);
        // The current number is confirmed with its code first, then the new number with its own
        // code; the store's mobile is checked only after the second code.
        enterMobile("13800000001");
        enterCode("13800000001");
        enterMobile("13911112222");
        enterCode("13911112222");
        assertTrue(toasted("修改成功!"));
        assertEquals("13911112222", store().users.get("u0001").mobile);
        // Resuming the security screen by hand makes it reload and show the new number.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(sec);
        assertTrue(AppRun.until(() -> "13911112222".equals(text(sec, R.id.tvMobile))));
    }

    @Test
    public void changePasswordWhileLoggedIn() {
        SetMainAc set = settings();
        AppRun.click(set, R.id.loSec);
        Activity sec = AppRun.next(SecurityBindAc.class);
        AppRun.click(sec, R.id.btnSetPwd);
        // Recreated right after opening, so typing and next must work on the rebuilt screen.
        Activity m = AppRun.recreate(AppRun.next(SetMobile_MobileAc.class)); // both steps kept through a turn
        type(m, R.id.etMobile, "13800000001");
        AppRun.click(m, R.id.btnNext);
        Activity c = AppRun.next(SetMobile_AuthCodeAc.class);
        assertTrue(AppRun.until(() -> AppRun.backend().lastCode("13800000001") != null));
        String code = AppRun.backend().lastCode("13800000001");
        // Recreating the code screen must not request another code: lastCode stays the same, and
        // next still leads to the new password screen.
        c = AppRun.recreate(c); // a turn sends no second code and keeps where next goes
        assertEquals(code, AppRun.backend().lastCode("13800000001"));
        type(c, R.id.etCode, code);
        AppRun.click(c, R.id.btnNext);
        Activity pwd = AppRun.next(Set_NewPwdAc.class);
        type(pwd, R.id.etPwd, "654321");
        AppRun.click(pwd, R.id.btnGo);
        // The store's password changes and the screen finishes, while the user stays logged in
        // with the same mobile.
        assertTrue(AppRun.until(() -> "654321".equals(store().users.get("u0001").password)));
        assertTrue(AppRun.until(pwd::isFinishing));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(sec);
        AppRun.idle(300);
        assertTrue(ZStore.isLogin());
        assertEquals("13800000001", text(sec, R.id.tvMobile));
    }

    @Test
    public void privacySwitchesReadAndSent() {
        SetMainAc set = settings();
        // Changed on the server before the privacy screen opens, so the place switch must load
        // unchecked.
        store().users.get("u0001").pointStatus = false;
        AppRun.click(set, R.id.loYinSi);
        Activity pri = AppRun.next(SetPrivacyAc.class);
        CheckBox place = pri.findViewById(R.id.cbWGoPlace), zuJi = pri.findViewById(R.id.cbWGoZuJi);
        assertTrue(AppRun.until(() -> !place.isChecked()));
        assertTrue(zuJi.isChecked());
        // Tapping the footprint switch sends only trackStatus as false; the other two server flags
        // keep their values, and the local setting follows.
        AppRun.tap(zuJi);
        Store.User u = store().users.get("u0001");
        assertTrue(AppRun.until(() -> !u.trackStatus));
        assertFalse(u.pointStatus);
        assertTrue(u.travelStatus);
        assertTrue(AppRun.until(() -> !ZStore.getPrivacy(ZStore.Pri_WGoZuJi)));
        CheckBox spot = pri.findViewById(R.id.cbCmtSpot); // kept on this device
        assertTrue(spot.isChecked());
        // This switch changes only the local setting, which reads back at once without waiting.
        AppRun.tap(spot);
        assertFalse(ZStore.getPrivacy(ZStore.Pri_SyncCmtSpot));
    }

    @Test
    public void debugServerSwitchSavesAndLogsOut() {
        SetMainAc set = settings();
        // The server label is the last child of loBase.
        TextView label = (TextView) set.loBase.getChildAt(set.loBase.getChildCount() - 1);
        assertEquals("测试服", label.getText().toString());
        AppRun.tap(label);
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, shadowOf(dlg).getItems().length);
        shadowOf(dlg).clickOnItem(0); // the deploy entry; the entry with a fixed address is never picked
        AppRun.idle(100);
        // Choosing item 0 relabels the entry, saves that server's base url under BaseUrl_t in the
        // mydata preferences, logs out and toasts the switch.
        assertEquals("正式服", label.getText().toString());
        assertEquals("https://online.app-server.example", RuntimeEnvironment.getApplication()
                .getSharedPreferences("mydata", Context.MODE_PRIVATE).getString("BaseUrl_t", null));
        assertFalse(ZStore.isLogin());
        assertTrue(ShadowToast.showedToast("切换至<正式服>"));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void feedbackWithEmptyTextIsRefused() {
        // Started directly, without home; OK follows whether the text is empty, turning on for one
        // character and off again when the text is cleared.
        Activity fb = AppRun.start(FeedbackAc.class, new Intent());
        View ok = fb.findViewById(R.id.btnOk);
        assertFalse(ok.isEnabled());
        type(fb, R.id.etCt, "x");
        assertTrue(ok.isEnabled());
        type(fb, R.id.etCt, "");
        assertFalse(ok.isEnabled());
    }

    @Test
    public void updaterComparesVersionsAndForcibleHasNoCancel() {
        CheckVerBean b = new CheckVerBean();
        // has_up treats 1.1, 1.0.1 and 2 as newer than the running app, and treats 1.0, 1.0.0,
        // 0.9.9 and an empty version as not newer.
        for (String v : Arrays.asList("1.1", "1.0.1", "2")) {
            b.version = v;
            assertTrue(v, b.has_up());
        }
        for (String v : Arrays.asList("1.0", "1.0.0", "0.9.9", "")) {
            b.version = v;
            assertFalse(v, b.has_up());
        }
        Activity about = AppRun.start(AboutUsMainAc.class, new Intent());
        // The server's version is not newer at this point, so this check only toasts that the app
        // is up to date.
        ZUpdater.check(about, false, true);
        assertTrue(toasted("已经是最新版本!"));
        store().version.version = "2.0";
        // A forcible version's dialog hides cancel, and CheckVerBean.newVer keeps the checked
        // version, which then reports force_up.
        store().version.forcible = true;
        ZUpdater.check(about, true, false);
        Dialog d = confirmDlg("版本更新 V2.0");
        assertEquals(View.GONE, d.findViewById(R.id.btnCancel).getVisibility());
        assertTrue(CheckVerBean.newVer.force_up());
    }
}
