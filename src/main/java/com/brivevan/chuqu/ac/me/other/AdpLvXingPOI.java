/*
 * Fills the horizontal strip inside one travel group with a mix of POIBean, ZuJiBean and RouteBean
 * items. getItemViewType picks a type from the item's class, onCreateViewHolder picks the matching
 * layout, and onBindViewHolder casts the item back to fill the name, image and type-specific
 * fields. A tap opens the detail activity for that class. The untyped list is the one passed to
 * setLs, held by reference.
 */
package com.brivevan.chuqu.ac.me.other;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.detail.POIDetailAc;
import com.brivevan.chuqu.ac.detail.RouteDetailAc;
import com.brivevan.chuqu.ac.detail.ZuJiDetailAc;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.bean.ZuJiBean;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

class AdpLvXingPOI extends RecyclerView.Adapter<AdpLvXingPOI.BarHolder> {
	/**
	 * Raw List because the items are of several bean classes.
	 */
	List ls;
	Activity ac;

	public AdpLvXingPOI(Activity ac) {
		this.ac = ac;
	}

	public void setLs(List ls) {
		this.ls = ls;
		this.notifyDataSetChanged();
	}

	/**
	 * The three values select both the layout to inflate and, through instanceof checks, how a row
	 * is bound.
	 */
	public static final int ItemT_POI = 1, ItemT_ZuJi = 2, ItemT_Route = 3;

	@Override
	public int getItemViewType(int position) {
		// Any item that is neither a ZuJiBean nor a RouteBean is treated as a POI.
		Object b = ls.get(position);
		if (b instanceof ZuJiBean)
			return ItemT_ZuJi;
		if (b instanceof RouteBean)
			return ItemT_Route;
		return ItemT_POI;
	}

	@Override
	public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The POI layout is the default, so an unknown view type still gets a valid layout.
		int layoutId = R.layout.lv_xing_poi_item;
		if (viewType == ItemT_POI)
			layoutId = R.layout.lv_xing_poi_item;
		else if (viewType == ItemT_ZuJi)
			layoutId = R.layout.lv_xing_zuji_item;
		else if (viewType == ItemT_Route)
			layoutId = R.layout.lv_xing_route_item;

		View view = LayoutInflater.from(ac).inflate(layoutId, parent, false);
		return new BarHolder(view);
	}

	@Override
	public void onBindViewHolder(BarHolder holder, int position) {
		Object item = ls.get(position);
		// Route rows fill the same match fields as POI rows and add the day and distance text.
		// Footprint rows fill the image count instead.
		if (item instanceof POIBean) {
			POIBean b = (POIBean) item;
			ZUtil.setTv(holder.tvName, b.getNameOrAddr());
			ZImgUtil.setImgUrl(holder.img, b.getImg0_poiOrZuJi());
			ZUtil.setTv(holder.tvPiPei_it, b.getMatchStr_login());
			// The percentage is passed as is, against the bar's default maximum of 100.
			holder.pg_it.setProgress(b.getMatchPer_100());
		} else if (item instanceof ZuJiBean) {
			ZuJiBean b = (ZuJiBean) item;
			ZUtil.setTv(holder.tvName, b.getName_IM());
			ZImgUtil.setImgUrl(holder.img, b.getImgUrl0());
			ZUtil.setAndShowIfGT1(holder.tvImgCnt, b.getImgCnt());
		} else if (item instanceof RouteBean) {
			RouteBean b = (RouteBean) item;
			ZUtil.setTv(holder.tvName, b.getSe_name());
			ZImgUtil.setImgUrl(holder.img, b.getImgUrl());
			ZUtil.setTv(holder.tvPiPei_it, b.getMatchStr_login());
			holder.pg_it.setProgress(b.getMatchPer_100());
			ZUtil.setTv(holder.tvDayDisSt, b.getDayDisSt());
		}

	}

	/**
	 * One holder class serves all three layouts. A field whose view is absent from a layout stays
	 * null, so each bind branch should touch only the views its own layout has.
	 */
	class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public ImageView img;
		public ProgressBar pg_it;
		public TextView tvName;
		public TextView tvPiPei_it;
		public TextView tvDayDisSt;
		public TextView tvImgCnt;

		BarHolder(View v) {
			super(v);
			img = (ImageView) v.findViewById(R.id.img);
			pg_it = (ProgressBar) v.findViewById(R.id.pg_it);
			tvName = (TextView) v.findViewById(R.id.tvName);
			tvPiPei_it = (TextView) v.findViewById(R.id.tvPiPei_it);
			tvDayDisSt = (TextView) v.findViewById(R.id.tvDayDisSt);
			tvImgCnt = (TextView) v.findViewById(R.id.tvImgCnt);

			v.setOnClickListener(this);
			// Runs once per holder and passes false to showOrGone for the match bar and match
			// text. Binding later sets their contents but never passes true.
			hidePg();
		}

		private void hidePg() {
			ZUtil.showOrGone(pg_it, false);
			ZUtil.showOrGone(tvPiPei_it, false);
		}

		@Override
		public void onClick(View v) {
			int position = getAdapterPosition();
			// As in AdpFollow, row clicks work only when the item root's id is loItem.
			if(v.getId() == R.id.loItem)
				toDetail(ls.get(position));
		}
		
		/**
		 * The class is chosen in the same POI, footprint, route order as binding. Objects of any
		 * other class open nothing.
		 */
		private void toDetail(Object b){
			if (b instanceof POIBean) {
				POIDetailAc.toAc(ac,(POIBean) b);
			} else if (b instanceof ZuJiBean) {
				ZuJiDetailAc.toAc(ac,(ZuJiBean) b,false);
			}else if (b instanceof RouteBean){
				RouteDetailAc.toAc(ac,(RouteBean) b, false);
			}
		}
	}

	@Override
	public int getItemCount() {
		// This returns the size of whatever list setLs last received.
		return ZUtil.getSize(ls);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
