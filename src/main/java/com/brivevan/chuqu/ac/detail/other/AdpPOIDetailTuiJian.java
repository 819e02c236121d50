/*
 * Supplies RecyclerView rows inflated from detail_tuijian_item using the Context given at
 * construction. setLs only stores the list and redraws, because the row count is the constant 30
 * and binding sets no row data.
 */
package com.brivevan.chuqu.ac.detail.other;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivevan.chuqu.R;

import java.util.List;

public class AdpPOIDetailTuiJian extends RecyclerView.Adapter<AdpPOIDetailTuiJian.BarHolder> {

    /**
     * Used only to obtain the LayoutInflater for each new row.
     */
    private Context ac;
    private List<String> list;

    /**
     * The raw-typed list is stored as given, not copied, and a full rebind is requested.
     */
    public void setLs(List l) {
        this.list = l;
        notifyDataSetChanged();
    }

    public AdpPOIDetailTuiJian(Context a) {
        this.ac = a;

    }

    @Override
    public BarHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving the attaching to RecyclerView.
        View convertView = LayoutInflater.from(ac).inflate(R.layout.detail_tuijian_item, parent, false);
        return new BarHolder(convertView);
    }

    @Override
    public int getItemCount() {
        return 30;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names a slot rather than a particular item.
        return position;
    }

    @Override
    public void onBindViewHolder(BarHolder holder, int i) {

    }

    class BarHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        BarHolder(View convertView) {
            super(convertView);
        }

        public void onClick(View v) {
            int pos = getAdapterPosition();
            int id = v.getId();
        }
    }

}
