/*
 * The last step of a password reset. The mobile and code come in the Intent extras, the user types
 * a new password masked by XinTransMethod, and resetPwd sends all three. On success the app goes
 * back to SecurityBindAc. Unlike the other set screens, no callback is passed: everything travels
 * as extras.
 */
package com.brivevan.chuqu.ac.set;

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

/** 设置新密码 */
public class Set_NewPwdAc extends BaseAc {
	private View btnGo;
	private EditText etPwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set__new_pwd, R.layout.topbar_white);
		// applyP reads the mobile and code, and only reqSetPwd uses them.
		applyP();
		
		etPwd = (EditText) findViewById(R.id.etPwd);
		btnGo = findViewById(R.id.btnGo);
		etPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,	KeyEvent event) {
				// A soft-keyboard action arrives with a null event and goes through. A hardware
				// Enter arrives as key events, and only ACTION_DOWN is let through so one press
				// sends only once.
				if(event!=null && event.getAction()!=KeyEvent.ACTION_DOWN) return true;
				if(!btnGo.isEnabled()) return true;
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
		
		// The enabled state of btnGo is left to this helper with a length of 6. The editor action
		// relies on that state, but a button click does not check it.
		ZUtil.addTvWatcher_minLen(etPwd, btnGo, 6);
	}
	
	private void reqSetPwd() {
		String pwd = etPwd.getEditableText().toString();
		
		ZNetImpl.resetPwd(mobile, pwd, code, new AbsOnRes() {
			@Override
			public void onSuccess(JSONObject obj) {
				// Navigation happens only inside onSuccess. Otherwise the user stays on this
				// screen.
				ZUtil.popTo(ac, SecurityBindAc.class);
			}
		});
	}
	
	// >> enter parm
	private String mobile, code;
	
	public static void toAc(Context ac, String mobile, String code){
		Intent it = new Intent(ac, Set_NewPwdAc.class);
		it.putExtra("mobile", mobile);
		it.putExtra("code", code);
		ac.startActivity(it);
	}
	
	private void applyP() {
		Bundle b = getIntent().getExtras();
		mobile = b.getString("mobile");
		code = b.getString("code");
	}
	
	// << enter parm
	
}
