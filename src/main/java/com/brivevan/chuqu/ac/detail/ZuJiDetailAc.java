/*
 * Shows one footprint record in a detail screen. A header view with the author, rating, place and
 * route sits above a RecyclerView of the record's images, and a bottom bar offers comment, share
 * and collect. The caller hands over the bean through a static field that applyP reads once, and
 * the screen then reloads the record by its ID and redraws the header through refUI. Each refUI
 * call starts a POI request, and its result updates the collect and visited state and the route
 * label. A broadcast with action "Msg_Ref_ZuJi" repeats that POI request.
 */
package com.brivevan.chuqu.ac.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.detail.other.AdpZuJiDetail;
import com.brivevan.chuqu.ac.detail.other.ICmtCb;
import com.brivevan.chuqu.ac.me.UserHomeAc;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.ZuJiBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZAnimUtil;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZShareUtil;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ZuJiDetailAc extends BaseAc implements View.OnClickListener {

	private View loHeader, btnXQu;
	private RatingBar rbar_it;
	private TextView tvCt, tvPOI;
	private TextView tvRoute, tvUser, tvTime;
	private TextView tvCmt, tvShare;
	private ZTvImgAvaterV imgAvater;
	private TextView tvXQu, btnQuGuo;
	private RecyclerView lv;

	private ZuJiBean zujiB;
	private POIBean poiB;
	private AdpZuJiDetail adp;

	/**
	 * Only the POI data is reloaded on this broadcast, not the footprint itself. The receiver is
	 * registered at the end of onCreate, after the adapter exists, and unregistered in onDestroy.
	 */
	private BroadcastReceiver rec = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			if ("Msg_Ref_ZuJi".equals(intent.getAction())) {
				reqPOIDetail(To_None);// 重新请求数据
			}
		}
	};

	/**
	 * Read from the intent. When true, the back press plays the bottom-up exit animation, matching
	 * the entry animation started in toAc.
	 */
	private boolean isBotUp;
	private String zujiID;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zu_ji_detail, -1);
		// Must run before refUI. It sets zujiB from the handed-over bean, so the first draw can
		// show data before the network reload returns.
		applyP();
		btnBack = (ImageView) findViewById(R.id.btnBack);
		imgRight = (ImageView) findViewById(R.id.imgRight);
		tvXQu = (TextView) findViewById(R.id.tvXQu);
		btnXQu = findViewById(R.id.btnXQu);
		btnQuGuo = (TextView) findViewById(R.id.btnQuGuo);
		tvCmt = (TextView) findViewById(R.id.tvCmt);
		tvShare = (TextView) findViewById(R.id.tvShare);

		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.imgRight).setOnClickListener(this);
		findViewById(R.id.btnCmt).setOnClickListener(this);
		findViewById(R.id.btnShare).setOnClickListener(this);
		btnXQu.setOnClickListener(this);
		btnQuGuo.setOnClickListener(this);
		// The header has to exist before the adapter is built, because AdpZuJiDetail receives
		// loHeader.
		initHeader();

		lv = (RecyclerView) findViewById(R.id.lv);
		lv.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
		lv.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画

		adp = new AdpZuJiDetail(ac, loHeader);
		lv.setAdapter(adp);
		refUI();
		ZUtil.registerBc(ac, rec, "Msg_Ref_ZuJi");
		reqZujiDetail();
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(rec);
	}

	private void reqZujiDetail() {
		ZUIUtil.showDlg(ac);
		// On success the parsed bean replaces the handed-over one and the whole header is redrawn.
		// On failure only the dialog closes, and whatever bean was shown stays.
		ZNetImpl.getZuJiDetail(zujiID, new AbsOnRes() {
			@Override public void onSuccess(JSONObject res) {
				ZUIUtil.finishDlg();
				zujiB = ZJson.parse(res.toString(), ZuJiBean.class);
				refUI();
			}

			@Override public void onFail() {
				ZUIUtil.finishDlg();
			}
		});
	}

	private void initHeader() {
		loHeader = getLayoutInflater().inflate(R.layout.zuji_item_header, lv, false);

		imgAvater = (ZTvImgAvaterV) loHeader.findViewById(R.id.imgAvater);
		rbar_it = (RatingBar) loHeader.findViewById(R.id.rbar_it);
		tvCt = (TextView) loHeader.findViewById(R.id.tvCt);
		tvPOI = (TextView) loHeader.findViewById(R.id.tvPOI);
		tvRoute = (TextView) loHeader.findViewById(R.id.tvRoute);
		tvTime = (TextView) loHeader.findViewById(R.id.tvTime);
		tvUser = (TextView) loHeader.findViewById(R.id.tvUser);

		tvPOI.setOnClickListener(this);
		tvRoute.setOnClickListener(this);
		imgAvater.setOnClickListener(this);
	}

	private void refUI() {
		// The header stays hidden while there is no bean. Every redraw, the first in onCreate and
		// again after the reload, also fires a POI request.
		ZUtil.showOrGone(loHeader, zujiB != null);
		if (zujiB == null) return;
		imgAvater.setImgName0(zujiB.getUserAvater(), zujiB.getUserName());
		ZUtil.setTv(tvUser, zujiB.getUserName());
		ZUtil.setTv(tvTime, zujiB.getUpdateTimeStr());
		zujiB.setRateCt(rbar_it, tvCt, true);
		ZUtil.setTv(tvPOI, zujiB.getPOIOrAddr());
		ZUtil.setAndShow_Invi(tvCmt, zujiB.commentNum);
		ZUtil.setAndShow_Invi(tvShare, zujiB.sharedNum);
		refXQu();
		reqPOIDetail(To_None);
		ZUtil.setDrLR(tvPOI, zujiB.getBm_poiT_sq(), true);
		refTvRoute();
		adp.setLs(zujiB.imageList);
	}

	private void refTvRoute() {
		ZUtil.setTv(tvRoute, zujiB.getTravelName_pre());
		ZUtil.showOrGone(tvRoute, zujiB.hasTravel());
		// When a route label shares the row, the place text is capped at 150dp so both fit.
		// Otherwise it may use the full screen width.
		tvPOI.setMaxWidth(zujiB.hasTravel() ? ZUtil.dp2px(150.0F) : ZUtil.getScreenW());
	}

	@Override public void onBackPressed() {
		super.onBackPressed();
		// The transition is overridden after super.onBackPressed has finished the activity.
		if (isBotUp) ZAnimUtil.overBotUp(ac, false);
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			onBackPressed();
			break;
		case R.id.imgRight:
			showDlg_menu();
			break;
		case R.id.imgAvater:
			UserHomeAc.toAc(ac, zujiB.getUID());
			break;
		case R.id.btnCmt:
			onClickCmt();
			break;
		case R.id.btnShare:
			if (zujiB != null) ZShareUtil.showShare_zuji(ac, zujiB);
			break;

		// 去POI
		case R.id.tvPOI:
			// If the POI is already loaded, its page opens at once. Otherwise the request is sent
			// with To_POIAc, and its success callback opens the page.
			if (poiB != null) POIDetailAc.toAc(ac, poiB);
			else reqPOIDetail(To_POIAc);// POI没有数据，需要网路请求，then跳转！
			break;
		case R.id.tvRoute:
			RouteDetailAc.toRouteDetailAc(ac, zujiB);
			break;

		// 底部条-start！
		case R.id.btnXQu:
			// When this returns true the click ends here. Otherwise reqXQu toggles the collect
			// state.
			if (ZUtil.toLogin_retUnlogin(ac)) return;
			reqXQu();
			break;
		case R.id.btnQuGuo:
			break;
		default:
			break;
		}
	}

	private void onClickCmt() {
		if (zujiB == null) return;
		if (ZUtil.toLogin_retUnlogin(ac)) return;
		// The callback lets the comments page read this bean's commentNum and change it by a delta
		// through ZUtil.add_ge0.
		POICmtsAc.toAc(ac, true, "track", zujiB.id, new ICmtCb() {
			@Override public int getCmtCnt() {
				return zujiB.commentNum;
			}

			@Override public void addCnt(int add) {
				zujiB.commentNum = ZUtil.add_ge0(zujiB.commentNum, add);
			}
		});
	}

	private void showDlg_menu() {
		final String Item_ShouCang = ZUtil.getString(R.string.cm_shouCang);
		final String Item_QuXiaoShouCang = ZUtil.getString(R.string.cm_quXiaoShouCang);
		if (zujiB == null) return;
		boolean me = zujiB.isMe();
		final List<String> items = new ArrayList<>();
		// Menu items are matched by their text in the click handler, not by position. The first
		// item depends on collectedStatus, and the third is delete for the user's own record and
		// report for anyone else's.
		items.add(!zujiB.collectedStatus ? Item_ShouCang : Item_QuXiaoShouCang);
		items.add("评论");
		items.add(me ? "删除" : "举报");

		ZUIUtil.showMenu(ac, items.toArray(new String[0]), new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				String s = items.get(which);
				if (TextUtils.equals("删除", s)) reqDelZuJi();
				else if (TextUtils.equals("评论", s)) onClickCmt();
				else if (TextUtils.equals("举报", s)) showDlg_juBao();
				else if (TextUtils.equals(Item_ShouCang, s) || TextUtils.equals(Item_QuXiaoShouCang, s)) {
					if (ZUtil.toLogin_retUnlogin(ac)) return;
					reqXQu();
				}

				// The login early return above leaves before this line, so in that case the dialog
				// is not dismissed here.
				dialog.dismiss();
			}
		});
	}

	private void showDlg_juBao() {
		ZUIUtil.showDlg_juBao(ac, "track", zujiB.id, zujiB.getUID());
	}

	private void reqDelZuJi() {
		ZNetImpl.delZuJi(zujiB.id, new AbsOnRes() {
			@Override public void onSuccess(JSONObject res) {
				ZToast.show("删除成功");
				onBackPressed();
			}
		});
	}

	/** 请求POI数据，刷新收藏、去过状态与路线 */
	private void reqPOIDetail(final int toAc) {
		if (zujiB == null) return;
		ZNetImpl.getPOIDetail(!zujiB.isYeDian(), zujiB.objectId, new AbsOnRes() {
			@Override public void onSuccess(JSONObject res) {
				poiB = ZJson.parse(res.toString(), POIBean.class);
				refXQu();// 每次请求都要刷新。。
				refTvRoute();// 每次请求都要刷新。。
				// 需要网路请求，then跳转，因为POI没有数据。
				if (toAc == To_POIAc) {
					POIDetailAc.toAc(ac, poiB);
				}
			}
		});
	}

	private void reqXQu() {
		if (zujiB == null) return;
		// The request asks for the opposite of the button's current state. For example, if the
		// button is selected, false is sent. On success the button is unselected and
		// collectedNumber changes by -1 through add_ge0. A toast appears only when collecting.
		final boolean toSel = !btnXQu.isSelected();
		ZNetImpl.collect("track", zujiB.id, toSel, new AbsOnRes() {
			@Override public void onSuccess(JSONObject res) {
				if (toSel) ZToast.show(R.string.cm_shouCangOk);
				zujiB.collectedStatus = toSel;
				btnXQu.setSelected(toSel);
				zujiB.collectedNumber = ZUtil.add_ge0(zujiB.collectedNumber, toSel ? 1 : -1);
				refXQu();
			}
		});
	}

	private void refXQu() {
		// zujiB must be non-null here; each caller checks it before reaching this method. The
		// visited button changes only once poiB has loaded.
		ZUtil.setAndShow_Invi(tvXQu, zujiB.collectedNumber);
		btnXQu.setSelected(zujiB.collectedStatus);
		
		if (poiB!=null) { // 当到过此地
			btnQuGuo.setSelected(poiB.isArrived());
		}
	}

	private int To_QuGuoAc = 1, To_POIAc = 2, To_None = 3;;

	public static void toAc(Activity ac, ZuJiBean _zujiB, boolean botUp) {
		// Convenience overload that takes the ID from the bean.
		toAc(ac, _zujiB.id, _zujiB, botUp);
	}

	/**
	 * Static handoff slot. toAc sets it and applyP clears it after one read. A screen started some
	 * other way begins with no bean and waits for the network reload.
	 */
	private static ZuJiBean pendingZuJi;

	// 通过静态字段把ZuJiBean传给新页面
	public static void toAc(Activity ac, String _zujiID, ZuJiBean _zujiB, boolean botUp) {
		Intent intent = new Intent(ac, ZuJiDetailAc.class);
		pendingZuJi = _zujiB;
		intent.putExtra("isBotUp", botUp);
		intent.putExtra("zujiID", _zujiID);
		ac.startActivity(intent);
		// The entry animation plays only for bottom-up opening, which onBackPressed mirrors on
		// exit.
		if (botUp) ZAnimUtil.overBotUp(ac, botUp);
	}

	private void applyP() {
		Bundle b = getIntent().getExtras();
		// Starting through toAc always puts both extras, so getExtras is relied on to be non-null.
		isBotUp = b.getBoolean("isBotUp");
		zujiID = b.getString("zujiID");
		zujiB = pendingZuJi;
		pendingZuJi = null;
	}
}
