/*
 * RecyclerView adapter that shows CustDimBean rows as an icon and a name, and forwards row taps to
 * an IOnInnerClick. The icon comes from a bundled-asset path that changes with the list size.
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
import com.brivevan.chuqu.bean.CustDimBean;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

public class AdpCustomDim extends RecyclerView.Adapter<AdpCustomDim.BarHolder> {
    private Context ac;
    private List<CustDimBean> list;
    private IOnInnerClick ls;

    /**
     * Keeps the caller's list by reference and redraws every row.
     */
    public void setLs(List<CustDimBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public AdpCustomDim(Context ac, IOnInnerClick ls) {
        this.ac = ac;
        this.ls = ls;
    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView img;
        public TextView tv;

        BarHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            tv  = itemView.findViewById(R.id.tv);

            // The whole row listens for taps. onClick forwards only when the row's id is loItem,
            // so the item layout's root must carry that id.
            itemView.setOnClickListener(this);
        }

        @Override public void onClick(View v) {
            int pos = getAdapterPosition();
            if(v.getId() == R.id.loItem) {
                if(ls != null) ls.onClickItem(v, pos);
            }
        }
    }

    @Override
    public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(ac).inflate(R.layout.cust_dim_item, parent, false);
        return new BarHolder(v);
    }

    @Override
    public void onBindViewHolder(BarHolder holder, int position) {
        CustDimBean bean = list.get(position);
        ZUtil.setTv(holder.tv, bean.name);
        // The flag is true when the list has four or fewer items: with 3 items every row gets the
        // true path, with 5 every row gets the false path.
        holder.img.setImageBitmap(ZUtil.getBm_as(bean.getAsPath(getItemCount() <= 4)));
    }

    @Override
    public int getItemCount() {
        return ZUtil.getSize(list);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow rows as they shift.
        return position;
    }

}
