/*
 * Runs the screen for writing or editing a club post, either an activity or a speech, as one
 * RecyclerView. A header holds the title, the middle rows are mixed text and image items from
 * listCt, and a footer holds price, duration, dates, gifts, locations and a tag picker of the
 * user's clubs. Each edit that affects validity calls refBtnOk, which enables the confirm button.
 * notify_clubs keeps paid or gifted posts away from clubs the user does not manage. Confirming
 * builds a ClubNoticeBean and hands it to PreviewWenAc, and a "Msg_DoPostNotice" broadcast closes
 * the screen without asking.
 */
package com.brivevan.chuqu.ac.club;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.club.other.AdpEditNotice;
import com.brivevan.chuqu.ac.club.post.ClubGetPlaceAc;
import com.brivevan.chuqu.ac.club.post.PostHD_LocAc;
import com.brivevan.chuqu.ac.club.post.Post_GiftAc;
import com.brivevan.chuqu.ac.club.post.Post_GiftDlgUtil;
import com.brivevan.chuqu.bean.CNoticeItemBean;
import com.brivevan.chuqu.bean.ClubBean;
import com.brivevan.chuqu.bean.ClubNoticeBean;
import com.brivevan.chuqu.bean.GiftBean;
import com.brivevan.chuqu.bean.HuoDongLocBean;
import com.brivevan.chuqu.core.BasePhotoAc;
import com.brivevan.chuqu.iface.IOnCb;
import com.brivevan.chuqu.util.AbsTvWacher;
import com.brivevan.chuqu.util.ZConfig;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnResArr;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class PostNoticeAc extends BasePhotoAc implements
		View.OnClickListener {

	private EditText etTitle;
	/**
	 * Routes the next picked photo in zOnGetPhoto: true inserts images into the content list,
	 * false passes one image to the gift dialog. Each picker entry point sets it just before
	 * opening.
	 */
	public boolean isImg_ctOrGift = true;
	public RecyclerView lv;
	private AdpEditNotice adp;
	/**
	 * Leaves through doBack, so the unsaved-content dialog in onBackPressed is skipped. Registered
	 * in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver rec = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("Msg_DoPostNotice".equals(intent.getAction())) {
				doBack();
			}
		}
	};
	private List<CNoticeItemBean> listCt = new ArrayList<CNoticeItemBean>();
	private List<ClubBean> listClubs = new ArrayList<ClubBean>();
	private TagFlowLayout flow;
	/**
	 * Refuses to select a club the user does not manage while a price or gift is set. Otherwise it
	 * toggles the tag and rechecks the confirm button. Returning true consumes the click in both
	 * cases.
	 */
	private TagFlowLayout.OnTagClickListener onClick_tag = new TagFlowLayout.OnTagClickListener() {
		@Override
		public boolean onTagClick(View view, int position,
				FlowLayout parent) {
			// TagFlowLayout wraps each inflated tag in a TagView, and the Hd_Club holder is stored
			// on the inner view, so it must be unwrapped first.
			view = ((TagView) view).getTagView();
			Hd_Club hd = (Hd_Club) view.getTag();
			if (hasPriceOrGift() && !hd.club.isMngr()) {
				ZToast.show("没有权限发布付费活动");
				return true;
			}
			hd.selTag(!hd.isSel_v());
			refBtnOk();

			return true;
		}
	};
	/**
	 * Binds one club tag view to its ClubBean and writes selection to both club.isSel and the
	 * button's selected state, so listClubs carries what is shown. It also restores the saved
	 * selection whenever refFlow rebuilds the tags.
	 */
	class Hd_Club{
		public View view;
		public ClubBean club;
		public TextView btn;
		public Hd_Club(View view,ClubBean club){
			this.club=club;
			this.btn=(TextView) view.findViewById(R.id.tv);
			selTag(club.isSel);
			ZUtil.setTv(btn, club.name);

			view.setTag(this);
		}

		public void selTag(boolean sel) {
			club.isSel=sel;
			btn.setSelected(sel);
		}
		public boolean isSel(){
			return btn.isSelected();
		}
		public boolean isSel_v() {
			return btn.isSelected();
		}
	}
	private EditText etPrice;
	private EditText etDur;
	private TextView tvGift;
	private TextView tvLoc;
	private TextView tvStartTime;
	private TextView tvEndtime;
	private TextView tvPriceDW;
	private Button btnOk;
	private View loPriceGift;
	private View loFeiDate_ft;
	private View vFooter;
	private boolean isHuodOrFayan;
	private ScrollView sc;
	private View loTools;
	private View loBot;
	private List<HuoDongLocBean> listLoc = new ArrayList<HuoDongLocBean>();
	/**
	 * Gift dialog helper. A confirmed gift with showArrow is appended, club eligibility is
	 * rechecked, and the gift list screen opens. The gift count label is refreshed in every case.
	 */
	private Post_GiftDlgUtil zGift=new Post_GiftDlgUtil(this, new Post_GiftDlgUtil.IGiftDlg() {

		@Override
		public void onOk(boolean showArrow,
				GiftBean ginfo) {
			if(showArrow){
				listGifts.add(ginfo);
				notify_clubs();
				Post_GiftAc.toAc(ac, listGifts);
			}
			refTvGift();
		}
		@Override
		public void onClick_loImg() {
			// Switches photo routing to the gift before opening the picker for a single image.
			isImg_ctOrGift=false;
			zphoto.showDlg_img(false, false);
		}
	});
	private ClubNoticeBean noticeB;
	/**
	 * Hands a notice to edit from toAc(Activity, ClubNoticeBean) to the new instance. applyP reads
	 * it and clears it, so a later plain launch starts empty.
	 */
	private static ClubNoticeBean pendingNotice;
	/**
	 * startTime and endTime are epoch milliseconds. Zero means unset, and refBtnOk requires both
	 * to be above zero for activities.
	 */
	private long startTime;

	private long endTime;
	public List<GiftBean> listGifts=new ArrayList<GiftBean>();
	private LinearLayoutManager loMgr;
	private static final String TAG=PostNoticeAc.class.getSimpleName();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_notice_new);

		// Must run first: isHuodOrFayan and noticeB decide the title, whether the date section
		// shows in initLv, and whether edit mode applies.
		applyP();
		setTitle(isHuodOrFayan ? "活动" : "发言");
		setTopbarBg_Color_res(R.color.black);
		initLv();
		btnOk = (Button) findViewById(R.id.btnOk);
		loBot = findViewById(R.id.loBot);

		loTools=findViewById(R.id.loTools);
		sc=(ScrollView) findViewById(R.id.sc);
		btnOk.setOnClickListener(this);
		findViewById(R.id.btnOk_kb).setOnClickListener(this);
		findViewById(R.id.btnImg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isImg_ctOrGift=true;
				zphoto.showDlg_img_mul();
			}
		});

		// Asynchronous, so listClubs is still empty when refPriceAndGift runs at the end of
		// onCreate, and the price and gift section stays hidden until refFlow runs again.
		reqMyClub();
		ZUtil.focusOnV(loBase);

		if (ZConfig.isDebug) {
			String title = "史蒂夫·乔布斯" + "_t";
			ZUtil.setTv(etTitle, title);
			// Debug prefill: the start is one day ahead (24×60×60×1000 = 86,400,000 ms), and the
			// end equals the start.
			startTime = new Date().getTime() + (1000 * 60 * 60 * 24);
			endTime = startTime;
			refTvDate();
		}

		ZUtil.registerBc(ac, rec, "Msg_DoPostNotice");

		// onKbChange depends on whether the title has focus, so the layout is recomputed when
		// focus moves.
		etTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				onKbChange(isKbShow);
			}
		});
		// Runs after initLv because it writes into footer views and the adapter created there.
		if (isEdit()) {
			initEdit();
		}

		refPriceAndGift();
	}
	@Override
	public String getPagePath() {
		// Picks one of three labels: new activity, new speech, or editing.
		String page=!isEdit()?(isHuodOrFayan?"活动编辑":"发言编辑"):"修改发言";
		return page;
	}
	/**
	 * Loads the stored notice into the form. Start time, duration, price and their labels are
	 * locked, and the club picker is hidden because confirm posts to noticeB.club. Loaded gifts
	 * are marked old through GiftBean.setOld.
	 */
	private void initEdit() {
		ZUtil.setTv(etTitle, noticeB.theme);
		startTime = noticeB.startDate;
		endTime = noticeB.endDate;
		ZUtil.setTv(etDur, "" + noticeB.getDur());
		ZUtil.setTv(etPrice, noticeB.getPriceStr_no0());

		refTvDate();
		List<CNoticeItemBean> ls=CNoticeItemBean.getLs_fillEmp(noticeB.picture);
		ZUtil.setTo(listCt,ls);
		// The content list changed outside the adapter, so it must be told to redraw.
		adp.notifyDataSetChanged();

		ZUtil.addAll(listGifts, noticeB.goodList);
		GiftBean.setOld(listGifts, true);
		ZUtil.addAll(listLoc, noticeB.pointList);

		tvStartTime.setEnabled(false);
		etDur.setEnabled(false);
		etPrice.setEnabled(false);
		enableVs(vFooter, new int[] { 
				R.id.tvK_startTime,R.id.tvK_dur,
				R.id.tvK_price }, false);
		ZUtil.showOrGone(loClubs, false);

	}
	@Override
	protected void onResume() {
		// On return from the gift or location screens, which are handed these lists, the counts
		// and club enablement are recomputed.
		super.onResume();
		refTvGift();
		refTvLoc();
		notify_clubs();
	}

	@Override
	public void onKbChange(boolean isShow) {
		// While the title has focus and the keyboard is up, the whole bottom bar is hidden.
		// Otherwise the bar shows the confirm button with the keyboard down, or the tool row with
		// the keyboard up.
		if(getCurrentFocus()==etTitle && isShow){
			ZUtil.showOrGone(loBot, false);
			return;
		}
		ZUtil.showOrGone(loBot, true);
		ZUtil.showOrGone(btnOk, !isShow);
		ZUtil.showOrGone(loTools, isShow);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(rec);
	}
	@Override
	public void onBackPressed() {
		// A non-empty title or any content asks for confirmation before leaving. Choosing leave
		// calls doBack.
		if(hasThemeOrCt()){
			ZUIUtil.showDlg_confirm(ac, "确定离开吗", "你编辑的内容将放弃", "离开", "继续编辑", true, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					doBack();
				}
			});
			return;
		}
		doBack();
	}
	private void doBack() {
		// Calls the superclass directly, so the unsaved check in the override is not repeated.
		super.onBackPressed();
	}
	private boolean hasThemeOrCt(){
		return !TextUtils.isEmpty(etTitle.getText())
				|| CNoticeItemBean.hasCt(listCt);
	}
	/**
	 * Inflates the header (title) and footer (form fields) against lv and gives both to
	 * AdpEditNotice around listCt. resetLs runs before setLs, so the list starts with one empty
	 * text item.
	 */
	private void initLv() {
		lv = (RecyclerView) findViewById(R.id.lv);
		loMgr = new LinearLayoutManager(this);
		lv.setLayoutManager(loMgr);
		lv.setItemAnimator(new DefaultItemAnimator());


		View vHeader = LayoutInflater.from(ac).inflate(
				R.layout.postn_header_item, lv, false);
		etTitle = (EditText) vHeader.findViewById(R.id.etTitle);
		etTitle.addTextChangedListener(new AbsTvWacher() {
			@Override
			public void afterTextChanged(Editable s) {
				refBtnOk();
			}
		});


		vFooter = LayoutInflater.from(ac).inflate(R.layout.postn_footer_item,
				lv, false);
		flow = (TagFlowLayout) vFooter.findViewById(R.id.flow);
		etPrice = (EditText) vFooter.findViewById(R.id.etPrice);
		etDur = (EditText) vFooter.findViewById(R.id.etDur);
		tvPriceDW = (TextView) vFooter.findViewById(R.id.tvPriceDW);


		tvStartTime = (TextView) vFooter.findViewById(R.id.tvStartTime);
		tvEndtime = (TextView) vFooter.findViewById(R.id.tvEndtime);
		loFeiDate_ft=vFooter.findViewById(R.id.loFeiDate_ft);
		tvGift = (TextView) vFooter.findViewById(R.id.tvGift);
		tvLoc = (TextView) vFooter.findViewById(R.id.tvImgLoc);
		loPriceGift = vFooter.findViewById(R.id.loPriceGift);
		loClubs = vFooter.findViewById(R.id.loClubs);
		tvGift.setOnClickListener(this);
		tvLoc.setOnClickListener(this);
		tvStartTime.setOnClickListener(this);
		tvEndtime.setOnClickListener(this);
		etPrice.addTextChangedListener(new AbsTvWacher() {
			@Override
			public void afterTextChanged(Editable s) {
				// In edit mode the price is locked, so the unit label stays gray even when text is
				// present.
				boolean hasPrice = !TextUtils.isEmpty(ZUtil.getTv(etPrice));
				if (isEdit()) {
					hasPrice = false;
				}
				tvPriceDW.setTextColor(ZUtil.getColor(hasPrice ? R.color.white
						: R.color.gray_899));
				// Each price keystroke rechecks clubs, so typing "5" immediately deselects and
				// disables clubs the user does not manage.
				notify_clubs();
			}
		});

		flow.setOnTagClickListener(onClick_tag);

		adp = new AdpEditNotice(this, vHeader, vFooter);
		resetLs();
		adp.setLs(listCt);
		lv.setAdapter(adp);
		
		// Dates and duration apply only to activities.
		ZUtil.showOrGone(loFeiDate_ft, isHuodOrFayan);
	}

	public static void enableVs(View parent, int[] ids, boolean isEnable) {
		for (int id : ids) {
			parent.findViewById(id).setEnabled(isEnable);
		}
	}
	private boolean hasPriceOrGift() {
		// A price of "0" or an empty field gives 0, so only a positive price or at least one gift
		// counts.
		return ZUtil.getTv_f(etPrice) > 0 || !ZUtil.isEmpty(listGifts);
	}
	// adjusts the footer's top padding so it sits in the lower part of the visible list area
	public void refPadT_ft(){
		// All values are pixels. gift_lf is the footer's top plus its current padding, and
		// lv_screenH is the list's full visible height below the top bar.
		final float gift_lf = vFooter.getY() + vFooter.getPaddingTop();
		final int gift_h = vFooter.getHeight();
		final int lv_screenH = ZUtil.getScreenH_noSBar()
				- ZUtil.getDimen(R.dimen.topbar_h);

		final int lv_curH = lv.getHeight();
		final float sh=(float)lv_screenH;
		final float min_pad_t = sh/2- ZUtil.dp2px(30f);
		final int minPad = vFooter.getPaddingTop();
		float pad_t = vFooter.getPaddingTop();

		// Example: a list area of 1600 and content height of 1200 give offH 400, so the padding
		// becomes 400. Content of 1800 with a current padding of 50 gives 50 − 200 = −150, clamped
		// to 0.
		int offH = lv_screenH - lv_curH;
		if (offH > 0) {
			// auto pad
			pad_t = offH;
		} else if (offH < 0) {
			pad_t = minPad-(-offH);
			if (pad_t < 0) {
				pad_t = 0;
			}
		}
		// Where the footer's content top would land after the new padding. If it lands above
		// min_pad_t (half the list area less 30dp), the padding grows by the shortfall.
		float off_gift_lf = pad_t-minPad+gift_lf;
		if (off_gift_lf < min_pad_t) {
			pad_t =  pad_t + (min_pad_t - off_gift_lf);
			if (pad_t < 0) {
				pad_t = 0;
			}
		}
		// When the list without the footer already exceeds the visible area, no padding is used.
		boolean fillPage = lv_curH-gift_h > lv_screenH;
		if (fillPage) {
			pad_t = 0;
		}

		// Padding is written only when it changes, which avoids a layout pass for an equal value.
		if (pad_t != minPad) {
			ZUtil.setPadT_px(vFooter, (int) pad_t);
		}
		Log.d(TAG, "debug>>refPadT_lv.minH:"+lv_screenH+"_curH:"+lv_curH+"_offH:"+offH+"_pad:"+pad_t);
	}
	private int getLvH_vi(LinearLayoutManager mgr){
		int fIdx=mgr.findFirstVisibleItemPosition();
		int lIdx=mgr.findLastVisibleItemPosition();
		int sum=0;
		if(fIdx>=0 && lIdx>=0){
			for (int i = fIdx; i < lIdx+1; i++) {
				View v=mgr.findViewByPosition(i);//可能null
				sum += (v.getHeight());
			}
		}
		return sum;
	}

	private void resetLs() {
		// Keeps one empty text row so there is always a place to type.
		listCt.clear();
		listCt.add(CNoticeItemBean.newTxt(""));
	}

	@Override
	public void zOnGetPhoto(List<String> paths) {
		// Images are inserted just after the focused row. With focus on row 2, they go in from
		// index 3, and later rows shift down.
		if(isImg_ctOrGift){
			List<CNoticeItemBean> pathB = CNoticeItemBean
					.fromTImageLs_pair(paths);
			listCt.addAll(adp.focusI_ls + 1, pathB);
			adp.notifyDataSetChanged();
			refBtnOk();
		}else{
			// The gift dialog takes one image, so only the first picked path is used.
			String path = ZUtil.getFirstB(paths);
			zGift.setImg(path);
		}
	}

	private void reqMyClub() {
		ZNetImpl.getClubHome(0, new AbsOnResArr() {
			@Override
			public void onSuccess(JSONArray arr) {
				List<ClubBean> parse = (List<ClubBean>) ZJson.parse(arr.toString(),
						new TypeReference<List<ClubBean>>() {
				});
				listClubs.clear();
				ZUtil.addAll(listClubs, parse);
				refFlow();
			}
		});
	}

	private View loClubs;
	private void refPriceAndGift() {
		// The price and gift section is shown only when ClubBean.isClubMngr accepts the loaded
		// clubs.
		boolean isMngr = ClubBean.isClubMngr(listClubs);
		ZUtil.showOrGone(loPriceGift, isMngr);
	}

	private void refFlow() {
		// A fresh adapter is built on each refresh. Each tag view's Hd_Club restores selection
		// from club.isSel.
		TagAdapter<ClubBean> tagAdp = new TagAdapter<ClubBean>(listClubs) {
			@Override
			public View getView(FlowLayout parent, int position, ClubBean club) {
				View vTag = getLayoutInflater().inflate(R.layout.club_tag_item,
						parent, false);
				new Hd_Club(vTag, club);
		
				return vTag;
			}
		};
		flow.setAdapter(tagAdp);

		refPriceAndGift();
	}
	private void notify_clubs() {
		// Walks the tags already laid out. With a price or gift set, clubs the user does not
		// manage are deselected and disabled. Otherwise every tag is enabled again.
		boolean disable_ifAdmin = hasPriceOrGift();
		int ischilds = flow.getChildCount();
		for (int i = 0; i < ischilds; i++) {
			View v = flow.getChildAt(i);
			Hd_Club hd=(Hd_Club) ((TagView)v).getTagView().getTag();
			boolean isMngr = hd.club.isMngr();

			if (disable_ifAdmin
					&& hd.isSel() && !isMngr) {
				hd.selTag(false);
			}
			boolean enable = true;
			if (disable_ifAdmin && !isMngr) {
				enable = false;
			}
			hd.btn.setEnabled(enable);
		}
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		// A touch down that reaches the activity hides the keyboard.
		if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
			ZUtil.hideKb(loBase);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvEndtime:
			ZUIUtil.showDlg_date(ac, endTime, new IOnCb() {
				@Override
				public void onCb(Object obj) {
					endTime = ((Date) obj).getTime();
					refTvDate();
					refBtnOk();
				}
			});
			break;
		case R.id.btnOk_kb:
			ZUtil.hideKb(loBase);
			break;

		case R.id.tvImgLoc:
			// With locations present, opens their list. Otherwise opens the place picker, and the
			// first picked place also opens the list.
			if (!ZUtil.isEmpty(listLoc)) {
				PostHD_LocAc.toAc(ac, listLoc);
				return;
			}

			ClubGetPlaceAc.toAc(ac, null, 0, new ClubGetPlaceAc.IOnGetPlace() {
				@Override
				public void onGetPlace(HuoDongLocBean locB) {
					ZUtil.addB(listLoc, locB);
					refTvLoc();

					if (ZUtil.getSize(listLoc) == 1) {
						PostHD_LocAc.toAc(ac, listLoc);
					}
				}
			});
			break;
		case R.id.tvStartTime:
			ZUIUtil.showDlg_date(ac, startTime, new IOnCb() {
				@Override
				public void onCb(Object obj) {
					startTime = ((Date) obj).getTime();
					refTvDate();
					refBtnOk();
				}
			});
			break;
		case R.id.tvGift:
			// With no gifts yet, opens the add dialog. Otherwise opens the gift list.
			if(ZUtil.isEmpty(listGifts)){
				zGift.showDlg_gift();
			}else{
				Post_GiftAc.toAc(ac,listGifts);
			}
			break;
		case R.id.btnOk:
			// Without loaded clubs no target can be chosen, so the clubs are fetched again and
			// confirm stops.
			if(ZUtil.isEmpty(listClubs)){
				reqMyClub();
				return;
			}
			String type = ClubNoticeBean.getType(isHuodOrFayan);
			String theme = etTitle.getEditableText().toString();
			List<CNoticeItemBean> ls_ct = CNoticeItemBean
					.getBeans_noEmp(listCt);
			float price = ZUtil.getFloat(etPrice);

			ClubNoticeBean p = new ClubNoticeBean();
			if (isEdit()) {
				p.id = noticeB.id;
			}
			p.type = type;
			p.theme = theme;
			p.price=price;
			p.startDate = startTime;

			// An empty duration counts as 1 day. "0" or a negative value shows a toast and aborts.
			int dur=TextUtils.isEmpty(ZUtil.getTv(etDur))?1:ZUtil.parseInt(ZUtil.getTv(etDur));
			if(dur<=0){
				ZToast.show("持续时间不能为0天");
				return;
			}
			p.dateNum = dur;
			p.endDate = endTime;
			p.goodList=listGifts;
			// A new post goes to the selected clubs. An edit goes only to the notice's own club.
			List<ClubBean> selB_ls=!isEdit()?ClubBean.getSelBeans(listClubs)
					:ZUtil.newLs(noticeB.club.toClubB());
			p.picture = ls_ct;
			p.pointList = listLoc;


			// The bean holds the same gift and location list objects used on this screen.
			PreviewWenAc.toAc(ac,p,selB_ls);
			break;
		default:
			break;
		}
	}
	public void refTvGift(){
		String gift="";
		if(!ZUtil.isEmpty(listGifts)){
			gift = ZUtil.getSize(listGifts) + " 件";
		}
		ZUtil.setTv(tvGift, gift);
	}
	private void refTvLoc() {
		String loc = "";
		if (!ZUtil.isEmpty(listLoc)) {
			loc = ZUtil.getSize(listLoc) + " 地";
		}
		ZUtil.setTv(tvLoc, loc);
	}

	private void refTvDate() {
		ZUtil.setTv(tvStartTime, ZUtil.getTimeStr_m(startTime));
		ZUtil.setTv(tvEndtime, ZUtil.getTimeStr_m(endTime));
	}

	/**
	 * Enabled only when there is a title, some content and a selected club. Edit mode counts the
	 * club as given. Activities also need both dates set.
	 */
	public void refBtnOk() {
		String title = etTitle.getEditableText().toString();
		boolean hasCt = CNoticeItemBean.hasCt(listCt);
		boolean selClub = ClubBean.hasSel(listClubs);
		if (isEdit()) {
			selClub = true;
		}				

		boolean enableBtn = !TextUtils.isEmpty(title) && hasCt && selClub;
		if (isHuodOrFayan) {
			enableBtn = endTime > 0 && startTime > 0 && enableBtn;
		}

		btnOk.setEnabled(enableBtn);
	}


	/**
	 * Starts a new post. The flag selects activity (true) or speech.
	 */
	public static void toAc(Context ac, boolean isHuodOrFayan) {
		Intent i = new Intent(ac, PostNoticeAc.class);
		i.putExtra("isHuodOrFayan", isHuodOrFayan);
		ac.startActivity(i);
	}
	/**
	 * Starts editing. The bean travels through the static pendingNotice instead of the intent.
	 */
	public static void toAc(Activity ac, ClubNoticeBean previewB) {
		Intent i = new Intent(ac, PostNoticeAc.class);
		pendingNotice = previewB;
		ac.startActivity(i);
	}

	/**
	 * The extra sets the type for new posts, but a pending notice overrides it with its own type
	 * and turns on edit mode.
	 */
	private void applyP() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isHuodOrFayan = extras.getBoolean("isHuodOrFayan");
		}
		noticeB = pendingNotice;
		pendingNotice = null;
		if (noticeB != null) {
			isHuodOrFayan = noticeB.isHuoD();
		}
	}
	private boolean isEdit() {

		return noticeB != null;
	}

}
