/*
 * Shows four privacy checkboxes backed by ZStore. Three mirror a server setting and the
 * comment-spot box lives only on this device. The boxes are first painted from stored values. A
 * fetch then replaces the stored server values and repaints. Clicking a server box sends all three
 * current states, and the store takes them only after the server accepts.
 */
package com.brivevan.chuqu.ac.set;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.PrivacySetBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;

import org.json.JSONObject;

/** 隐私设置 */
public class SetPrivacyAc extends BaseAc {
	private CheckBox cbWGoPlace, cbWGoRoute, cbWGoZuJi, cbCmtSpot;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_privacy, R.layout.topbar_white);
		
		setTitle("隐私设置");
		
		cbWGoPlace = ((CheckBox) findViewById(R.id.cbWGoPlace));
		cbWGoRoute = ((CheckBox) findViewById(R.id.cbWGoRoute));
		cbWGoZuJi = ((CheckBox) findViewById(R.id.cbWGoZuJi));
		cbCmtSpot = ((CheckBox) findViewById(R.id.cbCmtSpot));
		
		cbWGoPlace.setOnClickListener(onClick_cb);
		cbWGoRoute.setOnClickListener(onClick_cb);
		cbWGoZuJi.setOnClickListener(onClick_cb);
		cbCmtSpot.setOnClickListener(onClick_cb);
		
		// Painting before the request shows the stored values at once. reqPrivacy repaints when
		// the fetch returns.
		refUI();
		reqPrivacy();
	}
	
	/**
	 * A click on one of the server's three boxes sends the state of all three, not just the one
	 * clicked. The comment-spot box is kept on this device.
	 */
	private View.OnClickListener onClick_cb = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			CheckBox cb = (CheckBox)v;
			if (cb == cbCmtSpot) ZStore.setPrivacy(ZStore.Pri_SyncCmtSpot, cb.isChecked());
			else reqSetPrivacy();
		}
	};
	
	// >> net
	
	private void reqPrivacy() {
		ZNetImpl.getPrivacySet(new AbsOnRes() {
			@Override
			public void onSuccess(JSONObject obj) {
				// The whole response is parsed into a PrivacySetBean and stored. The boxes are
				// then read back from the store, so what is shown always comes through ZStore.
				ZStore.setPrivacy(ZJson.parse(obj.toString(), PrivacySetBean.class));
				refUI();
			}
		});
	}
	
	private void reqSetPrivacy() {
		// The bean is built from the live states of the three server boxes, so a single click
		// sends all three.
		PrivacySetBean bean = new PrivacySetBean();
		bean.pointStatus = cbWGoPlace.isChecked();
		bean.travelStatus= cbWGoRoute.isChecked();
		bean.trackStatus = cbWGoZuJi.isChecked();
		
		ZNetImpl.setPrivacySet(bean, new AbsOnRes() {
			@Override
			public void onSuccess(JSONObject obj) {
				// The store takes the new values only on success. The boxes are not repainted here
				// and keep whatever the user clicked.
				ZStore.setPrivacy(bean);
			}
		});
	}
	
	// << net
	
	private void refUI() {
		// The server boxes are read by string keys and the local box by ZStore's constant, the
		// same one the click handler writes.
		cbWGoPlace.setChecked(ZStore.getPrivacy("WGoPlace"));
		cbWGoRoute.setChecked(ZStore.getPrivacy("WGoRoute"));
		cbWGoZuJi.setChecked(ZStore.getPrivacy("WGoZuJi"));
		cbCmtSpot.setChecked(ZStore.getPrivacy(ZStore.Pri_SyncCmtSpot));
	}
}
