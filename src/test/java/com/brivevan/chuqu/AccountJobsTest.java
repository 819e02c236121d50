package com.brivevan.chuqu;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.brivevan.chuqu.ac.SplashActivity;
import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.ac.login.AuthCodeAc;
import com.brivevan.chuqu.ac.login.LoginAc;
import com.brivevan.chuqu.ac.login.LoginMobileAc;
import com.brivevan.chuqu.ac.login.LoginPwdAc;
import com.brivevan.chuqu.ac.login.NewPwdAc;
import com.brivevan.chuqu.ac.login.RegInfoAc;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat login, mobile + password, SMS code login, register, forgot password; their error paths. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final AbsOnRes NONE = new AbsOnRes() {
        @Override
        public void onSuccess(JSONObject jo) {
        }
    };
    private HomeAc home;

    /** The start: splash → home → the drawer's login entry → LoginAc. */
    private Activity loginFromStart() {
        home = AppRun.home();
        AppRun.drawer(home, R.id.loAvater_noLogin_dr);
        return AppRun.next(LoginAc.class);
    }

    private static void type(Activity ac, int id, String s) {
        ((EditText) ac.findViewById(id)).setText(s);
        AppRun.idle(50);
    }

    /** LoginAc → LoginMobileAc → the number typed → btnGo → the next screen. */
    private static Activity enterMobile(Activity login, String mobile, Class<?> nextCls) {
        AppRun.click(login, R.id.etMobile);
        Activity ac = AppRun.next(LoginMobileAc.class);
        type(ac, R.id.etMobile, mobile);
        AppRun.click(ac, R.id.btnGo);
        return AppRun.next(nextCls);
    }

    /** Types the code the stand-in issued for this mobile into AuthCodeAc. */
    private static void typeIssuedCode(Activity codeAc, String mobile) {
        assertTrue(AppRun.until(() -> AppRun.backend().lastCode(mobile) != null));
        type(codeAc, R.id.etCode, AppRun.backend().lastCode(mobile));
    }

    /** Logged in: the login screens popped, home back on top shows my name in the drawer. */
    private void assertLoggedInAs(String openId, String nick) {
        assertTrue(AppRun.until(ZStore::isLogin));
        assertEquals(openId, ZStore.getThis().getOpenId());
        assertEquals(nick, ZStore.getUser().nickName);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home); // home is on top again
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertEquals(nick, ((TextView) nav.getHeaderView(0).findViewById(R.id.tvName_dr)).getText().toString());
    }

    private static Store store() {
        return AppRun.backend().store();
    }

    @Test
    public void weChatLoginCreatesAccountAndLogsIn() {
        Activity login = loginFromStart();
        int users = store().users.size();
        AppRun.click(login, R.id.btnWX);
        AppRun.next(WXEntryActivity.class);
        assertTrue(AppRun.until(ZStore::isLogin));
        Store.User u = store().users.get(ZStore.getThis().getOpenId());
        assertNotNull(u.wechatUser);
        assertEquals(users + 1, store().users.size());
        assertLoggedInAs(u.openId, u.nickName);
        assertTrue(login.isFinishing());
        assertTrue(AppRun.until(() -> store().bury.toString().contains("register")));
    }

    @Test
    public void seededWeChatUserSignsInToItsAccount() {
        System.setProperty("chuqu.wechat.user", "wx-u0002"); // 周游's WeChat, in the seed
        try {
            Activity login = loginFromStart();
            int users = store().users.size();
            AppRun.click(login, R.id.btnWX);
            AppRun.next(WXEntryActivity.class);
            assertLoggedInAs("u0002", "周游");
            assertEquals(users, store().users.size());
        } finally {
            System.clearProperty("chuqu.wechat.user");
        }
    }

    @Test
    public void mobileAndPasswordLogin() {
        Activity pwd = enterMobile(loginFromStart(), "13800000001", LoginPwdAc.class);
        type(pwd, R.id.etPwd, "123456");
        AppRun.click(pwd, R.id.btnGo);
        assertLoggedInAs("u0001", "林小北");
        assertTrue(pwd.isFinishing());
    }

    @Test
    public void smsCodeLogin() {
        Activity pwd = enterMobile(loginFromStart(), "13800000003", LoginPwdAc.class);
        AppRun.click(pwd, R.id.btnAuthCode);
        Activity code = AppRun.next(AuthCodeAc.class);
        assertTrue(AppRun.texts(code).contains("短信验证"));
        typeIssuedCode(code, "13800000003");
        assertLoggedInAs("u0003", "阿May");
    }

    @Test
    public void registerUnknownMobile() {
        Activity code = enterMobile(loginFromStart(), "13912345678", AuthCodeAc.class);
        typeIssuedCode(code, "13912345678");
        Activity reg = AppRun.next(RegInfoAc.class);
        type(reg, R.id.etName, "新来的");
        type(reg, R.id.etPwd, "secret1");
        AppRun.click(reg, R.id.btnGo);
        assertTrue(AppRun.until(ZStore::isLogin));
        Store.User u = store().userByMobile("13912345678");
        assertNotNull(u);
        assertEquals("secret1", u.password);
        assertLoggedInAs(u.openId, "新来的");
        assertTrue(AppRun.until(() -> store().bury.toString().contains("register")));
    }

    @Test
    public void forgotPasswordSetsNewOne() {
        Activity pwd = enterMobile(loginFromStart(), "13800000002", LoginPwdAc.class);
        AppRun.click(pwd, R.id.btnForgetPwd);
        Activity code = AppRun.next(AuthCodeAc.class);
        assertTrue(AppRun.texts(code).contains("忘记密码"));
        typeIssuedCode(code, "13800000002");
        Activity np = AppRun.next(NewPwdAc.class);
        type(np, R.id.etPwd, "fresh99");
        AppRun.click(np, R.id.btnGo);
        assertLoggedInAs("u0002", "周游");
        // the new password works, the old one is refused
        ZStore.doLogout(false);
        AppRun.login(home, "13800000002", "fresh99");
        ZStore.doLogout(false);
        ZNetImpl.loginIn(true, "13800000002", "123456", NONE);
        assertTrue(AppRun.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ZStore.isLogin());
    }

    // ---- rules and error paths

    @Test
    public void wrongPasswordOrCodeShowsServerMsgAndStays() {
        Activity pwd = enterMobile(loginFromStart(), "13800000001", LoginPwdAc.class);
        type(pwd, R.id.etPwd, "654321");
        AppRun.click(pwd, R.id.btnGo);
        assertTrue(AppRun.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        AppRun.click(pwd, R.id.btnAuthCode);
        Activity code = AppRun.next(AuthCodeAc.class);
        assertTrue(AppRun.until(() -> AppRun.backend().lastCode("13800000001") != null));
        String issued = AppRun.backend().lastCode("13800000001");
        type(code, R.id.etCode, issued.charAt(0) == '1' ? "2222" : "1111");
        assertTrue(AppRun.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ZStore.isLogin());
        assertFalse(pwd.isFinishing() || code.isFinishing());
    }

    @Test
    public void shortInputsKeepBtnGoDisabled() {
        Activity mob = AppRun.start(LoginMobileAc.class, null);
        type(mob, R.id.etMobile, "1380000000");
        assertFalse(mob.findViewById(R.id.btnGo).isEnabled());
        type(mob, R.id.etMobile, "13800000001");
        assertTrue(mob.findViewById(R.id.btnGo).isEnabled());
        Activity pwd = AppRun.start(LoginPwdAc.class, null);
        type(pwd, R.id.etPwd, "12345");
        assertFalse(pwd.findViewById(R.id.btnGo).isEnabled());
        type(pwd, R.id.etPwd, "123456");
        assertTrue(pwd.findViewById(R.id.btnGo).isEnabled());
        Activity reg = AppRun.start(RegInfoAc.class, new Intent().putExtra("code", "1234"));
        type(reg, R.id.etPwd, "123456");
        assertFalse(reg.findViewById(R.id.btnGo).isEnabled());
        type(reg, R.id.etName, "名字");
        type(reg, R.id.etPwd, "12345");
        assertFalse(reg.findViewById(R.id.btnGo).isEnabled());
    }

    @Test
    public void reply401LogsOut() {
        Activity login = AppRun.start(LoginAc.class, null);
        AppRun.login(login, "13800000001", "123456");
        store().users.get("u0001").token = null; // the session ends on the server
        ZNetImpl.getMyInfo(NONE);
        assertTrue(AppRun.until(() -> !ZStore.isLogin()));
        assertEquals("", ZStore.getThis().getToken());
        assertEquals("Token失效,请重新登录!", ShadowToast.getTextOfLatestToast());
    }
}
