/*
 * Image pager with left and right arrow buttons and a "current/total" counter. The image strings
 * go to an AdpImgs adapter; after any page change, by swipe or by arrow, refImgLR hides the arrow
 * at the matching end and refreshes the counter. setAndShow_ifHas also hides the whole view when
 * the list is empty.
 */
package com.brivevan.chuqu.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.detail.other.AdpImgs;
import com.brivevan.chuqu.util.AbsOnPageChange;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

/**足迹vp*/
public class ZujiVp extends FrameLayout implements View.OnClickListener {

    private Activity ac;
    public View loImg;
    public ViewPager vp;
    public View btnImgL;
    public View btnImgR;
    public TextView tvImgCnt;
    private AdpImgs adp;

    public ZujiVp(Context context) {
        super(context);
        init();
    }

    public ZujiVp(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setLs(List<String> ls0) {
        adp.setLs(ls0);
    }

    public List<String> getLs() {
        return adp.list;
    }

    public void setAndShow_ifHas(List<String> ls0) {
        setLs(ls0);
        ZUtil.showOrGone(this, !ZUtil.isEmpty(ls0));
        refImgLR();
    }

    private void init() {
        ac = (Activity)getContext();
        // With attachToRoot true the returned view is this frame, so the lookups below search the
        // inflated children.
        View it = LayoutInflater.from(ac).inflate(R.layout.zuji_vp, this, true);
        loImg = it.findViewById(R.id.loImg_it);
        vp = (ViewPager)it.findViewById(R.id.vp_it_x);

        btnImgL = it.findViewById(R.id.btnImgL);
        btnImgR = it.findViewById(R.id.btnImgR);
        tvImgCnt = (TextView)it.findViewById(R.id.tvImgCnt);

        ZUtil.setOnClickLs(btnImgL, this);
        ZUtil.setOnClickLs(btnImgR, this);

        adp = new AdpImgs(ac);
        vp.setAdapter(adp);
        // Keeps arrows and counter in step with swipes.
        vp.addOnPageChangeListener(new AbsOnPageChange() {
            @Override
            public void onPageSelected(int pos) {
                refImgLR();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnImgL: {
                selNextImg(false);
                break;
            }
            case R.id.btnImgR: {
                selNextImg(true);
                break;
            }
        }
    }

    public void selNextImg(boolean isR) {
        int cnt = vp.getAdapter().getCount();
        int cur = vp.getCurrentItem();

        int i = 0;
        if (isR) i = 1;
        else     i = -1;
        int nextItem = cur + i;
        // A step past either end keeps the current page: with 3 images on page 2, a right step
        // gives 3, which is out of range, so the pager stays on 2.
        if (nextItem < 0 || nextItem >= cnt) nextItem = cur;
        vp.setCurrentItem(nextItem);

        refImgLR();
    }

    public void refImgLR() {
        int cur = vp.getCurrentItem();
        int cnt = vp.getAdapter().getCount();

        // The left arrow shows only after the first page and the right only before the last; with
        // no pages both are hidden.
        ZUtil.showOrGone(btnImgL, cur > 0);
        ZUtil.showOrGone(btnImgR, cur < cnt - 1);

        refTvImgCnt();
    }

    public void refTvImgCnt() {
        int cur = vp.getCurrentItem();
        int cnt = vp.getAdapter().getCount();

        // Pages are shown 1-based, so page 0 of 3 reads "1/3"; the counter is hidden unless there
        // are at least two images.
        ZUtil.setTv(tvImgCnt, (cur+1) + "/" + cnt);
        ZUtil.showOrGone(tvImgCnt, cnt > 1);
    }
}
