/*
 * Fetches routes recommended for a given route id and shows them in a horizontal list. initLvTui
 * must be called first: it binds the container and the RecyclerView, sets a horizontal
 * LinearLayoutManager, sends the request and sets the section's visibility. On success the JSON
 * array is parsed into RouteBean objects and a new BaseQuickAdapter is built over them. Visibility
 * is then recomputed, and tapping an item opens that route's detail screen.
 */
package com.brivevan.chuqu.ac.routed.other;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.detail.RouteDetailAc;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.util.ZConfig;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.lv.ZBaseVH;
import com.brivevan.chuqu.util.net.AbsOnResArr;
import com.brivevan.chuqu.util.net.ZNetImpl;

import java.util.List;

import org.json.JSONArray;

public class RouteTuiUtil {
    public RecyclerView lvTuiRts;
    private Activity ac;
    private View loTui;
    private View loTuiRts_k;
    private List<RouteBean> lsTuiRts;
    /**
     * ac is kept for the item click handler, which opens the detail screen from it.
     */
    public void initLvTui(final Activity ac, View loTui, String routeId) {
        ZUtil.focusOnV(loTui);
        this.ac=ac;
        loTuiRts_k = loTui.findViewById(R.id.loTuiRts_k);
        lvTuiRts = (RecyclerView) loTui.findViewById(R.id.lvTuiRts);
        lvTuiRts.setLayoutManager(new LinearLayoutManager(ac, LinearLayoutManager.HORIZONTAL, false));
        lvTuiRts.setItemAnimator(new DefaultItemAnimator());
        reqTuiRoutes(routeId);
        // Sets visibility from the list as it stands when the request is sent. setLs_Route calls
        // this again once data is loaded.
        refLoTui();
    }

    private void refLoTui(){
        // The container and the list are shown only when lsTuiRts has entries.
        boolean show=!ZUtil.isEmpty(lsTuiRts);
        ZUtil.showOrGone2(loTuiRts_k, lvTuiRts, show);
    }

    public void reqTuiRoutes(String routeId) {
        // In debug configuration no request is sent, so no adapter is ever set.
        if (ZConfig.isDebug) return;
        ZNetImpl.getTuiRoutes_rts(routeId, new AbsOnResArr() {
            @Override public void onSuccess(JSONArray rts) {
                // Kept in the field so that refLoTui judges visibility by the latest response.
                lsTuiRts= (List<RouteBean>) ZJson.parse(rts.toString(), new TypeReference<List<RouteBean>>() {});
                setLs_Route(lsTuiRts);
            }
        });
    }

    private void setLs_Route(final List<RouteBean> ls) {
        // Each response builds a new adapter over ls and replaces the old one. The click handler
        // indexes the same ls with the clicked position.
        BaseQuickAdapter<RouteBean, ZBaseVH> adp = new BaseQuickAdapter<RouteBean, ZBaseVH>(R.layout.lv_xing_route_item, ls) {
            @Override protected void convert(ZBaseVH v, RouteBean it) {
                ProgressBar pgIt = (ProgressBar) v.getView(R.id.pg_it);
                // The bar shows getMatchPer_100. The bar and the reason text are visible only when
                // hasMatch is true.
                pgIt.setProgress(it.getMatchPer_100());
                ZUtil.showOrGone(pgIt, it.hasMatch());
                v.setImgUrl(R.id.img, it.getImgUrl0_500px()).setText(R.id.tvName, it.getSe_name())
                        .setText(R.id.tvPiPei_it, it.recommendReason).setText(R.id.tvDayDisSt, it.getDayDisSt());
                v.showOrGone(R.id.tvPiPei_it, it.hasMatch());
            }
        };
        adp.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View v, int p) {
                RouteBean rt=ls.get(p);
                RouteDetailAc.toAc(ac, rt, false);
            }
        });
        lvTuiRts.setAdapter(adp);
        refLoTui();
    }
}
