/*
 * RecyclerView adapter for CustomAc's IMarkerBean list, showing each entry's name and a
 * rounded-corner image. The delete button removes the entry from the list object it was given,
 * redraws, and then asks CustomAc to refresh through refLvMid. The constructor and setLs keep the
 * caller's list by reference, so deletions change the caller's list as well.
 */
package com.brivevan.chuqu.ac.custom.other;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.custom.CustomAc;
import com.brivevan.chuqu.iface.IMarkerBean;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

public class AdpCustomMid extends RecyclerView.Adapter<AdpCustomMid.BarHolder> {
    private CustomAc ac;
    private List<IMarkerBean> list;

    /**
     * Takes a raw List, so the element type is not checked here; non-IMarkerBean elements fail
     * only when a row is bound.
     */
    public void setLs(List ls) {
        this.list = ls;
        notifyDataSetChanged();
    }

    public AdpCustomMid(CustomAc ac, List<IMarkerBean> ls) {
        this.ac = ac;
        this.list = ls;
    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvName;
        public ImageView img, imgDel;

        BarHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            img = itemView.findViewById(R.id.img);
            imgDel = itemView.findViewById(R.id.imgDel);

            // The switch in onClick only handles the imgDel id.
            img.setOnClickListener(this);
            imgDel.setOnClickListener(this);
        }

        @Override public void onClick(View v) {
            int pos = getAdapterPosition();
            // Skips taps that arrive while the row has no adapter position, such as during a
            // layout change, so remove is never called with NO_POSITION.
            if (pos == RecyclerView.NO_POSITION) return;
            switch (v.getId()) {
                case R.id.imgDel:
                    list.remove(pos);
                    // Redraws the whole list because every row after the removed one has shifted
                    // up by one.
                    notifyDataSetChanged();
                    ac.refLvMid();
                    break;
            }
        }
    }

    @Override
    public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The CustomAc activity serves as the Context for inflation.
        View v = LayoutInflater.from(ac).inflate(R.layout.custom_mid_item, parent, false);
        return new BarHolder(v);
    }

    @Override
    public void onBindViewHolder(BarHolder holder, int position) {
        IMarkerBean bean = list.get(position);
        ZUtil.setTv(holder.tvName, bean.getName_IM());
        // The corner radius comes from the cust_imgCorner dimension resource.
        ZImgUtil.setImgUrl_corner(holder.img, bean.getImg0_IM(), R.dimen.cust_imgCorner);
    }

    @Override
    public int getItemCount() {
        return ZUtil.getSize(list);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
