/*
 * First step of phone login: it checks whether the entered number has an account. On success it
 * stores the number and whether the user is new in public static fields, which AuthCodeAc and
 * LoginPwdAc read later. Existing users go to the password screen; new users go to the SMS code
 * screen in login mode. In debug builds the field is prefilled with a sample number.
 */
package com.brivevan.chuqu.ac.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZConfig;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnResObj;
import com.brivevan.chuqu.util.net.ZNetImpl;

public class LoginMobileAc extends BaseAc implements View.OnClickListener{
    private static LoginMobileAc ins;
    private EditText etMobile;
    private Button btnGo;
    /**
     * Set only after a successful existence check. Until then it keeps the number from the
     * previous check, or null.
     */
    public static String mobile;
    public static boolean isNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ins = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_mobile);
        setTopbarBg_Color(ZUtil.getColor(R.color.gray_333_30));

        etMobile = (EditText)findViewById(R.id.etMobile);
        btnGo = (Button)findViewById(R.id.btnGo);

        btnGo.setOnClickListener(this);
        etMobile.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Key events other than ACTION_DOWN are consumed without action, so one key press
                // does not send two checks. The same enabled state of btnGo that gates the button
                // also gates the keyboard action.
                if(event!=null && event.getAction()!=KeyEvent.ACTION_DOWN) return true;
                if(!btnGo.isEnabled()){
                    return true;
                }
                reqCheckUser();
                return true;
            }
        });
        ZUtil.addTvWatcher_mobile11(etMobile, btnGo);
        if (ZConfig.isDebug) {
            ZUtil.setTv(etMobile, "13000000000");
        }
    }

    public static String getMobile() {
        return mobile;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGo:
                reqCheckUser();
                break;
            case R.id.loMobile:
                ZUtil.toAc(ac, LoginMobileAc.class);
                break;
        }
    }

    /**
     * Only a Boolean true counts as an existing user. A null or non-Boolean payload sends the user
     * down the new-user path.
     */
    private void reqCheckUser() {
        final String mobile = etMobile.getEditableText().toString();
        ZNetImpl.isUserExist(mobile, new AbsOnResObj(){
            @Override
            public void onSuccess(Object data) {
                boolean isOk = data instanceof Boolean ? (boolean)data : false;
                LoginMobileAc.mobile = mobile;
                isNew = !isOk;
                if (isOk) {
                    ZUtil.toAc(ac, LoginPwdAc.class);
                }else {
                    // 跳验证码页
                    AuthCodeAc.toAc(ac, true);
                }
            }
        });
    }

}
