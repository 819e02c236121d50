/*
 * Shows a route that is about to be published as one scrolling list: a header with cover images,
 * counts, tags and, for AI routes, a radar chart, then the day and station rows, then a footer.
 * toAc hands the route and its map paths over through static bridge fields, and applyP moves them
 * into instance fields before any view is built; every later step reads routeB. Confirming uploads
 * local images, then posts the route, then returns to HomeAc and opens SquareAc with the server's
 * copy. Editing opens PostRouteAc either on routeB itself or on a server-side clone. The scroll
 * position decides which title bar, summary panel and switch button are visible.
 */
package com.brivevan.chuqu.ac.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.navi.model.AMapNaviPath;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.detail.POICmtsAc;
import com.brivevan.chuqu.ac.detail.RouteDetailAc;
import com.brivevan.chuqu.ac.detail.RouteDimAc;
import com.brivevan.chuqu.ac.detail.other.AdpImgBs;
import com.brivevan.chuqu.ac.detail.other.AdpRouteDetail_AI;
import com.brivevan.chuqu.ac.detail.other.AdpRouteDetail_Base;
import com.brivevan.chuqu.ac.detail.other.AdpRouteDetail_User;
import com.brivevan.chuqu.ac.detail.other.ICmtCb;
import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.ac.square.SquareAc;
import com.brivevan.chuqu.bean.ExImgBean;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.bean.RouteDayBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZAliOSS;
import com.brivevan.chuqu.util.ZAnimUtil;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZShareUtil;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.AbsOnResObj;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rorbin.q.radarview.RadarView;

/**
 * 预览发布 的 路线详情
 */
public class PreviewRouteAc extends BaseAc implements View.OnClickListener {

    /**
     * Used only by the debug log in the scroll listener.
     */
    private final String TAG = PreviewRouteAc.class.getSimpleName();

    /**
     * Static hand-off written by toAc and read once by applyP, so the RouteBean and path list are
     * passed as references instead of going through the Intent.
     */
    private static RouteBean routeB_bridge;
    private static List<AMapNaviPath> lines_bridge;

    /**
     * Passed unchanged to PreviewMapAc_PostRT when either map button is tapped.
     */
    private List<AMapNaviPath> lines;

    /**
     * Screen height without the status bar, read once; the scroll listener compares the header's
     * bottom edge against it.
     */
    private int scH = ZUtil.getScreenH_noSBar();

    // Header
    private View loCt_ai, loCt_user, loName, loVp, loBot, loBot_noLike, tbar, tbar_def, loSum_big;
    private TextView tvName, tvUser, tvDayCnt, tvPtCnt, tvMatch, tvTotalDis, tvFuHeDu, tvDesc, tvUnlogin, tvCt_user, tvCt_user_x;
    private ZTvImgAvaterV imgAvater;
    private ProgressBar pgMatch;
    private View vWhitePg;
    private ViewPager vpImgs;
    private View loHeader, loExt;
    private RadarView rader;
    private TagFlowLayout flow;

    // Foot
    private View btnSwitch, btnXQu;
    private TextView tvShare, tvXQu, tvCmt;
    // Crt
    private RecyclerView lvMain;
    /**
     * Set in initLvMain to the AI or the user adapter, depending on the route type.
     */
    private AdpRouteDetail_Base adpMain;

    private AdpImgBs adpImgs;
    private RouteBean routeB;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_detail_preview, -1);
        applyP();
        // initLvMain and refInfo both dereference routeB, so without a route the screen closes
        // instead of building views.
        if (routeB == null) {
            finish();
            return;
        }

        loSum_big = findViewById(R.id.loSum_big);
        loBot = findViewById(R.id.loBot);
        btnSwitch = findViewById(R.id.btnSwitch);
        btnXQu = findViewById(R.id.btnXQu);
        tvShare = (TextView) findViewById(R.id.tvShare);
        tvXQu = (TextView) findViewById(R.id.tvXQu);
        tvCmt = (TextView) findViewById(R.id.tvCmt);
        tbar_def = findViewById(R.id.tbar_def);
        tbar = findViewById(R.id.tbar);
        loBot_noLike = findViewById(R.id.loBot_noLike);
        // Comment, share and want-to-go buttons go to onClick_huDong; navigation, switching,
        // editing and publishing go to this class's onClick.
        btnXQu.setOnClickListener(onClick_huDong);
        findViewById(R.id.btnCmt).setOnClickListener(onClick_huDong);
        findViewById(R.id.btnShare).setOnClickListener(onClick_huDong);

        btnSwitch.setOnClickListener(this);
        findViewById(R.id.btnShare_x).setOnClickListener(onClick_huDong);
        findViewById(R.id.btnXQu_x).setOnClickListener(onClick_huDong);

        findViewById(R.id.btnEdit).setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnMap).setOnClickListener(this);
        findViewById(R.id.btnBack_tb).setOnClickListener(this);
        findViewById(R.id.btnMap_tb).setOnClickListener(this);
        // The share button in the compact title bar is hidden on this preview.
        ZUtil.showOrGone(findViewById(R.id.btnShare_tb), false);


        // Order matters: initLvMain creates adpMain and the header views, refInfo fills those
        // views, and setLs_andFlat gives adpMain its rows. Swapping the calls would reach null
        // fields.
        initLvMain();
        refInfo();
        setLs_andFlat();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When the screen was opened with the bottom-up animation, closing plays the matching exit
        // animation after super has finished the activity.
        if (isUp) ZAnimUtil.overBotUp(ac, false);
    }

    /**
     * Set in initLvMain. Once the header has scrolled up by more than this minus the top bar
     * height, the compact title bar replaces the default one.
     */
    private int vpH;

    private void t_newData() {
        List<RouteDayBean> days = new ArrayList<>();
        int gapid = 0;
        for (int d = 0; d < 3; d++) {
            RouteDayBean day = new RouteDayBean();
            day.day = d + 1;

            List<POIBean> stations = day.stationList = new ArrayList<>();
            for (int s = 0; s < 3; s++, gapid++) {
                POIBean station = new POIBean();
                station.index = gapid;
                stations.add(station);
            }


            days.add(day);
        }

    }

    /**
     * Taken from the "isUp" Intent extra in applyP.
     */
    private boolean isUp = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rader:
                RouteDimAc.toAc(ac, routeB);
                break;
            case R.id.btnBack:
            case R.id.btnBack_tb:
                onBackPressed();
                break;
            case R.id.btnMap:
            case R.id.btnMap_tb:
                PreviewMapAc_PostRT.toAc(ac, routeB, lines);
                break;
            case R.id.btnOk:
                // Publishing starts with the image upload; reqUpImgs then calls reqPostRoute.
                reqUpImgs();
                break;
            case R.id.btnSwitch:
                // Flips the mode stored in btnSwitch's selected state and pushes it to the
                // adapter.
                setSwitch(!isDetailOrList());
                break;
            case R.id.btnEdit:
                // Stops here when ZUtil.toLogin_retUnlogin returns true, and the click does
                // nothing more on this screen.
                if (ZUtil.toLogin_retUnlogin(ac)) return;
                // When isMe_exAI() is true the editor gets routeB itself; otherwise the route is
                // cloned on the server and the editor gets the clone.
                if (routeB.isMe_exAI())
                    PostRouteAc.toAc(ac, routeB);
                else
                    reqCloneRoute();
                break;
        }
    }

    /**
     * The dialog shown here stays open across both requests. It is closed by onFail below or by
     * reqRouteD_new's callbacks. The clone request delivers the new route id as a String.
     */
    private void reqCloneRoute() {
        ZUIUtil.showDlg(ac);
        ZNetImpl.cloneRoute(routeB.id, new AbsOnResObj() {
            @Override
            public void onSuccess(Object obj) {
                String routeid = (String) obj;
                reqRouteD_new(routeid);
            }


            @Override
            public void onFail() {
                ZUIUtil.finishDlg();
            }
        });
    }

    /**
     * Fetches the cloned route's full detail, parses it into a new RouteBean and opens the editor
     * on that, so routeB itself is never handed to the editor on this path.
     */
    private void reqRouteD_new(String routeid) {
        ZNetImpl.getRouteDetail(routeid, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject jo) {
                ZUIUtil.finishDlg();
                RouteBean routeB_new = ZJson.parse(jo.toString(), RouteBean.class);
                PostRouteAc.toAc(ac, routeB_new);
            }


            @Override
            public void onFail() {
                ZUIUtil.finishDlg();
            }
        });
    }


    /**
     * Returns true while btnSwitch is unselected. setSwitch keeps the button state and the adapter
     * mode in step, so the button is the single record of the current mode.
     */
    private boolean isDetailOrList() {
        return !btnSwitch.isSelected();
    }

    private void setSwitch(boolean isDetailOrList) {
        btnSwitch.setSelected(!isDetailOrList);
        adpMain.setMode(isDetailOrList);
    }

    /**
     * loBot is always hidden here, whatever isShow is.
     */
    private void showBtnSwitch(boolean isShow) {
        ZUtil.showOrGone(btnSwitch, isShow);
        ZUtil.showOrGone(loBot, false);
    }

    private void initLvMain() {
        lvMain = (RecyclerView) findViewById(R.id.lvMain);
        lvMain.setLayoutManager(new LinearLayoutManager(this));
        lvMain.setItemAnimator(new DefaultItemAnimator());

        // The footer is inflated against lvMain only for its layout params and is not attached.
        // The header uses a null parent because the adapter places both views itself.
        View footer = getLayoutInflater().inflate(R.layout.routed_item_footer, lvMain, false);
        loHeader = getLayoutInflater().inflate(R.layout.route_detail_header, null, false);
        loExt = loHeader.findViewById(R.id.loExt);
        loCt_ai = loHeader.findViewById(R.id.loCt_ai);
        loCt_user = loHeader.findViewById(R.id.loCt_user);
        tvCt_user = (TextView) loHeader.findViewById(R.id.tvCt_user);
        tvCt_user_x = (TextView) loHeader.findViewById(R.id.tvCt_user_x);
        vWhitePg = loHeader.findViewById(R.id.vWhitePg);

        loVp = loHeader.findViewById(R.id.loVp);
        pgMatch = (ProgressBar) loHeader.findViewById(R.id.pgMatch);
        tvName = (TextView) loHeader.findViewById(R.id.tvName);
        tvUser = (TextView) loHeader.findViewById(R.id.tvUser);
        imgAvater = (ZTvImgAvaterV) loHeader.findViewById(R.id.imgAvater);
        loName = loHeader.findViewById(R.id.loName);
        tvUnlogin = (TextView) loHeader.findViewById(R.id.tvUnlogin);
        tvDayCnt = (TextView) loHeader.findViewById(R.id.tvDayCnt);
        tvPtCnt = (TextView) loHeader.findViewById(R.id.tvPtCnt);
        tvTotalDis = (TextView) loHeader.findViewById(R.id.tvTotalDis);
        tvMatch = (TextView) loHeader.findViewById(R.id.tvMatch);
        tvFuHeDu = (TextView) loHeader.findViewById(R.id.tvFuHeDu);
        tvDesc = (TextView) loHeader.findViewById(R.id.tvDesc);
        rader = (RadarView) loHeader.findViewById(R.id.rader);
        rader.setOnClickListener(this);
        rader.showOnlyPoly();

        tvUnlogin.setOnClickListener(this);
        imgAvater.setOnClickListener(this);

        flow = (TagFlowLayout) loHeader.findViewById(R.id.flow);
        vpImgs = (ViewPager) loHeader.findViewById(R.id.vpImgs);
        adpImgs = new AdpImgBs(ac);
        vpImgs.setAdapter(adpImgs);
        // The image pager fills the whole screen below the status bar plus 1dp. For example, a
        // 1920 px screen at density 3 gives 1923.
        vpH = ZUtil.getScreenH_noSBar() + ZUtil.dp2px(1);
        loVp.getLayoutParams().height = vpH;

        // Both adapters receive the same header and footer. Only the AI adapter has the isPreview
        // flag, so it is set after the type check.
        if (routeB.isType_AI())
            adpMain = new AdpRouteDetail_AI(ac, loHeader, footer, true);
        else
            adpMain = new AdpRouteDetail_User(ac, loHeader, footer, true);

        if (routeB.isType_AI()) ((AdpRouteDetail_AI) adpMain).isPreview = true;
        lvMain.setAdapter(adpMain);
        lvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // h is the distance from the header's bottom edge to the screen bottom. With scH
                // 1800, header height 2500 and y −1000, h is 300. That is above 70dp (210 px at
                // density 3), so the switch button shows.
                float h = scH - loHeader.getHeight() - loHeader.getY();
                int nearH = ZUtil.dp2px(70);
                showBtnSwitch(h > nearH);
                // hd_y is how far the header has scrolled up. Past 10 px the big summary panel is
                // hidden, and nothing in this class shows it again.
                float hd_y = -loHeader.getY();
                if (hd_y > 10)
                    ZUtil.showOrGone(loSum_big, false);
                // For example, with vpH 1923 and a 150 px top bar, the compact bar appears once
                // hd_y passes 1773.
                showTitleBar(hd_y > (vpH - ZUtil.getDimen(R.dimen.topbar_h)));
                Log.d(PreviewRouteAc.this.TAG, "debug>>onScrolled_dy:" + dy + "__sy:" + lvMain.getScrollY() + "_hd.y:" + loHeader.getY() + "_off_hdBot:" + h);
            }
        });

        // The radar and the AI content block show only for AI routes; the white progress view
        // shows only for user routes.
        ZUtil.showOrGone(rader, routeB.isType_AI());
        ZUtil.showOrGone(vWhitePg, routeB.isType_user());
        ZUtil.showOrGone(loCt_ai, routeB.isType_AI());
        ZUtil.setAndShowIfHas(tvCt_user_x, routeB.getDesc_withQuota(), loCt_user);
        addLines_sum();
        ZUtil.showOrGone(loExt, false);

    }

    /**
     * AI routes keep stations per day in scheduleList, so RouteDayBean.flatLs merges them with the
     * start and end stations and the gaps into one list. User routes already have a flat
     * stationList and only get gaps filled when hasGap_inPOI() is false. When there are no
     * stations, no rows are set.
     */
    private void setLs_andFlat() {
        if (!routeB.hasStationLs()) return;

        List ls;
        if (routeB.isType_AI())
            ls = RouteDayBean.flatLs(routeB.totalDay, routeB.scheduleList, routeB.startStation, routeB.endStation, routeB.listGaps);
        else {
            if (!routeB.hasGap_inPOI())
                RouteDetailAc.fillRouteGap_user(routeB);
            ls = routeB.stationList; // 用户分天已平铺, 直接使用
        }
        adpMain.setLs(ls);
    }


    private void reqUpImgs() {
        ZUIUtil.showDlg(ac);
        // Local images come from the station footprints plus the cover list. When there are none,
        // the upload step is skipped and the route is posted directly.
        List<ExImgBean> lsImg = ExImgBean.getLocals_zuji(routeB.stationList);
        ZUtil.addAll(lsImg, ExImgBean.getLocals(routeB.strokeCoverList));
        if (ZUtil.isEmpty(lsImg)) {
            reqPostRoute();
            return;
        }
        // The dialog opened above stays up through the upload and is closed either on upload
        // failure or by reqPostRoute's callbacks.
        ZAliOSS.upFiles(lsImg, new AbsOnResObj() {
            @Override
            public void onSuccess(Object obj) {
                reqPostRoute();
            }

            @Override
            public void onFail() {
                ZUIUtil.finishDlg();
            }
        });
    }

    /**
     * On success the server's copy of the route is parsed, the stack is popped back to HomeAc, and
     * only then is SquareAc started with index 1 and that route. On failure only the dialog is
     * closed, so the user stays on the preview.
     */
    private void reqPostRoute() {
        ZNetImpl.postRoute(routeB, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject jo) {
                ZUIUtil.finishDlg();
                ZToast.show("发布成功");
                RouteBean routeFromSvr = ZJson.parse(jo.toString(), RouteBean.class);
                ZUtil.popTo(ac, HomeAc.class);
                SquareAc.toAc(ac, 1, routeFromSvr);
            }

            @Override
            public void onFail() {
                ZUIUtil.finishDlg();
            }
        });
    }

    /**
     * Adds four summary lines to loSum: distance, station count, day count and a fixed poster
     * line. Each TextView is inflated against lo for its layout params and then added by hand.
     */
    private void addLines_sum() {
        ViewGroup lo = (ViewGroup) findViewById(R.id.loSum);

        List<String> ls = new ArrayList<>();
        ls.add(routeB.getTotalDis_kOrkk() + "km智能轨迹");
        ls.add(routeB.getStationCnt() + "个私家足迹");
        ls.add(routeB.totalDay + "天的出去时长");
        ls.add("微信朋友圈分享海报");
        for (String txt : ls) {
            TextView tv = (TextView) LayoutInflater.from(ac).inflate(R.layout.postrt_preview_item, lo, false);
            ZUtil.setTv(tv, txt);
            lo.addView(tv);
        }
    }

    // ---> Init Data
    private void refRadar() {
        rader.setData_ifNo(routeB.getDimRadar());
    }


    /**
     * Exactly one of the two title bars is visible at any time.
     */
    private void showTitleBar(boolean isShow) {
        ZUtil.showOrGone(tbar, isShow);
        ZUtil.showOrGone(tbar_def, !isShow);
    }

    /**
     * Redraws the counts and want-to-go state on return, so a comment-count change made through
     * the ICmtCb callback on the comment screen shows up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refBtnXQu();
    }

    /**
     * All three actions read and write routeB's counters directly, and refBtnXQu redraws them.
     */
    private View.OnClickListener onClick_huDong = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnCmt:
                    if (ZUtil.toLogin_retUnlogin(ac)) return;
                    POICmtsAc.toAc(ac, true, "travel", routeB.id, new ICmtCb() {
                        @Override
                        public int getCmtCnt() {
                            return routeB.commentNum;
                        }

                        @Override
                        public void addCnt(int cntAdd) {
                            // The comment screen reports count changes through this callback;
                            // ZUtil.add_ge0 combines them with routeB.commentNum.
                            routeB.commentNum = ZUtil.add_ge0(routeB.commentNum, cntAdd);
                        }
                    });
                    break;
                case R.id.btnShare_x:
                case R.id.btnShare:
                    // The static share hook is replaced on every tap. A completed share raises
                    // sharedNum by one and redraws the counts.
                    ZShareUtil.onShare_ex = new ZShareUtil.IOnShare() {
                        @Override
                        public void onShare() {
                            routeB.sharedNum++;
                            refBtnXQu();
                        }
                    };
                    ZShareUtil.showShare_travel(ac, routeB);
                    break;
                case R.id.btnXQu_x:
                case R.id.btnXQu:
                    if (ZUtil.toLogin_retUnlogin(ac)) return;
                    reqXiangQu();
                    break;
            }
        }
    };


    /**
     * Logged in: shows the name row with the route user's avatar and name. Otherwise: shows the
     * login prompt and a fixed placeholder avatar.
     */
    private void refLoUser() {
        boolean isLogin = ZStore.isLogin();
        ZUtil.showOrGone(loName, isLogin);
        ZUtil.showOrGone(tvUnlogin, !isLogin);
        if (isLogin) {
            imgAvater.setImgName0(routeB.getUserAvater(), routeB.getUserName());
            ZUtil.setTv(tvUser, routeB.getUserName());
        } else
            imgAvater.setImgRes(R.mipmap.user_black_120);
    }


    private void reqXiangQu() {
        // The target state is the opposite of the button's current selection. routeB changes only
        // in onSuccess, so the button reflects only states the server accepted; a failed request
        // leaves everything as it was.
        final boolean toXQu = !btnXQu.isSelected();
        ZNetImpl.collect("travel", routeB.id, toXQu, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject jo) {
                routeB.setCollect(toXQu);
                routeB.addXQuCnt(toXQu);
                refBtnXQu();
            }
        });
    }

    /**
     * loBot_noLike shows only for routes that are not user routes and not yet collected.
     */
    private void refBtnXQu() {
        btnXQu.setSelected(routeB.isCollect());
        ZUtil.setAndShow_Invi(tvShare, routeB.sharedNum);
        ZUtil.setAndShow_Invi(tvXQu, routeB.collectCount);
        ZUtil.setAndShow_Invi(tvCmt, routeB.commentNum);

        ZUtil.showOrGone(loBot_noLike, !routeB.isType_user() && !routeB.isCollect());
    }

    /**
     * Fills every header view from routeB. The match progress is set, but the bar is hidden.
     */
    private void refInfo() {
        refLoUser();
        ZUtil.setTv(tvName, routeB.getSe_name());

        pgMatch.setProgress(routeB.getMatchPer_100());
        ZUtil.showOrGone(pgMatch, false);
        ZUtil.setTv(tvDayCnt, routeB.totalDay + "");
        ZUtil.setTv(tvPtCnt, routeB.getStationCnt() + "");
        ZUtil.setTv(tvTotalDis, routeB.getTotalDis_kOrkk());
        ZUtil.setTv(tvMatch, routeB.getMatchStr_login());
        ZUtil.setTv(tvFuHeDu, "定制符合度：" + routeB.getFuHeDu_Str());
        refBtnXQu();

        ZUtil.setTv(tvDesc, routeB.getTipDesc());
        refRadar();
        adpImgs.setLs(routeB.strokeCoverList);
        flow.setAdapter(new TagAdapter<String>(routeB.tipsTagList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View v = getLayoutInflater().inflate(R.layout.tuijian_tag_item, parent, false);
                TextView tv = (TextView) v.findViewById(R.id.tv);
                // The first two tags (positions 0 and 1) are drawn selected; the rest are not.
                tv.setSelected(position < 2);
                tv.setText(s);
                return v;
            }
        });
    }
    // <--- Init Data


    public static void toAc(Activity ac, RouteBean routeBean, List<AMapNaviPath> lines, boolean isUp) {
        // The bridge fields must be set before startActivity so the new screen's applyP finds
        // them. isUp travels in the Intent and also selects the bottom-up enter animation here.
        Intent t = new Intent(ac, PreviewRouteAc.class);
        routeB_bridge = routeBean;
        lines_bridge = lines;
        t.putExtra("isUp", isUp);
        ac.startActivity(t);
        if (isUp)
            ZAnimUtil.overBotUp(ac, true);
    }

    /** A screen recreated by a turn keeps what it was showing. */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Element order (route, then paths) must match the casts in applyP.
        return new Object[]{routeB, lines};
    }

    /**
     * Runs first in onCreate because initLvMain already branches on routeB's type. Both bridge
     * fields are cleared right after they are read, so the statics stop holding the route and
     * paths. A screen recreated by a turn keeps its own; after a process restore routeB is null.
     */
    private void applyP() {
        // getExtras() returns null when the Intent has no extras, so this requires a launch
        // through toAc, which always puts "isUp".
        isUp = getIntent().getExtras().getBoolean("isUp");
        Object[] kept = (Object[]) getLastCustomNonConfigurationInstance();
        routeB = kept != null ? (RouteBean) kept[0] : routeB_bridge;
        routeB_bridge = null;
        lines = kept != null ? (List<AMapNaviPath>) kept[1] : lines_bridge;
        lines_bridge = null;
    }
}
