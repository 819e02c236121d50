/*
 * Shows a list of images in a RecyclerView, with the header view passed to the constructor always
 * at adapter position 0 and one row per ExImgBean after it. onCreateViewHolder reuses that one
 * header view for the header type and inflates an image row for every other position.
 * onBindViewHolder sizes each image to the screen width before loading its URL. Tapping an image
 * opens PPTAc over the whole image list at the tapped index, and setLs replaces the list and
 * refreshes all rows.
 */
package com.brivevan.chuqu.ac.detail.other;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.ExImgBean;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.widget.ppt.PPTAc;

import java.util.List;

public class AdpZuJiDetail extends RecyclerView.Adapter<AdpZuJiDetail.BarHolder>{
    private static final String TAG = AdpZuJiDetail.class.getSimpleName();
    public static final int Type_Normal = 0;
    public static final int Type_Header = 1;
    private Activity ac;
    private IOnInnerClick ls;
    private List<ExImgBean> list;
    private View header;
    public AdpZuJiDetail(Activity ac1, View header1) {
        ac = ac1;
        header = header1;
    }
    public boolean hasHeader() {
        return header != null;
    }
    @Override
    public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == Type_Header) {
            return new BarHolder(header);
        }
        return new BarHolder(LayoutInflater.from(ac).inflate(R.layout.zuji_img_item, parent, false));
    }
    @Override
    public void onBindViewHolder(BarHolder holder, int position) {
        int type = getItemViewType(position);
        // The header is a fixed view supplied by the caller, so nothing is bound into it.
        if(type == Type_Header ) {
            return;
        }
        // position 0 is the header, so items are offset by one
        ExImgBean b = list.get(position-1);
        // The row is sized from the bean's stored width and height, scaled against the screen
        // width, before its URL is loaded.
        int width = ZUtil.getScreenW();
        int height = ZUtil.getScaleH(b.width, b.height, width);
        ZUtil.setSize_hasLp(holder.img, width, height);
        ZImgUtil.setImgUrl_noDis(holder.img, b.url);
    }
    @Override
    public int getItemCount() {
        // One extra row for the header: with three images the count is 4, and positions 1 to 3 map
        // to list indexes 0 to 2.
        return ZUtil.getSize(list) + 1;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return Type_Header;
        }
        return Type_Normal;
    }
    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView img;
        BarHolder(View v) {
            super(v);
            // The header view has no img child, so only inflated rows look it up and get the click
            // listener.
            if(header == v) {
                return;
            }
            img = (ImageView) v.findViewById(R.id.img);
            img.setOnClickListener(this);
            img.setSoundEffectsEnabled(false);
        }
        @Override
        public void onClick(View v) {
            // A holder whose row is removed or not yet laid out reports NO_POSITION, which is -1
            // and would otherwise become index -2 below.
            if(getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            int position = getAdapterPosition()-1;
            ExImgBean b = list.get(position);
            switch (v.getId()) {
                case R.id.img:
                    PPTAc.toAc(ac, ExImgBean.getImgs(list), position);
                    break;
            }
            Log.d(TAG, "debug>>onClick_"+position+"_"+b.url);
        }
    }
    /**
     * Takes an untyped List and stores it as the image list, then calls notifyDataSetChanged so
     * every row is rebound against it.
     */
    public void setLs(List ls) {
        list = ls;
        notifyDataSetChanged();
    }
}
