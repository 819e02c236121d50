/*
 * Edits a caller's list of gathering points in place. Rows show name and address, a footer row
 * adds a point, tapping a row opens it again for editing, and its delete button removes it. Adding
 * and editing both go through ClubGetPlaceAc, with a callback that updates the adapter. The list
 * arrives by reference through list_bridge, so every change is already in the caller's list when
 * this screen closes and no result is sent back.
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
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.HuoDongLocBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.lv.AdpHeadFooter;
import com.brivevan.chuqu.widget.ZRefLv;

import java.util.List;

public class PostHD_LocAc extends BaseAc {
    private ZRefLv lv;
    private AdpBar adp;
    private List<HuoDongLocBean> list;
    private TextView tvAdd;
    private View vFt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lo_ref_lv_nb);
        applyP();
        // There is no list to edit, as when the screen starts without toAc and nothing was
        // retained, so it closes at once.
        if (list == null) {
            finish();
            return;
        }

        setTitle("集结点");
        setBgColor(ZUtil.getColor(R.color.bg_f8));

        lv = findViewById(R.id.lv);
        lv.enablePull(false);
        ZUtil.setPadLR(lv.lv, 20);

        // The footer view is built once here and handed to the adapter; its own click listener
        // opens the picker, so its holder needs no init.
        vFt = LayoutInflater.from(ac).inflate(R.layout.post_gift_add_item, lv, false);
        tvAdd = vFt.findViewById(R.id.tvAdd);
        vFt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGetLoc();
            }
        });

        adp = new AdpBar(ac, vFt);
        lv.setAdapter(adp);
        refBtnAdd();
    }

    private void toGetLoc() {
        // A null bean and the current size are passed for a new point. On return the bean is
        // appended and its list index, size minus 1, is announced. Example: with 2 points, the new
        // one lands at index 2.
        ClubGetPlaceAc.toAc(ac, null, ZUtil.getSize(list), new ClubGetPlaceAc.IOnGetPlace() {
            @Override
            public void onGetPlace(HuoDongLocBean b) {
                ZUtil.addB(list, b);
                adp.notifyAdd_lsPos(ZUtil.getSize(list) - 1);
            }
        });
    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvType;
        public TextView tvAddr;

        BarHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tvType);
            tvAddr = itemView.findViewById(R.id.tvAddr);
        }

        /**
         * Only item rows call this; the footer holder shares the class but keeps the listener set
         * in onCreate.
         */
        public BarHolder init() {
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.btnDel).setOnClickListener(this);
            return this;
        }

        @Override
        public void onClick(View v) {
            // A row that was just removed or not yet laid out has no adapter position, so there is
            // nothing to convert.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            // Adapter positions are converted to list indexes before list is touched.
            int pos = adp.toLsPos(getAdapterPosition());
            HuoDongLocBean b = list.get(pos);

            int resId = v.getId();
            switch (resId) {
                case R.id.loItem:
                    ClubGetPlaceAc.toAc(ac, b, pos, new ClubGetPlaceAc.IOnGetPlace() {
                        @Override
                        public void onGetPlace(HuoDongLocBean b) {
                            // The callback's bean is not used; all rows are redrawn.
                            adp.notifyDataSetChanged();
                        }
                    });
                    break;
                case R.id.btnDel:
                    // Removed from the caller's list first, then the adapter is told which list
                    // index went away.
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
            View view = LayoutInflater.from(ac).inflate(R.layout.posthd_loc_item, parent, false);
            return new BarHolder(view).init();
        }

        @Override
        public BarHolder onCreateVH_Ft(@NonNull ViewGroup parent) {
            // The footer reuses the single view built in onCreate.
            return new BarHolder(vFt);
        }

        @Override
        public void onBindVH_NM(@NonNull BarHolder holder, int pos) {
            HuoDongLocBean b = list.get(pos);
            ZUtil.setTv(holder.tvType, b.pointName);
            ZUtil.setTv(holder.tvAddr, b.address);
        }

        @Override
        public int getLsCnt() {
            return ZUtil.getSize(list);
        }
    }

    private void refBtnAdd() {
        // Sets a fixed label; this screen puts no cap on the count.
        ZUtil.setTv(tvAdd, "增加集结点");
    }

    public static void toAc(Activity ac, List<HuoDongLocBean> list) {
        Intent it = new Intent(ac, PostHD_LocAc.class);
        list_bridge = list;
        ac.startActivity(it);
    }

    private static List<HuoDongLocBean> list_bridge;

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
        list = kept != null ? (List<HuoDongLocBean>) kept : list_bridge;
        list_bridge = null;
    }


}
