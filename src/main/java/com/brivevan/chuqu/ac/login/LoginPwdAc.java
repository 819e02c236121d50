/*
 * Password login for an existing user, using the number stored by LoginMobileAc. It also links to
 * code login and to password recovery through AuthCodeAc. Its static reqMyInfo is the shared last
 * step of every login path in these files. It loads the profile, stores it in ZStore, and returns
 * the stack to the home activity.
 */
package com.brivevan.chuqu.ac.login;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.bean.UserExBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.XinTransMethod;
import com.brivevan.chuqu.util.ZConfig;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;

import org.json.JSONObject;

public class LoginPwdAc extends BaseAc implements View.OnClickListener{
    private EditText etPwd;
    private View btnGo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_pwd);
        setTopbarBg_Color(ZUtil.getColor(R.color.gray_333_30));

        btnGo = findViewById(R.id.btnGo);
        etPwd = (EditText)findViewById(R.id.etPwd);
        btnGo.setOnClickListener(this);
        findViewById(R.id.btnAuthCode).setOnClickListener(this);
        findViewById(R.id.btnForgetPwd).setOnClickListener(this);

        // Events other than ACTION_DOWN are consumed so one key press logs in only once. While
        // btnGo is disabled, the keyboard action does nothing.
        etPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(event!=null && event.getAction()!=KeyEvent.ACTION_DOWN) return true;
                if(!btnGo.isEnabled()){
                    return true;
                }
                reqLogin();
                return true;
            }
        });
        etPwd.setTransformationMethod(new XinTransMethod());
        // This watcher, set up with a minimum of 6, drives btnGo's enabled state, which both the
        // button and the keyboard action depend on.
        ZUtil.addTvWatcher_minLen(etPwd, btnGo, 6);

        ZUtil.showKb_delay(etPwd);
        if (ZConfig.isDebug) {
            ZUtil.setTv(etPwd, "pwd_placeholder");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGo:
                reqLogin();
                break;
            case R.id.btnAuthCode:
                AuthCodeAc.toAc(ac, true);
                break;
            case R.id.btnForgetPwd:
                AuthCodeAc.toAc(ac, false);
                break;
        }
    }

    private void reqLogin() {
        String mobile = LoginMobileAc.getMobile();
        String pwd = etPwd.getEditableText().toString();
        ZNetImpl.loginIn(true, mobile, pwd, new AbsOnRes(){
            @Override
            public void onSuccess(JSONObject data) {
                reqMyInfo(ac);
            }
        });
    }



    /**
     * Shows a dialog on the given context and closes it on both success and failure. On failure
     * the user stays on the current screen without being stored. Callers pass an activity context
     * so the dialog and the navigation can use it.
     */
    public static void reqMyInfo(final Context ac) {
        ZUIUtil.showDlg(ac);
        ZNetImpl.getMyInfo(new AbsOnRes(){
            @Override
            public void onSuccess(JSONObject data) {
                ZUIUtil.finishDlg();
                UserExBean bean = ZJson.parse(data.toString(), UserExBean.class);
                ZStore.getThis().setUser(bean);

                ZUtil.popTo(ac, HomeAc.class);
            }
            @Override
            public void onFail() {
                ZUIUtil.finishDlg();
            }
        });
    }
}
