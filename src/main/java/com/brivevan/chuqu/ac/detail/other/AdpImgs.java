/*
 * Pages through image URLs, one ImageView per page. A tap goes to the IOnInnerClick when one was
 * given; otherwise it opens PPTAc on the whole list at the tapped position. setLs replaces the
 * list, and POSITION_NONE makes the pager rebuild every page.
 */
package com.brivevan.chuqu.ac.detail.other;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.widget.ppt.PPTAc;

import java.util.List;

public class AdpImgs extends PagerAdapter {

    public List<String> list;
    private Activity     ac;
    private IOnInnerClick cb;


    /**
     * Without a callback, taps always open PPTAc.
     */
    public AdpImgs(Activity ac, List<String> list) {
        this.ac = ac;
        this.list = list;
    }

    /**
     * Sets no list and no callback, so setLs must be called before pages exist, and taps open
     * PPTAc.
     */
    public AdpImgs(Activity ac) {
        this.ac = ac;
    }


    public AdpImgs(Activity ac, IOnInnerClick cb) {
        this.ac = ac;
        this.cb = cb;
    }

    public void setLs(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View v = LayoutInflater.from(ac).inflate(R.layout.img_item, container, false);
        final ImageView img = (ImageView) v;

        // The page position is captured by the click listener below, so no tag is needed.
        String url = list.get(position);
        ZImgUtil.setImgUrl(img, url);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb != null)
                    cb.onClickItem(img, position);
                else
                    PPTAc.toAc(ac, list, position);
            }
        });

        container.addView(img);
        return img;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return ZUtil.getSize(list);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    /**
     * Every page is treated as stale on notifyDataSetChanged, so a new list is always drawn in
     * full.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
