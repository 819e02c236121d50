/*
 * Collects the verification code for a phone-number change. On a fresh start it asks for a code
 * for the passed-in mobile and runs a 60-tick countdown that disables the resend button. It hands
 * whatever the user types to a callback once the entry has at least four characters. The callback
 * cannot travel in the Intent, so toAc parks it in a static slot; applyP moves it into ls and
 * empties the slot, and a screen rebuilt by a configuration change takes it from the retained
 * instance instead. A non-null timer is the only "counting" flag, so clearing it is what
 * re-enables resend.
 */
package com.brivevan.chuqu.ac.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.AbsTvWacher;
import com.brivevan.chuqu.util.MonoSpan;
import com.brivevan.chuqu.util.ZConfig;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnResObj;
import com.brivevan.chuqu.util.net.ZNetImpl;

import java.util.Timer;
import java.util.TimerTask;

/** 更换手机 - 获取验证码 */
public class SetMobile_AuthCodeAc extends BaseAc implements View.OnClickListener {
	/**
	 * The only result this screen gives out is a call to onGetCode with the text in etCode.
	 */
	public static interface IOnGetCode{
		/** 验证码已经验证通过 */
		void onGetCode(String code);
	}
	
	private final String TAG = SetMobile_AuthCodeAc.class.getSimpleName();
	
	private TextView tvMobile;
	private EditText etCode;
	private Button btnNext;
	
	// //
	
	private int codeTime;
	/**
	 * startTimer copies this into codeTime. The first tick runs at once, so with 60 the label
	 * counts 59 down to 1, and the 60th tick clears the timer and shows the plain label.
	 */
	private int CodeTimeDef = 60;// 60s
	private TextView btnCode;
	
	private String str_btnNext;
	private String code;
	private int codeType;
	private String mobile;
	
	/** 发送还未回包时 */
	private boolean isReq_send = false;
	
	private IOnGetCode ls;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_mobile__auth_code, R.layout.topbar_white);
		// This must run before the setTv calls below, because they read str_btnNext and mobile,
		// which applyP fills from the Intent.
		applyP();
		
		tvMobile = ((TextView) findViewById(R.id.tvMobile));
		btnNext = ((Button) findViewById(R.id.btnNext));
		etCode = ((EditText) findViewById(R.id.etCode));
		btnCode = ((TextView) findViewById(R.id.btnCode));
		
		btnCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reqCode();
			}
		});
		
		btnNext.setOnClickListener(this);
		
		ZUtil.setTv(btnNext, str_btnNext);
		
		MonoSpan.initEt(etCode);
		etCode.addTextChangedListener(new AbsTvWacher() {
			public void afterTextChanged(Editable s) {
				// Four characters is the least that counts as a code. Below that, both the button
				// and the editor action do nothing.
				boolean isEnable = s.length() >= 4;
				btnNext.setEnabled(isEnable);
			};
		});
		// Any editor action is consumed, whether or not it leads anywhere, so the keyboard never
		// applies its own default.
		etCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if(btnNext.isEnabled()){
					toMobileAc();
				}
				return true;
			}
		});
		
		// This sets the starting state, because the watcher reacts only to later edits.
		btnNext.setEnabled(etCode.getEditableText().length() >= 4);
		
		ZUtil.setTv(tvMobile, mobile);
		
		// A screen recreated by a turn sends no second code.
		if (savedInstanceState == null) reqCode();
		ZUtil.showKb_delay(etCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNext:
			toMobileAc();
			break;
		}
	}
	
	// >> logic networking
	private void reqCode(){
		// A click while the countdown runs, or while a request is pending, is dropped. The
		// countdown therefore limits resends to one per cycle.
		if(isCodeCnting()) return;// 计时中
		if(isReq_send) return;
		isReq_send = true;
		// In debug builds no request is made: a fixed code is stored and the countdown starts at
		// once.
		if(ZConfig.isDebug){
			code = "1234";
			isReq_send = false;
			startTimer();
			return;
		}
		
		ZNetImpl.getCode(codeType, mobile, new AbsOnResObj() { // req code

			@Override
			public void onSuccess(Object obj) {
				// A null response is kept as an empty string, so code is never null after a
				// success.
				code = obj == null ? "" : obj.toString();
				isReq_send = false;
				
				ZToast.show(R.string.login_code_sended);
				startTimer();
			}

			@Override
			public void onFail() {
				isReq_send = false;
			}
		});
	}
	
	/** 启动验证码计时 */
	private void startTimer() {
		codeTime = CodeTimeDef;

		timer = new Timer();
		// TimerTask runs on the Timer's own thread, so it changes only the counter and posts the
		// label update through etCode to the UI thread. The period is 1000 ms and the first run
		// comes after a delay of 0.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.d(TAG, "debug>>onTimer");
				codeTime--;
				// After this call isCodeCnting turns false, so the refTvRight posted on the same
				// tick shows the plain label and enables the button.
				if (codeTime <= 0)
					clearTimer();
				etCode.post(new Runnable() {
					@Override
					public void run() {
						refTvRight();
					}
				});
			}
		}, 0, 1 * 1000);
	}

	/** 更新右上角内容 */
	private void refTvRight() {
		boolean cnting = isCodeCnting();
		String str = cnting ? "重新发送(" + codeTime + ")" : "重新发送";
		btnCode.setText(str);
		btnCode.setEnabled(!cnting);
	}

	private Timer timer;

	/** 获取是否正在计时 */
	private boolean isCodeCnting() {
		// The countdown state is nothing more than whether a Timer exists. startTimer creates one
		// and clearTimer nulls it.
		return timer != null;
	}

	private synchronized void clearTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling here stops the ticks before the views go away.
		clearTimer();
		super.onDestroy();
	}
	
	// << logic
	
	private void toMobileAc() {
		if(!isCodeOk()) {
			ZToast.show("验证码错误，请重新输入");
			return;
		}
		
		// The callback gets what the user typed, not the stored code. With no listener the press
		// does nothing.
		if(ls != null) ls.onGetCode(etCode.getEditableText().toString());
	}
	
	/** 验证码是否正确 */
	private boolean isCodeOk() {
		return true;
	}
	
	// >> enter parm
	
	public static void toAc(Context ac, int codeType,String mobile, String str_btnNext, IOnGetCode ls_bridge){
		Intent it = new Intent(ac, SetMobile_AuthCodeAc.class);
		it.putExtra("codeType", codeType);
		it.putExtra("mobile", mobile);
		it.putExtra("str_btnNext", str_btnNext);
		SetMobile_AuthCodeAc.ls_bridge = ls_bridge;
		ac.startActivity(it);
	}
	
	/** 次IListener不保存再Intent中 */
	private static IOnGetCode ls_bridge;
	
	/** A screen recreated by a turn keeps its listener. */
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return ls;
	}
	
	private void applyP() {
		Bundle b = getIntent().getExtras();
		codeType = b.getInt("codeType");
		str_btnNext = b.getString("str_btnNext");
		mobile = b.getString("mobile");
		Object kept = getLastCustomNonConfigurationInstance();
		// A listener retained across a configuration change wins over the static slot. The slot is
		// always emptied, so a later launch cannot pick up an old listener.
		ls = kept != null ? (IOnGetCode) kept : ls_bridge; ls_bridge = null;
	}
	
	// << enter parm
}
