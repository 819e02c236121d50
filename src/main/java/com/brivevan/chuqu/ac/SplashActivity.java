/*
 * Decides where the app starts. It asks ZAMapUtil for the current location and steps aside if
 * HomeAc is already running. Otherwise it requests the needed permissions and then opens IntroAc
 * on a new install or HomeAc in any other case. toNextAc is reached either from the one-second
 * delayed runnable or from the permission callback once location is granted.
 */
package com.brivevan.chuqu.ac;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.ac.home.other.ZJumpMngr;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZAMapUtil;
import com.brivevan.chuqu.util.ZPermUtil;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUtil;

/**
 * 开屏页
 */
public class SplashActivity extends BaseAc{
	private static final String TAG = "SplashActivity";

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final String action = getIntent().getAction();
		ZAMapUtil.reqMyLoc();
		// HomeAc.main being non-null is taken to mean the home screen already exists, so a
		// launcher start just closes the splash.
		if(Intent.ACTION_MAIN.equals(action) && HomeAc.main != null){
			onBackPressed();
			return;
		}

		// Non-launcher intents are handed to ZJumpMngr before the check below, so the jump is
		// parsed even when the home screen already exists.
		ZJumpMngr.getThis().parseUri_retHas(getIntent());

		if(HomeAc.main != null){
			ZUtil.popTo(ac, HomeAc.class);
			onBackPressed();
			return;
		}
		// When reqNeededPerm returns false, the delayed start is skipped and
		// onRequestPermissionsResult takes over.
		if(!ZPermUtil.reqNeededPerm(ac)) return;

		new Handler().postDelayed(new Runnable() {
			public void run() {
				toNextAc();
			}
		}, 1000);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		ZPermUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		if(ZPermUtil.isGranted(ZPermUtil.Perm_Loc))  toNextAc();
	}

	private void toNextAc(){
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		if( ZStore.isNewInstall() )  ZUtil.toAc(this ,IntroAc.class);
		else                         ZUtil.toAc(this ,HomeAc.class);

		onBackPressed();
	}
}
