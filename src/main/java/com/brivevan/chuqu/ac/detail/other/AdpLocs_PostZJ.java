/*
 * Lists POIs as one text row each, showing the name or address, and reports a tapped row's adapter
 * position to the IOnInnerClick. setLs replaces the public list and redraws all rows.
 */
package com.brivevan.chuqu.ac.detail.other;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

public class AdpLocs_PostZJ extends RecyclerView.Adapter<AdpLocs_PostZJ.BarHolder> {

    public  List<POIBean> list;
    private Context        ac;

    private IOnInnerClick cb;

    public AdpLocs_PostZJ(Context ac, IOnInnerClick cb) {
        this.ac = ac;
        this.cb = cb;
    }

    /**
     * Elements must be POIBean. Because the parameter is a raw List, a wrong element type only
     * shows up when a row is bound.
     */
    public void setLs(List ls) {
        list = ls;
        notifyDataSetChanged();
    }

    public BarHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(ac).inflate(R.layout.postzj_loc_item, parent, false);
        return new BarHolder(view);
    }

    public void onBindViewHolder(BarHolder hd, int pos) {
        POIBean b = list.get(pos);
        ZUtil.setTv(hd.tv, b.getNameOrAddr());
    }

    public int getItemCount() {
        return ZUtil.getSize(list);
    }

    public long getItemId(int position) {
        return position;
    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv;

        BarHolder(View v) {
            super(v);
            // The item layout's root view is used as the TextView itself, so that layout's root
            // must be a TextView.
            tv = (TextView) v;
            tv.setOnClickListener(this);
        }

        public void onClick(View v) {
            int pos = getAdapterPosition();
            if (cb != null) cb.onClickItem(v, pos);
        }
    }
}
