/*
 * Login entry screen offering WeChat sign-in or a switch to phone login. It also shows a consent
 * line with two tappable links. For WeChat, it clears any stored UMeng authorization, starts a new
 * one, and registers a callback on WXEntryActivity. That callback sends the returned auth code to
 * the server, loads the user profile through LoginPwdAc.reqMyInfo, and records a registration
 * event for a new account. The activity keeps a static reference to itself while alive and clears
 * it in onDestroy.
 */
package com.brivevan.chuqu.ac.login;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.WebAc;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.util.net.ZNetimpl_Bury;
import com.brivevan.chuqu.widget.PrivacyDialog;
import com.brivevan.chuqu.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONObject;

public class LoginAc extends BaseAc implements View.OnClickListener{
    private final String TAG = LoginAc.class.getSimpleName();
    private static LoginAc ins;
    private TextView etMobile;
    private TextView loginPrivacy;
    private WXEntryActivity.IOnWxCb wxCb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ins = this;
        setContentView(R.layout.activity_login_new);
        setTopbarBg_Color(ZUtil.getColor(R.color.gray_333_30));

        etMobile = (TextView)findViewById(R.id.etMobile);

        findViewById(R.id.btnWX).setOnClickListener(this);
        findViewById(R.id.etMobile).setOnClickListener(this);
        loginPrivacy = findViewById(R.id.login_privacy);
        initLoginPrivacy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ins = null;
        // Clears the shared callback only if it is still this screen's own, so a callback
        // installed by another instance is left untouched.
        if (WXEntryActivity.cb == wxCb) {
            WXEntryActivity.cb = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnWX:
                login3rd(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.etMobile:
                ZUtil.toAc(ac, LoginMobileAc.class);
                break;

        }
    }

    /**
     * The UMeng listener only logs. The actual login comes from the WXEntryActivity callback set
     * below, which acts only when isResOk accepts the response.
     */
    private void login3rd(SHARE_MEDIA plat) {
        UMShareAPI.get(ac).deleteOauth(ac,plat, null);

        UMAuthListener onListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.d(TAG, "debug>>onStart");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.d(TAG, "debug>>onComplete");
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Log.d(TAG, "debug>>onError");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Log.d(TAG, "debug>>onCancel");
            }
        };
        //获取授权
        UMShareAPI.get(ac).doOauthVerify(ac, SHARE_MEDIA.WEIXIN, onListener);

        // The callback is kept both in the static slot and in this screen's field, so onDestroy
        // can tell whether the slot still holds it.
        WXEntryActivity.cb = wxCb = new WXEntryActivity.IOnWxCb(){
            @Override
            public void onResp(SendAuth.Resp resp) {
                if (WXEntryActivity.isResOk(resp)) {
                    loginWx(resp.code);
                }
            }
        };
    }

    private void loginWx(String code) {
        ZNetImpl.loginWx(code, new AbsOnRes(){
            @Override
            public void onSuccess(JSONObject data) {
                // optInt returns 0 when the key is missing, so such an account counts as existing.
                // The profile is requested in both cases.
                int fresh = data.optInt("fresh");
                boolean isNew = fresh > 0;
                LoginPwdAc.reqMyInfo(ac);
                if (isNew) {
                    ZNetimpl_Bury.buryPt_reg();
                }
            }
        });
    }

    /**
     * 同意《出去服务协议》和《隐私政策》
     */
    private void initLoginPrivacy() {
        // The span offsets are character indexes into this exact text. 3 to 9 covers the first
        // title and 12 to 16 the second, with the brackets left out. Any change to the text needs
        // new offsets.
        String loginPrivacyStr = "同意《出去服务协议》和《隐私政策》";
        SpannableString privacyStr = new SpannableString(loginPrivacyStr);
        PrivacyDialog.SpannableClick clickableSpan1 = new PrivacyDialog.SpannableClick(this, true, R.color.white) {
            @Override
            public void onClick(@NonNull View widget) {
                WebAc.toAc(LoginAc.this, 1);
            }
        };
        privacyStr.setSpan(clickableSpan1, 3, 9,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        PrivacyDialog.SpannableClick clickableSpan2 = new PrivacyDialog.SpannableClick(this, true, R.color.white) {
            @Override
            public void onClick(@NonNull View widget) {
                WebAc.toAc(LoginAc.this, 2);
            }
        };
        privacyStr.setSpan(clickableSpan2, 12, 16,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        loginPrivacy.setText(privacyStr);
        // Without LinkMovementMethod the clickable spans would not receive taps. The transparent
        // highlight stops the tapped span from showing a colored background.
        loginPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        loginPrivacy.setHighlightColor(Color.TRANSPARENT);
    }
}
