/*
 * Shows square items in a two-column grid in which every fifth position spans both columns. Items
 * load page by page from getSquare, and pull-to-refresh drives the paging. BarHolder and AdpBar
 * are inner classes that read the outer list directly. Tapping a card opens its detail screen. The
 * like button toggles the item through collect("track", ...), and the button state changes only
 * after the request succeeds.
 */
package com.brivevan.chuqu.ac.square.other;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.detail.ZuJiDetailAc;
import com.brivevan.chuqu.bean.SquareBean;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZRefLv;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragSquare extends Fragment {
    private static final String TAG = "FragSquare";

    private Activity ac;
    private ZRefLv   lv;
    private AdpBar   adp;
    /**
     * Next page to request. It is reset to 0 by a top load.
     */
    private int      page = 0;
    private List<SquareBean> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ac = getActivity();
        View lo = LayoutInflater.from(ac).inflate(R.layout.lo_ref_lv_nb, container, false);


        lv = (ZRefLv) lo.findViewById(R.id.lv);
        ZUtil.setMarginLR(lv.lv, -0.5f);

        GridLayoutManager manager = new GridLayoutManager(ac, 2);
        lv.lv.setLayoutManager(manager);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, positions 0, 5 and 10 span both columns while the others take one.
                // The rows are 0, then 1–2, then 3–4, then 5.
                return position % 5 == 0 ? 2 : 1;
            }
        });
        adp = new AdpBar(ac);
        // Stable ids come from getItemId, which returns the position itself.
        adp.setHasStableIds(true);
        lv.setAdapter(adp);
        lv.setCb(new ZRefLv.IOnRefLv() {
            @Override
            public void onRef(boolean top) {
                reqSquare(top);
            }
        });
        reqSquare(true);
        return lo;
    }

    public void reqSquare(final boolean top) {
        final int reqPage = top ? 0 : page;
        ZNetImpl.getSquare(reqPage, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject obj) {
                lv.finishRef();
                // The items come from the "list" array of the response object and are parsed with
                // Jackson.
                List<SquareBean> arr = ZJson.parse(obj.optJSONArray("list").toString(), new TypeReference<List<SquareBean>>() {
                });
                // A top load clears the existing items and paging before appending.
                if (top) {
                    list.clear();
                    page = 0;
                }
                // page advances only when items arrived. An empty page is requested again on the
                // next pull-up.
                if (!ZUtil.isEmpty(arr)) {
                    page++;
                }
                ZUtil.addAll(list, arr);
                adp.notifyDataSetChanged();
                // The empty layout is updated from the whole list after each successful load.
                lv.showLoEmpty(list);
            }

            @Override
            public void onFail() {
                lv.finishRef();
            }
        });
    }

 
    private void reqXQu_zuji(final int p, final View v) {
        // The requested value is the opposite of the button's current selected state, so each tap
        // asks for a toggle.
        final boolean sel = !v.isSelected();
        final SquareBean bean = list.get(p);
        ZNetImpl.collect("track", bean.id, sel, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject obj) {
                bean.setWantGo(sel);
                // The index is looked up again because a refresh during the request may have
                // replaced the list. The rebind then shows the new isWantGo state.
                int i = list.indexOf(bean);
                if (i >= 0) adp.notifyItemChanged(i);
            }
        });
    }


    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView img;
        public ImageView imgAvater;
        public ImageView imgType;
        public TextView  tvPOI;
        public View      btnLike;

        BarHolder(View v) {
            super(v);
            btnLike = v.findViewById(R.id.btnLike);
            img = (ImageView) v.findViewById(R.id.img);
            imgAvater = (ImageView) v.findViewById(R.id.imgAvater);
            imgType = (ImageView) v.findViewById(R.id.imgType);
            tvPOI = (TextView) v.findViewById(R.id.tvPOI);
            // A click on the root view arrives with the root's own id. It matches the R.id.loItem
            // case only if the item layout's root has that id.
            v.setOnClickListener(this);
            btnLike.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int p = getAdapterPosition();
            // The holder may no longer be bound to an adapter position, and then it has no item to
            // act on.
            if (p == RecyclerView.NO_POSITION) return;
            final SquareBean bean = list.get(p);
            switch (v.getId()) {
                case R.id.loItem:
                    ZuJiDetailAc.toAc(ac, bean.id,null,false);
                    break;
                case R.id.btnLike:
                    // btnLike is passed so reqXQu_zuji can read its current selected state.
                    reqXQu_zuji(p, btnLike);
                    break;
            }
        }
    }

    class AdpBar extends RecyclerView.Adapter<BarHolder> {
        Context ac;

        public AdpBar(Context ac) {
            this.ac = ac;
        }

        @Override
        public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(ac).inflate(R.layout.square_item, parent, false);
            return new BarHolder(v);
        }

        @Override
        public void onBindViewHolder(BarHolder holder, int p) {
            SquareBean bean = list.get(p);
            // Clearing the bitmap first keeps a recycled holder from showing the previous item's
            // image while the new one loads.
            holder.img.setImageBitmap(null);
            ZImgUtil.setImgUrl(holder.img, bean.getImg_500px());
            ZImgUtil.setImgUrl_rd(holder.imgAvater, bean.getAvater_60());
            ZUtil.setTv(holder.tvPOI, bean.getNameOrAddr());
            holder.imgType.setImageBitmap(bean.getBm_poiT_sq());
            holder.btnLike.setSelected(bean.isWantGo());

        }

        @Override
        public int getItemCount() {
            return ZUtil.getSize(list);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so an item's id changes if items shift position.
            return position;
        }
    }

}
