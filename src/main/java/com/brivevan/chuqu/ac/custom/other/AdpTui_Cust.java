/*
 * RecyclerView adapter that shows POIBean rows as a rounded image and a name or address, and
 * forwards row taps to an IOnInnerClick. The list is public and set by reference through setLs, so
 * callers can read the same list the adapter draws.
 */
package com.brivevan.chuqu.ac.custom.other;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

public class AdpTui_Cust extends RecyclerView.Adapter<AdpTui_Cust.BarHolder> {
    private Context ac;
    public List<POIBean> list;
    private IOnInnerClick cb;

    public AdpTui_Cust(Context ac, IOnInnerClick cb) { this.ac = ac; this.cb = cb; }
    
    /**
     * Takes a raw List, so non-POIBean elements fail only when a row is bound.
     */
    public void setLs(List ls) {
        this.list = ls;
        notifyDataSetChanged();
    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView  tv;
        public ImageView img;

        BarHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            tv  = itemView.findViewById(R.id.tv);
            // The whole row listens for taps. A tap is forwarded only when the row's id is loItem.
            itemView.setOnClickListener(this);
        }

        @Override public void onClick(View v) {
            int pos = getAdapterPosition();
            if(v.getId() == R.id.loItem) {
                if(cb != null) cb.onClickItem(v, pos);
            }
        }
    }

    @Override
    public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(ac).inflate(R.layout.cust_tui_item, parent, false);
        return new BarHolder(v);
    }

    @Override
    public void onBindViewHolder(BarHolder holder, int position) {
        POIBean bean = list.get(position);
        // Loads the bean's 500-pixel image URL into the image view with rounded corners.
        ZImgUtil.setImgUrl_corner(holder.img, bean.getImgUrl0_500px());
        // Shows the name or, by the method's name, the address in its place.
        ZUtil.setTv(holder.tv, bean.getNameOrAddr());
    }

    @Override
    public int getItemCount() {
        return ZUtil.getSize(list);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, like in the other adapters here.
        return position;
    }
}
