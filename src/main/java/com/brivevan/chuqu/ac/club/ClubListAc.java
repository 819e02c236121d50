/*
 * Lists clubs in two tabs, all clubs and followed clubs, each a fragment created together with the
 * activity and served by a FragmentPagerAdapter. The header shows a post button when MsgCntUtil
 * reports a club, plus a message counter for the followed tab. refMsgCnt and refBtnPost are public
 * and read MsgCntUtil each time, so calling them again redraws from the current counts.
 */
package com.brivevan.chuqu.ac.club;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.club.other.FragAllClub;
import com.brivevan.chuqu.ac.club.other.FragMyClub;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.MsgCntUtil;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;

public class ClubListAc extends BaseAc implements View.OnClickListener{
	private TabLayout tab;
	private View btnPost;
	private ViewPager vp;
	private TextView tvMsgCnt_myClub;
	
	private Adp adpVp;
	
	String[]  titles = new String[]{ "全部俱乐部", "关注俱乐部" };
	FragMyClub  frayMy = new FragMyClub();
	FragAllClub frayAll= new FragAllClub();
	/**
	 * Array order sets tab order: index 0 is frayAll and index 1 is frayMy, matching the two
	 * titles.
	 */
	Fragment[]  frags = new Fragment[]{ frayAll, frayMy };
	

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_list, -1);
		
		tvMsgCnt_myClub     = (TextView)findViewById(R.id.tvMsgCnt_myClub);
		btnPost             = findViewById(R.id.btnPost);
		findViewById(R.id.btnBack).setOnClickListener(this);
		btnPost             .setOnClickListener(this);
		
		initTab();
		refBtnPost();
		refMsgCnt();
	}
	
	private void initTab(){
		tab = (TabLayout)findViewById(R.id.tab);
		vp  = (ViewPager)findViewById(R.id.vp);
		adpVp = new Adp(getSupportFragmentManager());
		vp.setAdapter(adpVp);
		tab.setupWithViewPager(vp);
	}
	
	@Override public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnBack:
			onBackPressed();
			break;
		case R.id.btnPost:
			ZUIUtil.showMenu_postNotice(ac, btnPost);
			break;
		}
	}

	public void refMsgCnt() {
		ZUtil.setAndShowIfHas(tvMsgCnt_myClub, MsgCntUtil.msgCnt_club);
	}

	public void refBtnPost() {
		ZUtil.showOrGone(btnPost, MsgCntUtil.hasClub());
	}
	
	class Adp extends FragmentPagerAdapter{
		public Adp(FragmentManager fm){
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			return frags[pos];
		}

		@Override
		public int getCount() {
			// The page count comes from titles, so titles and frags must stay the same length for
			// getItem to find a fragment at every position.
			return titles.length;
		}
		
		@Override public CharSequence getPageTitle(int pos) {
			return titles[pos];
		}
	}

}
