/*
 * Shows the app version and sends each of four rows to its destination: a product web page, the
 * app market, the in-app web screen, or an app-share dialog. Results from the share flow come back
 * through onActivityResult and are passed to the share helper.
 */
package com.brivevan.chuqu.ac.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.WebAc;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZShareUtil;
import com.brivevan.chuqu.util.ZUtil;

public class AboutUsMainAc extends BaseAc implements View.OnClickListener {
	private TextView tvVer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us_main, R.layout.topbar_white);

		tvVer = (TextView) findViewById(R.id.tvVer);

		findViewById(R.id.loProdIntro).setOnClickListener(this);
		findViewById(R.id.loRate).setOnClickListener(this);
		findViewById(R.id.loXieYi).setOnClickListener(this);
		findViewById(R.id.loTuiJian).setOnClickListener(this);

		ZUtil.setTv(tvVer, "v " + ZUtil.getVer());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passing results on lets the share flow started by showShare_app handle data returned to
		// this activity.
		ZShareUtil.onActivityResult(ac, requestCode, resultCode, data);
	}


	@Override
	public void onClick(View view) {
		// Views with ids other than these four fall through and nothing happens.
		switch (view.getId()) {
			case R.id.loProdIntro:
				ZUtil.toUrl(ac, "http://www.sample-vendor.example");
				break;
			case R.id.loRate:
				ZUtil.toAppMarket(ac);
				break;
			case R.id.loXieYi:
				ZUtil.toAc(ac, WebAc.class);
				break;
			case R.id.loTuiJian:
				ZShareUtil.showShare_app(ac);
				break;
		}
	}

}
