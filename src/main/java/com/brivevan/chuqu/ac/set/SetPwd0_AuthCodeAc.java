/*
 * A deprecated code-entry screen that reuses the phone-change layout. It sets up the field with
 * MonoSpan and enables next once four or more characters are typed. Both the click and every edit
 * that reaches that length go to toMobileAc.
 */
package com.brivevan.chuqu.ac.set;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.AbsTvWacher;
import com.brivevan.chuqu.util.MonoSpan;
import com.brivevan.chuqu.util.ZUtil;

@Deprecated
public class SetPwd0_AuthCodeAc extends BaseAc implements View.OnClickListener {
	private Button btnNext;
	private EditText etCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_mobile__auth_code, R.layout.topbar_white);
		
		btnNext = ((Button) findViewById(R.id.btnNext));
		etCode = ((EditText) findViewById(R.id.etCode));
		btnNext.setOnClickListener(this);
		MonoSpan.initEt(etCode);
		etCode.addTextChangedListener(new AbsTvWacher(){
			public void afterTextChanged(Editable s) {
				boolean isEnable = s.length() >= 4;
				btnNext.setEnabled(isEnable);
				// This fires on each edit that leaves four or more characters. Typing a fifth
				// character, for example, calls toMobileAc again.
				if(isEnable) toMobileAc();
			};
		});
		// This sets the starting state, because the watcher reacts only to later edits.
		btnNext.setEnabled(etCode.getEditableText().length() >= 4);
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
	
	private void toMobileAc() {
	}
}
