/*
 * Binds a RecyclerView feed of DynamicBean rows, each either a track post or a route post, to two
 * layouts through one holder class. Binding copies author, counts, rating, photos and place from
 * the row's bean onto the holder. The holder's click handler looks up its current row and
 * dispatches to detail screens, sharing, comments, collecting, or a delete/report menu. Collect
 * and delete go through ZNetImpl and change the shared list and beans only in their success
 * callbacks, rechecking positions because rows may have moved or holders been recycled meanwhile.
 * After a delete the owner is told through IOnPOIDetail.
 */
package com.brivevan.chuqu.ac.square.other;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.detail.POICmtsAc;
import com.brivevan.chuqu.ac.detail.POIDetailAc;
import com.brivevan.chuqu.ac.detail.RouteDetailAc;
import com.brivevan.chuqu.ac.detail.other.AdpImgs;
import com.brivevan.chuqu.ac.detail.other.ICmtCb;
import com.brivevan.chuqu.ac.me.UserHomeAc;
import com.brivevan.chuqu.bean.DynamicBean;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.bean.ZuJiBean;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.util.AbsOnPageChange;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZShareUtil;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.dlg.ZDlg;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;

import java.util.List;

import org.json.JSONObject;

public class AdpGuanZhu extends RecyclerView.Adapter<AdpGuanZhu.BarHolder> {
    /**
     * setLs stores the caller's list without copying, so removals in reqDelDyn change the caller's
     * list too.
     */
    private List<DynamicBean> list;
    private IOnInnerClick ls;
    private IOnPOIDetail cb;
    private Activity ac;

    /**
     * Accepts a raw List and redraws every row.
     */
    public void setLs(List list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    public AdpGuanZhu(Activity ac, IOnPOIDetail cb) {
        this.ac = ac;
        this.cb = cb;
    }

    @Override
    public int getItemViewType(int position) {
        // isTrack picks the track layout; every other row is treated as a route.
        return list.get(position).isTrack() ? Type_ZuJi : Type_Route;
    }

    public static final int Type_ZuJi = 0, Type_Route = 1;

    @Override
    public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts share BarHolder, so views absent from one layout are null in holders built
        // from it.
        int layoutRes = viewType == Type_ZuJi ? R.layout.detail_item_gz : R.layout.gz_route_item;
        View barV = LayoutInflater.from(ac).inflate(layoutRes, parent, false);
        return new BarHolder(barV);
    }

    @Override
    public void onBindViewHolder(BarHolder holder, int position) {
        if (getItemViewType(position) == Type_Route) {
            onBindViewHolder_route(holder, position);
            return;
        }
        DynamicBean dB = list.get(position);
        // A row typed as track whose bean also reports isTravel keeps its views unbound.
        if (dB.isTravel()) return;
        final ZuJiBean zuJiB = dB.getZuJiB();
        holder.imgAvater.setImgName0(zuJiB.getUserAvater(), zuJiB.getUserName());
        ZUtil.setTv(holder.tvName, zuJiB.getUserName());
        ZUtil.setTv(holder.tvTime, zuJiB.getUpdateTimeStr());
        ZUtil.setAndShow_Invi(holder.tvShare_it, zuJiB.sharedNum);
        ZUtil.setAndShow_Invi(holder.tvXQu_it, zuJiB.collectedNumber);
        ZUtil.setAndShow_Invi(holder.tvCmt_it, zuJiB.commentNum);
        ZUtil.setTv(holder.tvRoute, zuJiB.getTravelName_pre());
        ZUtil.showOrGone(holder.tvRoute, zuJiB.hasTravel());
        holder.btnXQu_it.setSelected(zuJiB.collectedStatus);
        zuJiB.setRateCt(holder.rbar_it, holder.tvCt, true);

        // The tag lets the collect callbacks find this holder later and check which row it shows
        // at that time.
        holder.btnXQu_it.setTag(holder);
        // Each holder owns its AdpImgs, so a bind replaces that pager's images, and refImgLR then
        // resyncs arrows and counter to the pager's current page.
        holder.adp.setLs(zuJiB.getImgs());
        ZUtil.showOrGone(holder.loImg, zuJiB.hasImg());
        holder.refImgLR();

        ZUtil.setTv(holder.tvPOI, zuJiB.getPOIOrAddr());
        ZUtil.setDrLR(holder.tvPOI, zuJiB.getBm_poiT_sq(), true);
        ZUtil.setTv(holder.tvRoute, zuJiB.getTravelName_pre());
        ZUtil.showOrGone(holder.tvRoute, zuJiB.hasTravel());

        boolean hasLeftDr = zuJiB.hasTravel();
        // When the route label sits beside the place text the place is capped at 150dp so both
        // fit; otherwise it may span the screen width.
        holder.tvPOI.setMaxWidth(hasLeftDr ? ZUtil.dp2px(150.0F) : ZUtil.getScreenW());
    }

    public void onBindViewHolder_route(BarHolder holder, int position) {
        final DynamicBean dB = list.get(position);
        RouteBean routeB = dB.getRouteB();
        holder.imgAvater.setImgName0(routeB.getUserAvater(), routeB.getUserName());
        ZUtil.setTv(holder.tvName, routeB.getUserName());
        // Route rows take their time text from the DynamicBean, while track rows take it from the
        // track bean.
        ZUtil.setTv(holder.tvTime, dB.getCreateTime_relStr());
        ZUtil.setAndShow_Invi(holder.tvShare_it, routeB.sharedNum);
        ZUtil.setAndShow_Invi(holder.tvXQu_it, routeB.getCollectCnt());
        ZUtil.setAndShow_Invi(holder.tvCmt_it, routeB.commentNum);
        holder.btnXQu_it.setSelected(routeB.collectedStatus);
        // The description view is filled only when describe has content.
        ZUtil.setAndShowIfHas(holder.tvCt, routeB.describe);
        holder.btnXQu_it.setTag(holder);

        ZUtil.setTv(holder.tvRouteName, routeB.theme);
        ZUtil.setTv(holder.tvDayDisSt, routeB.getDayDisSt());
        ZImgUtil.setImgUrl_corner(holder.imgRoute, routeB.getImgUrl());
    }

    @Override
    public int getItemCount() {
        return ZUtil.getSize(list);
    }


    /**
     * One holder class serves both layouts; views are looked up once here, and clicks from all of
     * them go to onClick.
     */
    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Per-holder image adapter; it survives recycling and receives new images on each bind.
         */
        private AdpImgs adp = new AdpImgs(ac);
        public RatingBar rbar_it;
        public ZTvImgAvaterV imgAvater;
        public TextView tvName, tvTime, tvCt;
        public ImageView btnShare_it, btnXQu_it, btnCmt_it;
        private TextView tvShare_it, tvXQu_it, tvCmt_it;
        private TextView tvPOI;
        private TextView tvRoute;
        private ViewPager vp;
        public View loImg, btnImgL, btnImgR;
        public TextView tvImgCnt;
        private TextView tvRouteName;
        private TextView tvDayDisSt;
        private ImageView imgRoute;

        BarHolder(View v) {
            super(v);
            rbar_it = (RatingBar) v.findViewById(R.id.rbar_it);
            imgAvater = (ZTvImgAvaterV) v.findViewById(R.id.imgAvater);
            tvName = (TextView) v.findViewById(R.id.tvName);
            tvTime = (TextView) v.findViewById(R.id.tvTime);
            tvCt = (TextView) v.findViewById(R.id.tvCt);
            btnShare_it = (ImageView) v.findViewById(R.id.btnShare_it);
            btnXQu_it = (ImageView) v.findViewById(R.id.btnXQu_it);
            btnCmt_it = (ImageView) v.findViewById(R.id.btnCmt_it);
            tvShare_it = (TextView) v.findViewById(R.id.tvShare_it);
            tvXQu_it = (TextView) v.findViewById(R.id.tvXQu_it);
            tvCmt_it = (TextView) v.findViewById(R.id.tvCmt_it);
            tvPOI = (TextView) v.findViewById(R.id.tvPOI);
            tvRoute= (TextView) v.findViewById(R.id.tvRoute);
            vp = (ViewPager) v.findViewById(R.id.vp_it);
            loImg = v.findViewById(R.id.loImg_it);
            btnImgL = v.findViewById(R.id.btnImgL);
            btnImgR = v.findViewById(R.id.btnImgR);
            tvImgCnt = (TextView) v.findViewById(R.id.tvImgCnt);
            ZUtil.setOnClickLs(btnImgL,this);
            ZUtil.setOnClickLs(btnImgR,this);

            imgAvater.setOnClickListener(this);
            btnXQu_it.setOnClickListener(this);
            btnCmt_it.setOnClickListener(this);
            btnShare_it.setOnClickListener(this);
            v.findViewById(R.id.imgMore).setOnClickListener(this);
            ZUtil.setOnClickLs(tvPOI, this);
            ZUtil.setOnClickLs(tvRoute, this);
            // The pager exists only in some layouts, hence the null check; swiping pages keeps
            // arrows and counter in step.
            if (vp != null) {
                vp.setAdapter(adp);
                vp.addOnPageChangeListener(new AbsOnPageChange(){
                    @Override
                    public void onPageSelected(int position) {
                        refImgLR();
                    }
                });
            }

            tvRouteName = (TextView) v.findViewById(R.id.tvRouteName);
            tvDayDisSt = (TextView) v.findViewById(R.id.tvDayDisSt);
            imgRoute = (ImageView) v.findViewById(R.id.imgRoute);
            ZUtil.setOnClickLs(v.findViewById(R.id.loRoute), this);
        }


        @Override
        public void onClick(final View v) {
            // The row is looked up at click time rather than captured at bind, so moved rows act
            // on the right bean; NO_POSITION, as during removal, makes the click do nothing.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            DynamicBean dB = list.get(pos);
            switch (v.getId()) {
                case R.id.loRoute:
                    RouteDetailAc.toAc(ac, dB.getRouteB(), false);
                    break;
                case R.id.btnImgL:
                    selNextImg(false);
                    break;
                case R.id.btnImgR:
                    selNextImg(true);
                    break;
                case R.id.imgAvater:
                    UserHomeAc.toAc(ac, dB.getUID());
                    break;
                case R.id.btnCmt_it:
                    // Comment and collect stop here when toLogin_retUnlogin returns true.
                    if (ZUtil.toLogin_retUnlogin(ac)) return;
                    if (dB.isTrack()) {
                        showCmt_zuji(dB.getZuJiB(), this);
                    } else {
                        showCmt_route(dB.getRouteB(), this);
                    }
                    break;
                case R.id.btnShare_it:
                    if (dB.isTrack()) {
                        ZShareUtil.showShare_zuji(ac, dB.getZuJiB());
                    } else {
                        ZShareUtil.showShare_travel(ac, dB.getRouteB());
                    }
                    break;
                case R.id.btnXQu_it:
                    if (ZUtil.toLogin_retUnlogin(ac)) return;
                    if (dB.isTrack()) {
                        reqXQu_zuji(pos, (ImageView) v);
                    } else {
                        reqXQu_route(pos, (ImageView) v);
                    }
                    break;
                case R.id.imgMore:
                    showDlg_menu(pos);
                    break;
                case R.id.tvPOI:
                    ZuJiBean zuJiB = dB.getZuJiB();
                    // Tracks without a POI profile ignore taps on the place text.
                    if (zuJiB.poiProfileDTO == null) return;
                    POIDetailAc.toAc(ac, zuJiB.poiProfileDTO);
                    break;
                case R.id.tvRoute:
                    zuJiB = dB.getZuJiB();
                    RouteDetailAc.toRouteDetailAc(ac, zuJiB);
                    break;
            }
        }

        /**
         * @param isNext true:next,false:prev
         */
        public void selNextImg(boolean isNext) {
            // Moves one page and stays put at either end: with 3 images on page 2, next gives 3,
            // which is out of range, so the page stays 2; prev from page 0 likewise stays 0.
            int ct = vp.getAdapter().getCount();
            int curPos = vp.getCurrentItem();
            int newP = curPos + (isNext ? 1 : -1);
            if (newP < 0 || newP >= ct) newP = curPos;
            vp.setCurrentItem(newP);
            refImgLR();
        }

        public void refImgLR() {
            int curPos = vp.getCurrentItem();
            int ct = vp.getAdapter().getCount();
            // Left arrow only past the first image, right arrow only before the last; with one
            // image both are gone.
            ZUtil.showOrGone(btnImgL, curPos > 0);
            ZUtil.showOrGone(btnImgR, curPos < ct - 1);
            refTvImgCnt();
        }

        public void refTvImgCnt() {
            int pos = vp.getCurrentItem();
            int ct = vp.getAdapter().getCount();
            // The counter is 1-based, so page 1 of 5 reads 2/5, and it shows only for two or more
            // images.
            ZUtil.setTv(tvImgCnt, (pos + 1) + "/" + ct);
            ZUtil.showOrGone(tvImgCnt, ct > 1);
        }
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    private void showCmt_zuji(final ZuJiBean b, final BarHolder hd) {
        // The comment screen gets the type key track and the track id, and reports changes through
        // this callback, which updates the bean and the holder's count view.
        POICmtsAc.toAc(ac, true, "track", b.id, new ICmtCb() {
            @Override
            public int getCmtCnt() {
                return b.commentNum;
            }

            @Override
            public void addCnt(int cnt) {
                // cnt is a change added to the current count through add_ge0, not a new total.
                b.commentNum = ZUtil.add_ge0(b.commentNum, cnt);
                ZUtil.setAndShow_Invi(hd.tvCmt_it, b.commentNum);
            }
        });
    }

    private void showCmt_route(final RouteBean b, final BarHolder hd) {
        // Same flow as showCmt_zuji, keyed travel with the route id.
        POICmtsAc.toAc(ac, true, "travel", b.id, new ICmtCb() {
            @Override
            public int getCmtCnt() {
                return b.commentNum;
            }

            @Override
            public void addCnt(int cnt) {
                b.commentNum = ZUtil.add_ge0(b.commentNum, cnt);
                ZUtil.setAndShow_Invi(hd.tvCmt_it, b.commentNum);
            }
        });
    }

    private void reqXQu_zuji(int pos, final ImageView img) {
        // The requested state is the opposite of what the button shows now; nothing changes
        // locally until the server reports success.
        final boolean toSel = !img.isSelected();
        final ZuJiBean b = list.get(pos).getZuJiB();
        ZNetImpl.collect("track", b.id, toSel, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject data) {
                b.collectedStatus = toSel;
                // Example: collecting a track that has 4 collects makes it 5; uncollecting makes
                // it 3.
                b.collectedNumber = ZUtil.add_ge0(b.collectedNumber, toSel ? 1 : -1);
                BarHolder h = (BarHolder) img.getTag();
                int at = h.getAdapterPosition();
                // The bean is always updated, but the holder may have been recycled for another
                // row while the request ran, so its views change only if its current row still
                // holds this same bean.
                if (at >= 0 && at < list.size() && list.get(at).getZuJiB() == b) {
                    img.setSelected(toSel);
                    ZUtil.setAndShow_Invi(h.tvXQu_it, b.collectedNumber);
                }
            }
        });
    }

    private void reqXQu_route(int pos, final ImageView img) {
        // Mirrors reqXQu_zuji with the travel key and the route bean.
        final boolean toSel = !img.isSelected();
        final RouteBean b = list.get(pos).getRouteB();
        ZNetImpl.collect("travel", b.id, toSel, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject data) {
                b.collectedStatus = toSel;
                b.collectedNumber = ZUtil.add_ge0(b.collectedNumber, toSel ? 1 : -1);
                BarHolder h = (BarHolder) img.getTag();
                int at = h.getAdapterPosition();
                if (at >= 0 && at < list.size() && list.get(at).getRouteB() == b) {
                    img.setSelected(toSel);
                    ZUtil.setAndShow_Invi(h.tvXQu_it, b.collectedNumber);
                }
            }
        });
    }

    private void showDlg_menu(final int pos) {
        final DynamicBean b = list.get(pos);
        final boolean isMe = b.isMe();
        // The menu has one entry, delete for the user's own post and report for anyone else's, so
        // only which 0 acts; the dialog is dismissed either way.
        ZUIUtil.showMenu(ac, new String[]{isMe ? "删除" : "举报"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    if (isMe) {
                        showTip_del(b);
                    } else {
                        showDlg_juBao(b);
                    }
                }
                dialog.dismiss();
            }
        });
    }

    private void showTip_del(final DynamicBean b) {
        boolean isRoute = b.isTravel();
        // Deletion is requested only from the confirm dialog's button callback.
        ZDlg.showDlg_delDyn(ac, b, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqDelDyn(b);
            }
        });

    }

    private void showDlg_juBao(DynamicBean b) {
        // Reports by type key, the object id and the author's uid.
        ZUIUtil.showDlg_juBao(ac, b.isTrack() ? "track" : "travel",
                b.objectId, b.getUID());
    }

    private void reqDelDyn(final DynamicBean delB) {
        // The delete request uses the DynamicBean's id, while reports use its objectId.
        ZNetImpl.delDynamic(delB.id, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject data) {
                // The item is looked up again once the request returns, since rows may have moved.
                int idx = list.indexOf(delB);
                if (idx >= 0) {
                    list.remove(idx);
                    notifyItemRemoved(idx);
                }
                // The owner is notified after each successful delete, even when the row was
                // already gone, and receives null rather than a bean.
                if (cb != null) cb.onDelItem(null);
            }
        });
    }

    /**
     * Callback to the adapter's owner; this adapter calls it only with null, after a delete.
     */
    public interface IOnPOIDetail {
        void onDelItem(final ZuJiBean b);
    }

}
