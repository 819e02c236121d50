/*
 * Shows one of two bundled HTML agreements in a WebView; toAc puts the page type into the intent,
 * and bindData reads it back on create.
 */
package com.brivevan.chuqu.ac;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.core.BaseAc;

public class WebAc extends BaseAc{
	 private WebView web;
	 public static final int SERVICE = 1;
	 public static final int PRIVACY = 2;  //privacy 隐私保护政策
	 public static String PAGE_TYPE = "type";
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web, R.layout.topbar_white);
		web = (WebView)findViewById(R.id.web);

		bindData();
	}

	public static void toAc(Context ac, int type) {
		Intent i = new Intent(ac, WebAc.class);
		i.putExtra(PAGE_TYPE, type);
		ac.startActivity(i);
	}

	private void bindData(){
		// A missing extra defaults to SERVICE, and any value other than SERVICE, not only PRIVACY,
		// shows the privacy page.
		int type = getIntent().getIntExtra(PAGE_TYPE, SERVICE);
		if(type == SERVICE){
			setTitle("服务协议");
			web.loadUrl("file:///android_asset/service_agreement.html");
		}else{
			setTitle("隐私政策");
			web.loadUrl("file:///android_asset/privacy_agreement.html");
		}
	}
}
