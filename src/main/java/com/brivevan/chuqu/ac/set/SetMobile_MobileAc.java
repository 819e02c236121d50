/*
 * Asks for a new phone number and passes the typed text to an IOnGetMobile callback. The title
 * comes in the Intent. The callback comes through a static slot that toAc fills and applyP
 * empties, and the retained non-configuration instance keeps it when the screen is rebuilt. Both
 * the next button and the keyboard action lead to toCodeAc.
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
import com.brivevan.chuqu.util.ZUtil;

/** 修改手机 - 输入一个手机号 */
public class SetMobile_MobileAc extends BaseAc implements View.OnClickListener {
	/** 输入手机号后回调 */
	public static interface IOnGetMobile{
		void onGetMobile(String mobile);
	}
	
	private View loCt;
	private TextView tvTitle_x;
	private EditText etMobile;
	private View btnNext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This runs before any view setup, because the title it reads is used below.
		applyP();
		setContentView(R.layout.activity_set_mobile__mobile, R.layout.topbar_white);
		
		loCt = findViewById(R.id.loCt);
		tvTitle_x = ((TextView) findViewById(R.id.tvTitle_x));
		etMobile = ((EditText) findViewById(R.id.etMobile));
		btnNext = findViewById(R.id.btnNext);
		View imgDel = findViewById(R.id.imgDel);
		
		btnNext.setOnClickListener(this);
		
		ZUtil.setTv(tvTitle_x, title);
		etMobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Every action is consumed. It reaches toCodeAc only when the button is enabled,
				// so the keyboard follows the same rule as the button.
				if (!btnNext.isEnabled()) return true;
				toCodeAc();
				return true;
			}
		});
		
		// btnNext's enabled state is never set in this class. It is left to this helper, which is
		// given the field, the delete icon and the button.
		ZUtil.addTvWatcher_mobile11(etMobile, imgDel, btnNext);
		ZUtil.showKb_delay(etMobile);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNext:
			toCodeAc();
			break;
		}
	}
	
	// >> logic
	
	private void toCodeAc(){
		// The raw text goes to the listener as typed. With no listener the press does nothing.
		if(ls != null) ls.onGetMobile(etMobile.getEditableText().toString());
	}
	
	// << logic
	
	// >> enter parm
	private String title;
	
	public static void toAc(Context ac, String title, IOnGetMobile ls){
		Intent it = new Intent(ac, SetMobile_MobileAc.class);
		it.putExtra("title", title);
		// The static slot carries the listener to the new instance, which clears it in applyP.
		ls_bridge = ls;
		ac.startActivity(it);
	}
	
	/** 次IListener不保存再Intent中 */
	private static IOnGetMobile ls_bridge;
	private IOnGetMobile ls;
	
	/** A screen recreated by a turn keeps its listener. */
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return ls;
	}
	
	private void applyP() {
		Bundle b = getIntent().getExtras();
		title = b.getString("title");
		Object kept = getLastCustomNonConfigurationInstance();
		// The retained listener comes first. Only a fresh launch takes the one left by toAc.
		ls = kept != null ? (IOnGetMobile) kept : ls_bridge;
		ls_bridge = null;
	}
	
	// << enter parm
}
