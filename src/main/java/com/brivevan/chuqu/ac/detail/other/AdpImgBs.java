/*
 * Pages through images, one ImageView per page, loading each ExImgBean's getUrl_pre URL and
 * reporting taps to the IOnInnerClick with the page position. setLs swaps the list, and because
 * getItemPosition returns POSITION_NONE, every page is rebuilt.
 */
package com.brivevan.chuqu.ac.detail.other;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.ExImgBean;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

public class AdpImgBs extends PagerAdapter {

    private List<ExImgBean> list;
    private Context         ac;
    private IOnInnerClick cb;

    public AdpImgBs(Context ac, List<ExImgBean> list, IOnInnerClick cb) {
        this.ac = ac;
        this.list = list;
        this.cb = cb;
    }

    /**
     * Leaves list and cb unset. setLs must supply the list before pages are built, and taps are
     * ignored while cb is null.
     */
    public AdpImgBs(Context ac) {
        this.ac = ac;
    }

    public void setLs(List<ExImgBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View v = LayoutInflater.from(ac).inflate(R.layout.img_item, container, false);
        ImageView img = (ImageView) v;

        // The position is kept in the tag so one shared listener can tell which page was tapped.
        img.setTag(position);
        img.setOnClickListener(onClick_img);

        String url = list.get(position).getUrl_pre();
        ZImgUtil.setImgUrl(img, url);
        container.addView(img);
        return img;
    }

    private View.OnClickListener onClick_img = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (cb != null) cb.onClickItem(v, (Integer) v.getTag());
        }
    };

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
     * Marks every page as gone on notifyDataSetChanged, forcing the pager to recreate them from
     * the new list.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
