/*
 * Shows a paged, pull-to-refresh list of one user's items, picked by an integer type passed in the
 * launching Intent: types 1 and 2 fetch through getUser_xiangQu, type 3 fetches footprints
 * (ZuJiBean), and types 4 and 5 fetch routes. toAc starts the screen, and applyP must read the
 * extras before anything else, because type drives the fetch method, the JSON element class, the
 * row layout and the delete action. All request callbacks share the mutable list ls and the page
 * counter. The inner adapter and view holders read ls by position. The delete helpers remove rows
 * from ls after the server confirms.
 */
package com.brivevan.chuqu.ac.me;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.detail.POIDetailAc;
import com.brivevan.chuqu.ac.detail.PostZuJiAc;
import com.brivevan.chuqu.ac.detail.RouteDetailAc;
import com.brivevan.chuqu.ac.detail.ZuJiDetailAc;
import com.brivevan.chuqu.ac.search.SearchMainAc;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.bean.SimpleUserBean;
import com.brivevan.chuqu.bean.ZuJiBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.AbsOnResArr;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZRefLv;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity whose whole behaviour is switched on the type field. The type values are 1
 * (isQuGuo_poi), 2 (isXQ_poi), 3 (isXQ_zuJi), 4 (own routes) and 5 (isXQ_route).
 */
public class UserPOIsAc extends BaseAc {//lo_ref_lv_nb

	/**
	 * Static handoff slot: toAc writes it just before starting the activity, and applyP copies it
	 * into userB and then nulls it, so only the next created instance sees the value.
	 */
	private static SimpleUserBean userB_bridge;

	private String title;
	private String uid;
	private int type;
	/**
	 * Index of the next page to request; each successful load leaves it one past the page just
	 * appended.
	 */
	private int page = 0;
	private SimpleUserBean userB;
	private AdpBar adp;
	/**
	 * Untyped list shared by all loaders and the adapter; depending on type it holds POIBean,
	 * ZuJiBean or RouteBean objects.
	 */
	private List ls = new ArrayList();
	private ZRefLv lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_ref_lv_nb, R.layout.topbar_white_line);
		// Must run before setTitle and reqLs, since both depend on the title and type read from
		// the extras.
		applyP();
		setTitle(title);
		lv = (ZRefLv) findViewById(R.id.lv);
		// The refresh widget reports whether the user asked for the first page (pull down) or the
		// next page (load more); either way the request goes through reqLs.
		lv.setCb(new ZRefLv.IOnRefLv() {
			@Override
			public void onRef(boolean isA) {
				reqLs(isA);
			}
		});
		adp = new AdpBar(ac);
		lv.setAdapter(adp);
		// Initial load always starts from page 0.
		reqLs(true);
	}
	/**
	 * Label for types 2 and 5 only; every other type reports an empty path.
	 */
	@Override
	public String getPagePath() {
		String path="";
		if(type==2){
			path="我的收藏景点";
		}else if(type==5){
			path="我的收藏行程";
		}
		return path;
	}

	/**
	 * Dispatches on type; types 1 and 2 share one endpoint, distinguished inside by isXQ_poi, and
	 * types 4 and 5 share one, distinguished by the isXQ flag. Any other type issues no request.
	 */
	private void reqLs(boolean isA) {//isA是不是第一页
		switch (type) {
		case 1:
			reqLs_xq_qguo(isA);
			break;
		case 2:
			reqLs_xq_qguo(isA);
			break;
		case 3:
			reqLs_zuji(isA);
			break;
		case 4:
			reqLs_route(false, isA);
			break;
		case 5:
			reqLs_route(true, isA);
			break;
		default:
			break;
		}
	}
	public void reqLs_xq_qguo(final boolean isA) {
		// A first-page load always asks for page 0; a load-more asks for the stored page. Example:
		// after two successful loads page is 2, so the next load-more requests page 2.
		final int reqPage = isA ? 0 : page;
		ZNetImpl.getUser_xiangQu(isXQ_poi(), reqPage, uid, new AbsOnResArr() {
			@Override
			public void onSuccess(JSONArray res) {
				// Called on both success and failure so the refresh indicator always stops.
				lv.finishRef();
				// Type 1 responses are parsed as ZuJiBean and type 2 as POIBean; getItemViewType
				// relies on the same split. The TypeReference keeps the generic element type for
				// Jackson.
				List l = isQuGuo_poi() ? ZJson.parse(res.toString(), new TypeReference<List<ZuJiBean>>() {
				})
						: ZJson.parse(res.toString(), new TypeReference<List<POIBean>>() {
				});
				// Clearing happens only after a successful response, so a failed refresh keeps the
				// old rows visible.
				if (isA) {
					ls.clear();
					page = 0;
				}
				ZUtil.addAll(ls, l);
				adp.notifyDataSetChanged();
				// Incremented after appending, so a first-page load leaves page at 1. On failure
				// page is unchanged, so a retry asks for the same page again.
				page++;
				lv.showLoEmpty(ls);
			}

			@Override
			public void onFail() {
				lv.finishRef();
			}
		});
	}
	/**
	 * Same paging and clearing steps as reqLs_xq_qguo, but always parsed as ZuJiBean.
	 */
	public void reqLs_zuji(final boolean isA) {//isXQ目录下的足迹类型。
		final int reqPage = isA ? 0 : page;
		ZNetImpl.getUser_zujis(reqPage, uid, new AbsOnResArr() {
			@Override
			public void onSuccess(JSONArray res) {
				lv.finishRef();
				List<ZuJiBean> l = ZJson.parse(res.toString(), new TypeReference<List<ZuJiBean>>() {
				});
				if (isA) {
					ls.clear();
					page = 0;
				}
				ZUtil.addAll(ls, l);
				adp.notifyDataSetChanged();
				page++;
				lv.showLoEmpty(ls);
			}

			@Override
			public void onFail() {
				lv.finishRef();
			}
		});
	}
	/**
	 * Same paging steps; isXQ is true for type 5 and false for type 4 and is passed straight to
	 * the server call.
	 */
	public void reqLs_route(boolean isXQ, final boolean isA) {
		final int reqPage = isA ? 0 : page;
		ZNetImpl.getUser_Routes(isXQ, reqPage, uid, new AbsOnResArr() {
			@Override
			public void onSuccess(JSONArray res) {
				lv.finishRef();
				List<RouteBean> l = ZJson.parse(res.toString(), new TypeReference<List<RouteBean>>() {
				});
				if (isA) {
					ls.clear();
					page = 0;
				}
				ZUtil.addAll(ls, l);
				adp.notifyDataSetChanged();
				page++;
				lv.showLoEmpty(ls);
			}

			@Override
			public void onFail() {
				lv.finishRef();
			}
		});
	}

	/**
	 * Adapter over ls with three row kinds; each row's kind comes from the item's class and the
	 * screen type.
	 */
	class AdpBar extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		public static final int ItemT_Route = 3;
		Context ac;

		public AdpBar(Context ac) {
			this.ac = ac;
		}
		public static final int ItemT_POI = 1;
		public static final int ItemT_ZuJi = 2;
		/**
		 * For type 1, every row uses the footprint layout whatever its class; otherwise a ZuJiBean
		 * gives the footprint row, a RouteBean the route row, and anything else the POI row.
		 */
		@Override
		public int getItemViewType(int position) {
			Object o = ls.get(position);
			return isQuGuo_poi() || (o instanceof ZuJiBean) ? ItemT_ZuJi
					: (o instanceof RouteBean) ? ItemT_Route : ItemT_POI;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int vt) {
			if (vt == ItemT_ZuJi) {
				View v = LayoutInflater.from(ac).inflate(R.layout.user_zuji_item, parent, false);
				return new Hd_ZuJi(v);
			} else if (vt == ItemT_Route) {
				View v = LayoutInflater.from(ac).inflate(R.layout.user_route_item, parent, false);
				return new Hd_Route(v);
			} else {
				View v = LayoutInflater.from(ac).inflate(R.layout.user_quguo_item, parent, false);
				return new Hd_POI(v);
			}
		}

		/**
		 * Binds by the item's runtime class, so the cast to a holder only succeeds because
		 * getItemViewType chose the matching holder for the same item.
		 */
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder hd, final int position) {
			Object o = ls.get(position);
			if (o instanceof POIBean) {
				onBindViewHolder_poi((Hd_POI) hd, position);
			} else if (o instanceof ZuJiBean) {
				showDetail_zuJi((Hd_ZuJi) hd, (ZuJiBean) ls.get(position));
			} else if (o instanceof RouteBean) {
				onBindViewHolder_route((Hd_Route) hd, position);
			}
		}

		public TextView tvTime_top;
		public View loTop;
		public void onBindViewHolder_route(Hd_Route hd, int position) {
			RouteBean it = (RouteBean) ls.get(position);
			ZImgUtil.setImgUrl(hd.img_it, it.getImgUrl());
			Spannable name = ZUtil.getSpan(it.getSe_name(), it.getHigh(), SearchMainAc.color_blue);
			ZUtil.setTv(hd.tvName_it, name);

			ZUtil.setTv(hd.tvTags_it, it.getDayDisStr());
			boolean hasU=it.hasUser();
			ZUtil.showOrInvi(hd.imgAvater, hasU);
			ZUtil.setTv(hd.tvName, it.getUserName());
			hd.imgAvater.setImgName0(it.getUserAvater(), it.getUserName());
			// For routes where isType_user is true, the match progress and match text are hidden
			// and the bottom block gets 20 of top padding instead of 0.
			boolean isVipR=it.isType_user();
			hd.pg_it.setProgress(it.getMatchPer_100());
			
			ZUtil.showOrInvi(hd.pg_it, !isVipR);
			ZUtil.setTv(hd.tvPiPei_it, it.getMatchStr_login());
			ZUtil.showOrGone(hd.tvPiPei_it, !isVipR);
			int t=isVipR?20:0;
			ZUtil.setPadT(hd.loBotLine, t);
			
			ZUtil.setTv(hd.tvTime_top, it.getTimeStr());
		}

		public void onBindViewHolder_poi(Hd_POI hd, int position) {
			POIBean pBean = (POIBean) ls.get(position);
			ZImgUtil.setImgUrl(hd.img_it, pBean.getImg0_poiOrZuJi());
			ZUtil.setTv(hd.tvName_it, pBean.name);
			ZUtil.setTv(hd.tvTags_it, pBean.getTagsStr());
			ZUtil.setTv(hd.tvPiPei_it, pBean.getMatchStr_login());
			hd.pg_it.setProgress(pBean.getMatchPer_100());
			boolean isAMap = pBean.isAMap_poi();
			boolean isALaShan=pBean.isALaShan();
			// The match progress and text are hidden for POIs where isAMap_poi or isALaShan is
			// true.
			boolean showPiPei = !(isAMap||isALaShan);
			ZUtil.showOrGone(hd.pg_it, showPiPei);
			ZUtil.showOrGone(hd.tvPiPei_it, showPiPei);

			// The POI's attached footprint fills the lower section, which is shown only when
			// hasQuGuoBean is true; zuJiBean is dereferenced only inside that check.
			final ZuJiBean zuJiBean = pBean.trackDTO;
			boolean hasQguo = pBean.hasQuGuoBean();
			ZUtil.showOrGone(hd.loQuGuo, hasQguo);

			if (hasQguo) {
				ZUtil.setTv(hd.tvTime_qguo, zuJiBean.getUpdateTimeStr());
				hd.rbar_qguo.setRating(zuJiBean.getScore5());
				ZUtil.setTv(hd.tvCt_qguo, zuJiBean.body);
			}
			// The top timestamp bar appears only on type 2 screens.
			ZUtil.showOrGone(hd.loTop, isXQ_poi());
			ZUtil.setTv(hd.tvTime_top, pBean.getTimeStr());
		}

		private void showDetail_zuJi(Hd_ZuJi hd, ZuJiBean zuJiBean) {

			ZImgUtil.setImgUrl(hd.img_it, zuJiBean.getImgUrl0());
			hd.imgAvater_it.setTextSize(12f);
			hd.imgAvater_it.setImgName0(zuJiBean.getUserAvater(), zuJiBean.getUserName());
			ZUtil.setTv(hd.tvUser_it, zuJiBean.getUserName());
			ZUtil.setTv(hd.tvName_it, zuJiBean.getBody_orDef());
			// Text colour depends on whether the footprint has its own body, while getBody_orDef
			// supplies the text either way.
			hd.tvName_it.setTextColor(ZUtil.getColor(zuJiBean.hasBody() ? R.color.gray_be : R.color.gray_899));
			ZUtil.setTv(hd.tvAddr_it, zuJiBean.getPOIOrAddr());

			ZUtil.setTv(hd.tvLikeCnt_it, "" + zuJiBean.collectedNumber);
			ZUtil.setTv(hd.tvCmtCnt_it, "" + zuJiBean.commentNum);
			// Image count goes through setAndShowIfGT1 rather than a plain setTv.
			ZUtil.setAndShowIfGT1(hd.tvImgCnt, zuJiBean.getImgCnt());

			ZUtil.showOrGone(hd.vHasRoute, zuJiBean.hasTravel());
			hd.imgType.setImageBitmap(zuJiBean.getBm_poiT_sq());
			ZUtil.setTv(hd.tvTime_top, zuJiBean.getUpdateTimeStr());
		}

		/**
		 * Ids are positions, so they shift whenever a row is removed.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemCount() {
			return ZUtil.getSize(ls);
		}
	}

	/**
	 * Route row holder; both the row itself and its btnMore button route clicks to one handler
	 * that branches on the view id.
	 */
	class Hd_Route extends RecyclerView.ViewHolder implements View.OnClickListener {
		public ImageView img_it;
		public TextView tvName_it;
		public ProgressBar pg_it;
		public TextView tvTags_it;
		public TextView tvPiPei_it;

		public View loBotLine;
		public TextView tvName;
		public ZTvImgAvaterV imgAvater;
		public TextView tvTime_top;

		Hd_Route(View v) {
			super(v);
			img_it = (ImageView) v.findViewById(R.id.img_it);
			tvName_it = (TextView) v.findViewById(R.id.tvName_it);

			tvTags_it = (TextView) v.findViewById(R.id.tvTags_it);
			tvPiPei_it = (TextView) v.findViewById(R.id.tvPiPei_it);
			pg_it = (ProgressBar) v.findViewById(R.id.pg_it);

			imgAvater = (ZTvImgAvaterV) v.findViewById(R.id.imgAvater);
			imgAvater.setTextSize(12f);
			tvName = (TextView) v.findViewById(R.id.tvName);

			loBotLine = (View) v.findViewById(R.id.loBotLine);
			tvTime_top = (TextView) v.findViewById(R.id.tvTime_top);

			v.setOnClickListener(this);
			v.findViewById(R.id.btnMore).setOnClickListener(this);
		}

		@Override
		public void onClick(View btn) {
			int pos = getAdapterPosition();
			// A holder can be clicked after its row was removed or before layout settles;
			// NO_POSITION means there is no item to act on.
			if (pos == RecyclerView.NO_POSITION) return;
			RouteBean it = (RouteBean) ls.get(pos);

			int id = btn.getId();
			if (id == R.id.btnMore) {
				// Type 5 offers a single uncollect option that takes effect at once; other types
				// offer delete and ask for confirmation first.
				final boolean isXq_route = isXQ_route();
				ZUIUtil.showMenu(ac, new String[] { isXq_route ? ZUtil.getString(R.string.cm_quXiaoShouCang) :"删除" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(isXq_route){
									reqDel_xqRoute(pos);
								}else{
									ZUIUtil.showDlg_confirmDel_zheTiao(ac,"行程",new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dlg, int which) {
											reqDel_route(pos);
										}
									});
								}
							}
						});
			} else if (id == R.id.loItem) {
				// Whole-row taps act only when the row view's id is R.id.loItem.
				RouteDetailAc.toAc(ac, it, false);
			}
		}
	}

	/**
	 * Footprint row holder, used for type 3 lists and for all rows on type 1 screens.
	 */
	class Hd_ZuJi extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView tvTime_top;
		public ImageView img_it;
		public TextView tvName_it;
		public TextView tvUser_it;
		public TextView tvAddr_it;
		public TextView tvLikeCnt_it;
		public TextView tvCmtCnt_it;
		public TextView tvImgCnt;
		public View vHasRoute;
		public ImageView imgType;
		public ProgressBar pg_it;
		public TextView tvPiPei_it;
		public TextView tvTags_it;
		public ZTvImgAvaterV imgAvater_it;

		Hd_ZuJi(View v) {
			super(v);
			img_it = (ImageView) v.findViewById(R.id.img_it);
			imgAvater_it = (ZTvImgAvaterV) v.findViewById(R.id.imgAvater_it);
			tvUser_it = (TextView) v.findViewById(R.id.tvUser_it);
			tvName_it = (TextView) v.findViewById(R.id.tvName_it);
			tvAddr_it = (TextView) v.findViewById(R.id.tvAddr_it);
			tvLikeCnt_it = (TextView) v.findViewById(R.id.tvLikeCnt_it);
			tvCmtCnt_it = (TextView) v.findViewById(R.id.tvCmtCnt_it);
			tvImgCnt = (TextView) v.findViewById(R.id.tvImgCnt);
			imgType = (ImageView) v.findViewById(R.id.imgType);

			vHasRoute = v.findViewById(R.id.vHasRoute);
			tvTime_top = (TextView) v.findViewById(R.id.tvTime_top);
			itemView.setOnClickListener(this);

			v.findViewById(R.id.btnMore).setOnClickListener(this);
		}

		@Override
		public void onClick(View btn) {
			int pos = getAdapterPosition();
			if (pos == RecyclerView.NO_POSITION) return;
			Object it = ls.get(pos);
			int id = btn.getId();
			// On type 1 screens the items are ZuJiBean, so the first branch applies; otherwise the
			// footprint is taken from the POI.
			if (id == R.id.loItem) {
				if (it instanceof ZuJiBean) {
					ZuJiDetailAc.toAc(ac, (ZuJiBean) it, false);
				} else {
					ZuJiDetailAc.toAc(ac, ((POIBean) it).trackDTO(), false);
				}
			} else if (id == R.id.btnMore) {
				// 删除
				if (isXQ_zuJi()) {
					// The more-button menu depends on type: type 3 uncollects the footprint, type
					// 1 deletes it after confirmation, and other types show no menu.
					ZUIUtil.showMenu(ac, new String[] { ZUtil.getString(R.string.cm_quXiaoShouCang) },
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									reqDel_xqZuJi(pos);
								}
							});
				} else if (isQuGuo_poi()) {
					ZUIUtil.showMenu(ac, new String[] { "删除" }, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ZUIUtil.showDlg_confirmDel_zheTiao(ac,"足迹",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dlg, int which) {
									reqDel_zuji(pos);
								}
							});
						}
					});
				}
			}
		}

	}
	
	/**
	 * POI row holder; its view fields are looked up only on type 1 or 2 screens and stay null
	 * otherwise.
	 */
	class Hd_POI extends RecyclerView.ViewHolder implements View.OnClickListener {

		public ImageView img_it;
		public TextView tvName_it;
		public TextView tvTags_it;
		public TextView tvPiPei_it;
		public ProgressBar pg_it;
		
		public View loTop;
		public TextView tvTime_top;

		public View loQuGuo;
		public RatingBar rbar_qguo;
		public TextView tvCt_qguo;
		public TextView tvTime_qguo;

		Hd_POI(View v) {
			super(v);
			// Lookups and listeners are attached only for types 1 and 2; on other types the bind
			// method would reach null views.
			if(isXQ_orQuGuo()){
				img_it = (ImageView) v.findViewById(R.id.img_it);
				tvName_it = (TextView) v.findViewById(R.id.tvName_it);
				tvTags_it = (TextView) v.findViewById(R.id.tvTags_it);
				tvPiPei_it = (TextView) v.findViewById(R.id.tvPiPei_it);
				pg_it = (ProgressBar) v.findViewById(R.id.pg_it);

				loQuGuo = v.findViewById(R.id.loQuGuo);
				rbar_qguo = (RatingBar) v.findViewById(R.id.rbar_qguo);
				tvCt_qguo = (TextView) v.findViewById(R.id.tvCt_qguo);
				tvTime_qguo = (TextView) v.findViewById(R.id.tvTime_qguo);

				loTop = v.findViewById(R.id.loTop);
				tvTime_top = (TextView) v.findViewById(R.id.tvTime_top);
				
				v.findViewById(R.id.btnMore).setOnClickListener(this);
				v.setOnClickListener(this);
				loQuGuo.setOnClickListener(this);
				// The layout may or may not contain tvNO, so the null check guards the hide.
				View tvNO=v.findViewById(R.id.tvNO);
				if(tvNO!=null)
				ZUtil.showOrGone(tvNO,false);
			}
		}
		@Override
		public void onClick(View btn) {
			int pos = getAdapterPosition();
			if (pos == RecyclerView.NO_POSITION) return;
			POIBean poiBean = (POIBean) ls.get(pos);
			int id = btn.getId();
			// Tapping the footprint section opens PostZuJiAc for this POI with null as the last
			// argument.
			if (id == R.id.loQuGuo) {
				PostZuJiAc.toAc(ac,(POIBean) ls.get(pos),null);
			} else if (id == R.id.btnMore) {
				ZUIUtil.showMenu(ac, new String[] { ZUtil.getString(R.string.cm_quXiaoShouCang) },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dlg, int which) {
								reqDel_xqPOI(pos);
							}
						});
			} else if (id == R.id.loItem) {
				POIDetailAc.toAc(ac, poiBean, false);
			}
		}
	}

	/**
	 * Shared success step of every delete: drops the row at pos, redraws, and sends a broadcast
	 * named Msg_RefMyHome.
	 */
	private void del_noti_msg(int pos) {
		ls.remove(pos);
		adp.notifyDataSetChanged();
		ZUtil.sendBc("Msg_RefMyHome");

	}

	/**
	 * Deletes the route on the server; the row is removed only on success, and failure leaves the
	 * list unchanged.
	 */
	private void reqDel_route(final int pos) {
		ZNetImpl.delRoute(((RouteBean) ls.get(pos)).id, new AbsOnRes() {
			@Override
			public void onSuccess(JSONObject res) {
				del_noti_msg(pos);
			}
		});
	}

	/**
	 * Calls collect with false for the "travel" kind to uncollect the route, then removes the row.
	 */
	private void reqDel_xqRoute(final int pos) {
		ZNetImpl.collect("travel", ((RouteBean) ls.get(pos)).id, false, new AbsOnRes() {
			@Override
			public void onSuccess(JSONObject res) {
				del_noti_msg(pos);
			}
		});
	}

	/**
	 * Same uncollect flow with the "poi" kind.
	 */
	private void reqDel_xqPOI(final int pos) {
		ZNetImpl.collect("poi", ((POIBean) ls.get(pos)).id, false, new AbsOnRes() {
			@Override
			public void onSuccess(JSONObject res) {
				del_noti_msg(pos);
			}
		});
	}

	/**
	 * Deletes the footprint on the server, then removes the row on success.
	 */
	private void reqDel_zuji(final int pos) {
		ZNetImpl.delZuJi(((ZuJiBean) ls.get(pos)).id, new AbsOnRes() {
			@Override
			public void onSuccess(JSONObject res) {
				del_noti_msg(pos);
			}
		});
	}

	/**
	 * Same uncollect flow with the "track" kind.
	 */
	private void reqDel_xqZuJi(final int pos) {
		ZNetImpl.collect("track", ((ZuJiBean) ls.get(pos)).id, false, new AbsOnRes() {
			@Override
			public void onSuccess(JSONObject res) {
				del_noti_msg(pos);
			}
		});
	}

	/**
	 * True for both POI-list types, 1 and 2; it decides whether Hd_POI binds its views.
	 */
	private boolean isXQ_orQuGuo(){
		return type==2||type==1;
	}
	private boolean isXQ_poi() {
		return type == 2;
	}

	private boolean isXQ_zuJi() {
		return type == 3;
	}

	private boolean isQuGuo_poi() {
		return type == 1;
	}
	private boolean isXQ_route() {
		return type == 5;
	}

	/**
	 * Launch helper: type, title and uid travel as Intent extras, while userB goes through the
	 * static slot.
	 */
	public static void toAc(Context ac, int type, String title, String uid, SimpleUserBean userB) {
		Intent it = new Intent(ac, UserPOIsAc.class);
		userB_bridge = userB;
		it.putExtra("uid", uid);
		it.putExtra("type", type);
		it.putExtra("title", title);
		ac.startActivity(it);
	}

	/**
	 * Reads the extras written by toAc; extras must be present, since getExtras is used without a
	 * null check.
	 */
	private void applyP() {
		Bundle extra = getIntent().getExtras();
		uid = extra.getString("uid");
		type = extra.getInt("type");
		title = extra.getString("title");
		userB = userB_bridge;
		// Cleared right after reading so a later launch without toAc does not pick up a stale
		// user.
		userB_bridge = null;
	}
}
