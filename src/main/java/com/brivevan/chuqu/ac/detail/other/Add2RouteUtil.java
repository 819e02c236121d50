/*
 * Shows a bottom dialog listing the user's routes so a POI can be added to one of them.
 * showDlg_add2route keeps the POI, builds the dialog and starts the first request, and
 * reqRoutes_quguo pages routes from the network into ls, which the adapter reads. When home has a
 * current route, resetLs puts it at position 0 and sets hasCur, which gives that row a separate
 * layout. Picking a row publishes the POI in poi2add, broadcasts the route id, closes the dialog
 * and leaves the activity.
 */
package com.brivevan.chuqu.ac.detail.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.ac.search.SearchMainAc;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.dlg.ZDlg;
import com.brivevan.chuqu.util.net.AbsOnResArr;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.util.net.ZNetimpl_Bury;
import com.brivevan.chuqu.widget.ZRefLv;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Add2RouteUtil {

    private Activity     ac;
    private Dialog       dlg;
    private ZRefLv       lv;
    private AdpAdd2Route adp;
    /**
     * Rows shown by the adapter. After a refresh, index 0 is home's current route when hasCur is
     * true, and fetched routes follow it.
     */
    private List<RouteBean> ls = new ArrayList<>();
    /**
     * Next page to ask for on load-more. It is reset to 0 on a pull-down and then bumped after
     * each successful response.
     */
    private int     page = 0;
    private boolean hasCur;

    /**
     * Static, so it is shared by every instance. Only the item click (a route picked) sets it;
     * home adds it to that route and clears it. The item click also reads it for the
     * "joinJourney" bury point.
     */
    public static POIBean poi2add;
    private POIBean poi;

    public Add2RouteUtil(Activity ac) {
        this.ac = ac;
    }

    public void showDlg_add2route(POIBean poi) {
        this.poi = poi;
        // The first load runs as a pull-down, so ls is reset and the current route, if any, goes
        // first.
        reqRoutes_quguo(true);
        View v = LayoutInflater.from(ac).inflate(R.layout.dlg_add_to_route, null);
        dlg = ZDlg.getBotDlg(ac, v, 487);
        lv = (ZRefLv) v.findViewById(R.id.lv);
        adp = new AdpAdd2Route(ac);
        lv.setAdapter(adp);
        // A pull-down reloads from page 0, and a pull-up asks for the stored next page.
        lv.setCb(new ZRefLv.IOnRefLv() {
            public void onRef(boolean isDown) {
                reqRoutes_quguo(isDown);
            }
        });
        dlg.show();
        v.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        v.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }


    /**
     * Requests page 0 when isDown, else the stored page. On success a pull-down first rebuilds ls,
     * then the new routes are appended and page goes up by one. A pull-down gets page 0 and leaves
     * page at 1, and the next load-more asks for page 1 and leaves it at 2. A failed request only
     * ends the refresh, so ls and page stay as they were.
     */
    public void reqRoutes_quguo(final boolean isDown) {
        final int reqPage = isDown ? 0 : page;
        ZNetImpl.getUser_Routes(false, reqPage, ZStore.getMyUID(), new AbsOnResArr() {
            @Override
            public void onSuccess(JSONArray json) {
                lv.finishRef();
                List<RouteBean> tmpLs = ZJson.parse(json.toString(), new TypeReference<List<RouteBean>>() {});
                if (isDown) { resetLs(); page = 0; }
                ZUtil.addAll(ls, tmpLs);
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
     * Empties the rows and re-adds home's current route first when there is one. hasCur must be
     * set here because getItemViewType uses it to give position 0 the current-route layout.
     */
    private void resetLs() {
        ls.clear();
        RouteBean b = HomeAc.main.cur_routeB;
        hasCur = b != null;
        if (b != null) ls.add(b);
    }

    /**
     * Holds either a current-route row, where only tv_cur is found, or a normal route row. The
     * other fields stay null, so binding must match the row type.
     */
    class Hd_Route extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView     img_it;
        public TextView      tvName_it;
        public TextView      tvTags_it;
        public TextView      tvPiPei_it;
        public ProgressBar   pg_it;
        public ZTvImgAvaterV imgAvater;
        public TextView      tvName;
        public View    loBotLine;
        public TextView tv_cur;

        Hd_Route(View v, boolean cur) {
            super(v);
            if (cur) {
                tv_cur = (TextView) v.findViewById(R.id.tv_cur);
                v.setOnClickListener(this);
                return;
            }
            img_it = (ImageView) v.findViewById(R.id.img_it);
            tvName_it = (TextView) v.findViewById(R.id.tvName_it);
            tvTags_it = (TextView) v.findViewById(R.id.tvTags_it);
            tvPiPei_it = (TextView) v.findViewById(R.id.tvPiPei_it);
            pg_it = (ProgressBar) v.findViewById(R.id.pg_it);
            imgAvater = (ZTvImgAvaterV) v.findViewById(R.id.imgAvater);
            imgAvater.setTextSize(12);
            tvName = (TextView) v.findViewById(R.id.tvName);
            loBotLine = v.findViewById(R.id.loBotLine);
            v.setOnClickListener(this);
        }

        /**
         * Acts only when the clicked view's id is loItem. The POI is stored in poi2add before the
         * broadcast with the route id is sent. The dialog and the activity are then closed, and
         * the bury point is logged with the same POI.
         */
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // A row being removed or not yet laid out has no position, so the click is dropped.
            if (pos == RecyclerView.NO_POSITION) return;
            RouteBean b = ls.get(pos);
            switch (v.getId()) {
                case R.id.loItem:
                    poi2add = poi;
                    ZUtil.sendBc("Msg_ShowRoute_AddPOI", ls.get(pos).id);
                    dlg.dismiss();
                    ac.onBackPressed();
                    ZNetimpl_Bury.buryPt("joinJourney", poi2add);
                    break;
            }
        }
    }


    class AdpAdd2Route extends RecyclerView.Adapter<Hd_Route> {

        private Context ac;

        public AdpAdd2Route(Context ac) {
            this.ac = ac;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 can be the current-route row, and only when resetLs found one.
            return hasCur && position == 0 ? ItemT_Cur : ItemT_Normal;
        }

        public Hd_Route onCreateViewHolder(ViewGroup parent, int type) {
            boolean cur = type == ItemT_Cur;
            int layoutId = cur ? R.layout.add2route_cur_item : R.layout.search_route_item;
            View v = LayoutInflater.from(ac).inflate(layoutId, parent, false);
            return new Hd_Route(v, cur);
        }

        public void onBindViewHolder(Hd_Route hd, int pos) {
            if (getItemViewType(pos) == ItemT_Cur) {
                onBindViewHolder_cur(hd, pos);
                return;
            }

            RouteBean b = ls.get(pos);
            ZImgUtil.setImgUrl(hd.img_it, b.getImgUrl());

            Spannable str1 = ZUtil.getSpan(b.getSe_name(), b.getHigh(), SearchMainAc.color_blue);
            ZUtil.setTv(hd.tvName_it, str1);
            ZUtil.setTv(hd.tvTags_it, b.getDayDisStr());
            boolean show = b.hasUser();
            ZUtil.showOrInvi(hd.imgAvater, show);
            ZUtil.setTv(hd.tvName, b.getUserName());
            hd.imgAvater.setImgName0(b.getUserAvater(), b.getUserName());

            // Match progress and match text show only for routes that are not user-type. User-type
            // routes instead get 20 top padding on the bottom line.
            boolean login = b.isType_user();
            hd.pg_it.setProgress(b.getMatchPer_100());
            ZUtil.showOrInvi(hd.pg_it, !login);
            ZUtil.setTv(hd.tvPiPei_it, b.getMatchStr_login());
            ZUtil.showOrGone(hd.tvPiPei_it, !login);

            View loBotLine = hd.loBotLine;
            ZUtil.setPadT(loBotLine, login ? 20 : 0);
        }


        /**
         * Current-route rows show a fixed label followed by the route theme.
         */
        public void onBindViewHolder_cur(Hd_Route hd, int pos) {
            RouteBean b = ls.get(pos);
            ZUtil.setTv(hd.tv_cur, "当前行程：" + b.theme);
        }


        public int getItemCount() {
            return ZUtil.getSize(ls);
        }

        public long getItemId(int position) {
            return position;
        }

        public static final int ItemT_Cur    = 0, ItemT_Normal = 1;
    }
}
