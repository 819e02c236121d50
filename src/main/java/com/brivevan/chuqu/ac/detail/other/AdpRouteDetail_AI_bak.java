/*
 * Shows a route in a RecyclerView as one fixed header view, then the entries of ls, then one fixed
 * footer view. RouteDayBean entries become day rows and every other entry is cast to POIBean and
 * drawn as a stop row. The header shifts every list index by one, so the bind code and the
 * holder's listeners subtract one before reading ls. setMode switches between a detail layout,
 * with the photo card, match bar and distance line, and a compact list layout that hides the card
 * and puts the distance or start/end label in the tag. Tapping a stop opens its detail screen, but
 * if isYeDian() holds and isValidID() does not, the stop is first added on the server.
 */
package com.brivevan.chuqu.ac.detail.other;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.detail.POIDetailAc;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.RouteDayBean;
import com.brivevan.chuqu.bean.StationGapBean;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.util.AbsOnPageChange;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;

import java.util.List;

import org.json.JSONObject;

public class AdpRouteDetail_AI_bak extends AdpRouteDetail_Base {
	private Activity ac;
	/**
	 * Raw list that mixes RouteDayBean and POIBean entries; index i is shown at adapter position i
	 * + 1.
	 */
	private List ls;
	private View header;
	private View fDumy;

	public AdpRouteDetail_AI_bak(Activity ac, View header, View fDumy) {
		this.ac = ac;
		this.header = header;
		this.fDumy = fDumy;
	}

	@Override
	public void setLs(List list) {
		this.ls = list;
		notifyDataSetChanged();
	}

	/**
	 * True selects the detail layout and false the compact list layout; it is read on every bind,
	 * so change it through setMode to refresh visible rows.
	 */
	public boolean isDetailOrList = true;

	// 点详情或列表模式
	@Override
	public void setMode(boolean isDetailOrList) {
		this.isDetailOrList = isDetailOrList;
		notifyDataSetChanged();
	}

	public boolean hasHeader() {
		return header != null;
	}

	public final static int Type_Header = 0;
	public final static int Type_Footer = 1;
	public final static int Type_Normal = 2;
	public final static int Type_Day = 3;

	@Override
	public int getItemViewType(int position) {
		// Position 0 is always the header and the last position always the footer, even for an
		// empty ls: then getItemCount is 2 and positions 0 and 1 are both fixed.
		if (position == 0)
			return Type_Header;
		if (position == getItemCount() - 1) {
			return Type_Footer;
		}
		// Maps the adapter position to a list index, e.g. position 3 reads ls.get(2).
		return ls.get(position - 1) instanceof RouteDayBean ? Type_Day : Type_Normal;
	}

	@Override
	public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = null;

		switch (viewType) {
		case Type_Header:
			v = header;
			break;

		case Type_Footer:
			v = fDumy;
			break;

		case Type_Normal:
			v = LayoutInflater.from(ac).inflate(R.layout.routed_item, parent, false);
			break;

		case Type_Day:
			v = LayoutInflater.from(ac).inflate(R.layout.routed_day_item, parent, false);
			break;

		}

		// All row types share BarHolder; findViewById returns null for ids a layout lacks, which
		// is why the constructor checks vp before wiring the pager.
		BarHolder s = new BarHolder(v);
		return s;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		BarHolder bh = (BarHolder) holder;

		int type = getItemViewType(position);
		if (type == Type_Header || type == Type_Footer)
			return;

		// From here position is the index into ls.
		position--;

		if (type == Type_Day) {
			RouteDayBean p = (RouteDayBean) ls.get(position);
			ZUtil.setTv(bh.tvName, p.addr);
			ZUtil.setTv(bh.tvDay, "DAY " + p.getDayStr());

			ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) bh.vLine.getLayoutParams();
			// Only the day row at list index 0 gets a top margin on vLine, equal to half of
			// routeD_item_day_h; later day rows get 0.
			mp.topMargin = position == 0 ? ZUtil.getDimen(R.dimen.routeD_item_day_h) / 2 : 0;
			return;
		}

		POIBean p = (POIBean) ls.get(position);

		// Start is decided by the POI's own index field, but end by list position, so only the
		// very last entry of ls is marked as the end.
		boolean isFirst = p.index == 0;
		boolean isLast = position == ZUtil.getSize(ls) - 1;
		boolean isQiZhong = isFirst || isLast;

		String tvNO_str = p.index + "";
		if (isFirst) {
			tvNO_str = "起";
			ZUtil.setTv(bh.tvTag, R.string.route_routeQiDian);
		} else if (isLast) {
			tvNO_str = "终";
			ZUtil.setTv(bh.tvTag, R.string.route_routeZhongDian);
		} else {
			ZUtil.setTv(bh.tvTag, p.getTagsStr());
		}
		ZUtil.setTv(bh.tvNO, tvNO_str);

		StationGapBean sg = p.gap;
		// Until gap is filled in, the placeholder string rt_get_distime_ing is shown instead of a
		// distance.
		String disTime = sg != null ? sg.getStr_disGap() : ZUtil.getString(R.string.rt_get_distime_ing);

		// Compact mode hides the card and distance line, puts the start/end label or the distance
		// into the tag, and returns before name, match and photos are bound.
		if (isDetailOrList == false) {
			ZUtil.showOrGone(bh.cd, false);

			disTime = isFirst ? ZUtil.getString(R.string.route_routeQiDian) : isLast ? ZUtil.getString(R.string.route_routeZhongDian) : disTime;
			ZUtil.setTv(bh.tvTag, disTime);

			// isDetailOrList is false in this branch, so the tag is always selected in list mode.
			bh.tvTag.setSelected(!isDetailOrList);
			ZUtil.showOrGone(bh.tvDisTime, false);
			return;
		}

		ZUtil.setTv(bh.tvDisTime, disTime);
		// The first stop has no leg before it, so its distance line is hidden.
		ZUtil.showOrGone(bh.tvDisTime, !isFirst);

		bh.tvTag.setSelected(isQiZhong);

		ZUtil.setTv(bh.tvName, p.getNameOrAddr());
		bh.pgMatch.setProgress(p.getMatchPer_100());
		bh.adp.setLs(p.getImgs());
		// A freshly bound pager starts at page 1; onPageChange rewrites this counter as the user
		// swipes.
		ZUtil.setTv(bh.tvImgI, "1/" + p.getImgCnt());
		ZUtil.showOrGone(bh.cd, p.hasImg());

		// 分割线
		ZUtil.setHeightPx(bh.vLine, isLast ? ZUtil.getDimen(R.dimen.routeD_item_no_mT) : -1);
	}

	@Override
	public int getItemCount() {
		// The extra 2 rows are the header and the footer.
		return ZUtil.getSize(ls) + 2;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not follow an item when ls changes.
		return position;
	}

	class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView tvDay;
		public TextView tvName;
		public View vLine;
		public CardView cd;
		public TextView tvNO;
		public TextView tvDisTime;
		public TextView tvTag;
		public ProgressBar pgMatch;
		public ViewPager vp;
		public TextView tvImgI;
		private AdpImgs adp;

		BarHolder(View v) {
			super(v);
			tvDay = (TextView) v.findViewById(R.id.tvDay);
			tvName = (TextView) v.findViewById(R.id.tvName);
			vLine = (View) v.findViewById(R.id.vLine);
			cd = (CardView) v.findViewById(R.id.cd);
			tvNO = (TextView) v.findViewById(R.id.tvNO);
			tvDisTime = (TextView) v.findViewById(R.id.tvDisTime);
			tvTag = (TextView) v.findViewById(R.id.tvTag);
			pgMatch = (ProgressBar) v.findViewById(R.id.pgMatch);
			vp = (ViewPager) v.findViewById(R.id.vp_it);
			tvImgI = (TextView) v.findViewById(R.id.tvImgI);

			if (vp != null) {
				adp = new AdpImgs(ac, new IOnInnerClick() {

					// 点照片
					@Override
					public void onClickItem(View v, int posInner) {
						// Any photo tap opens the detail screen of the whole stop, found by list
						// index through getPos.
						POIDetailAc.toAc(ac, (POIBean) ls.get(getPos()));
					}
				});

				vp.setAdapter(adp);
				vp.addOnPageChangeListener(onPageChange);
			}

			v.setOnClickListener(this);
		}

		/**
		 * Adapter position minus the header row gives the index into ls.
		 */
		private int getPos() {
			return getAdapterPosition() - 1;
		}

		private AbsOnPageChange onPageChange = new AbsOnPageChange() {
			@Override
			public void onPageSelected(int pos) {
				int position = getAdapterPosition();
				int type = AdpRouteDetail_AI_bak.this.getItemViewType(position);
				if (type != Type_Normal)
					return;

				position--;
				Object o = ls.get(position);
				if (!(o instanceof POIBean))
					return;

				POIBean p = (POIBean) o;
				// pos is zero-based, so selecting the third of five photos (pos 2) shows "3/5".
				ZUtil.setTv(tvImgI, (pos + 1) + "/" + p.getImgCnt());
			}
		};

		@Override
		public void onClick(View v) {

			int position = getAdapterPosition();
			int type = AdpRouteDetail_AI_bak.this.getItemViewType(position);
			if (type != Type_Normal)
				return;

			position--;
			Object o = ls.get(position);
			if (!(o instanceof POIBean))
				return;

			// The listener sits on the row root, so only a root whose id is loItem opens anything.
			switch (v.getId()) {
			// 详情
			case R.id.loItem:
				final POIBean p = (POIBean) o;
				// 野点且无有效ID
				if (p.isYeDian() && !p.isValidID()) {
					// 添加野点
					reqAddYedian(p);
				} else {
					// 打开详情
					POIDetailAc.toAc(ac, p);
				}
				break;
			}

		}

		/**
		 * On success the server reply is parsed into a new POIBean, its detail screen is opened,
		 * and its id is copied back into the list entry so the row holds the server id afterwards.
		 */
		private void reqAddYedian(final POIBean poi) {
			ZNetImpl.addYeDian(poi, new AbsOnRes() {
				@Override
				public void onSuccess(JSONObject j) {
					POIBean poiNew = ZJson.parse(j.toString(), POIBean.class);
					POIDetailAc.toAc(ac, poiNew);
					// 设置id
					poi.id = poiNew.id;
				}
			});

		}
	}

}
