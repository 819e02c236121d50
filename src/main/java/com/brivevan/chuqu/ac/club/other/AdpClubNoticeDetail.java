/*
 * Renders a notice's content items under a fixed header view. Position 0 is the header, and each
 * later position p shows list item p-1 as an image row or a text row. Image rows are sized from
 * stored dimensions to the screen width and then loaded through ImageLoader. The load callback
 * checks a view tag, so a recycled row never shows another item's bitmap. When showBigImg is set,
 * tapping an image opens PPTAc over all image items, starting at the tapped one.
 */
package com.brivevan.chuqu.ac.club.other;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.CNoticeItemBean;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.util.AbsImageLoadingLs;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.widget.ppt.PPTAc;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdpClubNoticeDetail extends RecyclerView.Adapter<AdpClubNoticeDetail.BarHolder> {
    private static final String TAG = "AdpClubNoticeDetail";

    public static final int Type_Header = 0;
    public static final int Type_Tv = 1;
    public static final int Type_Img = 2;

    private Activity ac;
    private View header;
    private List<CNoticeItemBean> list;
    private boolean showBigImg = false;

    private IOnInnerClick ls;

    public AdpClubNoticeDetail(Activity ac, View head, boolean bigImg) {
        this.ac = ac;
        header = head;
        showBigImg = bigImg;
    }

    public void setLs(List ls) {
        this.list = ls;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int pos) {
        // Each item is shifted by one for the header. For example, with three items getItemCount
        // gives 4, and position 2 maps to list index 1.
        if (pos == 0) return Type_Header;
        return list.get(pos - 1).isImg() ? Type_Img : Type_Tv;
    }

    @Override
    public BarHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The one header view passed to the constructor is wrapped directly, not inflated.
        if (type == Type_Header) return new BarHolder(header);
        final int layoutRes = (type == Type_Img ? R.layout.notice_img_item : R.layout.notice_tv_item);

        final View view = LayoutInflater.from(ac).inflate(layoutRes, viewGroup, false);
        return new BarHolder(view);
    }

    @Override
    public void onBindViewHolder(final BarHolder hd, int pos) {
        final int itemType = getItemViewType(pos);
        if (itemType == Type_Header) return;

        final CNoticeItemBean b = list.get(pos - 1);
        if (b.isImg()) {
            if (b.hasSize()) {
                // Setting the size before loading makes the row take its final height at once,
                // rather than jumping when the bitmap arrives.
                ZUtil.setSize_hasLp(hd.img, ZUtil.getScreenW(), b.getScaleH(ZUtil.getScreenW()));
            }
            final String url = b.getUrl_pre();
            // The URL tag, keyed by R.id.img, records which item the ImageView currently belongs
            // to.
            hd.img.setTag(R.id.img, url);
            ImageLoader.getInstance().loadImage(url, new AbsImageLoadingLs() {
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bmp) {
                    // The bitmap is dropped if the view has since been rebound. A null url matches
                    // only a null tag.
                    if (url == null ? hd.img.getTag(R.id.img) != null : !url.equals(hd.img.getTag(R.id.img))) return;
                    hd.img.setImageBitmap(bmp);
                    ZUtil.scaleImgByW(hd.img);
                }
            });
        } else {
            ZUtil.setTv(hd.tv, b.description);
        }
    }

    @Override
    public int getItemCount() {
        return ZUtil.getSize(list) + 1;
    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tv;
        public ImageView img;

        BarHolder(View itemView) {
            super(itemView);

            // The header holder finds no tv or img. Those fields stay null, which is why
            // onBindViewHolder returns early for the header.
            if (header == itemView) {
                return;
            }

            tv = (TextView) itemView.findViewById(R.id.tv);
            img = (ImageView) itemView.findViewById(R.id.img);

            // Only rows that have an ImageView get the gallery click, and only when big images are
            // enabled.
            if (img != null && showBigImg) img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Subtracting 1 removes the header. getImgI then turns that item index into
                    // the index PPTAc uses within the list from getImgLs.
                    int selPos = BarHolder.this.getAdapterPosition() - 1;
                    selPos = CNoticeItemBean.getImgI(list, selPos);
                    PPTAc.toAc(ac, CNoticeItemBean.getImgLs(list), selPos);
                }
            });
        }

        @Override
        public void onClick(View view) {
            getAdapterPosition();
            view.getId();
        }
    }

    @Override
    public long getItemId(int position) {
        // Position 0, the header, gets id 0, and content ids start at 1.
        return position;
    }
}
