/*
 * Shows meeting points as cards with an image, a name and a distance string; AdpClubNoticeDetail2
 * uses it as the horizontal carousel in its footer. A tap on a card opens HuoDongLocsAc with the
 * whole list and the tapped index, unless isCanClick is false.
 */
package com.brivevan.chuqu.ac.club.other;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.club.post.HuoDongLocsAc;
import com.brivevan.chuqu.bean.HuoDongLocBean;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

public class AdpLocH_Notice extends RecyclerView.Adapter<AdpLocH_Notice.BarHolder> {
    private List<HuoDongLocBean> list;
    private Context ac;

    /**
     * Defaults to true; the notice footer sets it from its showBigImg flag.
     */
    public boolean isCanClick = true;

    public AdpLocH_Notice(Context ac, List<HuoDongLocBean> list) {
        this.ac = ac;
        this.list = list;
    }

    public void setLs(List list) {
        this.list = list;
        // Replaces the list reference and rebinds every card.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(ac).inflate(R.layout.posthd_loc_detail_item, parent, false);
        return new BarHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BarHolder hd, int pos) {
        HuoDongLocBean b = list.get(pos);
        // Card images are loaded with the imgCorner_10 rounded corners.
        ZImgUtil.setImgUrl_corner(hd.img, b.getImg(), R.dimen.imgCorner_10);
        ZUtil.setTv(hd.tvType, b.pointName);
        ZUtil.setTv(hd.tvDisLoc, b.getDisLocStr());
    }

    @Override
    public int getItemCount() {
        return ZUtil.getSize(list);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView img;
        public TextView tvDisLoc;
        public TextView tvType;

        BarHolder(@NonNull View v) {
            super(v);
            img = v.findViewById(R.id.img);
            tvDisLoc = v.findViewById(R.id.tvDisLoc);
            tvType = v.findViewById(R.id.tvType);
            // The listener is on the card's root view, so onClick receives that root view and acts
            // only if the root layout has the loItem id.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (!isCanClick) {
                return;
            }
            int pos = getAdapterPosition();
            // Taps that arrive while the holder has no position are ignored.
            if (pos == RecyclerView.NO_POSITION) return;
            HuoDongLocBean b = list.get(pos);
            int id = v.getId();
            if (id == R.id.loItem) {
                // The full list is passed along with the tapped index, so the next screen can
                // start at that point.
                HuoDongLocsAc.toAc(ac, list, pos);
            }
        }

    }

}
