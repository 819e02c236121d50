/*
 * Adapter with the same header, list and footer layout, where every list entry is a POIBean.
 * Entries with hasZuJi() use the zuji layout, with a stack of images and a rating/comment block,
 * and the others use the stop layout. Stops are numbered by list position, and isFix marks the two
 * fixed rows that bind and click handling skip. A tap opens the detail screen, using
 * getMarkPOI_zj() when it is present and adding the POI on the server first when needed. When
 * isPreview is true, taps do nothing.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.detail.POIDetailAc;
import com.brivevan.chuqu.bean.ExImgBean;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.StationGapBean;
import com.brivevan.chuqu.bean.ZuJiBean;
import com.brivevan.chuqu.util.AbsOnPageChange;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;

import java.util.List;

import org.json.JSONObject;

public class AdpRouteDetail_User extends AdpRouteDetail_Base {
	private Activity ac;
	private List ls;
	private View header;
	private View fDumy;

	public AdpRouteDetail_User(Activity ac, View header, View fDumy) {
		// A plain adapter is not a preview, so taps stay active.
		this(ac, header, fDumy, false);
	}

	public AdpRouteDetail_User(Activity ac, View header, View fDumy, boolean isPreview) {
		this.ac = ac;
		this.header = header;
		this.fDumy = fDumy;
		this.isPreview = isPreview;
	}

	@Override
	public void setLs(List list) {
		this.ls = list;
		notifyDataSetChanged();
	}

	/**
	 * True only for position 0 and the last position.
	 */
	public boolean isFix(int position) {
		int type = getItemViewType(position);
		return type == Type_Header || type == Type_Footer;
	}

	public boolean isDetailOrList = true;

	/**
	 * Set by the constructor and read on each click, so changing it later takes effect on the next
	 * tap.
	 */
	public boolean isPreview = false;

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
	public final static int Type_ZuJi = 4;

	@Override
	public int getItemViewType(int position) {
		if (position == 0)
			return Type_Header;
		if (position == getItemCount() - 1) {
			return Type_Footer;
		}

		// Every non-fixed entry is cast to POIBean, so ls must hold only POIBean entries here.
		POIBean p = (POIBean) ls.get(position - 1);
		return p.hasZuJi() ? Type_ZuJi : Type_Normal;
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

		case Type_ZuJi:
			v = LayoutInflater.from(ac).inflate(R.layout.routed_zuji_item, parent, false);
			break;
		}

		BarHolder s = new BarHolder(v);
		return s;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		BarHolder bh = (BarHolder) holder;
		// Runs before the fixed-row check; refVLine_mT makes that check itself.
		bh.refVLine_mT(position);

		if (isFix(position))
			return;

		int type = getItemViewType(position);
		if (type == Type_ZuJi) {
			onBindViewHolder_zuji(bh, position);
			return;
		}

		position--;

		boolean isFirst = position == 0;
		boolean isLast = position == ZUtil.getSize(ls) - 1;

		POIBean p = (POIBean) ls.get(position);

		String disTime = getDisTime(p);

		// The number is the one-based list index, e.g. ls index 0 shows "1".
		ZUtil.setTv(bh.tvNO, (position + 1) + "");

		ZUtil.setTv(bh.tvName, p.getNameOrAddr());
		if (isDetailOrList == false) {
			ZUtil.showOrGone(bh.cd, false);

			// In compact mode the first stop's tag is left empty because there is no leg before
			// it.
			disTime = isFirst ? "" : disTime;

			ZUtil.setTv(bh.tvTag, disTime);

			bh.tvTag.setSelected(!isDetailOrList);
			ZUtil.showOrGone(bh.tvDisTime, false);
			return;
		}

		ZUtil.setTv(bh.tvDisTime, disTime);
		ZUtil.showOrGone(bh.tvDisTime, !isFirst);

		ZUtil.setTv(bh.tvTag, p.getTagsStr());
		bh.tvTag.setSelected(false);

		bh.pgMatch.setProgress(p.getMatchPer_100());
		// The match bar is hidden when hasMatch() is false.
		ZUtil.showOrGone(bh.pgMatch, p.hasMatch());

		// 匹配度
		bh.pgMatch.setProgress(p.getMatchPer_100());

		// 照片
		bh.adp.setLs(p.getImgs());
		ZUtil.setTv(bh.tvImgI, "1/" + p.getImgCnt());
		ZUtil.showOrGone(bh.cd, p.hasImg());

	}

	/**
	 * Returns the formatted gap to this stop, or the placeholder string while gap is still null.
	 */
	public String getDisTime(POIBean p) {
		StationGapBean sg = p.gap;
		return sg != null ? sg.getStr_disGap() : ZUtil.getString(R.string.rt_get_distime_ing);
	}

	/**
	 * Takes the adapter position and subtracts the header row itself.
	 */
	public void onBindViewHolder_zuji(@NonNull final BarHolder bh, int position) {
		position--;
		boolean isFirst = position == 0;

		POIBean p = (POIBean) ls.get(position);
		ZUtil.setTv(bh.tvNO, (position + 1) + "");
		ZUtil.setTv(bh.tvName, p.getAddr_poiOrZuJi());

		// The image stack is rebuilt on every bind from the stop's zuji images.
		addImgs_zj(bh.loImgs_zj, p.getImgBs_zj());

		{// 评分评论
			ZuJiBean z = p.getZuJi_noEmp();
			// setRateCt fills the rating bar and comment text; the block is shown only when
			// hasRateOrCt() is true.
			z.setRateCt(bh.rbar_it, bh.tvCt_it, true);
			ZUtil.showOrGone(bh.loRateCt_it, z.hasRateOrCt());
		}

		// The tag carries the distance, so it is hidden for the first stop.
		ZUtil.showOrGone(bh.tvTag, !isFirst);
		ZUtil.showOrGone(bh.loImgs_zj, true);

		String disTime = getDisTime(p);
		ZUtil.setTv(bh.tvTag, disTime);

		// Compact mode hides the rating block and images after they were bound; the next detail
		// bind shows them again because the lines above reset both.
		if (isDetailOrList == false) {
			ZUtil.showOrGone(bh.loRateCt_it, false);
			ZUtil.showOrGone(bh.loImgs_zj, false);
		}

		// TextView.setTextSize(float) uses sp: 11 in detail mode, 15 in list mode.
		bh.tvTag.setTextSize(isDetailOrList ? 11 : 15);
	}

	/**
	 * Screen width is read once, when the adapter is built, and scales every image height.
	 */
	private int scW = ZUtil.getScreenW();

	// 照片集
	private void addImgs_zj(ViewGroup f, List<ExImgBean> ls) {
		// Holders are recycled, so old images must go before the new ones are added.
		f.removeAllViews();

		if (ZUtil.isEmpty(ls))
			return;

		for (ExImgBean b : ls) {
			ImageView imgv = new ImageView(ac);
			imgv.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// Width -1 is MATCH_PARENT; the height comes from getScaleH for the screen width.
			f.addView(imgv, -1, b.getScaleH(scW));
			ZImgUtil.setImgUrl_scaleH_sW(imgv, b.getUrl_pre());
		}
	}

	@Override
	public int getItemCount() {
		return ZUtil.getSize(ls) + 2;
	}

	@Override
	public long getItemId(int position) {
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
		public ViewGroup loImgs_zj;

		// 评价
		public View loRateCt_it;
		public RatingBar rbar_it;
		public TextView tvCt_it;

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
			loImgs_zj = (ViewGroup) v.findViewById(R.id.loImgs_zj);

			loRateCt_it = (View) v.findViewById(R.id.loRateCt_it);
			rbar_it = (RatingBar) v.findViewById(R.id.rbar_it);
			tvCt_it = (TextView) v.findViewById(R.id.tvCt_it);

			if (vp != null) {
				adp = new AdpImgs(ac);

				vp.setAdapter(adp);
				vp.addOnPageChangeListener(onPageChange);
			}

			v.setOnClickListener(this);
		}

		public void refVLine_mT(int position) {
			if (isFix(position))
				return;

			boolean isFirst = position - 1 == 0;
			boolean isLast = position - 1 == ZUtil.getSize(ls) - 1;

			// Only the first list row gets a top margin on vLine; other rows are reset to 0 so a
			// recycled holder does not keep an old margin.
			ZUtil.setMarginT_px(vLine, isFirst ? ZUtil.getDimen(R.dimen.routeD_item_no_mT) : 0);
		}

		private AbsOnPageChange onPageChange = new AbsOnPageChange() {
			@Override
			public void onPageSelected(int pos) {
				int position = getAdapterPosition();
				// NO_POSITION means the holder is not bound to a row, and subtracting one from it
				// would give an invalid index.
				if (position == RecyclerView.NO_POSITION) return;
				int type = AdpRouteDetail_User.this.getItemViewType(position);
				// Only stop rows carry the photo counter.
				if (type != Type_Normal)
					return;

				position--;
				Object o = ls.get(position);
				if (!(o instanceof POIBean))
					return;

				POIBean p = (POIBean) o;
				ZUtil.setTv(tvImgI, (pos + 1) + "/" + p.getImgCnt());
			}
		};

		@Override
		public void onClick(View v) {
			// Preview adapters ignore every tap.
			if (isPreview)
				return;

			int position = getAdapterPosition();
			if (position == RecyclerView.NO_POSITION) return;
			if (isFix(position))
				return;

			position--;
			Object o = ls.get(position);
			if (!(o instanceof POIBean))
				return;

			switch (v.getId()) {
			// 详情
			case R.id.loItem:
				// p may be swapped for getMarkPOI_zj() before the checks below, so the add request
				// and the detail screen both use that POI.
				POIBean p = (POIBean) o;

				// 有markPOI时用markPOI
				if (p.getMarkPOI_zj() != null)
					p = p.getMarkPOI_zj();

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
		 * Fetches a POI's details by id and opens its detail screen with the extra flag set to
		 * true.
		 */
		private void reqYeDianD(String poiId) {
			ZNetImpl.getPOIDetail(true, poiId, new AbsOnRes() {
				@Override
				public void onSuccess(JSONObject j) {
					POIBean poiNew = ZJson.parse(j.toString(), POIBean.class);

					POIDetailAc.toAc(ac, poiNew, true);
				}
			});
		}

		/**
		 * On success it opens the detail screen of the parsed reply and copies the new id into the
		 * POI that was passed in, which may be the mark POI rather than the list entry.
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
