/*
 * Shows a three-page introduction in a ViewPager whose pages are inflated straight from the
 * layouts in frags rather than built as fragments. Only the last page wires its two buttons to
 * onClick: one opens WebAc, the other shows a dialog through ZUIUtil, moves on to HomeAc and
 * leaves this screen, and onDestroy closes that dialog again.
 */
package com.brivevan.chuqu.ac;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;

public class IntroAc extends BaseAc implements View.OnClickListener{
	 private ViewPager vp;
	 private int[] frags = {
		 R.layout.frag_intro_0,
		 R.layout.frag_intro_1,
		 R.layout.frag_intro_2
	 };	
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro, -1);
		
		vp = (ViewPager)findViewById(R.id.vp);
		// Integer.MAX_VALUE keeps every page that has been created, so swiping back and forth does
		// not tear pages down.
		vp.setOffscreenPageLimit(Integer.MAX_VALUE);
		vp.setAdapter(adp);
	}
	
	@Override protected void onDestroy() {
		super.onDestroy();
		ZUIUtil.finishDlg_AI();
	}

	private PagerAdapter adp = new PagerAdapter() {
		@Override public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override public int getCount() {
			return ZUtil.getSize(frags);
		}
		@Override public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override public Object instantiateItem(ViewGroup container, int position) {
			View v = getLayoutInflater().inflate(frags[position], container, false);
			// Index 2 is the last entry in frags and its layout holds btnXieYi and btnGo, so
			// adding or reordering layouts must move this index too.
			if(position == 2){
				v.findViewById(R.id.btnXieYi).setOnClickListener(IntroAc.this);
				v.findViewById(R.id.btnGo)   .setOnClickListener(IntroAc.this);
			}
			container.addView(v);
			return v;
		}
	};

	@Override public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnGo:      toNextAc();                    break;
		case R.id.btnXieYi:   ZUtil.toAc(ac, WebAc.class);   break;
		}
	}
	private void toNextAc(){
		ZUIUtil.showDlg_AI(ac ,true);
		ZUtil.toAc(ac ,HomeAc.class);
		onBackPressed();
	}
}
