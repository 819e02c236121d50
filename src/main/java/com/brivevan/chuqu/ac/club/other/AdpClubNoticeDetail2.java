/*
 * Renders a read-only club notice as a RecyclerView of text and image blocks, framed by a header
 * view passed in and a footer that initFt builds with a meeting-point carousel and a gift list.
 * The AdpHeadFooter base calls the _NM, _Hd and _Ft hooks. The list field supplies the body rows
 * and noticeB feeds the footer. initFt must run before refFt, because refFt uses the adpLoc,
 * lvGifts and footer labels that initFt creates. When showBigImg is true, tapping a body image, a
 * meeting point or a gift opens the PPTAc image viewer.
 */
package com.brivevan.chuqu.ac.club.other;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.CNoticeItemBean;
import com.brivevan.chuqu.bean.ClubNoticeBean;
import com.brivevan.chuqu.bean.GiftBean;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.util.AbsImageLoadingLs;
import com.brivevan.chuqu.util.ZLvOnScroll;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.lv.AdpHeadFooter;
import com.brivevan.chuqu.util.lv.ZNoLv;
import com.brivevan.chuqu.widget.ppt.PPTAc;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdpClubNoticeDetail2 extends AdpHeadFooter<AdpClubNoticeDetail2.BarHolder> {
    public static final int Type_Tv = 1;
    public static final int Type_Img = 2;
    private static final String TAG = AdpClubNoticeDetail2.class.getSimpleName();

    private boolean showBigImg = false;
    private Activity ac;
    private List<CNoticeItemBean> list;
    private ZNoLv lvGifts;
    private RecyclerView lvLocs;
    private AdpLocH_Notice adpLoc;
    private TextView tvGift_k, tvLoc_k;
    private ClubNoticeBean noticeB;
    private IOnInnerClick ls;

    public AdpClubNoticeDetail2(Activity ac, View vHd, boolean showBigImg) {
        this.ac = ac;
        this.vHd = vHd;
        this.showBigImg = showBigImg;
    }

    public void setHdFt(View vHd, View vFt) {
        this.vHd = vHd;
        this.vFt = vFt;
    }

    public void setLs(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType_NM(int pos) {
        // Image blocks and text blocks get separate layouts, so a holder is only rebound to a row
        // whose view type matches the layout it was inflated with.
        return list.get(pos).isImg() ? Type_Img : Type_Tv;
    }

    @NonNull
    @Override
    public BarHolder onCreateVH_NM(@NonNull ViewGroup parent, int viewT) {
        int resId = viewT == Type_Img ? R.layout.notice_img_item : R.layout.notice_tv_item;
        View v = LayoutInflater.from(ac).inflate(resId, parent, false);
        // init looks up tv and img in the inflated row, and whichever one the layout lacks stays
        // null; that is why init checks img before attaching a click.
        return new BarHolder(v).init();
    }

    @NonNull
    @Override
    public BarHolder onCreateVH_Hd(@NonNull ViewGroup parent) {
        // Header and footer holders wrap the stored views without init, so their tv and img fields
        // stay unset.
        return new BarHolder(vHd);
    }

    @NonNull
    @Override
    public BarHolder onCreateVH_Ft(@NonNull ViewGroup parent) {
        return new BarHolder(vFt);
    }

    @Override
    public void onBindVH_NM(@NonNull BarHolder hd, int pos) {
        CNoticeItemBean b = list.get(pos);

        if (b.isImg()) {
            // When the bean knows the image size, the view is sized to screen width and the scaled
            // height before the load starts, so the row already has its final height while the
            // bitmap is fetched.
            if (b.hasSize()) {
                ZUtil.setSize_hasLp(hd.img, ZUtil.getScreenW(), b.getScaleH(ZUtil.getScreenW()));
            }
            final String url = b.getUrl_pre();
            // The URL is tagged on the view so that a late callback can tell whether this holder
            // has since been rebound to another block.
            hd.img.setTag(R.id.img, url);
            ImageLoader.getInstance().loadImage(url, new AbsImageLoadingLs() {
                @Override
                public void onLoadingComplete(String imgUri, View view, Bitmap loadedImage) {
                    // If the holder was recycled for a different URL while loading, the bitmap is
                    // dropped rather than overwriting the newer image.
                    if (!TextUtils.equals((String) hd.img.getTag(R.id.img), url)) {
                        return;
                    }
                    hd.img.setImageBitmap(loadedImage);
                    ZUtil.scaleImgByW(hd.img);
                }
            });
        } else {
            ZUtil.setTv(hd.tv, b.description);
        }
    }

    @Override
    public int getLsCnt() {
        return ZUtil.getSize(list);
    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv;
        public ImageView img;

        BarHolder(View v) {
            super(v);
        }

        public BarHolder init() {
            View v = itemView;
            tv = v.findViewById(R.id.tv);
            img = v.findViewById(R.id.img);
            if (img != null && showBigImg) {
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // adapter position minus the header
                        int pos = getAdapterPosition() - 1;
                        // With body rows text, image, text, image, a tap at adapter position 4
                        // gives body index 3; getImgI turns that into the start index used with
                        // getImgLs(list) for the viewer.
                        int i = CNoticeItemBean.getImgI(list, pos);
                        PPTAc.toAc(ac, CNoticeItemBean.getImgLs(list), i);
                    }
                });
            }
            return this;
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            toLsPos(pos);
        }
    }

    // ft  ..........

    public void refFt(ClubNoticeBean b) {
        noticeB = b;
        if (b == null) {
            return;
        }
        adpLoc.setLs(b.pointList);
        // The counter is reset to the first page of the new point list.
        refTvLocCnt(0);

        boolean hasLoc = b.hasLoc();
        // The label and the carousel are shown or gone together, following hasLoc.
        ZUtil.showOrGone2(tvLoc_k, lvLocs, hasLoc);
        refLvGift(b);
    }

    /**
     * Builds the footer and stores it in vFt, so this must be called before the base asks for a
     * footer holder.
     */
    public void initFt(RecyclerView lv, ClubNoticeBean b) {
        noticeB = b;
        View v = LayoutInflater.from(ac).inflate(R.layout.club_notice_detail_ft_lv, lv, false);
        vFt = v;
        lvGifts = v.findViewById(R.id.lvGifts);
        lvLocs = v.findViewById(R.id.lvLocs);
        tvGift_k = v.findViewById(R.id.tvGift_k);
        tvLoc_k = v.findViewById(R.id.tvLoc_k);

        LinearLayoutManager lm = new LinearLayoutManager(ac, LinearLayoutManager.HORIZONTAL, false);
        lvLocs.setLayoutManager(lm);
        lvLocs.setItemAnimator(new DefaultItemAnimator());
        // PagerSnapHelper snaps the horizontal list to one point per page, and the ZLvOnScroll
        // callback below reports the settled page so the counter can follow it.
        new PagerSnapHelper().attachToRecyclerView(lvLocs);

        List ls = b == null ? null : b.pointList;
        adpLoc = new AdpLocH_Notice(ac, ls);
        // Point cards only open the location screen when this notice allows big-image viewing.
        adpLoc.isCanClick = showBigImg;
        lvLocs.setAdapter(adpLoc);
        lvLocs.addOnScrollListener(new ZLvOnScroll(lm) {
            @Override
            public void onPageSel(int pos) {
                Log.d(TAG, "debug>>onPageSel_pos:" + pos);
                refTvLocCnt(pos);
            }
        });
        refFt(b);
    }

    private void refLvGift(ClubNoticeBean b) {
        // The container is cleared first so that repeated refFt calls do not stack duplicate gift
        // lines.
        lvGifts.clear();
        ZUtil.showOrGone2(tvGift_k, lvGifts, b.hasGift());

        List<GiftBean> ls = b.goodList;
        if (ZUtil.isEmpty(ls)) {
            return;
        }
        for (GiftBean gift : ls) {
            // Every gift line shares the same click listener, which takes the image URL from the
            // tag of the clicked view.
            lvGifts.addLine(gift, onClick_giftImg);
        }
    }

    private void refTvLocCnt(int pos) {
        // For example, page 0 of 3 points shows "集结点 · 1/3"; the total is read from noticeB, not
        // from the adapter.
        ZUtil.setTv(tvLoc_k, "集结点 · " + (pos + 1) + "/" + noticeB.getLocCnt());
    }

    private View.OnClickListener onClick_giftImg = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Gift images open only when big-image viewing is enabled.
            if (!showBigImg) {
                return;
            }
            // The tag is converted to a non-null string and opened in the viewer as a single
            // image.
            String url = ZUtil.getStrNoNull(v.getTag());
            PPTAc.toAc(ac, url);
        }
    };

}
