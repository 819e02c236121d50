/*
 * Shows a full-screen, swipeable gallery of image URLs passed in through the launching Intent. The
 * static toAc helpers pack a URL list and a start index into extras, and onCreate reads them back
 * before attaching the pager adapter. Each page is a zoomable PhotoView that closes the screen
 * when tapped. A "current/total" counter follows page changes, and both opening and closing run a
 * fade through ZAnimUtil.overFadeIn.
 */
package com.brivevan.chuqu.widget.ppt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.ExImgBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZAnimUtil;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PPTAc extends BaseAc {

    private ViewPager vp;
    private TextView tvCnt;
    private List<String> list;
    private int initI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppt, -1);
        // This must run before setAdapter and setCurrentItem, because getCount reads list and the
        // start page comes from initI.
        applyP();

        tvCnt = (TextView) findViewById(R.id.tvCnt);

        vp = (ViewPager) findViewById(R.id.vp);
        vp.setAdapter(adp);
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                refTvCnt();
            }
        });

        vp.setCurrentItem(initI);
        // When initI is 0, the pager is already on that page and no selection callback fires, so
        // the counter is filled in directly here.
        refTvCnt();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ZAnimUtil.overFadeIn(ac, false);
    }

    /**
     * Hides the counter when ZUtil.isEmpty reports no images; otherwise shows a one-based position
     * over the size, e.g. index 2 of 5 gives "3/5".
     */
    private void refTvCnt() {
        boolean isEmpty = ZUtil.isEmpty(list);
        ZUtil.showOrGone(tvCnt, !isEmpty);
        if (isEmpty) {
            return;
        }

        int cur = vp.getCurrentItem() + 1;
        ZUtil.setTv(tvCnt, cur + "/" + ZUtil.getSize(list));
    }

    /**
     * A tap on or outside the photo goes through onBackPressed, so it runs the same exit fade as
     * the back key.
     */
    private PhotoViewAttacher.OnPhotoTapListener onTap_img = new PhotoViewAttacher.OnPhotoTapListener() {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            onBackPressed();
        }

        @Override
        public void onOutsidePhotoTap() {
            onBackPressed();
        }
    };

    /**
     * Each page is a new PhotoView loaded from list and added to the container. That view is also
     * the page's key object, which is why isViewFromObject compares by identity and destroyItem
     * removes the same view.
     */
    private PagerAdapter adp = new PagerAdapter() {

        @Override
        public int getCount() {
            return ZUtil.getSize(list);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView myImageView = new PhotoView(PPTAc.this);
            myImageView.setOnPhotoTapListener(onTap_img);
            String item = list.get(position);
            ZImgUtil.setImgUrl(myImageView, item);
            container.addView(myImageView);
            return myImageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    /**
     * Opens a single URL as a one-element list at index 0; an empty or null URL opens nothing.
     */
    public static void toAc(Activity ac, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        List<String> l = new ArrayList<String>();
        l.add(url);
        toAc(ac, l, 0);
    }

    public static void toAc_bs(Activity ac, List<ExImgBean> list, int initI) {
        toAc(ac, ExImgBean.getUrls_pre(list), initI);
    }

    /**
     * Casting a List that does not implement Serializable throws ClassCastException, so callers
     * need a type such as ArrayList.
     */
    public static void toAc(Activity ac, List<String> list, int initI) {
        Intent it = new Intent(ac, PPTAc.class);
        it.putExtra("list", (Serializable) list);
        it.putExtra("initI", initI);
        ac.startActivity(it);
        ZAnimUtil.overFadeIn(ac, true);
    }

    /**
     * Reads back the two extras that toAc writes; getInt yields 0 if "initI" is absent.
     */
    private void applyP() {
        Bundle bundle = getIntent().getExtras();
        list = (List<String>) bundle.getSerializable("list");
        initI = bundle.getInt("initI");
    }
}
