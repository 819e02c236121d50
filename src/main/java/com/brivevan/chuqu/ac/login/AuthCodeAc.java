/*
 * Second step of phone login and of password recovery, chosen by the isLoginOrForget extra. On
 * start it sends the SMS code request and starts a 60-second countdown that blocks a resend until
 * it ends. Once four characters are typed, login mode either moves a new user on to registration
 * or logs in with the code and loads the profile. Recovery mode hands the code to the new-password
 * screen. The phone number comes from LoginMobileAc's static field, so that screen must have set
 * it first.
 */
package com.brivevan.chuqu.ac.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.AbsTvWacher;
import com.brivevan.chuqu.util.MonoSpan;
import com.brivevan.chuqu.util.ZConfig;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.AbsOnResObj;
import com.brivevan.chuqu.util.net.ZNetImpl;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AuthCodeAc extends BaseAc {
    private final String TAG = AuthCodeAc.class.getSimpleName();
    private TextView tvType;
    private boolean isReq_send = false;
    private String code;
    private EditText etCode;
    private TextView btnCode;
    /**
     * Countdown length in seconds. The timer ticks once per second.
     */
    private int CodeTimeDef = 60;
    private int codeTime;
    private Timer timer;
    private boolean isLoginOrForget = true;
    private TextView tvMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_code);
        setTopbarBg_Color(ZUtil.getColor(R.color.gray_333_30));

        applyP();

        tvType = (TextView) findViewById(R.id.tvType);
        etCode = (EditText)findViewById(R.id.etCode);
        btnCode = (TextView)findViewById(R.id.btnCode);
        tvMobile = (TextView)findViewById(R.id.tvMobile);

        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqCode();
            }
        });
        MonoSpan.initEt(etCode);
        // Fires on every edit once the text has four or more characters, so deleting and retyping
        // can send the same request again.
        etCode.addTextChangedListener(new AbsTvWacher(){
            @Override
            public void afterTextChanged(Editable s) {
                int len = ZUtil.getSize(s.toString());
                if (len < 4) {
                    return;
                }
                String s1 = s.toString();
                // LoginMobileAc.isNew was set by the user-exists check. New users go to
                // registration with the code, and existing users log in directly.
                if (isLoginOrForget) {
                    if (LoginMobileAc.isNew) {
                        RegInfoAc.toAc(ac, s1);
                    }else {
                        reqLogin();
                    }
                }else {
                    NewPwdAc.toAc(ac, s1);
                }
            }
        });

        // Must run after applyP, because the title depends on the mode read from the intent.
        ZUtil.setTv(tvType, isLoginOrForget ? "短信验证" : "忘记密码");
        String fmt = "验证码已发送至 +86%1$s";
        String s = String.format(fmt, LoginMobileAc.getMobile());
        ZUtil.setTv(tvMobile,s);

        reqCode();
        ZUtil.showKb_delay(etCode);
    }
    private void reqLogin() {
        String mobile = LoginMobileAc.getMobile();
        String pwd = etCode.getEditableText().toString();
        // Sends the typed code as the credential. The first argument is false here, while the
        // password screen passes true.
        ZNetImpl.loginIn(false, mobile, pwd, new AbsOnRes(){
            @Override
            public void onSuccess(JSONObject data) {
                LoginPwdAc.reqMyInfo(ac);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearTimer();
    }

    private boolean isCodeOk() {
        String et = etCode.getEditableText().toString();
        return TextUtils.equals(code, et);
    }


    /**
     * A resend is refused while the countdown runs or a request is in flight. In debug builds no
     * request goes out; the code is fixed and the countdown starts at once.
     */
    private void reqCode() {
        if (isCodeCnting()) {
            return;
        }
        if (isReq_send) {
            return;
        }
        isReq_send = true;

        String mobile = LoginMobileAc.getMobile();
        if (ZConfig.isDebug) {
            code = "1234";
            isReq_send = false;
            startTimer();
            return;
        }

        // Login mode asks for a login code, forgot mode for a change-password code.
        ZNetImpl.getCode(isLoginOrForget ? ZNetImpl.CodeT_Login : ZNetImpl.CodeT_ChangePwd, mobile, new AbsOnResObj(){
            @Override
            public void onSuccess(Object data) {
                // A null payload is stored as an empty string.
                code = data == null ? "" : data.toString();
                isReq_send = false;
                ZToast.show(R.string.login_code_sended);
                startTimer();
            }

            @Override
            public void onFail() {
                // Clears only the in-flight flag and starts no countdown, so the user can tap to
                // resend right away.
                isReq_send = false;
            }
        });
    }

    /**
     * The task runs on the Timer's own thread, so the label update is posted to the UI thread
     * through etCode. The first tick has no delay: 60 becomes 59 at once. After 60 ticks the count
     * reaches 0, the timer is cleared, and the posted refresh shows the plain resend label.
     */
    private void startTimer() {
        codeTime = CodeTimeDef;
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "debug>>onTimer");
                codeTime--;
                if (codeTime <= 0) {
                    clearTimer();
                }
                etCode.post(new Runnable() {
                    @Override
                    public void run() {
                        refTvRight();
                    }
                });
            }
        };
        timer.schedule(task, 0, 1000);
    }
    private void refTvRight() {
        int time = codeTime;
        boolean isOnTick = isCodeCnting();
        String s;
        if (isOnTick) {
            String fmt = "重新发送(%1$s)";
            s = String.format(fmt, time);
        }else {
            s = "重新发送";
        }
        btnCode.setText(s);
    }
    private boolean isCodeCnting() {
        return timer != null;
    }

    /**
     * Synchronized because both the timer thread and onDestroy call it. The null check makes a
     * second call a no-op.
     */
    private synchronized void clearTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    /**
     * Passing true opens login mode and false opens password recovery.
     */
    public static void toAc(Context ctx, boolean isLoginOrForget) {
        Intent it = new Intent(ctx, AuthCodeAc.class);
        it.putExtra("isLoginOrForget", isLoginOrForget);
        ctx.startActivity(it);
    }

    private void applyP() {
        Bundle bd = getIntent().getExtras();
        // Defaults to login mode when the extra is absent. Assumes the intent has extras at all.
        isLoginOrForget = bd.getBoolean("isLoginOrForget", true);
    }
}
