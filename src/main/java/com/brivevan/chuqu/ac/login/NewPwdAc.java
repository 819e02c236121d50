/*
 * Lets the user set a new password after a verification code has been obtained, then signs in with
 * it. The code comes in as an Intent extra written by toAc and read by applyP during onCreate. The
 * phone number comes from LoginMobileAc. A tap on the go button or the keyboard action calls
 * reqSetPwd. Only after the reset succeeds does reqLogin run, and only after login succeeds is the
 * user's info loaded through LoginPwdAc.reqMyInfo.
 */
package com.brivevan.chuqu.ac.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.XinTransMethod;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;

import org.json.JSONObject;

/**
 * 输入新密码界面
 *
 */
public class NewPwdAc extends BaseAc {
    private EditText etPwd;
    private View btnGo;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pwd);

        setTopbarBg_Color(ZUtil.getColor(R.color.gray_333_30));
        applyP();

        etPwd = (EditText) findViewById(R.id.etPwd);
        btnGo = findViewById(R.id.btnGo);

        etPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null event means the IME action button was pressed. Any other key action, such
                // as the up half of Enter, is consumed without acting, so one Enter press submits
                // once.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) return true;
                // The keyboard path obeys the same enabled state as the button, so a password the
                // watcher rejects cannot be sent from the keyboard.
                if (!btnGo.isEnabled()) {
                    return true;
                }
                reqSetPwd();
                return true;
            }
        });

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqSetPwd();
            }
        });
        etPwd.setTransformationMethod(new XinTransMethod());
        // Hands the button's enabled state to the watcher with a minimum length of 6.
        ZUtil.addTvWatcher_minLen(etPwd, btnGo, 6);
    }

    private void reqSetPwd() {
        String newPwd = etPwd.getEditableText().toString();
        // The code was read from the launching Intent in applyP before any listener could fire.
        String code = this.code;
        String phone = LoginMobileAc.mobile;
        ZNetImpl.resetPwd(phone, newPwd, code, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject jo) {
                // 重置成功后用新密码直接登录
                reqLogin();
            }
        });
    }

    private void reqLogin() {
        boolean isAuto = true;
        String phone = LoginMobileAc.getMobile();
        // The field is read again when the reset callback arrives, so text edited while the reset
        // was in flight is what login uses.
        String pwd = etPwd.getEditableText().toString();
        ZNetImpl.loginIn(isAuto, phone, pwd, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject jo) {
                LoginPwdAc.reqMyInfo(ac);
            }
        });
    }

    public static void toAc(Context ac, String code) {
        Intent it_ = new Intent(ac, NewPwdAc.class);
        // The "code" extra is the one applyP reads back.
        it_.putExtra("code", code);
        ac.startActivity(it_);
    }

    private void applyP() {
        // Requires a launch through toAc, since getExtras() is null for an Intent without extras.
        code = getIntent().getExtras().getString("code");
    }

}
