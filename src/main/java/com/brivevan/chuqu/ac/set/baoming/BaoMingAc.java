/*
 * Shows a sign-up form for a club event notice: it gathers the signer's details, any companions
 * and chosen gift counts, totals the price and submits the order. onCreate takes the notice from a
 * static hand-off or a retained instance, then builds the signer, companion, gift and breakdown
 * sections. Each edit ends in refBtnOk, which refreshes the total, the button state and the
 * breakdown toggle. A user who has already joined sees only a summary line and may still add
 * companions or gifts. Submitting calls ZNetImpl.baoMing; free orders finish at once, paid ones go
 * to WXUtil.reqPayInfo, and a Msg_Pay_Fin broadcast closes the screen through afterPay.
 */
package com.brivevan.chuqu.ac.set.baoming;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.BaoMingMemBean;
import com.brivevan.chuqu.bean.BindInfoBean;
import com.brivevan.chuqu.bean.ClubNoticeBean;
import com.brivevan.chuqu.bean.GiftBean;
import com.brivevan.chuqu.bean.OrderBean;
import com.brivevan.chuqu.bean.UserBaseBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZChecker;
import com.brivevan.chuqu.util.ZConfig;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZMath;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.util.net.ZNetimpl_St;
import com.brivevan.chuqu.widget.ppt.PPTAc;
import com.brivevan.chuqu.wxapi.WXUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BaoMingAc extends BaseAc implements OnClickListener {
//Views
	private TextView tvTheme;
	private TextView tvPrice;
	private TextView tvNote;
	private View loPrice;
	private View loWx;
	private ViewGroup loSuiX;
	private TextView btnOk;
	private TextView tvTotalP;
	private TextView btnMingXi;
	private ViewGroup loFaQi;
	private ViewGroup loBaoMRen_yb;
	private TextView tvBaoMRen;
	
	private ViewGroup loGift;
	private View loBot;

	/**
	 * Holds the signer's four input fields; they are set only when the user has not yet joined,
	 * since initFaQi returns before building them otherwise.
	 */
	private Hd_FaQi hdFq = new Hd_FaQi();
	private EditText etCarCnt;
	private ViewGroup loMingXi;
	private ViewGroup lvMingXi;
//datas
	private OrderBean orderB;
	private ClubNoticeBean noticeB;
	/**
	 * Hand-off slot written by toAc and read once by applyP; the notice travels here rather than
	 * in the intent extras.
	 */
	private static ClubNoticeBean pendingNotice;
	private List<Hd_Gift> listHd_gift = new ArrayList<BaoMingAc.Hd_Gift>();
	private List<Hd_SuiX> listHd_sx = new ArrayList<BaoMingAc.Hd_SuiX>();
	/**
	 * Companions in the order their rows sit in loSuiX, so a row's child index is also its list
	 * index; add and delete change both together.
	 */
	private List<BaoMingMemBean> listSuiX = new ArrayList<BaoMingMemBean>();
	
	/**
	 * A missing "data" extra reads as -2, so only an explicit 0 counts as success; any other value
	 * sends afterPay down the failure path.
	 */
	private BroadcastReceiver rec = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("Msg_Pay_Fin".equals(action)) {
				int data = intent.getIntExtra("data", -2);
				afterPay(data==0);
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bao_ming,-1);
		// applyP must come first because every step below reads noticeB; with no notice the screen
		// closes before any view or receiver is set up.
		applyP();
		if (noticeB == null) {
			finish();
			return;
		}
		tvNote = (TextView) findViewById(R.id.tvNote);
		tvTheme = (TextView) findViewById(R.id.tvTheme);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		loPrice = findViewById(R.id.loPrice);
		loWx = findViewById(R.id.loWx);
		btnOk = (TextView) findViewById(R.id.btnOk);
		tvTotalP = (TextView) findViewById(R.id.tvTotalP);
		btnMingXi = (TextView) findViewById(R.id.btnMingXi);
		etCarCnt = (EditText) findViewById(R.id.etCarCnt);
		loBot = findViewById(R.id.loBot);
		findViewById(R.id.btnBack).setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnMingXi.setOnClickListener(this);
		findViewById(R.id.btnAdd_SuiX).setOnClickListener(this);
		
		ZUtil.setTv(tvTheme, noticeB.theme);
		ZUtil.setTv(tvPrice, noticeB.getPriceStr_sp());
		if (noticeB.isFree())
			ZUtil.showOrGone(loPrice, false);
		initFaQi();
		initSuiX();
		initGifts();
		initMingXi();
		ZUtil.focusOnV(loBase);
		// Runs after the sections are built, because the total and button state depend on the
		// companion list and gift counts.
		refBtnOk();
		refTvNote();

		hdFq.t_fill();
		// Registered only past the null check, which matches onDestroy unregistering only when
		// noticeB is set.
		ZUtil.registerBc(ac, rec, "Msg_Pay_Fin");
		// The signer's phone field exists only in the not-yet-joined layout, so the bound mobile
		// is fetched only then.
		if(!isYiBao())
			reqMobile();
		
	}
	private void reqMobile() {
		ZNetImpl.getBindInfo(new AbsOnRes() {
			@Override
			public void onSuccess(JSONObject rs) {
				BindInfoBean bean = ZJson.parse(rs.toString(), BindInfoBean.class);
				ZUtil.setTv(hdFq.etMobile, bean.mobile);
			}
		});
	}
	private void initMingXi() {
		loMingXi = (ViewGroup) findViewById(R.id.loMingXi);
		lvMingXi = (ViewGroup) findViewById(R.id.lvMingXi);
		loMingXi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchMingXi();
			}
		});
		lvMingXi.removeAllViews();
	}
	private void refMingXi() {
		// Rebuilt from scratch on each open so it matches the current counts: one fee line for all
		// people, then one line per gift with a nonzero count.
		lvMingXi.removeAllViews();
		int tRen = getTotalRen();
		if(tRen>0)
			addLine_mingXi("报名费", tRen, noticeB.price);
		
		List<GiftBean> ls_sel = noticeB.goodList;
		if (!ZUtil.isEmpty(ls_sel)) {
			for (GiftBean b : ls_sel) {
				if (!b.hasCnt())
					continue;
				addLine_mingXi(b.name, b.cnt, b.price);
			}
		}
	}
	private void addLine_mingXi(String name, int cnt, float price) {
		View v = LayoutInflater.from(ac).inflate(R.layout.order_mingxi_item, lvMingXi,false);
		lvMingXi.addView(v);
		TextView tvCnt = (TextView) v.findViewById(R.id.tvCnt);
		TextView tvName = (TextView) v.findViewById(R.id.tvName);
		TextView tvPrice = (TextView) v.findViewById(R.id.tvPrice1);
		ZUtil.setTv(tvName, name);
		ZUtil.setTv(tvPrice, "¥"+price);
		ZUtil.setTv(tvCnt, "x "+cnt+"份");
	}
	private void switchMingXi() {
		// Toggles the breakdown panel; it is refreshed only when being shown, so a hidden panel
		// may hold stale rows.
		boolean show = !ZUtil.isShow(loMingXi);
		ZUtil.showOrGone(loMingXi, show);
		if (show)
			refMingXi();
	}
	private void refTvMingXi() {
		
		ZUtil.showOrGone(btnMingXi, hasMemOrGift());
	}
	private void afterPay(boolean isSuc) {
		if (!isSuc) {
			// On failure the order detail screen is opened before leaving, so the unpaid order
			// stays reachable; on success the screen just closes.
			OrderDetailAc.toAc(ac, orderB);
		}
		onBackPressed();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors onCreate, which registers rec only after a notice was found.
		if (noticeB != null)
			unregisterReceiver(rec);
	}
	private void refTvNote() {
		int res = noticeB.isFree() ? R.string.baom_note_free
				: R.string.baom_note_fufei;
		tvNote.setText(res);
		// The payment section is shown only for paid notices.
		ZUtil.showOrGone(loWx, !noticeB.isFree());
	}

	private void reqMyApply() {
		ZNetImpl.getMyBaoMing(noticeB.id,new AbsOnRes() {
			@Override
			public void onSuccess(JSONObject rs) {
				// Reads the "list" array of the user's own sign-up entries; getMem_baoM picks the
				// signer's record, and when none is found the summary keeps the nickname set by
				// refYiBao(null).
				String strs = rs.optJSONArray("list").toString();
				List<BaoMingMemBean> list = ZJson
						.parse(strs, new TypeReference<List<BaoMingMemBean>>() {
						});
				BaoMingMemBean baoMingMemBean = BaoMingMemBean.getMem_baoM(list);
				if (baoMingMemBean != null)
					refYiBao(baoMingMemBean);
			}

		});
	}
	@Override
	public void onKbChange(boolean isOpen) {
		// Hides the bottom bar while the soft keyboard is open and restores it when it closes.
		ZUtil.showOrGone(loBot, !isOpen);
	};

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBack:
				onBackPressed();
				break;
			case R.id.btnMingXi:
				switchMingXi();
				break;
			case R.id.btnOk:
				reqBaoMing();
				break;
			case R.id.btnAdd_SuiX:
				showDlg_addEditSuiX(ac,-1);
				break;
		}
	}
	public void showDlg_addEditSuiX(Context ac,int position) {
		View v = LayoutInflater.from(ac).inflate(R.layout.dlg_add_suix, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		EditText etEZu = (EditText) v.findViewById(R.id.etEZu);
		EditText etIDCard = (EditText) v.findViewById(R.id.etIDCard);
		View btnOk = v.findViewById(R.id.btnOk);
		
		boolean isDebug = ZConfig.isDebug;
		BaoMingMemBean memB = ZUtil.getBean(listSuiX, position);
		// no companion at this position means adding a new one, else editing
		boolean isAdd = memB==null;
		if (!isAdd) {
			ZUtil.setTv(etEZu, memB.eNickName);
			ZUtil.setTv(etIDCard, memB.idCard);
		}
		// The title number is one-based: adding to two existing companions gives rNum 2 and title
		// getSuiX_str(3), while editing position 0 gives getSuiX_str(1).
		int rNum = isAdd?ZUtil.getSize(listSuiX):position;
		ZUtil.setTv(tvTitle, BaoMingMemBean.getSuiX_str(rNum+1));
		
		ZUtil.endCursor(etEZu);
		ZChecker.setEt_IDCard18(etIDCard);
		Dialog dlg = new Dialog(ac, R.style.Dlg_Trans0);
		dlg.setContentView(v);
		dlg.show();

		v.findViewById(R.id.btnClose).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String eNick = etEZu.getEditableText().toString();
				String idCard = etIDCard.getEditableText().toString();
				// Each check stops the confirm when the field is empty; the ID card must then also
				// pass isIDCard.
				if (ZChecker.tipEmp_rE(etEZu, "请填写随行人姓名"))
					return;
				if (ZChecker.tipEmp_rE(etIDCard, "请填写随行人的身份证号"))
					return;
				if (!TextUtils.isEmpty(idCard) && !ZChecker.isIDCard(idCard)) {
					ZToast.show(R.string.huod_idcard_geshi_wrong);
					return;
				}
				// A new companion gets a new row; an edit changes the existing bean in place and
				// redraws only that row.
				if (isAdd)
					addLine_suix(eNick, idCard);
				else {
					memB.eNickName = eNick;
					memB.idCard = idCard;
					refSuiX_i(position);
				}

				dlg.dismiss();
				// Paired with the onResume call below under the same label: onResume runs when the
				// dialog opens, onPause only on a confirmed save, not on close.
				ZNetimpl_St.onPause("添加随行人");
			}
		});
/////////////统计
		ZNetimpl_St.onResume("添加随行人");
	}
	
	private void refBtnOk() {
		if (noticeB.isFree())
			ZUtil.setTv(btnOk, "免费报名");
		else
			ZUtil.setTv(btnOk, "立即支付");
		refTvTotalP();
		// A user who has not joined always counts at least one person (the signer), so the button
		// is always enabled for them; a user who has joined needs at least one companion or one
		// selected gift.
		boolean bEn = getTotalRen()>0;
		boolean hasGift_sel = noticeB.hasGift_sel();
		if (isYiBao())
			bEn = bEn || hasGift_sel;
		btnOk.setEnabled(bEn);
		refTvMingXi();
	}
	private float refTvTotalP() {
		float totalP = getTotalPrice();
		ZUtil.setTv(tvTotalP, ZUtil.getFloat_no0(totalP));
		return totalP;
	}
	private boolean hasMemOrGift() {
		return getTotalRen()>0||noticeB.hasGift_sel();
	}
	
	/**Participant fee plus selected gifts, rounded to two decimals.*/
	private float getTotalPrice() {
		// The fee part comes from the notice for the getTotalRen() head count, and the gift part
		// sums goodList; the sum is then rounded by ZMath.
		float ret = noticeB.getPrice_cnt(getTotalRen())
				+ GiftBean.getTotalPrice(noticeB.goodList);
		ret = ZMath.getFloat2_rd(ret);
		return ret;
	}
	
	private int getTotalRen() {
		int ret = ZUtil.getSize(listSuiX);
		// The signer counts only when not yet joined: two companions give 3 people for a new
		// sign-up, or 2 for someone already joined.
		ret = isYiBao()? ret:ret + 1;
		return ret;
	}

	private void reqBaoMing() {

		List<BaoMingMemBean> ls_bm = new ArrayList<BaoMingMemBean>();
		// True when the user has already joined; in that case the signer form is skipped and only
		// companions and gifts are sent.
		boolean bEn = isYiBao();
		if (!bEn) {
			if (ZChecker.tipEmp_rE(hdFq.etName, "请填写报名人姓名"))
				return;
			if (ZChecker.tipEmp_rE(hdFq.etMobile, "请填写报名人电话"))
				return;
			if (!ZChecker.isMobile(ZUtil.getTv(hdFq.etMobile))) {
				ZToast.show("请输入正确的报名人电话");
				return;
			}
			if (ZChecker.tipEmp_rE(hdFq.etEZu, "请填写报名人的ID/昵称"))
				return;
			if (ZChecker.tipEmp_rE(hdFq.etIDCard, "请填写报名人的身份证号"))
				return;
			String idCard = ZUtil.getTv(hdFq.etIDCard);
			if (!TextUtils.isEmpty(idCard) && !ZChecker.isIDCard(idCard)) {
				ZToast.show(R.string.huod_idcard_geshi_wrong);
				return;
			}
			
			// The signer goes first in the member list, ahead of the companions added next.
			ls_bm.add(hdFq.getMemB());
		}
		ZUtil.addAll(ls_bm, listSuiX);
		float totalP = getTotalPrice();
		List<GiftBean> ls_gift = GiftBean.getLs_hasCnt(noticeB.goodList);
		// The car count comes from the etCarCnt field as read by ZUtil.getTv_int.
		int cars = ZUtil.getTv_int(etCarCnt);
		ZUIUtil.showDlg(ac);
		// The first argument is true when this request carries a new signer; the total is sent as
		// text built from the same getTotalPrice shown on screen.
		ZNetImpl.baoMing(!bEn, noticeB.id,noticeB.getClubID(), totalP+"", cars,ls_bm,
				ls_gift, new AbsOnRes() {
					@Override
					public void onSuccess(JSONObject rs) {
						ZUIUtil.finishDlg();
						orderB = ZJson.parse(rs.toString(), OrderBean.class);
						// Free orders report success locally and broadcast Msg_Pay_Fin with 0;
						// paid orders hand the order id to WXUtil.reqPayInfo, and rec handles the
						// Msg_Pay_Fin result when that broadcast arrives.
						if (orderB.isFree()) {
							ZToast.show("报名成功");
							ZUtil.sendBc("Msg_Pay_Fin", 0);
							afterPay(true);
						} else
							WXUtil.reqPayInfo(ac, orderB.id);
					}
					

					public void onFail() {
						// Only the progress dialog is closed on failure; the form stays as entered
						// so the user can retry.
						ZUIUtil.finishDlg();
					}
				});
	}

	private void initFaQi() {
		loFaQi = (ViewGroup) findViewById(R.id.loFaQi);
		loBaoMRen_yb = (ViewGroup) findViewById(R.id.loBaoMRen_yb);
		tvBaoMRen = (TextView) findViewById(R.id.tvBaoMRen);
		UserBaseBean baseB = ZStore.getUser();
		boolean bEn = isYiBao();

		ZUtil.showOrGone(loBaoMRen_yb, bEn);
		ZUtil.showOrGone(loFaQi, !bEn);
		// A user who has joined gets a summary line with their nickname, later replaced by the
		// server record when reqMyApply finds one.
		if (bEn) {
			refYiBao(null);
			if (noticeB.isJoin())
				reqMyApply();
			return;
		}
		// Builds the signer rows in order name, phone, nickname, ID card, and keeps their edit
		// fields in hdFq for validation and getMemB.
		Hd_FaQi_Line l0 = addLine_fq("您的姓名");
		Hd_FaQi_Line l1 = addLine_fq("联系电话");
		Hd_FaQi_Line l2 = addLine_fq(ZUtil.getString(R.string.baom_ezu_nickname));
		hdFq.etName = l0.etV;
		hdFq.etMobile = l1.etV;
		hdFq.etEZu = l2.etV;
		Hd_FaQi_Line l3 = addLine_fq("身份证号");
		hdFq.etIDCard = l3.etV;
		ZUtil.setDrLR(l0.tvK, R.mipmap.xing_21, false);
		ZUtil.setDrLR(l1.tvK, R.mipmap.xing_21, false);
		ZUtil.setDrLR(l3.tvK, R.mipmap.xing_21, false);
		ZUtil.setDrLR(l2.tvK, R.mipmap.xing_21, false);
		// The nickname is prefilled from the stored user; the phone is filled later by reqMobile.
		ZUtil.setTv(l2.etV, baseB.nickName);
		ZChecker.setEt_mobile11(hdFq.etMobile);

		hdFq.etEZu.setHint(R.string.baom_ezu_hint);
		ZChecker.setEt_IDCard18(hdFq.etIDCard);
	}

	private boolean isYiBao() {
		return noticeB.isJoin();
	}

	private void refYiBao(BaoMingMemBean memB) {
		String des = memB == null ? ZStore.getUser().nickName : memB
				.getBaoMRen_desc();
		ZUtil.setTv(tvBaoMRen, des);
	}

	private Hd_FaQi_Line addLine_fq(String k) {
		return addLine_fq(k, "");
	}

	private Hd_FaQi_Line addLine_fq(String k, String v) {
		View vi = LayoutInflater.from(ac).inflate(R.layout.baom_faqi_item,
				loFaQi, false);
		// Rows are inflated with loFaQi only for layout params and then appended, so the rows
		// appear in call order.
		Hd_FaQi_Line hd = new Hd_FaQi_Line(vi);
		ZUtil.setTv(hd.tvK, k);
		ZUtil.setTv(hd.etV, v);
		loFaQi.addView(vi);
		return hd;
	}

	private void initGifts() {
		loGift = (ViewGroup) findViewById(R.id.loGift);
		// Clears old rows and holders before rebuilding, so row i in loGift lines up with gift i
		// in goodList.
		loGift.removeAllViews();
		listHd_gift.clear();
		ZUtil.showOrGone(loGift, noticeB.hasGift());
		List<GiftBean> ls_sel = noticeB.goodList;
		if (!ZUtil.isEmpty(ls_sel)) {
			for (GiftBean b : ls_sel) {
				addLine_gift();
			}
		}
	}

	private void addLine_gift() {
		View v = LayoutInflater.from(ac).inflate(R.layout.order_gift_item, loGift,false);
		// The view is added before the holder is built, because Hd_Gift.refUI finds its gift by
		// the row's index in loGift, which would not be found before the add.
		loGift.addView(v);
		listHd_gift.add(new Hd_Gift(v));
	}

	/**
	 * Binds one gift row to the gift at the same index in the notice's goodList; plus and minus
	 * change that gift's count and refresh the totals.
	 */
	class Hd_Gift implements OnClickListener {
		public View v;
		public ImageView btnJian;
		public ImageView img;
		public TextView tvCnt;
		public ImageView btnJia;
		public TextView tvName;
		public TextView tvPrice;

		public Hd_Gift(View v) {
			super();
			this.v = v;
			btnJian = (ImageView) v.findViewById(R.id.btnJian);
			img = (ImageView) v.findViewById(R.id.img);
			tvCnt = (TextView) v.findViewById(R.id.tvCnt);
			btnJia = (ImageView) v.findViewById(R.id.btnJia);
			tvName = (TextView) v.findViewById(R.id.tvName);
			tvPrice = (TextView) v.findViewById(R.id.tvPrice);

			btnJia.setOnClickListener(this);
			btnJian.setOnClickListener(this);
			img.setOnClickListener(this);

			refUI();
		}

		public void refUI() {
			int pos = getPos();
			GiftBean b = noticeB.getGift(pos);
			ZImgUtil.setImgUrl_corner(img, b.getImg_pre());
			ZUtil.setTv(tvName, b.name);
			ZUtil.setTv(tvPrice, b.getPriceStr_k());
			refTvCnt(pos);
		}

		public void refTvCnt(int pos) {
			GiftBean b = noticeB.getGift(pos);
			// The minus button and count are hidden while the gift has no count, so a count cannot
			// be lowered from an unselected state.
			boolean bEn = b.hasCnt();
			ZUtil.setTv(tvCnt, b.cnt + "");
			ZUtil.showOrGone(btnJian, bEn);
			ZUtil.showOrGone(tvCnt, bEn);
		}

		public int getPos() {
			return loGift.indexOfChild(v);
		}

		@Override
		public void onClick(View v) {
			int pos = getPos();
			GiftBean b = noticeB.getGift(pos);
			switch (v.getId()) {
				case R.id.btnJia:
					b.addCnt(true);
					refTvCnt(pos);
					refBtnOk();
					break;
				case R.id.btnJian:
					b.addCnt(false);
					refTvCnt(pos);
					refBtnOk();
					break;
				case R.id.img:
					// Tapping the picture opens it in PPTAc.
					PPTAc.toAc(ac, b.getImg_pre());
					break;
			}
		}
	}

	private void initSuiX() {
		loSuiX = (ViewGroup) findViewById(R.id.loSuiX);
		refLoSuiX();
	}

	private void addLine_suix(String eNick, String idNum) {
		BaoMingMemBean newSuiX = BaoMingMemBean.newSuiX(eNick,idNum);
		listSuiX.add(newSuiX);
		int rNum = ZUtil.getSize(listSuiX)-1;
		View v = LayoutInflater.from(ac).inflate(R.layout.baom_suix_item, loFaQi,false);
		TextView tvK = (TextView) v.findViewById(R.id.tvK);
		TextView tvV = (TextView) v.findViewById(R.id.tvV);
		
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is looked up at click time, so it stays right after earlier rows are
				// deleted.
				int index = loSuiX.indexOfChild(v);
				showDlg_addEditSuiX(ac, index);
			}
		
		});
		v.findViewById(R.id.btnDel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View clicked) {
				int index = loSuiX.indexOfChild(v);
				// The list and the row are removed at the same index, keeping listSuiX and loSuiX
				// aligned; refLoSuiX then renumbers the remaining rows.
				listSuiX.remove(index);
				loSuiX.removeView(v);
				refLoSuiX();
			}
		});

		loSuiX.addView(v);
		Hd_SuiX hd = new Hd_SuiX(tvK, tvV);
		// The holder must be in the tag before refLoSuiX, which reads the tag of every row to
		// renumber it.
		v.setTag(hd);
		hd.refHd(rNum, newSuiX.getStr_ezu_idc());
		refLoSuiX();
	}

	private void refLoSuiX() {
		ZUtil.showOrGone(loSuiX, !ZUtil.isEmpty(listSuiX));
		// Relabels each row by position: deleting the second of three rows makes the old third row
		// index 1, labelled getSuiX_str(2).
		for (int i = 0,c=loSuiX.getChildCount(); i < c; i++) {
			((Hd_SuiX) loSuiX.getChildAt(i).getTag()).refTvK(i);
		}
		refBtnOk();
	}
	private void refSuiX_i(int i) {
		// Redraws one companion row from its bean after an edit, with its label and its nickname
		// and ID summary.
		BaoMingMemBean sx = listSuiX.get(i);
		((Hd_SuiX) loSuiX.getChildAt(i).getTag()).refHd(i,sx.getStr_ezu_idc());
	}

	class Hd_SuiX {
		public TextView tvK;
		public TextView tvV;

		public Hd_SuiX(TextView tvK, TextView tvV) {
			super();
			this.tvK = tvK;
			this.tvV = tvV;
		}

		public void refHd(int i,String v) {
			refTvK(i);
			ZUtil.setTv(tvV, v);
		}
		public void refTvK(int i) {
			ZUtil.setTv(tvK, BaoMingMemBean.getSuiX_str(i + 1));
		}

	}

	/**
	 * Collects the signer form into a member bean; getMemB reads all four fields, so it is only
	 * valid when initFaQi built them.
	 */
	class Hd_FaQi {
		public EditText etName;
		public EditText etMobile;
		public EditText etEZu;
		public EditText etIDCard;

		public void t_fill() {
		}

		public BaoMingMemBean getMemB() {
			BaoMingMemBean memB = new BaoMingMemBean();
			memB.name = etName.getEditableText().toString();
			memB.phone = etMobile.getEditableText().toString();
			memB.eNickName = etEZu.getEditableText().toString();
			memB.idCard = etIDCard.getEditableText().toString();
			// Marks this entry as the signer, which sets it apart from the companions sent in the
			// same list.
			memB.setRole_baoM(true);
			return memB;
		}

	}

	/**
	 * One labelled input row of the signer form: a key label and its edit field.
	 */
	class Hd_FaQi_Line {
		public TextView tvK;
		public EditText etV;

		public Hd_FaQi_Line(View v) {
			super();
			this.tvK = (TextView) v.findViewById(R.id.tvK);
			this.etV = (EditText) v.findViewById(R.id.etV);
		}

	}

	/**
	 * Stores the notice in the static slot before starting the screen, so applyP can pick it up in
	 * onCreate.
	 */
	public static void toAc(Activity ac, ClubNoticeBean notice) {
		Intent intent = new Intent(ac, BaoMingAc.class);
		pendingNotice = notice;
		ac.startActivity(intent);

	}

	/** A screen recreated by a turn keeps what it was showing. */
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return noticeB;
	}

	/**
	 * Consumes the notice that toAc left in the static field and clears the field, so each launch
	 * uses it only once; a recreated screen keeps its own notice. It must run
	 * before anything in onCreate reads noticeB. Gift counts are
	 * reset so choices from an earlier visit do not carry over.
	 */
	private void applyP() {
		Bundle b = getIntent().getExtras();
		Object kept = getLastCustomNonConfigurationInstance();
		noticeB = kept != null ? (ClubNoticeBean) kept : pendingNotice;
		pendingNotice = null;
		if (noticeB != null)
			GiftBean.clearCnt(noticeB.goodList);
	}

}
