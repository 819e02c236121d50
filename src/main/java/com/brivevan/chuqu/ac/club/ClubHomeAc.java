/*
 * Shows one club's page: avatar, name, member count, a follow button and two tabs of FragClubHuoD
 * lists for the club's id. The ClubBean arrives through the static clubToOpen set by toAc, or from
 * the retained instance after a configuration change. The detail request and the join request then
 * update that bean in place, and each redraws the header. onResume redraws the follow and post
 * buttons so that changes made on other screens show here.
 */
package com.brivevan.chuqu.ac.club;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.club.other.FragClubHuoD;
import com.brivevan.chuqu.bean.ClubBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.MsgCntUtil;
import com.brivevan.chuqu.util.ZAnimUtil;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZTabLayout;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;

import org.json.JSONObject;

public class ClubHomeAc extends BaseAc implements View.OnClickListener{
	private ZTvImgAvaterV imgAvater;
	private TextView tvMemCnt, btnJoin, tvName;
	private ViewPager vp;
	private ZTabLayout tab;
	private View btnPost;
	
	private Adp adpVp;

	private ClubBean clubB;
	private boolean isBotUp;
	
	/**
	 * Set by toAc just before startActivity and taken once in applyP, which clears it. The screen
	 * holds the caller's own bean, so join state and member count changed here are visible to the
	 * caller. A recreated screen keeps its own club.
	 */
	private static ClubBean clubToOpen;  //隐式传递

	/**
	 * Tab positions used by selTab; they must match the order of titles and frags.
	 */
	public final  int TabI_HuoDong = 0;
	public final  int TabI_FaYan   = 1;
	String[] titles = new String[]{ "活动", "发言" };
	Fragment[] frags = null;
	
	
	@Override protected void onCreate(Bundle sis) {
		super.onCreate(sis);
		setContentView(R.layout.activity_club_home);
		applyP();
		// applyP leaves clubB null when neither a retained bean nor clubToOpen is present, so the
		// screen closes before any view or field uses it.
		if(clubB == null){ finish(); return; }
		setTopbarBg_Color(ZUtil.getColor(R.color.black));
		
		imgAvater   = (ZTvImgAvaterV)findViewById(R.id.imgAvater);
		tvName      = (TextView)     findViewById(R.id.tvName);
		tvMemCnt    = (TextView)     findViewById(R.id.tvMemCnt);
		btnJoin     = (TextView)     findViewById(R.id.btnJoin);
		btnPost     =                findViewById(R.id.btnPost);
		btnJoin  .setOnClickListener(this);
		btnPost  .setOnClickListener(this);
		findViewById(R.id.loMemCnt) .setOnClickListener(this);
		
		initTab();
		refInfo();
		reqDetail();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// overBotUp is called with false here to pair with the call made with true on entry in
		// toAc.
		if(isBotUp)  ZAnimUtil.overBotUp(ac ,false);
	}

	private void initTab(){
		tab = (ZTabLayout)findViewById(R.id.tab);
		vp  = (ViewPager)findViewById(R.id.vp);
		adpVp = new Adp(getSupportFragmentManager());
		vp.setAdapter(adpVp);
		tab.setupWithViewPager(vp);
		tab.zInit(titles);
		tab.setTvColor_resSel(R.color.selc_899_white);
		
		// The boolean is true for the first tab, matching TabI_HuoDong, and false for the second,
		// matching TabI_FaYan.
		frags = new Fragment[]{
			FragClubHuoD.newIns(true,  clubB.id),
			FragClubHuoD.newIns(false, clubB.id)
		};
	}
	
	private void refInfo(){
		imgAvater.setImgName0_club(clubB.avatar, clubB.name);
		ZUtil.setTv(tvName, clubB.name);
		refBtnJoin_MemCnt(clubB.isJoin());
	}
	
	@Override protected void onResume() {
		super.onResume();
		refBtnPost();
		refBtnJoin_MemCnt(clubB.isJoin());
	}

	public void refBtnPost() {
		ZUtil.showOrGone(btnPost, MsgCntUtil.hasClub());
	}

	private void reqDetail(){
		ZNetImpl.getClubDetail(clubB.id, new AbsOnRes() {
			@Override public void onSuccess(JSONObject jo) {
				// Only isJoin and memberNum are copied into the existing bean, so any caller
				// holding the same bean sees the update; a parse that returns null leaves the
				// screen as it was.
				ClubBean cb = ZJson.parse(jo.toString(), ClubBean.class);
				if(cb != null){
					clubB.isJoin        = cb.isJoin;
					clubB.memberNum     = cb.memberNum;
					refInfo();
				}
			}
		});
	}

	public void selTab(boolean isHuoD){
		vp.setCurrentItem(isHuoD ? TabI_HuoDong : TabI_FaYan);
	}

	@Override public void onClick(View v) {
		// Every action here requires a logged-in user; when toLogin_retUnlogin returns true, the
		// click goes no further.
		if(ZUtil.toLogin_retUnlogin(ac))	return;
		switch(v.getId()){
		case R.id.btnJoin:
			// Only joining is offered: refBtnJoin_MemCnt disables the button once joined, and this
			// is the only call to reqJoinClub.
			reqJoinClub(true);
			break;
		case R.id.btnPost:
			ZUIUtil.showMenu_postNotice(ac, btnPost);
			break;
		case R.id.loMemCnt:
			ClubMembersAc.toAc(ac, clubB);
			break;
		}
	}

	private void reqJoinClub(final boolean toJoin) {
		ZNetImpl.joinClub(toJoin, clubB.id, false, new AbsOnRes() {
			@Override public void onSuccess(JSONObject jo) {
				// The bean and the count change only after the server reports success, and
				// addMemCnt adjusts the count according to toJoin.
				clubB.setJoin(toJoin);
				clubB.addMemCnt(toJoin);
				refBtnJoin_MemCnt(toJoin);
			}
		});
	}


	private void refBtnJoin_MemCnt(boolean joined){
		btnJoin.setEnabled(!joined);
		ZUtil.setDrLR(btnJoin, joined ? 0 : R.mipmap.add_black_48, true);
		ZUtil.setTv(btnJoin, joined ? "已关注" : "关注");
		
		// memberNum is turned into text by string concatenation, so for example 12 becomes "12".
		ZUtil.setTv(tvMemCnt, "" + clubB.memberNum);
	}


	public static void toAc(Activity ac, ClubBean clubB){ toAc(ac ,clubB ,false); }
	public static void toAc(Activity ac, ClubBean clubB, boolean isBotUp){
		Intent i = new Intent(ac, ClubHomeAc.class);
		i.putExtra("isBotUp", isBotUp);

		clubToOpen = clubB;
		ac.startActivity(i);
		// The entry animation is applied right after startActivity, and the new screen reads the
		// same flag back as isBotUp for its exit.
		if(isBotUp)  ZAnimUtil.overBotUp(ac, isBotUp);
	}
	/** A screen recreated by a turn keeps what it was showing. */
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return clubB;
	}

	private void applyP(){
		Bundle b = getIntent().getExtras();
		Object kept = getLastCustomNonConfigurationInstance();
		// A retained bean wins over clubToOpen, so a rotated screen keeps its club even if toAc
		// has since opened another. clubToOpen is cleared every time, so a stale bean is not
		// picked up by a later open.
		clubB = kept != null ? (ClubBean) kept : clubToOpen;   clubToOpen = null;
		if(b != null){  isBotUp = b.getBoolean("isBotUp"); }
	}
	
	
	class Adp extends FragmentPagerAdapter{
		public Adp(FragmentManager fm){
			super(fm);
		}
		@Override public Fragment getItem(int pos) {
			// Returns the prebuilt instance from frags, so the adapter relies on initTab having
			// filled the array.
			return frags[pos];
		}
		@Override public int getCount() {
			return titles.length;
		}
		@Override public CharSequence getPageTitle(int pos) {
			return titles[pos];
		}
	}
}
