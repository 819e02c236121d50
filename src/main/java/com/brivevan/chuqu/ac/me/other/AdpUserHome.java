/*
 * Feeds a RecyclerView that shows one fixed header view followed by a list of DynamicBean entries,
 * each drawn as a track card or a route card depending on isTrack. Adapter position 0 is always
 * the header, and every later position maps to list index position - 1. Binding, click handling
 * and removal notifications all apply that offset. Each BarHolder handles its own clicks:
 * collecting, commenting, sharing, opening details, and an item menu that leads to deletion or
 * reporting. Collect and delete requests go through ZNetImpl, and the shared list or beans change
 * only in their success callbacks.
 */
package com.brivevan.chuqu.ac.me.other;

import android.content.DialogInterface;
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
import com.brivevan.chuqu.ac.detail.other.ICmtCb;
import com.brivevan.chuqu.ac.me.UserHomeAc;
import com.brivevan.chuqu.bean.DynamicBean;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.bean.ZuJiBean;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZShareUtil;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.dlg.ZDlg;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZujiVp;

import java.util.List;

import org.json.JSONObject;

public class AdpUserHome extends RecyclerView.Adapter<AdpUserHome.BarHolder> {
    /**
     * Item view-type codes. They must stay different from ItemT_Header (1), because
     * getItemViewType and onCreateViewHolder tell the header apart by value alone.
     */
    public static final int Type_ZuJi = 2;
    public static final int Type_Route = 3;
    UserHomeAc ac;
    List<DynamicBean> list;
    /**
     * A header view built by the caller. onCreateViewHolder wraps this same instance rather than
     * inflating a layout.
     */
    View loHeader;
    public int ItemT_Header = 1;

    public AdpUserHome(UserHomeAc ac, List<DynamicBean> list, View loHeader) {
        this.ac = ac;
        this.list = list;
        this.loHeader = loHeader;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return ItemT_Header;

        // Example: position 3 reads list index 2. Every entry that is not a track gets the route
        // type.
        DynamicBean dyB = list.get(position - 1);
        return dyB.isTrack() ? Type_ZuJi : Type_Route;
    }

    @Override
    public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ItemT_Header)
            return new BarHolder(loHeader, true);

        // Both item layouts are inflated with the parent but not attached, so RecyclerView can add
        // them itself.
        int layoutId = (viewType == Type_ZuJi) ? R.layout.userh_zuji_item : R.layout.userh_route_item;
        View view = LayoutInflater.from(ac).inflate(layoutId, parent, false);
        return new BarHolder(view, false);
    }

    @Override
    public void onBindViewHolder(BarHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        // Nothing is bound for the header, and its content stays as the caller set it. Only after
        // this check is the position shifted to a list index.
        if (position == 0)
            return;
        position = position - 1;

        if (itemViewType == Type_Route) {
            onBindViewHolder_route(holder, position);
            return;
        }


        DynamicBean dyB = list.get(position);
        if (dyB.isTravel())
            return;

        // This is the track branch. The collect button's selected state is set from
        // collectedStatus, and the toggle in reqXQu_zuji later reads that state back.
        ZuJiBean zj = dyB.getZuJiB();
        holder.btnXQu_it.setSelected(zj.collectedStatus);

        // A fixed label is appended after two spaces to the relative creation time.
        ZUtil.setTv(holder.tvTime, dyB.getCreateTime_relStr() + "  发足迹");
        zj.setRateCt(holder.rbar_it, holder.tvCt, true);
        ZUtil.setTv(holder.tvPOI, zj.getPOIOrAddr());
        ZUtil.setDrLR(holder.tvPOI, zj.getBm_poiT_sq(), true);

        // The share, collect and comment counts each go through ZUtil.setAndShow_Invi.
        ZUtil.setAndShow_Invi(holder.tvShare_it, zj.sharedNum);
        ZUtil.setAndShow_Invi(holder.tvXQu_it, zj.collectedNumber);
        ZUtil.setAndShow_Invi(holder.tvCmt_it, zj.commentNum);
        holder.vpImg.setAndShow_ifHas(zj.getImgs());
    }

    /**
     * Binds a route entry at a list index that is already shifted, not at an adapter position. It
     * fills the shared count and collect views, then the route-only name, day/distance text and
     * rounded cover image.
     */
    public void onBindViewHolder_route(BarHolder holder, int position) {
        DynamicBean dyB = list.get(position);
        RouteBean ro = dyB.getRouteB();

        ZUtil.setTv(holder.tvTime, dyB.getCreateTime_relStr() + "  发行程");

        ZUtil.setAndShow_Invi(holder.tvShare_it, ro.sharedNum);
        ZUtil.setAndShow_Invi(holder.tvXQu_it, ro.collectedNumber);
        ZUtil.setAndShow_Invi(holder.tvCmt_it, ro.commentNum);
        holder.btnXQu_it.setSelected(ro.collectedStatus);

        ZUtil.setAndShowIfHas(holder.tvCt, ro.describe);

        holder.btnXQu_it.setTag(holder);

        ZUtil.setTv(holder.tvRouteName, ro.theme);
        ZUtil.setTv(holder.tvDayDisSt, ro.getDayDisSt());
        ZImgUtil.setImgUrl_corner(holder.imgRoute, ro.getImgUrl());
    }

    @Override
    public int getItemCount() {
        // There is one extra item for the header. Example: three entries give 4 items, with
        // positions 1 to 3 mapping to indices 0 to 2.
        return ZUtil.getSize(list) + 1;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an id follows the slot rather than the entry.
        return position;
    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public RatingBar rbar_it;
        public TextView tvCt;
        public TextView tvPOI;
        public TextView tvShare_it;

        public View btnXQu_it;
        public TextView tvXQu_it;
        public View btnCmt_it;
        public TextView tvCmt_it;
        public TextView tvTime;
        public View btnShare_it;
        public ZujiVp vpImg;
        private TextView tvRouteName;
        private TextView tvDayDisSt;
        private ImageView imgRoute;

        /**
         * A header holder returns before any lookup, so all its view fields stay null and it
         * registers no click listeners.
         */
        BarHolder(View itemView, boolean isHead) {
            super(itemView);
            if (isHead)
                return;

            btnCmt_it = itemView.findViewById(R.id.btnCmt_it);
            btnShare_it = itemView.findViewById(R.id.btnShare_it);
            btnXQu_it = itemView.findViewById(R.id.btnXQu_it);
            rbar_it = (RatingBar) itemView.findViewById(R.id.rbar_it);
            tvCmt_it = (TextView) itemView.findViewById(R.id.tvCmt_it);
            tvCt = (TextView) itemView.findViewById(R.id.tvCt);
            tvPOI = (TextView) itemView.findViewById(R.id.tvPOI);
            tvShare_it = (TextView) itemView.findViewById(R.id.tvShare_it);

            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvXQu_it = (TextView) itemView.findViewById(R.id.tvXQu_it);

            vpImg = (ZujiVp) itemView.findViewById(R.id.vpImg);

            ZUtil.setOnClickLs(tvPOI, this);

            // These four views are wired directly, so every item layout must contain btnXQu_it,
            // btnCmt_it, btnShare_it and imgMore. tvPOI and loRoute go through ZUtil.setOnClickLs
            // instead.
            btnXQu_it.setOnClickListener(this);
            btnCmt_it.setOnClickListener(this);
            btnShare_it.setOnClickListener(this);
            itemView.findViewById(R.id.imgMore).setOnClickListener(this);

            tvRouteName = (TextView) itemView.findViewById(R.id.tvRouteName);
            tvDayDisSt = (TextView) itemView.findViewById(R.id.tvDayDisSt);
            imgRoute = (ImageView) itemView.findViewById(R.id.imgRoute);
            ZUtil.setOnClickLs(itemView.findViewById(R.id.loRoute), this);
        }

        @Override
        public void onClick(View v) {
            // Undoes the header offset. A result below zero means this is the header or has no
            // current adapter position (getAdapterPosition returns -1), and the click is ignored.
            final int pos = getAdapterPosition() - 1;
            if (pos < 0) return;
            final DynamicBean item = list.get(pos);
            ZuJiBean zj;

            switch (v.getId()) {
                case R.id.tvPOI:
                    zj = item.getZuJiB();
                    if (zj.poiProfileDTO != null)
                        POIDetailAc.toAc(ac, zj.poiProfileDTO);
                    break;

                case R.id.btnXQu_it:
                    // If the user is not logged in, the helper's result ends the click without
                    // collecting.
                    if (ZUtil.toLogin_retUnlogin(ac))
                        return;
                    if (item.isTrack())
                        reqXQu_zuji(pos, (ImageView) v);
                    else
                        reqXQu_route(pos, (ImageView) v);
                    break;

                case R.id.btnShare_it:
                    if (item.isTrack())
                        ZShareUtil.showShare_zuji(ac, item.getZuJiB());
                    else
                        ZShareUtil.showShare_travel(ac, item.getRouteB());
                    break;

                case R.id.btnCmt_it:
                    if (ZUtil.toLogin_retUnlogin(ac))
                        return;

                    if (item.isTrack())
                        showCmt_zuji(item.getZuJiB(), this);
                    else
                        showCmt_route(item.getRouteB(), this);
                    break;

                case R.id.imgMore:
                    showDlg_menu(pos);
                    break;

                case R.id.loRoute:
                    RouteDetailAc.toAc(ac, item.getRouteB(), false);
                    break;
            }
        }

        private void showCmt_zuji(ZuJiBean zuJi, final BarHolder holder) {
            // Opens the comment screen for a track. The callback lets that screen read the current
            // count and push changes back into this bean and this holder's count view.
            POICmtsAc.toAc(ac, true, "track", zuJi.id, new ICmtCb() {
                @Override public int getCmtCnt() {
                    return zuJi.commentNum;
                }

                @Override public void addCnt(int dif) {
                    // dif can be negative when comments are removed, and the new value is routed
                    // through ZUtil.add_ge0.
                    zuJi.commentNum = ZUtil.add_ge0(zuJi.commentNum, dif);
                    ZUtil.setAndShow_Invi(holder.tvCmt_it, zuJi.commentNum);
                }
            });
        }

        private void showCmt_route(RouteBean route, final BarHolder holder) {
            // Same as showCmt_zuji, but for a route, with the type string "travel".
            POICmtsAc.toAc(ac, true, "travel", route.id, new ICmtCb() {
                @Override public int getCmtCnt() {
                    return route.commentNum;
                }

                @Override public void addCnt(int dif) {
                    route.commentNum = ZUtil.add_ge0(route.commentNum, dif);
                    ZUtil.setAndShow_Invi(holder.tvCmt_it, route.commentNum);
                }
            });
        }


        private void reqXQu_zuji(final int pos, final ImageView img) {
            // The toggle target comes from the button's current selected state, which
            // the bind methods set from collectedStatus. The bean, the button and the count
            // change only after the request succeeds.
            final boolean toSel = !img.isSelected();
            final ZuJiBean zuJi = list.get(pos).getZuJiB();
            ZNetImpl.collect("track", zuJi.id, toSel, new AbsOnRes() {
                @Override public void onSuccess(JSONObject json) {
                    zuJi.collectedStatus = toSel;

                    zuJi.collectedNumber = ZUtil.add_ge0(zuJi.collectedNumber, toSel ? 1 : -1);
                    if (showsEntry(zuJi)) {
                        img.setSelected(toSel);
                        ZUtil.setAndShow_Invi(tvXQu_it, zuJi.collectedNumber);
                    }
                }
            });
        }

        /**
         * Same flow as reqXQu_zuji for a route, using the collect type "travel".
         */
        private void reqXQu_route(final int pos, final ImageView img) {
            final boolean toSel = !img.isSelected();
            final RouteBean route = list.get(pos).getRouteB();
            ZNetImpl.collect("travel", route.id, toSel, new AbsOnRes() {
                @Override public void onSuccess(JSONObject json) {
                    route.collectedStatus = toSel;

                    route.collectedNumber = ZUtil.add_ge0(route.collectedNumber, toSel ? 1 : -1);
                    if (showsEntry(route)) {
                        img.setSelected(toSel);
                        ZUtil.setAndShow_Invi(tvXQu_it, route.collectedNumber);
                    }
                }
            });
        }

        /**
         * The request runs asynchronously, and holders get recycled in the meantime. So before
         * touching views, this checks that the holder still shows this exact bean by comparing
         * references. If it does not, only the bean is updated, and the next bind shows the new
         * state.
         */
        private boolean showsEntry(Object bean) {
            int p = getAdapterPosition() - 1;
            if (p < 0 || p >= list.size())
                return false;
            DynamicBean d = list.get(p);
            return d.isTrack() ? d.getZuJiB() == bean : d.getRouteB() == bean;
        }

        private void showDlg_menu(final int pos) {
            // The single menu label and the action taken both depend on whether the entry is the
            // user's own.
            final boolean isMe = list.get(pos).isMe();

            String[] menu = new String[]{isMe ? "删除" : "举报"};
            ZUIUtil.showMenu(ac, menu, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int p) {
                    if (p == 0) {
                        if (isMe)
                            showTip_del(pos);
                        else
                            showDlg_juBao(pos);
                    }
                    // The dialog is dismissed for any choice, including positions other than 0.
                    dialog.dismiss();
                }
            });
        }

        private void showTip_del(final int pos) {
            final DynamicBean dy = list.get(pos);
            dy.isTravel();

            // The delete request is sent only after the user confirms in ZDlg's dialog.
            ZDlg.showDlg_delDyn(ac, dy, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BarHolder.this.reqDelDyn(pos);
                }
            });
        }

        private void showDlg_juBao(int pos) {
            DynamicBean dyn = list.get(pos);
            // The report carries the content type, the entry's objectId and its user id.
            ZUIUtil.showDlg_juBao(ac, dyn.isTrack() ? "track" : "travel", dyn.objectId, dyn.getUID());
        }

        private void reqDelDyn(final int pos) {
            ZNetImpl.delDynamic(list.get(pos).id, new AbsOnRes() {
                @Override public void onSuccess(JSONObject json) {
                    // The list index is shifted back to an adapter position for the removal
                    // animation. Example: removing index 2 notifies position 3.
                    list.remove(pos);
                    ac.adp.notifyItemRemoved(pos + 1);
                }
            });

        }
    }
}
