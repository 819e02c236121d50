/*
 * Edits a caller's list of gifts in place, with up to 5 entries. Rows show image, name and price.
 * A footer row opens the gift dialog for a new entry, tapping a row opens it for that gift, and
 * the delete button removes it. Photos for the dialog come through the BasePhotoAc picker and are
 * forwarded to zGift. Entries marked isOld can be neither opened nor deleted, and the list arrives
 * by reference through list_bridge, so changes land in the caller's list.
 */
package com.brivevan.chuqu.ac.club.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.GiftBean;
import com.brivevan.chuqu.core.BasePhotoAc;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.lv.AdpHeadFooter;
import com.brivevan.chuqu.widget.ZRefLv;

import java.util.List;

public class Post_GiftAc extends BasePhotoAc {
    private ZRefLv lv;
    private AdpBar adp;
    private List<GiftBean> list;
    private TextView tvAdd;
    private View vFt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lo_ref_lv_nb);
        applyP();
        // There is no list, as when the screen starts without toAc and nothing was retained, so it
        // closes.
        if (list == null) {
            finish();
            return;
        }

        setTitle(R.string.huod_xiangmLipin);
        setBgColor(ZUtil.getColor(R.color.bg_f8));

        lv = findViewById(R.id.lv);
        lv.enablePull(false);
        ZUtil.setPadLR(lv.lv, 20);

        vFt = LayoutInflater.from(ac).inflate(R.layout.post_gift_add_item, lv, false);
        tvAdd = vFt.findViewById(R.id.tvAdd);
        vFt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zGift.showDlg_gift();
            }
        });
        adp = new AdpBar(ac, vFt);
        lv.setAdapter(adp);
        refBtnAdd();
    }

    @Override
    public void zOnGetPhoto(List<String> listPath) {
        zGift.setImg(ZUtil.getFirstB(listPath));
    }

    /**
     * Built in a field initializer, before onCreate runs. Its callbacks use list and adp, which
     * are only reached after onCreate has set them, because the dialog opens from row and footer
     * clicks.
     */
    private Post_GiftDlgUtil zGift = new Post_GiftDlgUtil(this, new Post_GiftDlgUtil.IGiftDlg() {
        @Override
        public void onClick_loImg() {
            zphoto.showDlg_img(false, false);
        }

        // A new gift is appended and its last list index announced; an edited gift redraws all
        // rows. Either way the footer's label and visibility follow the new count.
        @Override
        public void onOk(boolean isNew, GiftBean b) {
            if (isNew) {
                list.add(b);
                adp.notifyAdd_lsPos(ZUtil.getSize(list) - 1);
            } else
                adp.notifyDataSetChanged();
            refBtnAdd();
        }
    });

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView img;
        public TextView tvName;
        public TextView tvPrice;
        public View btnDel;

        BarHolder(View itemView) {
            super(itemView);
        }

        /**
         * Item rows call this to find their views and take clicks. The footer holder skips it, so
         * its fields stay null and its click stays with the listener set in onCreate.
         */
        public BarHolder init() {
            View v = itemView;
            img = v.findViewById(R.id.img);
            tvName = v.findViewById(R.id.tvName);
            tvPrice = v.findViewById(R.id.tvPrice);

            btnDel = v.findViewById(R.id.btnDel);
            btnDel.setOnClickListener(this);
            v.setOnClickListener(this);
            return this;
        }

        @Override
        public void onClick(View v) {
            // There is no adapter position after removal or before layout, so there is nothing to
            // resolve.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            int pos = adp.toLsPos(getAdapterPosition());
            GiftBean b = list.get(pos);
            // isOld entries are read-only here: taps and delete are ignored, and onBindVH_NM hides
            // their delete button.
            if (b.isOld)
                return;

            int resId = v.getId();
            switch (resId) {
                case R.id.loItem:
                    zGift.showDlg_gift(b);
                    break;
                case R.id.btnDel:
                    // List, adapter and footer are updated in that order so the count shown
                    // matches the list.
                    list.remove(pos);
                    adp.notifyDel_lsPos(pos);
                    refBtnAdd();
                    break;
            }
        }

    }


    class AdpBar extends com.brivevan.chuqu.util.lv.AdpHeadFooter<BarHolder> {
        Context ac;

        public AdpBar(Context ac, View vFt) {
            this.ac = ac;
            this.vFt = vFt;
        }

        @Override
        public BarHolder onCreateVH_NM(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ac).inflate(R.layout.post_gift_item, parent, false);
            return new BarHolder(view).init();
        }

        @Override
        public BarHolder onCreateVH_Ft(@NonNull ViewGroup parent) {
            return new BarHolder(vFt);
        }

        @Override
        public void onBindVH_NM(@NonNull BarHolder holder, int pos) {
            GiftBean b = list.get(pos);
            ZImgUtil.setImgUrl_corner(holder.img, b.getImg_pre());
            ZUtil.setTv(holder.tvName, b.name);
            ZUtil.setTv(holder.tvPrice, b.getPriceStr_k());
            ZUtil.showOrGone(holder.btnDel, !b.isOld);
        }

        @Override
        public int getLsCnt() {
            return ZUtil.getSize(list);
        }
    }

    /**
     * Shows the footer only while fewer than 5 gifts exist, and puts the count in its label.
     * Example: with 3 gifts the label ends in (3/5) and the footer shows; at 5 it is hidden.
     */
    private void refBtnAdd() {
        int cnt = ZUtil.getSize(list);
        ZUtil.showOrInvi(vFt, cnt < 5);
        ZUtil.setTv(tvAdd, "增加" + ZUtil.getString(R.string.huod_xiangmLipin) + "（" + cnt + "/" + 5 + "）");
    }

    /**
     * The list is handed over by reference through list_bridge, so edits made here change the
     * caller's list.
     */
    public static void toAc(Activity ac, List<GiftBean> list) {
        Intent it = new Intent(ac, Post_GiftAc.class);
        list_bridge = list;
        ac.startActivity(it);
    }

    private static List<GiftBean> list_bridge;

    /** A screen recreated by a turn keeps what it was showing. */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return list;
    }

    /**
     * Takes the bridged list and clears the static field. A recreated screen keeps its own list,
     * which is still the caller's.
     */
    private void applyP() {
        Bundle bd = getIntent().getExtras();
        Object kept = getLastCustomNonConfigurationInstance();
        list = kept != null ? (List<GiftBean>) kept : list_bridge;
        list_bridge = null;
    }


}
