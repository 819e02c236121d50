/*
 * Shows cached routes in the home screen's bottom strip, one card per CachedRouteBean, labelled
 * with its route's start-end name. The list comes from the constructor or setLs. Tapping a card
 * opens the route detail, and its delete icon asks RouteMngr to remove the route at that position.
 */
package com.brivevan.chuqu.ac.home.other;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.detail.RouteDetailAc;
import com.brivevan.chuqu.bean.CachedRouteBean;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.supermap.RouteMngr;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

/**
 * 主页底部-缓存路径
 *
 */

public class AdpHomeRoute extends RecyclerView.Adapter<AdpHomeRoute.BarHolder> {
    /**
     * Cards are the screen width minus 30dp, with 5dp margins on each side, set in BarHolder.
     */
    public int ItemW = ZUtil.getScreenW() - ZUtil.dp2px( 30 );
    public int ItemMargin = ZUtil.dp2px( 5 );
    private Activity ac;
    private List<CachedRouteBean> list;

    public AdpHomeRoute(Activity ac, List<CachedRouteBean> lsHis) {
        this.ac = ac;
        this.list = lsHis;
    }

    /**
     * Keeps the given list object itself rather than a copy, then redraws every row.
     */
    public void setLs(List ls){
        this.list = ls;
        notifyDataSetChanged();
    }

    @Override
    public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from( ac ).inflate( R.layout.route_bot_item, parent, false );
        return new BarHolder( view );
    }

    @Override
    public void onBindViewHolder(BarHolder holder, int pos) {
        RouteBean b = list.get( pos ).routeB;
        ZUtil.setTv( holder.tvName_rt, b.getSe_name() );
    }

    @Override
    public int getItemCount() {
        return ZUtil.getSize( list );
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvName_rt;

        BarHolder(View view) {
            super( view );
            tvName_rt = (TextView) view.findViewById( R.id.tvName_rt );
            view.setOnClickListener( this );
            view.findViewById( R.id.imgDel ).setOnClickListener( this );
            // Width and side margins are forced onto the inflated item's layout params on each
            // holder.
            ViewGroup.MarginLayoutParams lo_mlp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            lo_mlp.width = ItemW;
            lo_mlp.leftMargin = ItemMargin;
            lo_mlp.rightMargin = ItemMargin;
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            // Clicks during an adapter update have no position and are ignored.
            if (pos == RecyclerView.NO_POSITION) return;
            RouteBean b = list.get( pos ).routeB;
            switch (view.getId()) {
                case R.id.imgDel:
                    // Deletes by adapter position, so it relies on RouteMngr keeping the same
                    // order as this list; this method neither edits the list nor notifies the
                    // adapter.
                    RouteMngr.getThis().del( pos );
                    break;
                case R.id.loRoute_bot:
                    RouteDetailAc.toAc( ac, b, true );
                    break;
            }
        }
    }
}
