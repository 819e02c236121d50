package com.brivevan.chuqu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivevan.chuqu.ac.IntroAc;
import com.brivevan.chuqu.ac.SplashActivity;
import com.brivevan.chuqu.ac.WebAc;
import com.brivevan.chuqu.ac.club.ClubNoticeDetailAc;
import com.brivevan.chuqu.ac.detail.POIDetailAc;
import com.brivevan.chuqu.ac.detail.RouteDetailAc;
import com.brivevan.chuqu.ac.detail.ZuJiDetailAc;
import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.ac.home.other.ZJumpMngr;
import com.brivevan.chuqu.util.ZStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.InputStream;
import java.util.Scanner;

import backend.Store;
import backend.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the intro, deep links, the agreement pages, the privacy dialog, home's background work. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private static Activity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private static Activity launch(Intent in) {
        AppRun.start(SplashActivity.class, in);
        AppRun.idle(1200);
        return AppRun.follow();
    }

    /** The next start of the app: not a new install any more, as ZApp makes it. */
    private static void reopen() {
        ZStore.getThis().markVer();
    }

    /** The activity the app asked for last, started and kept under its controller. */
    private static ActivityController<? extends Activity> followCtl() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", next);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup();
            AppRun.idle(50);
            return c;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity followWhenStarted() {
        assertTrue("nothing opened", AppRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        return AppRun.follow();
    }

    private static View introPage2(Activity intro, int id) {
        ViewPager vp = intro.findViewById(R.id.vp);
        vp.setCurrentItem(2);
        AppRun.idle(50);
        return vp.findViewById(id);
    }

    private static String tv(Activity ac, int id) {
        return ((TextView) ac.findViewById(id)).getText().toString();
    }

    private static Dialog privacyDialog() {
        assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.privacy_ok) != null));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void launchOpensIntroOnNewInstallThenHome() {
        assertTrue(ZStore.isNewInstall());
        Activity first = launch();
        assertEquals(IntroAc.class, first.getClass());
        reopen();
        Activity second = launch();
        assertEquals(HomeAc.class, second.getClass());
    }

    @Test
    public void introPagesThenGoHome() {
        Activity intro = launch();
        ViewPager vp = intro.findViewById(R.id.vp);
        assertEquals(3, vp.getAdapter().getCount());
        AppRun.tap(introPage2(intro, R.id.btnGo));
        AppRun.idle(50);
        assertTrue(intro.isFinishing());
        assertEquals(HomeAc.class, AppRun.follow().getClass());
    }

    @Test
    public void deepLinksOpenTheirDetailScreens() {
        Store st = AppRun.backend().store();
        Object[][] links = {
                {"poi", "p0001", POIDetailAc.class, st.places.get("p0001").name},
                {"temp", "w0001", POIDetailAc.class, st.places.get("w0001").address}, // a wild point is titled by its address
                {"track", "t0001", ZuJiDetailAc.class, st.tracks.get("t0001").body},
                {"travel", "r0001", RouteDetailAc.class, st.travels.get("r0001").theme},
                {"club", "n0001", ClubNoticeDetailAc.class, st.notices.get("n0001").theme},
        };
        reopen();
        for (Object[] l : links) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("chuqu://app/x/" + l[0] + "/" + l[1]));
            assertEquals(HomeAc.class, launch(view).getClass());
            Activity detail = followWhenStarted();
            assertEquals(l[0] + "", l[2], detail.getClass());
            String want = (String) l[3];
            assertTrue(l[0] + ": " + AppRun.texts(detail), AppRun.until(() -> AppRun.texts(detail).stream().anyMatch(t -> t.contains(want))));
            AppRun.end(); // the app is closed before the next link
        }
    }

    @Test
    public void agreementAndPrivacyPagesInWebAc() throws Exception {
        Activity intro = launch();
        AppRun.tap(introPage2(intro, R.id.btnXieYi));
        Activity service = AppRun.follow();
        assertEquals(WebAc.class, service.getClass());
        assertTrue(AppRun.texts(service).contains("服务协议"));
        String url = shadowOf((WebView) service.findViewById(R.id.web)).getLastLoadedUrl();
        assertEquals("file:///android_asset/service_agreement.html", url);
        assertTrue(asset(service, "service_agreement.html").contains("服务协议"));

        reopen();
        launch();
        TextView link = privacyDialog().findViewById(R.id.privacy_link);
        Spanned text = (Spanned) link.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
        spans[1].onClick(link);
        Activity privacy = AppRun.follow();
        assertTrue(AppRun.texts(privacy).contains("隐私政策"));
        assertEquals("file:///android_asset/privacy_agreement.html",
                shadowOf((WebView) privacy.findViewById(R.id.web)).getLastLoadedUrl());
        assertTrue(asset(privacy, "privacy_agreement.html").contains("隐私"));
    }

    private static String asset(Activity ac, String name) throws Exception {
        try (InputStream in = ac.getAssets().open(name); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void privacyDialogCancelLeavesAgreeStores() {
        reopen();
        Activity home = launch();
        Dialog d = privacyDialog();
        AppRun.tap(d.findViewById(R.id.privacy_cancel));
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(ZStore.getThis().isShowPrivacy());

        AppRun.end(); // the killed process's screens are gone
        ShadowDialog.reset();
        launch();
        d = privacyDialog();
        AppRun.tap(d.findViewById(R.id.privacy_ok));
        assertFalse(d.isShowing());
        assertFalse(ZStore.getThis().isShowPrivacy());
    }

    @Test
    public void homeBackgroundWorkWhenLoggedIn() {
        Store st = AppRun.backend().store();
        Activity intro = launch();
        AppRun.login(intro, "13800000001", "123456");
        st.users.get("u0001").nickName = "林小北（新）"; // changed elsewhere since this login
        AppRun.tap(introPage2(intro, R.id.btnGo));
        ActivityController<? extends Activity> ctl = followCtl();
        Activity home = ctl.get();
        assertTrue(AppRun.until(() -> "林小北（新）".equals(tv(home, R.id.tvName_dr))));
        assertEquals("林小北（新）", ZStore.getUser().nickName);

        int msgs = 0, clubMsgs = 0;
        for (Store.Notification n : st.notifications) if ("u0001".equals(n.receiver) && !n.read) msgs += n.num;
        for (Store.Dialog dl : st.dialogs) msgs += dl.unread.getOrDefault("u0001", 0);
        for (Store.Club c : st.clubs.values())
            if (st.member(c.id, "u0001") != null) clubMsgs += Views.club(st, c, "u0001").get("newNoticeNum").asInt();
        final String badge = String.valueOf(msgs), dots = String.valueOf(clubMsgs);
        assertTrue(msgs > 0 && clubMsgs > 0);
        assertTrue(AppRun.until(() -> badge.equals(tv(home, R.id.tvMsg_msg)) && dots.equals(tv(home, R.id.tvMsg_club))));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvMsg_club_map).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnPostGG_dr).getVisibility());

        ctl.pause();
        assertTrue(AppRun.until(() -> st.pageStats.stream().anyMatch(p -> "首页-自由地图".equals(p.path("page").asText()))));
    }

    @Test
    public void deepLinkErrors_shortPathNoJump_missingTargetStaysHome() {
        assertTrue(ZJumpMngr.getThis().parseUri_retHas(new Intent(Intent.ACTION_VIEW, Uri.parse("chuqu://app/x/poi"))));
        assertFalse(ZJumpMngr.getThis().toTarPage());

        reopen();
        Intent gone = new Intent(Intent.ACTION_VIEW, Uri.parse("chuqu://app/x/poi/p9999"));
        assertEquals(HomeAc.class, launch(gone).getClass());
        AppRun.idle(800);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(ZJumpMngr.getThis().toTarPage()); // used once
    }

    @Test
    public void aLinkOfAnUnknownKindLeavesHomeWithoutALoadingDialog() {
        reopen();
        assertEquals(HomeAc.class, launch(new Intent(Intent.ACTION_VIEW, Uri.parse("chuqu://app/x/foo/x1"))).getClass());
        AppRun.idle(800);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }
}
