/*
 * Settings hub that opens the about, security and privacy screens. It asks for confirmation before
 * logging out or clearing the cache, toggles the stored help setting and starts an update check.
 * On create it fills its labels from stored values, starts a quiet version check and refreshes the
 * cache-size label from a background thread.
 */
package com.brivevan.chuqu.ac.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.login.LoginAc;
import com.brivevan.chuqu.bean.CheckVerBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.debug.ZServerSwitch;
import com.brivevan.chuqu.util.ZFileMnger;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUpdater;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;

import org.json.JSONObject;

public class SetMainAc extends BaseAc implements View.OnClickListener {

	private TextView tvCacheSize, tvHelp, tvNewVer;
	private ImageView imgNewVer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_main, R.layout.topbar_white);
		setTitle("设置");

		tvCacheSize = (TextView) findViewById(R.id.tvCacheSize);
		tvHelp = (TextView) findViewById(R.id.tvHelp);
		tvNewVer = (TextView) findViewById(R.id.tvNewVer);
		imgNewVer = (ImageView) findViewById(R.id.imgNewVer);

		findViewById(R.id.loAbout).setOnClickListener(this);
		findViewById(R.id.loSec).setOnClickListener(this);
		findViewById(R.id.btnLogout).setOnClickListener(this);
		findViewById(R.id.loYinSi).setOnClickListener(this);
		findViewById(R.id.loClearCache).setOnClickListener(this);
		findViewById(R.id.loHelp).setOnClickListener(this);
		findViewById(R.id.loUp).setOnClickListener(this);

		// These first refreshes show stored values: the cache label shows the current
		// ZStore.cacheSize, and the version row shows the last CheckVerBean.newVer before the new
		// check returns.
		refTvCache();
		refOpenHelp();
		// Passes false so this background check raises no failure toast.
		reqCheckVer(false);
		refNewVer();


		// compute the cache size off the UI thread, then refresh the label
		new Thread() {
			public void run() {
				ZStore.getCacheSize();
				refTvCache();
			}
		}.start();

		new ZServerSwitch(ac).addTv_2loBase();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.loAbout://关于
				ZUtil.toAc(ac, AboutUsMainAc.class);
				break;
			case R.id.loSec://账号与安全
				ZUtil.toAc(ac, SecurityBindAc.class);
				break;
			case R.id.loYinSi://隐私设置
				ZUtil.toAc(ac, SetPrivacyAc.class);
				break;
			case R.id.btnLogout://退出
				ZUIUtil.showDlg_confirm(ac, "退出", "您确定要退出登录吗?", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Logs out, then opens the login screen.
						ZStore.doLogout(true);
						ZUtil.toAc(ac, LoginAc.class);
					}
				});
				break;
			case R.id.loClearCache:
				ZUIUtil.showDlg_confirm(ac, "清除缓存", "您确定要清除缓存吗?", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Refreshes the label right after clearing so it shows the new size.
						ZFileMnger.clearCache();
						refTvCache();
						ZToast.show("清除成功");
					}
				});
				break;
			case R.id.loHelp:
				showDlg_help();
				break;
			case R.id.loUp:
				ZUpdater.check(ac, false, true);
				break;
		}
	}

	private void refNewVer() {
		boolean hasNewVer = CheckVerBean.hasNewVer();
		// Exactly one of the two is visible: the text when there is no newer version, the icon
		// when there is.
		ZUtil.showOrGone(tvNewVer, !hasNewVer);
		ZUtil.showOrGone(imgNewVer, hasNewVer);
	}


	private void reqCheckVer(boolean showFailToast) {
		ZNetImpl.checkVer(new AbsOnRes() {
			@Override
			public void onSuccess(JSONObject jo) {
				CheckVerBean.newVer = ZJson.parse(jo.toString(), CheckVerBean.class);
				refNewVer();
			}
		}, showFailToast);
	}


	private void showDlg_help() {
		// Checks item 0 when help is on and item 1 when it is off; a tap maps which == 0 back to
		// on.
		new AlertDialog.Builder(ac).setSingleChoiceItems(new String[]{"开启", "关闭"}, ZStore.getOpenHelp() ? 0 : 1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ZStore.setOpenHelp(which == 0);
				refOpenHelp();
			}
		}).show();
	}

	private void refOpenHelp() {
		ZUtil.setTv(tvHelp, ZStore.getOpenHelp() ? "开启" : "关闭");
	}

	private void refTvCache() {
		// Posted to the UI thread because the background thread in onCreate calls this as well as
		// the click callbacks.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ZUtil.setTv(tvCacheSize, ZStore.cacheSize + " MB");
			}
		});
	}
}
