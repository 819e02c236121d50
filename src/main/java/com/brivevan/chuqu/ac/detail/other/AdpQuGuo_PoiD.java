/*
 * Lists the ZuJiBean records of one POI. Each row shows the record's update time, a rating taken
 * from getScore5, a count text that the bean fills in through setRateCt, and the address behind a
 * "拍照位置：" (photo location) label. setLs delivers the records and their POIBean in one call, so the
 * two are replaced together. A tap on a row whose root has the id loItem opens PostZuJiAc with
 * that POI and the record poiB.getZuJi returns for the tapped position.
 */
package com.brivevan.chuqu.ac.detail.other;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.detail.PostZuJiAc;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.ZuJiBean;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

public class AdpQuGuo_PoiD extends RecyclerView.Adapter<AdpQuGuo_PoiD.BarHolder> {

    private List<ZuJiBean> list;
    private Activity ac;
    /**
     * The POI the listed records belong to; it is set only together with the list in setLs.
     */
    private POIBean poiB;

    public AdpQuGuo_PoiD(Activity a) {
        this.ac = a;
    }

    public void setLs(List l, POIBean b) {
        this.poiB = b;
        this.list = l;
        notifyDataSetChanged();
    }

    @Override
    public BarHolder onCreateViewHolder(ViewGroup parent, int i) {
        View convertView = LayoutInflater.from(ac).inflate(R.layout.poid_quguo_item, parent, false);
        return new BarHolder(convertView);
    }

    @Override
    public void onBindViewHolder(BarHolder holder, int i) {
        ZuJiBean b = list.get(i);
        ZUtil.setTv(holder.tvTime_qguo, b.getUpdateTimeStr());
        holder.rbar_qguo.setRating(b.getScore5());
        // The bean receives both the rating bar and the count TextView and sets the count text
        // itself, with false as its flag.
        b.setRateCt(holder.rbar_qguo, holder.tvCt_qguo, false);
        ZUtil.setTv(holder.tvAddr, "拍照位置：" + ZUtil.getStrNoNull(b.address));

    }

    @Override
    public int getItemCount() {
        return ZUtil.getSize(list);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class BarHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView tvTime_qguo, tvCt_qguo, tvAddr;
        public RatingBar rbar_qguo;


        BarHolder(View convertView) {
            super(convertView);
            initLoQuGuo(convertView);
        }

        private void initLoQuGuo(View v) {
            tvTime_qguo = v.findViewById(R.id.tvTime_qguo);
            tvCt_qguo = v.findViewById(R.id.tvCt_qguo);
            rbar_qguo = v.findViewById(R.id.rbar_qguo);
            tvAddr = v.findViewById(R.id.tvAddr);
            // The whole row is the click target, so the id check in onClick is made against the
            // row's root view.
            v.setOnClickListener(this);
        }

        public void onClick(View v) {
            int pos = getAdapterPosition();
            int id = v.getId();
            // Only a row root whose id is loItem opens the record; any other id is ignored.
            if (id != R.id.loItem)
                return;
            // The record is fetched through poiB by adapter position, not read from list, so the
            // two must stay in the same order.
            PostZuJiAc.toAc(ac, poiB, poiB.getZuJi(pos));
        }
    }
}
