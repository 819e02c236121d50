/*
 * Backs the notice editor in PostNoticeAc with an editable list of text and image blocks between a
 * fixed header and footer. Adapter position 0 is the header and the last position is the footer.
 * Any position p in between maps to list index p - 1. Text edits write straight back into the
 * bean's description, and deleting a block removes its bean; both then call ac.refBtnOk().
 * focusI_ls is public and holds the list index of the text block that last gained focus.
 */
package com.brivevan.chuqu.ac.club.other;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.club.PostNoticeAc;
import com.brivevan.chuqu.bean.CNoticeItemBean;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.util.AbsImageLoadingLs;
import com.brivevan.chuqu.util.AbsTvWacher;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

public class AdpEditNotice extends RecyclerView.Adapter<AdpEditNotice.BarHolder> {
    private static final String TAG = AdpEditNotice.class.getSimpleName();
    public static final int Type_Header = 0;
    public static final int Type_Footer = 1;
    public static final int Type_Tv = 2;
    public static final int Type_Img = 3;

    private PostNoticeAc ac;
    private List<CNoticeItemBean> list;
    private IOnInnerClick cb;
    private View header, footer;

    public AdpEditNotice(PostNoticeAc ac, View hd, View ft) {
        this.ac = ac;
        header = hd;
        footer = ft;
    }

    public void setLs(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * True for the header and footer positions, which carry no bean.
     */
    public boolean isFix(int pos) {
        int t = getItemViewType(pos);
        return t == Type_Header || t == Type_Footer;
    }

    @Override
    public int getItemViewType(int pos) {
        if (pos == 0) {
            return Type_Header;
        } else if (pos == getItemCount() - 1) {
            return Type_Footer;
        }
        // list index is the adapter position minus the header
        return list.get(pos - 1).isImg() ? Type_Img : Type_Tv;
    }

    @NonNull
    @Override
    public BarHolder onCreateViewHolder(@NonNull ViewGroup p, int viewT) {
        if (viewT == Type_Header) {
            // The header and footer reuse the views given at construction; BarHolder's constructor
            // recognises them and skips the child lookups.
            return new BarHolder(header);
        } else if (viewT == Type_Footer) {
            return new BarHolder(footer);
        } else {
            int resId = viewT == Type_Img ? R.layout.notice_img_x_item : R.layout.notice_et_item;
            View v = LayoutInflater.from(ac).inflate(resId, p, false);
            return new BarHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BarHolder hd, int pos) {
        Log.d(TAG, "debug>>onBindViewHolder_pos:" + pos);
        if (isFix(pos)) {
            return;
        }
        CNoticeItemBean b = list.get(pos - 1);
        // Only the first body block counts as the focus block for the hint below.
        boolean isFocus = (pos - 1 == 0);
        if (b.isImg()) {
            ZImgUtil.setImgUrl_corner(hd.img, b.getUrl_pre(), R.dimen.imgCorner_5, new AbsImageLoadingLs() {
                @Override
                public void onLoadingComplete(String imgUri, View view, Bitmap loadedImage) {
                    // After loading, the image is scaled to the screen width minus 40dp.
                    ZUtil.scaleImgByW(hd.img, ZUtil.getScreenW() - ZUtil.dp2px(40));
                }
            });
        } else {
            ZUtil.setTv(hd.tv, b.description);
            // The input hint shows only on the first block, and only while
            // CNoticeItemBean.hasCt(list) is false; every other case gets the cm_emp string, so
            // recycled rows do not keep an old hint.
            boolean canHint = isFocus && !CNoticeItemBean.hasCt(list);
            hd.tv.setHint(canHint ? R.string.postn_tip_in_ct : R.string.cm_emp);
        }
    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public EditText tv;
        public ImageView img;

        public boolean isFix(View v) {
            return v == header || v == footer;
        }

        BarHolder(View v) {
            super(v);
            if (isFix(v)) {
                return;
            }
            tv = v.findViewById(R.id.tv);
            img = v.findViewById(R.id.img);
            if (img != null) {
                // Sound effects are turned off for taps on the image, which only hide the
                // keyboard.
                img.setSoundEffectsEnabled(false);
            }
            ZUtil.setOnClickLs(img, this);
            ZUtil.setOnClickLs(v.findViewById(R.id.imgDel), this);
            if (tv != null) {
                tv.addTextChangedListener(new AbsTvWacher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every text change is copied into the bean at once, so the list always
                        // matches what is on screen.
                        onChange_et();
                    }
                });
                tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            int pos = getAdapterPosition();
                            // Stores a list index, not an adapter position, so it lines up with
                            // list.
                            focusI_ls = pos - 1;
                            Log.d(TAG, "debug>>onFocusChange_" + pos + "__" + hasFocus);
                        }
                    }
                });
            }
        }

        private void onChange_et() {
            int pos = getAdapterPosition();
            // A change can fire while the holder has no position; without this guard the index
            // would be -2 and list.get would throw.
            if (pos == RecyclerView.NO_POSITION) return;
            pos = pos - 1;
            CNoticeItemBean b = list.get(pos);
            b.description = ZUtil.getTv(tv);
            ac.refBtnOk();
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            pos = pos - 1;
            int id = v.getId();
            if (id == R.id.img) {
                ZUtil.hideKb(v);
            } else if (id == R.id.imgDel) {
                // This covers the header and the NO_POSITION case, which both give an index below
                // 0 here.
                if (pos < 0) {
                    return;
                }
                list.remove(pos);
                // mergeLast is given the list and the removed index, and then the whole adapter is
                // refreshed because the list may have changed beyond the removed row.
                CNoticeItemBean.mergeLast(list, pos);
                notifyDataSetChanged();
                ac.refBtnOk();
            }
        }

    }

    /**
     * Defaults to 0, the first body block.
     */
    public int focusI_ls = 0;

    @Override
    public int getItemCount() {
        // Two extra rows for the header and the footer.
        return ZUtil.getSize(list) + 2;
    }

    @Override
    public long getItemId(int pos) {
        // The id is the position, so ids shift whenever a block is removed.
        return pos;
    }

}
