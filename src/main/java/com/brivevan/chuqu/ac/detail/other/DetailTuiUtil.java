/*
 * Drives a recommendation panel: a tab row of three radio buttons for places, routes and users
 * above one horizontal RecyclerView. initLvTui binds the views, hides the panel and requests
 * recommendations for a POIBean. The network callback stores the parsed SearchAllBean and fills
 * the list with places, and initUI then reveals the panel and checks the first tab that has data.
 * Each tab change enlarges the checked tab's text and swaps in a newly built adapter over that
 * tab's list, whose item clicks open the matching detail or user screen.
 */
package com.brivevan.chuqu.ac.detail.other;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.detail.POIDetailAc;
import com.brivevan.chuqu.ac.detail.RouteDetailAc;
import com.brivevan.chuqu.ac.me.UserHomeAc;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.bean.SearchAllBean;
import com.brivevan.chuqu.bean.UserBaseBean;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.lv.ZBaseVH;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZCircleV;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;

import java.util.List;

import org.json.JSONObject;

public class DetailTuiUtil {
    private static final String TAG = DetailTuiUtil.class.getSimpleName();
    /**
     * Runs on every selection change of radgTui, including the programmatic check calls in initUI.
     * Tab text sizes are refreshed first, then the list gets the adapter for the newly checked
     * tab.
     */
    private RadioGroup.OnCheckedChangeListener onChange = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            Log.d(TAG, "debug>>onCheckedChanged_"+checkedId);
            refTab();
            switch (checkedId) {
                case R.id.radPOI:
                    setLs_POI();
                    break;
                case R.id.radRoute:
                    setLs_Route();
                    break;
                case R.id.radUser:
                    setLs_User();
                    break;
            }
        }
    };
    /**
     * Last parsed recommendation response. It stays null until the first successful request, and
     * every setLs_ method reads its list from it.
     */
    private SearchAllBean allB;
    private Activity ac;
    private View loTui;
    private RadioGroup radgTui;
    private RadioButton radPOI, radRoute, radUser;
    public RecyclerView lvTuiJian;
    /**
     * Must run before any other method here, since it assigns ac and every view that the listener,
     * adapters and initUI use.
     */
    public void initLvTui(Activity ac1, View lv, POIBean poi) {
        ZUtil.focusOnV(lv);
        ac = ac1;
        loTui = lv.findViewById(R.id.loTui);
        radgTui = (RadioGroup)lv.findViewById(R.id.radgTui);
        radPOI = (RadioButton)lv.findViewById(R.id.radPOI);
        radRoute = (RadioButton)lv.findViewById(R.id.radRoute);
        radUser = (RadioButton)lv.findViewById(R.id.radUser);
        radgTui.setOnCheckedChangeListener(onChange);

        lvTuiJian = (RecyclerView)lv.findViewById(R.id.lvTuiJian);
        lvTuiJian.setLayoutManager(new LinearLayoutManager(ac1, LinearLayoutManager.HORIZONTAL, false));
        lvTuiJian.setItemAnimator(new DefaultItemAnimator());
        reqTuis(poi);

        ZUtil.showOrGone(loTui, false);
        ZUtil.setFocus2(lvTuiJian, false);
    }
    private void refTab() {
        int id = radgTui.getCheckedRadioButtonId();
        refRad(radPOI);
        refRad(radRoute);
        refRad(radUser);
    }
    /**
     * The checked tab's text is set to 22 and the others to 15, in scaled pixels; checking Route
     * leaves Route at 22 and POI and User at 15.
     */
    private void refRad(RadioButton r) {
        float origin = 15;
        float big = 22;
        r.setTextSize(r.isChecked() ? big : origin);
    }
    private boolean hasData() {
        return allB != null;
    }
    private void setLs_POI() {
        // With no response yet the adapter gets a null list. The click handler indexes the same
        // captured list, so a later response only shows once a new adapter is built.
        List<POIBean> ls = hasData() ? allB.poiList : null;
        BaseQuickAdapter<POIBean, ZBaseVH> adapter = new BaseQuickAdapter<POIBean, ZBaseVH>(R.layout.lv_xing_poi_item, ls) {
            @Override
            protected void convert(ZBaseVH h, POIBean it) {
                ProgressBar pgMatch = (ProgressBar)h.getView(R.id.pg_it);
                pgMatch.setProgress(it.getMatchPer_100());
                ZUtil.showOrGone(pgMatch, it.hasMatch());

                h.setImgUrl(R.id.img, it.getImgUrl0_500px())
                        .setText(R.id.tvName, it.getNameOrAddr())
                        .setText(R.id.tvPiPei_it, it.recommendReason)
                        ;
            }
        };
        // position is the adapter's item index, which matches ls because the adapter was built
        // over that list.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                POIBean b = ls.get(position);
                POIDetailAc.toAc(ac, b);
            }
        });
        lvTuiJian.setAdapter(adapter);
    }
    private void setLs_Route() {
        List<RouteBean> ls = hasData() ? allB.roadList : null;
        BaseQuickAdapter<RouteBean, ZBaseVH> adapter = new BaseQuickAdapter<RouteBean, ZBaseVH>(R.layout.lv_xing_route_item, ls) {
            @Override
            protected void convert(ZBaseVH h, RouteBean it) {
                ProgressBar pgMatch = (ProgressBar)h.getView(R.id.pg_it);
                pgMatch.setProgress(it.getMatchPer_100());
                ZUtil.showOrGone(pgMatch, it.hasMatch());

                h.setImgUrl(R.id.img, it.getImgUrl0_500px())
                        .setText(R.id.tvName, it.getSe_name())
                        .setText(R.id.tvPiPei_it, it.recommendReason)
                        .setText(R.id.tvDayDisSt, it.getDayDisSt())
                        ;
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RouteBean b = ls.get(position);
                RouteDetailAc.toAc(ac, b, false);
            }
        });
        lvTuiJian.setAdapter(adapter);
    }
    private void setLs_User() {
        List<UserBaseBean> ls = hasData() ? allB.userList : null;
        BaseQuickAdapter<UserBaseBean, ZBaseVH> adapter = new BaseQuickAdapter<UserBaseBean, ZBaseVH>(R.layout.poid_tui_user_item, ls) {
            @Override
            protected void convert(ZBaseVH h, UserBaseBean it) {
                ZTvImgAvaterV imgAvater = (ZTvImgAvaterV)h.getView(R.id.imgAvater);
                ZCircleV ccMatch = (ZCircleV)h.getView(R.id.ccMatch);
                imgAvater.setImgName0(it.avatar, it.nickName);
                // Users show their match through a ZCircleV rather than the progress bar used by
                // the other two tabs, and the circle is hidden when hasMatch is false.
                ccMatch.setPercent(it.getMatch_1());
                ZUtil.showOrGone(ccMatch, it.hasMatch());

                h.setText(R.id.tvName, it.getSe_name())
                        .setText(R.id.tvPiPei_it, it.recommendReason)
                        ;
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserBaseBean b = ls.get(position);
                UserHomeAc.toAc(ac, b.openId);
            }
        });
        lvTuiJian.setAdapter(adapter);
    }
    /**
     * Only onSuccess is overridden here, so any other outcome leaves allB and the panel unchanged
     * by this class.
     */
    public void reqTuis(POIBean b) {
        ZNetImpl.getPoiTui(b, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject object) {
                allB = ZJson.parse(object.toString(), SearchAllBean.class);
                // Binding the place list here fills the list even if radPOI was already checked,
                // because RadioGroup.check on the already checked id raises no change event.
                setLs_POI();
                initUI();
            }
        });
    }
    private void initUI() {
        // Hides the whole panel when the response is missing or holds nothing; otherwise each tab
        // is shown only when its own list has data.
        boolean isEmpty = allB == null || allB.isEmpty();
        ZUtil.showOrGone(loTui, !isEmpty);
        if(isEmpty) {
            return;
        }
        ZUtil.showOrGone(radPOI, allB.hasPOI());
        ZUtil.showOrGone(radRoute, allB.hasRoute());
        ZUtil.showOrGone(radUser, allB.hasUser());
        // Tab priority is places, then routes, then users, so a response with routes and users but
        // no places opens on routes.
        if(allB.hasPOI()) {
            radgTui.check(R.id.radPOI);
        }else if(allB.hasRoute()) {
            radgTui.check(R.id.radRoute);
        }else {
            radgTui.check(R.id.radUser);
        }
    }
    /**
     * Adapter over a fixed 30 rows of the place item layout; onBindViewHolder binds nothing, so
     * each row shows the layout as inflated.
     */
    class AdpBar extends RecyclerView.Adapter<BarHolder>{
        Context ac;
        public AdpBar(Context context) {
            ac = context;
        }
        @Override
        public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout = R.layout.lv_xing_poi_item;
            View v = LayoutInflater.from(ac).inflate(layout, parent, false);
            return new BarHolder(v);
        }

        @Override
        public void onBindViewHolder(BarHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return 30;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        BarHolder(View v) {
            super(v);
        }
        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            v.getId();
        }
    }
}
