/*
 * Final step of registration. It collects a nickname and a password, then registers the phone
 * number held by LoginMobileAc with the verification code passed in through toAc. After success it
 * loads the user's info and records a registration event. refBtnGo recomputes whether submitting
 * is allowed after every edit of either field and once at the end of onCreate. The button and the
 * keyboard action both lead to reqReg. The loXieYi row opens WebAc.
 */
package com.brivevan.chuqu.ac.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.WebAc;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.AbsTvWacher;
import com.brivevan.chuqu.util.XinTransMethod;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.util.net.ZNetimpl_Bury;

import org.json.JSONObject;

/**
 * 注册或完善信息2
 */
public class RegInfoAc extends BaseAc implements View.OnClickListener {
    private EditText etName;
    private EditText etPwd;
    private View btnGo;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_info);

        setTopbarBg_Color(ZUtil.getColor(R.color.gray_333_30));
        applyP();

        etName = (EditText) findViewById(R.id.etName);
        etPwd = (EditText) findViewById(R.id.etPwd);
        btnGo = findViewById(R.id.btnGo);

        findViewById(R.id.loXieYi).setOnClickListener(this);
        // This and the loXieYi row share the activity as listener, and onClick tells them apart by
        // view id.
        findViewById(R.id.btnGo).setOnClickListener(this);

        etName.addTextChangedListener(new AbsTvWacher() {
            @Override
            public void afterTextChanged(Editable s) {
                refBtnGo();
            }
        });

        etPwd.setTransformationMethod(new XinTransMethod());
        etPwd.addTextChangedListener(new AbsTvWacher() {
            @Override
            public void afterTextChanged(Editable s) {
                refBtnGo();
            }
        });
        etPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null event is the IME action button. Other key actions are swallowed so a
                // single Enter press registers once.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) return true;
                // Uses the enabled state kept by refBtnGo, so the keyboard cannot bypass the
                // length and name checks.
                if (!btnGo.isEnabled()) {
                    return true;
                }
                reqReg();
                return true;
            }
        });
        // Sets the initial state before any text change fires, so the button starts disabled for
        // empty fields.
        refBtnGo();
    }


    private void refBtnGo() {
        // Needs at least 6 password characters and a non-empty name. A 5-character "abc12" keeps
        // the button off, and "abc123" with any name turns it on. TextUtils.isEmpty only checks
        // length, so a name of spaces counts as filled.
        btnGo.setEnabled(etPwd.getEditableText().length() >= 6 && !TextUtils.isEmpty(etName.getEditableText()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGo:
                reqReg();
                break;
            case R.id.loXieYi:
                ZUtil.toAc(ac, WebAc.class);
                break;
        }
    }

    private void reqReg() {
        String pwd = etPwd.getEditableText().toString();
        String nameNick = etName.getEditableText().toString();
        // The code from the launching Intent goes along with the phone, password and nickname.
        ZNetImpl.register(LoginMobileAc.getMobile(), pwd, nameNick,code, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject jo) {
                LoginPwdAc.reqMyInfo(ac);

                // The registration event is recorded after the info request is started, and only
                // on success.
                ZNetimpl_Bury.buryPt_reg();
            }
        });
    }

    /**
     * Asks the server whether the typed nickname is taken, and toasts when ZUtil.getBool reads
     * true from the reply. An empty name sends no request.
     */
    private void reqIsNameExist() {
        String name = etName.getEditableText().toString();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        ZNetImpl.isNameExist(name, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject jo) {
                if (ZUtil.getBool(jo)) {
                    ZToast.show("该昵称已被注册");
                }
            }
        });
    }

    public static void toAc(Context ac, String code) {
        Intent it_ = new Intent(ac, RegInfoAc.class);
        it_.putExtra("code", code);
        ac.startActivity(it_);
    }

    private void applyP() {
        // Requires a launch through toAc; an Intent without extras makes getExtras() null.
        code=getIntent().getExtras().getString("code");
    }

}
