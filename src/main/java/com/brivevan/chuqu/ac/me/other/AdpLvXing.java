/*
 * Lists a user's travel records grouped by category. Row 0 is a header view supplied by the
 * caller. Each later row shows one LvXingGrpBean's name and total count, plus a nested horizontal
 * list run by its own AdpLvXingPOI. setData rebuilds the groups from an LvXingBean and refreshes
 * the list. Tapping a group title opens UserPOIsAc with that group's type and name, the uid and
 * the bean from setUserB, but only after setUserB has been called.
 */
package com.brivevan.chuqu.ac.me.other;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.me.UserPOIsAc;
import com.brivevan.chuqu.bean.LvXingBean;
import com.brivevan.chuqu.bean.LvXingGrpBean;
import com.brivevan.chuqu.bean.SimpleUserBean;
import com.brivevan.chuqu.util.ZLvUtil;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

public class AdpLvXing extends RecyclerView.Adapter<AdpLvXing.BarHolder> {
	public List<LvXingGrpBean> ls;

	private Activity ac;
	private String uid;
	/**
	 * loHeader is the one view instance handed out for the header row.
	 */
	private View loHeader, loCt;

	/**
	 * This stays null until setUserB is called, and until then title clicks do nothing.
	 */
	private SimpleUserBean userB;

	public AdpLvXing(Activity ac, View loHeader, String uid) {
		this.ac = ac;
		this.loHeader = loHeader;
		this.uid = uid;
	}

	public void setUserB(SimpleUserBean b) {
		this.userB = b;
	}

	public void setData(LvXingBean b) {
		// This replaces the whole group list and redraws every row, header included.
		this.ls = LvXingBean.getGrpLs(b);
		this.notifyDataSetChanged();
	}

	// position 0 is the header, groups start at position 1
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? ZLvUtil.ItemT_Header : ZLvUtil.ItemT_Def;
	}

	@Override
	public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The caller's header view is wrapped directly, without inflating anything.
		if (viewType == ZLvUtil.ItemT_Header)
			return new BarHolder(loHeader, true);

		View view = LayoutInflater.from(ac).inflate(R.layout.userh_lvxing_item,
				parent, false);
		return new BarHolder(view, false);
	}

	@Override
	public void onBindViewHolder(BarHolder holder, int position) {
		if (getItemViewType(position) == ZLvUtil.ItemT_Header)
			return;
		// Groups are offset by one because of the header: position 3 reads ls.get(2).
		LvXingGrpBean b = ls.get(position - 1);
		ZUtil.setTv(holder.tvName_it, b.name);
		ZUtil.setTv(holder.tvCnt_it, "" + b.totalCnt);
		// The nested adapter belongs to the holder and is reused, so rebinding only swaps in this
		// group's item list.
		holder.adp.setLs(b.ls);
	}

	class BarHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		public TextView tvName_it;
		public TextView tvCnt_it;
		public RecyclerView lv_it;
		public AdpLvXingPOI adp;

		/**
		 * Header holders skip the lookups, so their fields stay null and onBindViewHolder and
		 * onClick return before touching them.
		 */
		BarHolder(View v, boolean isHeader) {
			super(v);
			if (isHeader)
				return;

			tvName_it = (TextView) v.findViewById(R.id.tvName_it);
			tvCnt_it = (TextView) v.findViewById(R.id.tvCnt_it);
			lv_it = (RecyclerView) v.findViewById(R.id.lv_it);

			v.findViewById(R.id.loTitle_it).setOnClickListener(this);

			// Each group's items scroll sideways inside the vertically scrolling outer list.
			lv_it.setLayoutManager(new LinearLayoutManager(ac,
					LinearLayoutManager.HORIZONTAL, false));
			lv_it.setItemAnimator(new DefaultItemAnimator());
			adp = new AdpLvXingPOI(ac);
			lv_it.setAdapter(adp);
		}

		@Override
		public void onClick(View v) {
			int position = getAdapterPosition();
			if (AdpLvXing.this.getItemViewType(position) == ZLvUtil.ItemT_Header)
				return;

			LvXingGrpBean b = ls.get(position - 1);
			switch (v.getId()) {
			case R.id.loTitle_it:
				if(userB==null)
					return;
				UserPOIsAc.toAc(ac, b.type, b.name, uid, userB);
				break;
			}

		}

	}

	@Override
	public int getItemCount() {
		// The count is the number of groups plus one for the header, so 4 groups give 5 rows.
		return ZUtil.getSize(ls) + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
