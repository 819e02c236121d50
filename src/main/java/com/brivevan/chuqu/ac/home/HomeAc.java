/*
 * Runs the app's home screen: a map showing place or footprint markers, a bottom panel that
 * switches between the default tab bar, a single point's detail and swipeable route cards, and a
 * right-side drawer menu. Almost every refresh goes through reqObjs, which runs on map load, after
 * each camera move and on tab or tag changes, and fills the shared POIMngr with markers. showBot
 * is the single switch for the bottom panel. The current route is kept in cur_routeB and in the
 * RouteMngr and PRouteSearchBean singletons. A static main reference and named broadcasts let
 * other screens ask this instance to show a route or a place.
 */
package com.brivevan.chuqu.ac.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.androidnetworking.common.ANRequest;
import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.WebAc;
import com.brivevan.chuqu.ac.club.ClubHomeAc;
import com.brivevan.chuqu.ac.club.ClubListAc;
import com.brivevan.chuqu.ac.custom.CustomAc;
import com.brivevan.chuqu.ac.detail.POIDetailAc;
import com.brivevan.chuqu.ac.detail.RouteDetailAc;
import com.brivevan.chuqu.ac.detail.other.Add2RouteUtil;
import com.brivevan.chuqu.ac.home.other.AdpHomePoi;
import com.brivevan.chuqu.ac.home.other.AdpHomeRoute;
import com.brivevan.chuqu.ac.home.other.ZJumpMngr;
import com.brivevan.chuqu.ac.login.LoginAc;
import com.brivevan.chuqu.ac.me.UserDimAc;
import com.brivevan.chuqu.ac.me.UserHomeAc;
import com.brivevan.chuqu.ac.me.msg.MsgMainAc;
import com.brivevan.chuqu.ac.other.AdpHomeTag;
import com.brivevan.chuqu.ac.post.PostProxyAc;
import com.brivevan.chuqu.ac.routes.RoutesAc;
import com.brivevan.chuqu.ac.search.SearchMainAc;
import com.brivevan.chuqu.ac.set.SetMainAc;
import com.brivevan.chuqu.ac.set.baoming.OrderLsAc;
import com.brivevan.chuqu.ac.square.SquareAc;
import com.brivevan.chuqu.bean.CachedRouteBean;
import com.brivevan.chuqu.bean.ClubBean;
import com.brivevan.chuqu.bean.HomeTagBean;
import com.brivevan.chuqu.bean.ISearchAll;
import com.brivevan.chuqu.bean.LatLng2;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.PPOISearchBean;
import com.brivevan.chuqu.bean.PRouteSearchBean;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.bean.RouteMatchBean;
import com.brivevan.chuqu.bean.SimplePOIBean;
import com.brivevan.chuqu.bean.UserBaseBean;
import com.brivevan.chuqu.bean.UserExBean;
import com.brivevan.chuqu.bean.ZuJiBean;
import com.brivevan.chuqu.core.AcMnger;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.iface.IMarkerBean;
import com.brivevan.chuqu.iface.IOnCb;
import com.brivevan.chuqu.iface.IOnGetAMapLoc;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.supermap.MarkerBean;
import com.brivevan.chuqu.supermap.MkObj;
import com.brivevan.chuqu.supermap.POIMngr;
import com.brivevan.chuqu.supermap.RouteMngr;
import com.brivevan.chuqu.supermap.ZNaviMngr;
import com.brivevan.chuqu.test.ZTest;
import com.brivevan.chuqu.util.MsgCntUtil;
import com.brivevan.chuqu.util.ZAIUtil;
import com.brivevan.chuqu.util.ZAMapUtil;
import com.brivevan.chuqu.util.ZAnimUtil;
import com.brivevan.chuqu.util.ZConfig;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZLvOnScroll;
import com.brivevan.chuqu.util.ZPermUtil;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUpdater;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.AbsOnResArr;
import com.brivevan.chuqu.util.net.AbsOnResObj;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.util.net.ZNetimpl_Bury;
import com.brivevan.chuqu.widget.PrivacyDialog;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the buttons wired with setOnClickListener(this) in
 * onCreate are all handled by the switch in onClick.
 */
public class HomeAc extends BaseAc implements View.OnClickListener {
    private static final String TAG = HomeAc.class.getSimpleName();
    /**
     * Set before super.onCreate and cleared in onDestroy; each static helper below returns early
     * while it is null, so calls made after the screen is gone do nothing.
     */
    public static HomeAc main;

    /**
     * Counts onCreate calls across the whole process. A recreated home screen brings it to 2, so
     * isFirst_onCreate is true only for the first instance, and only that instance may open the AI
     * box when its map loads.
     */
    private static int onCreate_cnt = 0;

    private static boolean isFirst_onCreate() {
        return onCreate_cnt == 1;
    }

    /**
     * Static entry for other screens; forwards to the live instance, which centers the map on the
     * place, adds it as a marker and opens its detail.
     */
    public static void toPOI_addIfNo(POIBean poiB) {
        if (main == null) return;
        main.toPOI_addIfNo_in(poiB);
    }

    /**
     * Marks the dice view's tag false and hides the central loading view. reqRoute calls it when a
     * route arrives.
     */
    public static void stopDiceAnim() {
        if (main == null) return;
        main.imgDice.setTag(false);
        main.showLoadCC(false);
    }

    public static boolean isShow_ALaShan() {
        boolean b = isTab_faXianOrZuJi();
        if (!b) return false;
        return true;
    }

    /**
     * With no live instance this reports the discovery tab as selected. Otherwise the selected
     * state of radFaXian decides, and selFaXian keeps the two tab views opposite.
     */
    public static boolean isTab_faXianOrZuJi() {
        if (main == null) return true;
        return main.radFaXian.isSelected();
    }

    /**
     * Pops the task back to this activity, then broadcasts the route id. The receiver rec handles
     * that action by loading the route with the pending place from Add2RouteUtil added to it.
     */
    public static void showRoute(Activity activity, String routeID) {
        ZUtil.popTo(activity, HomeAc.class);
        ZUtil.sendBc("Msg_ShowRoute_AddPOI", routeID);
    }

    //------------------widgets
    private View vLoading_cc;
    private NavigationView nav;
    private AMap map;
    private View loHeader;
    private View loMenu_dr, loAvater_dr, loAvater_noLogin_dr;
    private MapView mapV;
    public RecyclerView lvRoute;
    private ImageView btnYanTu;
    private View btnLayer, btnNav_m;

    private DrawerLayout drawer;
    private TextView tvName_dr;
    private ZTvImgAvaterV imgAvater, imgAvater_dr; //loAvater_bar

    private TextView tvAI;
    private TextView btnLogin;
    private View loAvater_bar;
    private View btnPost_h;
    private View btnSearch;

    private View loBotTab;
    private View loPOIDetail;

    private Button btnDays, btnPref, btnPlace;
    private RecyclerView lvBot;
    private Button btnPin, btnStartPt;
    private View loPin;
    private View imgDice;
    private TextView tvDice, tvTagTip;
    private TextView radFaXian, radZuJi, radFaXian_tag, radZuJi_tag;
    private View btnHuoD, loTag;
    private RecyclerView lvTag;
    private View loPost_dr, btnPost_dr, btnPostGG_dr; //GG:社团公告
    private TextView tvMsg_club, tvMsg_msg, tvMsg_club_map;
    private View vMsg_bar, vMsg_gc;
    //------------------end

    public List<CachedRouteBean> listRts = RouteMngr.getThis().listRts;
    public AdpHomeRoute adpRoute;
    /**
     * Route currently shown, or null when none. It controls whether the yanTu button is visible,
     * which AI tip is shown and whether the route-detail click does anything.
     */
    public RouteBean cur_routeB;

    /**
     * Created and started in initMap, stopped and destroyed in onDestroy; the my-location button
     * restarts it.
     */
    public AMapLocationClient locCl = null;
    private MyLocationStyle myLocStyle;
    /**
     * Filled only when the map calls LocationSource.activate. Location fixes are passed to the
     * map's own location dot only after that.
     */
    private LocationSource.OnLocationChangedListener map_locSrc_cb;

    private AdpHomePoi adpBot;
    private AdpHomeTag adpTags;
    /**
     * Separate tag lists for the two tabs; adpTags is switched between them in onClick_tab, and
     * searchB keeps the chosen index for each tab.
     */
    private List<HomeTagBean> listTag_faXian = HomeTagBean.getLs_faXian(), listTag_zuJi = HomeTagBean.getLs_zuJi();
    private LinearLayoutManager loMngr;
    /**
     * True between onResume and onPause.
     */
    private boolean isResumeOrPause = true;
    /**
     * Last value logged by refHasRouteX, so the log line appears only when having a route changes.
     */
    private boolean hasRoute_x = false;
    /**
     * Makes checkVer_ifNeed run the update check at most once per instance, even if the map load
     * callback fires again.
     */
    private boolean hasCheckVer = false;
    /**
     * Result of ZJumpMngr.toTarPage in onResume. When a jump to another page happened, onMapLoaded
     * does not open the AI box on top of it.
     */
    private boolean hasJump = false; //标记onResume后是否跳转门

    /**
     * Cached yanTu markers for the route whose id is in routeID_yanTu. reqYanTu_ifNeed reuses them
     * while that id matches the current route, and reset_yanTu or setCurRouteB(null) empties them.
     */
    private List<MarkerBean> listYanTu = new ArrayList<>(); //当前路线,隐图
    private String routeID_yanTu;
    private boolean t_hasYanT = false; //是否已加隐图
    private int t_cnt = 0;
    /**
     * Stops reqPOI_yxh_ifNo_x from starting a second request while one is in flight; both
     * callbacks reset it.
     */
    private boolean isReq_yxh = false;
    /**
     * Stays false until ZAMapUtil.anim2MyLoc reports success. Until then each location fix tries
     * again to center the map.
     */
    private boolean hasToMyLoc_first = false;

    private List<IMarkerBean> listBot = new ArrayList<>();

    //m:map;mk:marker
    private PRouteSearchBean routeSe = PRouteSearchBean.getThis();
    /**
     * Copy of the last footprint result, read only in debug to log a footprint's index.
     */
    private List<ZuJiBean> listZuji = new ArrayList<>();

    //<editor-fold desc="侧栏各个条目的点击">

    private View.OnClickListener onClick_menu = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            //先处理无登录的:
            if (id == R.id.btnPostGG_dr) {  //<editor-fold desc="布置配置">
                // Returns without showing the menu when ZUtil.toLogin_retUnlogin reports a
                // logged-out user.
                if (ZUtil.toLogin_retUnlogin(ac)) return;
                ZUIUtil.showMenu_postNotice(ac, new View[]{btnPost_dr, btnPostGG_dr}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ZUtil.runAfterTransAc(loBase, new Runnable() {
                            @Override
                            public void run() {
                                drawer.closeDrawer(Gravity.RIGHT);
                            }
                        });
                    }
                });
                return;
                //</editor-fold>
            } else if (id == R.id.loMyDim && ZStore.isLogin()) {  //<editor-fold desc="我的档案">
                UserDimAc.toAc(ac, ZStore.getUserEx(), MsgCntUtil.getMyClubCnt());
                return;
            }//</editor-fold>


            ZUtil.runAfterTransAc(loBase, new Runnable() {
                @Override
                public void run() {
                    drawer.closeDrawer(Gravity.RIGHT);
                }
            });
            //下面使用了switch,可重用
            //如果是这2个进ac,则不需要登录,"已登录也不需要再登录了"
            List ls = new ArrayList();
            ls.add(R.id.loFb);
            ls.add(R.id.loClub);

            // Also catches loAvater_noLogin_dr. It has no case in the switch, so for a logged-out
            // user its only effect is closing the drawer and opening login.
            if (!ls.contains(id)) {
                if (!ZStore.isLogin()) {
                    ZUtil.toAc(ac, LoginAc.class);
                    return;
                }
            }

            switch (id) {
                case R.id.btnPost_dr:   //<editor-fold desc="布置">
                    ZUtil.toAc(ac, PostProxyAc.class);
                    break;  //</editor-fold>
                case R.id.loAvater_dr: {    //<editor-fold desc="头像">
                    UserHomeAc.toAc(ac, ZStore.getMyUID());
                    break;  //</editor-fold>
                }
                case R.id.loOrder: {    //<editor-fold desc="审批中心">
                    ZUtil.toAc(ac, OrderLsAc.class);
                    break;  //</editor-fold>
                }
                case R.id.loClub: {    //<editor-fold desc="组团">
                    SquareAc.toAc(ac, 2, null);
                    break;  //</editor-fold>
                }
                case R.id.loMsg_dr:
                    ZUtil.toAc(ac, MsgMainAc.class);
                    break;
                case R.id.loSet:    //<editor-fold desc="设置">
                    ZUtil.toAc(ac, SetMainAc.class);
                    break;  //</editor-fold>
                case R.id.loFb:    //<editor-fold desc="反馈">
                    ZUIUtil.showDlg_fb(ac);
                    break;  //</editor-fold>
            }
        }
    };

    //</editor-fold>

    private boolean t_mockLoc = false;

    /**
     * Reads the client's last known location rather than the callback argument and returns if
     * there is none. In debug, with the mock flag set, the coordinates are replaced by a test
     * point. The result becomes the app-wide location, triggers an address lookup and the one-time
     * centering, and the unmodified callback location is then passed to the map's location dot.
     */
    public AMapLocationListener locLs = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation lastLocation) {
            AMapLocation location = locCl.getLastKnownLocation();
            if (location == null) return;
            if (ZConfig.isDebug) //mock
                if (t_mockLoc) {
                    location.setLatitude(ZTest.Loc_ShiChaHai.latitude);
                    location.setLongitude(ZTest.Loc_ShiChaHai.longitude);
                }
            Log.d(TAG, "debug>>onLocationChanged_" + lastLocation.getLatitude() + "," + lastLocation.getLongitude() + "_last:" + location.getLatitude() + "," + location.getLongitude());
            ZAMapUtil.setMyLoc(new LatLng(location.getLatitude(), location.getLongitude()));

            ZAMapUtil.getMyAddr(null);
            toMyLoc_onlyFirst();

            if (map_locSrc_cb != null)//如果已调用activate()
                map_locSrc_cb.onLocationChanged(lastLocation);
        }
    };

    private ZNaviMngr navMngr = ZNaviMngr.getThis();
    private POIMngr poiMngr2 = POIMngr.getThis();
    //---------------search
    private PPOISearchBean searchB = new PPOISearchBean(); //所有地图请求在这里(poi,zuji)
    /**
     * Current bottom panel, one of the BotT_ values below. It is changed only by showBot and read
     * by refBtnPostH.
     */
    private int botT = BotT_Def; //bottom widget type _note: cur default = 0

    public static final int BotT_Def = 0;
    public static final int BotT_POI = 1;    //地点
    public static final int BotT_ZuJi = 2;  //足记
    public static final int BotT_Route = 3;
    public static final int BotT_YeDian = 4;     //野点

    /**
     * Only one place or footprint request is tracked. cancelPOIAndZuJi cancels it before a new one
     * starts, so a slow old response cannot overwrite newer markers. AMap searches from
     * reqPOIs_amap are not tracked here.
     */
    private ANRequest req_poiOrZuji; //<guide>可以,覆盖原有请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // main is assigned before super.onCreate runs and cleared again in onDestroy.
        main = this;
        super.onCreate(savedInstanceState);
        onCreate_cnt++;

        setContentView(R.layout.home_drawer_ac, -1);

        vLoading_cc = findViewById(R.id.vLoading_cc);
        tvAI = findViewById(R.id.tvAI);
        btnLayer = findViewById(R.id.btnLayer);
        btnNav_m = findViewById(R.id.btnNav_m);
        btnLogin = findViewById(R.id.btnLogin);
        btnSearch = findViewById(R.id.btnSearch);
        loPOIDetail = findViewById(R.id.loPOIDetail);
        loBotTab = findViewById(R.id.loBotTab);
        imgDice = findViewById(R.id.imgDice);
        tvDice = findViewById(R.id.tvDice);
        btnHuoD = findViewById(R.id.btnHuoD);
        imgAvater = findViewById(R.id.imgAvater);
        loAvater_bar = findViewById(R.id.loAvater_bar);
        btnPost_h = findViewById(R.id.btnPost_h);
        btnPost_h.setOnClickListener(this);

        btnDays = findViewById(R.id.btnDays);
        btnPref = findViewById(R.id.btnPref);
        btnPlace = findViewById(R.id.btnPlace);

        btnDays.setOnClickListener(this);
        btnPref.setOnClickListener(this);
        btnPlace.setOnClickListener(this);
        btnNav_m.setOnClickListener(this);

        tvMsg_club_map = findViewById(R.id.tvMsg_club_map);
        vMsg_bar = findViewById(R.id.vMsg_bar);
        vMsg_gc = findViewById(R.id.vMsg_gc);

        loPin = findViewById(R.id.loPin);
        btnPin = findViewById(R.id.btnPin);
        btnStartPt = findViewById(R.id.btnStartPt);
        btnPin.setOnClickListener(this);
        btnStartPt.setOnClickListener(this);
        tvAI.setOnClickListener(this);
        btnHuoD.setOnClickListener(this);

        // The init order matters. showBot(BotT_Def) reads btnYanTu, which initMap assigns, and
        // refBtnFilter reads adpTags, which initTab creates. Both must therefore run after those
        // init methods.
        initRouteBot();


        loAvater_bar.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        findViewById(R.id.btnGuanZhu).setOnClickListener(this);
        imgDice.setOnClickListener(this);

        initTab();
        initMap(savedInstanceState);
        initLvBot();

        showLvTags(false);
        showBot(BotT_Def);

        // Asks for the runtime permissions needed by the map and location client before the drawer
        // and receivers are set up.
        ZPermUtil.reqNeededPerm(this);

        initDrawer();

        // All six actions go to the single receiver rec, which onDestroy unregisters.
        ZUtil.registerBc(ac, rec, "Msg_Home_ReqRoute");
        ZUtil.registerBc(ac, rec, "Msg_Ref_UserInfo");
        ZUtil.registerBc(ac, rec, "Msg_Ref_LoginChange");
        ZUtil.registerBc(ac, rec, "Msg_ShowRoute_AddPOI");
        ZUtil.registerBc(ac, rec, "Msg_Route_DelPOI");
        ZUtil.registerBc(ac, rec, "Msg_ShowRoute");
        reqMyInfo();
        refBtnPostH();

        findViewById(R.id.imgLogo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                t_onClick_imgLogo();
            }
        });
        // Usually fails on first launch because there is no fix yet; the location listener retries
        // on each fix until it succeeds.
        toMyLoc_onlyFirst();
        refAI();

        // Waits 800 ms so the privacy dialog opens over a screen that has been laid out, not
        // during creation.
        loBase.postDelayed(new Runnable() {
            @Override
            public void run() {
                showIntro_xiHao();
                showPrivacy();
            }
        }, 800);
    }

    private void refHasRouteX() {
        boolean has = hasCurRoute();
        if (has != hasRoute_x) {
            Log.d(TAG, "debug>>home_hasRoute:" + has);
            hasRoute_x = has;
        }
    }

    private void showIntro_xiHao() {
    }

    /**
     * Called from onMapLoaded; hasCheckVer is set before the check starts, so repeated map loads
     * never start a second check.
     */
    private void checkVer_ifNeed() {
        if (hasCheckVer) return;
        hasCheckVer = true;

        ZUpdater.check(ac, true, false);
    }

    /**
     * Shown only while ZStore says it has not been accepted. Agreeing records acceptance,
     * cancelling exits the app, and the two links open WebAc with different page codes.
     */
    private void showPrivacy() {
        if (ZStore.getThis().isShowPrivacy()) {
            PrivacyDialog privacyDialog = new PrivacyDialog();
            privacyDialog.showDialog(this, new PrivacyDialog.PrivacyLisenter() {
                @Override
                public void clickService() {
                    WebAc.toAc(HomeAc.this, 1);
                }

                @Override
                public void clickPrivacy() {
                    WebAc.toAc(HomeAc.this, 2);
                }

                @Override
                public void agree() {
                    ZStore.getThis().agreePrivacy();
                }

                @Override
                public void cancel() {
                    AcMnger.exitApp();
                }
            });
        }
    }

    /**
     * Releases the map view and location client and unregisters rec after super.onDestroy.
     * Clearing main turns the static helpers into no-ops.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapV.onDestroy();
        locCl.stopLocation();
        locCl.onDestroy();
        unregisterReceiver(rec);
        main = null;
    }

    /**
     * Refreshes everything that other screens may have changed while this one was hidden: login
     * state, club-notice rights, the custom day and preference labels set in CustomAc, the shared
     * POI manager's markers and message counts. A pending jump recorded in ZJumpMngr is carried
     * out here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "debug>>onResume_" + TAG);
        mapV.onResume();
        refLoginUI();
        refCanPostNotice();
        refLoCustom();          //tvCus_days, tvCus_place
        poiMngr2.refUI();   //已选中的脏数据
        hasJump = ZJumpMngr.getThis().toTarPage();
        reqMsgCnt();
        refMsgCnt();

        isResumeOrPause = true;
        refHasRouteX();
    }

    /**
     * Runs on login change. It clears the chosen tag in searchB and in the adapter, then reloads
     * markers, so that tag results from the previous account are not kept.
     */
    private void resetLvTag() {
        searchB.resetDim();
        adpTags.resetCurI();
        refBtnFilter();
        reqObjs();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapV.onPause();
        isResumeOrPause = false;
        refHasRouteX();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapV.onSaveInstanceState(outState);
    }

    /**
     * Works only while the yanTu button is selected and a route is shown. Any place or footprint
     * request is cancelled first. If cached markers exist for this route id they are only
     * refiltered. Otherwise the route's day count and current segments are sent, and the result is
     * cached under the id captured at request time.
     */
    private void reqYanTu_ifNeed() {
        if (isSel_yanTu() && hasCurRoute()) { //pre_1
            //显示所有
            cancelPOIAndZuJi();
            final String routeID = cur_routeB.id;
            if (!ZUtil.isEmpty(listYanTu) && TextUtils.equals(routeID, routeID_yanTu)) { //yanTu,refresh
                refYanTu();
                return;
            }
            // The current route is known but POIMngr has no route bean yet, so nothing is
            // requested; a later camera move or toggle calls this again.
            if (poiMngr2.routeB == null) return; //<guide>refresh无routeB
            //doc:和路线相关,加上路线守卫
            final int totalDay = poiMngr2.routeB.totalDay;
            List listPOI = RouteMngr.getThis().getCurRoute_Segs();
            Log.d(TAG, "debug>>reqYanTu_ifNeed_segCnt:" + ZUtil.getSize(listPOI));
            ZNetImpl.getYanTu(totalDay, listPOI, new AbsOnResArr() {
                @Override
                public void onSuccess(JSONArray arr) {
                    List<POIBean> ls = ZJson.parse(arr.toString(), new TypeReference<List<POIBean>>() {
                    });

                    // Uses the id captured when the request started, so a route that changed
                    // meanwhile does not reuse this cache. refYanTu then applies the markers only
                    // if the button is still selected.
                    routeID_yanTu = routeID;
                    ZUtil.setTo(listYanTu, MarkerBean.fromPOIs(ls));
                    refYanTu();
                }
            });
        }
    }

    /**
     * Called before each new route request, so the next reqYanTu_ifNeed fetches again instead of
     * showing the old route's markers.
     */
    private void reset_yanTu() {
        routeID_yanTu = "";
        listYanTu.clear();
    }

    private void refYanTu() {
        if (!isSel_yanTu()) return;

        poiMngr2.setNewPOIs(filterYanTu());
    }

    /**
     * Keeps only the cached markers inside the visible map area, sorts them by place score from
     * high to low and returns at most 30. For example, 45 visible markers give the 30 highest
     * scores. The capped list is a subList view backed by the visible list.
     */
    public List<MarkerBean> filterYanTu() {
        int yanTu = ZUtil.getSize(listYanTu);
        List<MarkerBean> listB_vi = ZAMapUtil.getViPts(mapV, listYanTu);   //only visible

        int viLen = ZUtil.getSize(listB_vi);
        if (ZUtil.isEmpty(listB_vi)) return listB_vi;

        //sort,here
        Collections.sort(listB_vi, new Comparator<MarkerBean>() {
            @Override
            public int compare(MarkerBean mk1, MarkerBean mk2) {
                float r1 = mk1.getSrcB_poi().score;
                float r2 = mk2.getSrcB_poi().score;

                if (r1 == r2) return 0;
                // Descending order: scores 4.5 and 3.0 return -1, so the 4.5 marker comes first.
                // Equal scores return 0 and, since Collections.sort is stable, keep their
                // visible-list order.
                return r1 > r2 ? -1 : 1;
            }
        });

        //limit 30
        List<MarkerBean> listB_max;
        if (ZUtil.getSize(listB_vi) > 30) listB_max = listB_vi.subList(0, 30);
        else listB_max = listB_vi;

        Log.d(TAG, "debug>>filterYanTu_yanTu:" + yanTu + "_vi:" + viLen);
        return listB_max;
    }

    /**
     * Test helper that adds plain markers with z-index 100 for the given points once per instance;
     * t_hasYanT blocks repeats.
     */
    private void t_addYanTu(List<NaviLatLng> lsLL) {
        if (ZUtil.isEmpty(lsLL)) return;
        if (t_hasYanT) return;

        for (NaviLatLng ll : lsLL) {
            MarkerOptions ops = new MarkerOptions().position(new LatLng(ll.getLatitude(), ll.getLongitude()));
            map.addMarker(ops).setZIndex(100f);
        }
        t_hasYanT = true;
    }

    /**
     * Shows one dice label while the route cards are visible and the other otherwise; showBot
     * calls it after each panel change.
     */
    private void refTvDice() {
        int resID = isBot_route() ? R.string.home_huanYiTiao : R.string.home_yiJianGongLue;
        ZUtil.setTv(tvDice, resID);
    }

    private boolean isBot_route() {
        return ZUtil.isShow(lvRoute);
    }

    /**
     * Sets up the two tab buttons and the 4-column tag grid. A tag click stores the tag and its
     * index in searchB for the current tab, then reloads markers.
     */
    private void initTab() {
        radFaXian = findViewById(R.id.radFaXian);
        radZuJi = findViewById(R.id.radZuJi);
        radFaXian_tag = findViewById(R.id.radFaXian_tag);
        radZuJi_tag = findViewById(R.id.radZuJi_tag);

        radFaXian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_tab(true);
            }
        });

        radZuJi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_tab(false);
            }
        });

        tvTagTip = findViewById(R.id.tvTagTip);

        loTag = findViewById(R.id.loTag);
        // Touching the tag overlay hides it. Returning false leaves the touch unconsumed.
        loTag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showLvTags(false);
                return false;
            }
        });

        lvTag = findViewById(R.id.lvTag);
        GridLayoutManager lm = new GridLayoutManager(ac, 4);
        lvTag.setLayoutManager(lm);
        lvTag.setItemAnimator(new DefaultItemAnimator());
        adpTags = new AdpHomeTag(this, listTag_faXian, new IOnInnerClick() {
            @Override
            public void onClickItem(View view, int pos) {
                boolean isFaXian = isTab_faXianOrZuJi();
                List<HomeTagBean> listB = isFaXian ? listTag_faXian : listTag_zuJi;
                HomeTagBean tagB = listB.get(pos);

                searchB.setDim(isFaXian, tagB.tag);
                searchB.setCurI(isFaXian, adpTags.curI);

                // A discovery tag deselects the yanTu button; otherwise reqObjs would keep showing
                // route markers instead of the chosen places.
                if (isFaXian) selBtnYanTu(false); //<guide>第一次点击标签也走这里

                refBtnFilter();
                reqObjs();
            }
        });
        lvTag.setAdapter(adpTags);

        // The discovery tab starts selected, so the first marker request is for places.
        selFaXian(true); //left bottom
        refBtnFilter();
    }

    private void selFaXian(boolean isFaXian) {
        radFaXian.setSelected(isFaXian);
        radZuJi.setSelected(!isFaXian);
    }

    /**
     * Tapping the tab already selected only toggles the tag grid. Switching tabs hides the grid,
     * swaps the adapter to that tab's tags with its saved index, updates the tip and buttons, and
     * reloads markers for the new tab.
     */
    private void onClick_tab(boolean isFaXian) {
        boolean same = isTab_faXianOrZuJi() == isFaXian;
        if (same) {
            showLvTags(!isShow_Tags());
        } else {
            showLvTags(false);
            selFaXian(isFaXian);

            boolean isFaX = isTab_faXianOrZuJi();
            adpTags.setLs(getCurTagLs(), searchB.getCurI(isFaX));
            String tip = isFaX ? "选择地点分类" : "选择足迹分类";
            ZUtil.setTv(tvTagTip, tip);

            refBtnFilter();
            refBtnYanTu();
            reqObjs();
            refBtnPostH();
            if (!isFaX) ZAIUtil.showTip_zuji_tab(tvAI);
            else refAI();
        }
    }

    private List<HomeTagBean> getCurTagLs() {
        return isTab_faXianOrZuJi() ? listTag_faXian : listTag_zuJi;
    }

    /**
     * In debug builds only, each logo tap flips the location mock used by locLs and shows the new
     * state.
     */
    private void t_onClick_imgLogo() {
        if (!ZConfig.isDebug) return;

        t_mockLoc = !t_mockLoc;
        ZToast.show("mockLoc_" + t_mockLoc);
    }

    private void t_reqClubDetail(final String clubID) {
        ZNetImpl.getClubDetail(clubID, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject obj) {
                ClubBean clubB = ZJson.parse(obj.toString(), ClubBean.class);

                ClubHomeAc.toAc(ac, clubB);
            }
        });
    }

    private void refBtnLayer() {
        // The layer button is selected exactly when the map shows satellite tiles.
        boolean isSat = map.getMapType() == AMap.MAP_TYPE_SATELLITE;
        btnLayer.setSelected(isSat);
    }


    /**
     * Dice click handler. Fast repeated clicks are ignored. Otherwise a brand-new route is
     * requested and the click is logged.
     */
    public void test() {
        Log.d(TAG, "debug>>test_" + (t_cnt++));
        if (ZUtil.isFastClick()) return;

        reqRoute(false);
        ZNetimpl_Bury.buryPt_dice(true);
    }

    private void showDlg_tipChangeDay() {
        ZUIUtil.showDlg_confirm(ac, "天数将改变", "为满足你的定制需求,\n行程天数将进行智能调整", "知道了", "取消", true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
    }

    /**
     * Picks the AI tip by priority. A selected point comes first: an AMap place gets the initial
     * tip, other places get a place tip and a footprint gets the footprint tip. The current route
     * comes next, and with neither the tip depends on the tab.
     */
    public void refAI() {
        Log.d(TAG, "debug>>refAI_" + (ZTest.I_Home_RefAI++));

        IMarkerBean curB = poiMngr2.getCurB_IM();
        RouteBean routeB = cur_routeB;

        if (curB != null) {
            //curPt
            if (curB.isPoiOrZuji()) {
                POIBean poiB = curB.toPOIBean();
                if (poiB.isAMap_poi()) ZAIUtil.showTip_init(tvAI);
                else ZAIUtil.showTip_poi(tvAI, poiB);
            } else {
                ZAIUtil.showTip_zuji_cur(tvAI);
            }
        } else if (routeB != null) {
            ZAIUtil.showTip_route(tvAI, routeB);
        } else {
            if (!isTab_faXianOrZuJi()) {
                ZAIUtil.showTip_zuji_tab(tvAI);
            } else {
                ZAIUtil.showTip_init(tvAI);
            }
        }
    }

    /**
     * Fetches the preset place list only once, when POIMngr has none yet and no request is
     * running. On success the markers are stored in POIMngr.listALShan.
     */
    private void reqPOI_yxh_ifNo_x() {
        if (isReq_yxh) return;
        if (!ZUtil.isEmpty(poiMngr2.listALShan)) return;

        isReq_yxh = true;
        ZNetImpl.getPOIs_YXHui(new AbsOnResArr() {
            @Override
            public void onSuccess(JSONArray arr) {
                List<POIBean> listPOI = ZJson.parse(arr.toString(), new TypeReference<List<POIBean>>() {
                });
                List<MarkerBean> listB_yxhui = MarkerBean.fromPOIs(listPOI);
                poiMngr2.listALShan = listB_yxhui;

                isReq_yxh = false;
            }

            @Override
            public void onFail() {
                isReq_yxh = false;
            }
        });
    }

    /**
     * Centers the map on the user until this succeeds once; later calls return at once, so the
     * camera is not moved again.
     */
    private void toMyLoc_onlyFirst() {
        if (hasToMyLoc_first) return;

        hasToMyLoc_first = ZAMapUtil.anim2MyLoc(map);
    }

    /**
     * The post button is shown only on the footprint tab while the default bottom panel is up.
     */
    private void refBtnPostH() {
        boolean isShow = !isTab_faXianOrZuJi() && botT == BotT_Def;
        ZUtil.showOrGone(btnPost_h, isShow);
    }

    //<editor-fold desc="中部的[点]列表">
    private void initLvBot() {
        lvBot = findViewById(R.id.lvBot);

        loMngr = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        lvBot.setLayoutManager(loMngr);
        lvBot.setItemAnimator(new DefaultItemAnimator());
        PagerSnapHelper ph = new PagerSnapHelper();
        ph.attachToRecyclerView(lvBot);

        adpBot = new AdpHomePoi(ac, lvBot, listBot);
        lvBot.setAdapter(adpBot);

        lvBot.addOnScrollListener(new ZLvOnScroll(loMngr) {
            @Override
            public void onPageSel(int pos) {
                Log.d(TAG, "debug>>onPageSel_pos:" + pos);
                IMarkerBean poiB = adpBot.getIB(pos);

                poiMngr2.setCurPt_addIfNo(poiB);
                //mk&anim2
                ZAMapUtil.anim2Loc(map, poiB.getLoc_IM());
                onChange_CurTar();
            }
        });
    }

    private void onChange_CurTar() {
        Log.d(TAG, "debug>>onChange_CurTar");
        refBtnPinStart();
        refAI();
    }


    /**
     * Route cards page one at a time. Settling on a card shows that route through showRouteI.
     */
    private void initRouteBot() {
        lvRoute = findViewById(R.id.lvRoute);
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // A card added while the list has no height is first laid out 0 px tall by the scroll to
        // it; the cache would keep that size, so the cards are measured anew each time.
        lm.setMeasurementCacheEnabled(false);
        lvRoute.setLayoutManager(lm);
        lvRoute.setItemAnimator(new DefaultItemAnimator());

        PagerSnapHelper ph = new PagerSnapHelper();
        ph.attachToRecyclerView(lvRoute);

        adpRoute = new AdpHomeRoute(this, listRts);
        lvRoute.setAdapter(adpRoute);

        lvRoute.addOnScrollListener(new ZLvOnScroll(lm) {
            @Override
            public void onPageSel(int pos) {
                Log.d(TAG, "debug>>onPageSel_pos:" + pos);

                showRouteI(pos);
            }
        });
    }

    /**
     * pos indexes listRts. The chosen route is drawn with its cached paths, becomes cur_routeB and
     * is copied into routeSe. Deleted points of the previous route are cleared so they do not
     * carry over.
     */
    public void showRouteI(int pos) {
        CachedRouteBean cachedB = listRts.get(pos);
        poiMngr2.showRoute(cachedB.routeB, cachedB.listPaths);
        cur_routeB = cachedB.routeB;
        routeSe.travelId = cur_routeB.id; //for repRoute
        routeSe.tmpDayCnt = cur_routeB.totalDay;
        routeSe.clearDelPt();

        refAI();
    }
    //</editor-fold>

    private void refBtnFilter() {
        final String name = adpTags.getCurName();
        ZUtil.setTv(radFaXian_tag, name);
        ZUtil.setTv(radZuJi_tag, name);

        boolean isFaXian = isTab_faXianOrZuJi();
        ZUtil.showOrInvi(radFaXian_tag, isFaXian);

        ZUtil.showOrInvi(radZuJi_tag, !isFaXian);
    }

    /**
     * Does not call super. Leaving is handled by ZUtil.exit_on2Back instead of finishing on the
     * first press.
     */
    @Override
    public void onBackPressed() {
        //on exit
        ZUtil.exit_on2Back(this);
    }


    /**
     * Only when logged in. The fetched profile is stored in ZStore, and then the avatar and drawer
     * name are refreshed.
     */
    public void reqMyInfo() {
        if (!ZStore.isLogin()) return;

        ZNetImpl.getMyInfo(new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject obj) {
                UserExBean userB = ZJson.parse(obj.toString(), UserExBean.class);
                ZStore.getThis().setUser(userB);

                refLoginUI();
            }
        });
    }

    /**
     * Loads a route by id and shows it. For the add-place broadcast the pending place in
     * Add2RouteUtil is added to the route and then cleared, so it is added once. The central
     * loader is hidden here only on failure.
     */
    private void reqRoute_byID(final String routeID, final boolean toAddPOI) {
        showLoadCC(true);
        ZNetImpl.getRouteDetail(routeID, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject obj) {
                RouteBean routeB = ZJson.parse(obj.toString(), RouteBean.class);

                routeSe.travelId = routeB.id; //for repRoute
                routeSe.tmpDayCnt = routeB.totalDay;
                routeSe.clearDelPt();

                // The pending POI is added only for the AddPOI broadcast, and only when one is
                // set; it is added once.
                if (toAddPOI) if (Add2RouteUtil.poi2add != null) routeB.addPOI(Add2RouteUtil.poi2add);
                if (toAddPOI) Add2RouteUtil.poi2add = null;
                showDetail_route(routeB);
                reqRouteMatch(routeB);
            }

            @Override
            public void onFail() {
                showLoadCC(false);
            }
        });
    }

    private void showLoadCC(boolean isShow) {
        ZUtil.showOrGone(vLoading_cc, isShow);
    }

    /**
     * Requests extra place data only when the route says it needs it. A null parse result is
     * ignored; otherwise the data is filled into the route object.
     */
    private void reqRouteMatch(final RouteBean routeB) {
        if (!routeB.isNeedReqPOIMatch()) return;

        ZNetImpl.getRouteMatch(routeB.id, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject obj) {
                RouteMatchBean routeM = ZJson.parse(obj.toString(), RouteMatchBean.class);

                Log.d(TAG, "debug>>onSuccess_fillRouteMatch:" + routeM);
                if (routeM == null) return;
                routeM.fillRoute(routeB);
            }
        });
    }

    /**
     * Reflects routeSe in the custom buttons. A set day count of 3 shows "3天" and selects the
     * button; with none the placeholder shows. The preference button is selected in manual mode.
     */
    private void refLoCustom() {
        boolean hasCustDay = routeSe.hasDayCnt();
        String tvDay_str = hasCustDay ? routeSe.dayCnt + "天" : "天数";
        btnDays.setText(tvDay_str);
        btnDays.setSelected(hasCustDay);

        btnPref.setText(routeSe.isSmart ? "喜好" : "手动");
        btnPref.setSelected(!routeSe.isSmart);

        refMidCnt();
    }

    /**
     * Shows the number of route middle points, e.g. 4 points as "4地", and selects the button; with
     * none it shows the placeholder.
     */
    private void refMidCnt() {
        boolean has = poiMngr2.hasMid();
        String midCntStr = has ? poiMngr2.getMidCnt() + "地" : "地点";

        ZUtil.setTv(btnPlace, midCntStr);
        btnPlace.setSelected(has);
    }

    /**
     * Requests footprints around the current map point with the tab's filter after cancelling any
     * earlier request. It reads the "content" array, replaces the map markers and keeps a copy in
     * listZuji.
     */
    private void reqZuJis() {
        LatLng2 curL = ZAMapUtil.getPt2(mapV, map);
        cancelPOIAndZuJi();

        req_poiOrZuji = ZNetImpl.getZuJis(searchB, curL, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject obj) {
                JSONArray arr = obj.optJSONArray("content");
                List<ZuJiBean> ls = ZJson.parse(arr.toString(), new TypeReference<List<ZuJiBean>>() {
                });
                List<MarkerBean> listB = MarkerBean.fromZuJis(ls);
                poiMngr2.setNewPOIs(listB);

                //ref
                listZuji.clear(); //for t_req
                listZuji.addAll(ls);
            }
        });
    }

    private boolean hasCurRoute() {
        return cur_routeB != null;
    }

    /**
     * Clearing the route also drops the yanTu cache, updates the button and reloads markers, so no
     * markers of the removed route stay on the map.
     */
    public void setCurRouteB(RouteBean routeB) {
        this.cur_routeB = routeB;

        if (cur_routeB == null) {
            listYanTu.clear(); //'重置'修改路的任一动作
            routeID_yanTu = "";

            refBtnYanTu();
            reqObjs();
        }
    }

    /**
     * Test helper: loads a route by id, shows it and can open its detail screen.
     */
    private void t_reqRouteDetail(final String routeID, final boolean toDetail) {
        ZNetImpl.getRouteDetail(routeID, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject obj) {
                RouteBean routeB = ZJson.parse(obj.toString(), RouteBean.class);

                routeSe.travelId = routeB.id; //for repRoute
                routeSe.tmpDayCnt = routeB.totalDay;
                showDetail_route(routeB);

                if (toDetail) RouteDetailAc.toAc(ac, routeB, true);
            }
        });
    }

    private void t_reqPOIDetail(boolean is_amap_poi, final String poiID) {
        ZNetImpl.getPOIDetail(is_amap_poi, poiID, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject obj) {
                POIBean poiB = ZJson.parse(obj.toString(), POIBean.class);

                POIDetailAc.toAc(ac, poiB, true);
            }
        });
    }

    /**
     * An empty keyword does nothing. Otherwise a route search runs from page 0, and the first hit,
     * if any, opens in the detail screen.
     */
    public void reqSearchRoute(boolean toDetail, String keyword) {
        if (TextUtils.isEmpty(keyword)) return;

        ZNetImpl.searchRoute(0, keyword, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject obj) {
                List<RouteBean> ls = ZJson.parse(obj.optJSONArray("list").toString(), new TypeReference<List<RouteBean>>() {
                });
                if (ZUtil.isEmpty(ls)) return;
                RouteDetailAc.toAc(ac, ls.get(0), true);
            }
        });


    }

    //<editor-fold desc="侧栏">
    private void initDrawer() {
        //init widgets
        drawer = findViewById(R.id.drawer_layout);
        nav = findViewById(R.id.nav_view);
        loHeader = nav.getHeaderView(0); //only 1
        loMenu_dr = loHeader.findViewById(R.id.loMenu_dr);
        tvName_dr = loHeader.findViewById(R.id.tvName_dr);
        imgAvater_dr = loHeader.findViewById(R.id.imgAvater_dr);
        imgAvater_dr.setTextSize(17);
        loAvater_dr = loHeader.findViewById(R.id.loAvater_dr);
        loAvater_noLogin_dr = loHeader.findViewById(R.id.loAvater_noLogin_dr);

        loPost_dr = loHeader.findViewById(R.id.loPost_dr);
        btnPost_dr = loHeader.findViewById(R.id.btnPost_dr);
        btnPostGG_dr = loHeader.findViewById(R.id.btnPostGG_dr);
        tvMsg_club = loHeader.findViewById(R.id.tvMsg_club);
        tvMsg_msg = loHeader.findViewById(R.id.tvMsg_msg);


        //init logic
        loHeader.findViewById(R.id.loSet).setOnClickListener(onClick_menu);
        loHeader.findViewById(R.id.loMyDim).setOnClickListener(onClick_menu);
        loHeader.findViewById(R.id.loFb).setOnClickListener(onClick_menu);
        loHeader.findViewById(R.id.loClub).setOnClickListener(onClick_menu);

        loHeader.findViewById(R.id.loOrder).setOnClickListener(onClick_menu);

        btnPost_dr.setOnClickListener(onClick_menu);

        btnPostGG_dr.setOnClickListener(onClick_menu);

        loAvater_dr.setOnClickListener(onClick_menu);
        loAvater_noLogin_dr.setOnClickListener(onClick_menu);
        loHeader.findViewById(R.id.loMsg_dr).setOnClickListener(onClick_menu);


        ViewGroup.LayoutParams lp = loHeader.getLayoutParams();
        lp.height = ZUtil.getScreenH_noSBar();


        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });


    }

    /**
     * Runs only when logged in and sends two independent requests. The club list updates club
     * counts and notice rights, and the count request updates notice and dialog counts. Each
     * refreshes the badges when it returns.
     */
    private void reqMsgCnt() {
        if (!ZStore.isLogin()) return;

        ZNetImpl.getClubHome(0, new AbsOnResArr() {
            @Override
            public void onSuccess(JSONArray arr) {
                List<ClubBean> ls = ZJson.parse(arr.toString(), new TypeReference<List<ClubBean>>() {
                });
                MsgCntUtil.setClubInfo(ls);

                refMsgCnt();
                refCanPostNotice();
            }
        }, false);
        ZNetImpl.getMsgCnt(new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject obj) {
                int noticeCnt = obj.optInt("noticeNum");
                int dlgCnt = obj.optInt("dialogNum");
                MsgCntUtil.setMsgCnt_dlg(noticeCnt, dlgCnt);

                refMsgCnt();
            }
        }, false);
    }

    /**
     * The club-notice menu entry appears only when the user belongs to at least one club.
     */
    private void refCanPostNotice() {
        boolean canPost = MsgCntUtil.hasClub();
        ZUtil.showOrGone(btnPostGG_dr, canPost);
    }

    /**
     * Updates the numeric badges from MsgCntUtil, then shows the bar dot when any message exists
     * and the club dot when any club message exists.
     */
    private void refMsgCnt() {
        ZUtil.setAndShowIfHas(tvMsg_msg, MsgCntUtil.getMsgCnt_dlg());
        ZUtil.setAndShowIfHas(tvMsg_club, MsgCntUtil.msgCnt_club);
        ZUtil.setAndShowIfHas(tvMsg_club_map, MsgCntUtil.msgCnt_club);

        boolean ok_all = MsgCntUtil.hasMsg_all();
        ZUtil.showOrGone(vMsg_bar, ok_all);

        boolean ok_gc = MsgCntUtil.hasClubMsg();
        ZUtil.showOrGone(vMsg_gc, ok_gc);
    }

    /**
     * Swaps avatar and login views by login state and, when logged in, fills both avatars and the
     * drawer name from the stored user.
     */
    private void refLoginUI() {
        boolean isLogin = ZStore.isLogin();
        ZUtil.showOrGone(loAvater_bar, btnLogin, isLogin);
        ZUtil.showOrGone(loAvater_dr, loAvater_noLogin_dr, isLogin);
        if (isLogin) {
            UserBaseBean userB = ZStore.getUser();
            imgAvater.setImgName0(userB.avatar, userB.nickName);
            imgAvater_dr.setImgName0(userB.avatar, userB.nickName);

            ZUtil.setTv(tvName_dr, userB.nickName);
        }

        loMenu_dr.setSelected(!isLogin);

        ZUtil.showOrGone(loPost_dr, isLogin);
    }
    //</editor-fold>

    private BroadcastReceiver rec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String act = intent.getAction();
            if ("Msg_Home_ReqRoute".equals(act)) {
                reqRoute(false);
                ZNetimpl_Bury.buryPt_dice(false);
            } else if ("Msg_ShowRoute".equals(act)) {
                String id = intent.getStringExtra("data");
                String curID = poiMngr2.getCurRouteID();
                // Skips the request when the broadcast names the route already shown, so the same
                // route is not loaded twice.
                if (TextUtils.equals(id, curID)) return;
                reqRoute_byID(id, false);
            } else if ("Msg_ShowRoute_AddPOI".equals(act)) {
                String id = intent.getStringExtra("data");
                reqRoute_byID(id, true);
            } else if ("Msg_Route_DelPOI".equals(act)) { //req new
                // A deleted place needs an edited route, and the place-count label must drop at
                // once.
                reqRoute(true);
                refLoCustom();
            } else if ("Msg_Ref_UserInfo".equals(act)) {
                reqMyInfo();
            } else if ("Msg_Ref_LoginChange".equals(act)) {
                resetLvTag();
            }
            Log.d(TAG, "debug>>onReceive_" + act + "_isLogin:" + ZStore.isLogin());
        }
    };

    /**
     * Central marker refresh. The yanTu mode has priority; otherwise the tab decides between
     * places and footprints. Map load, camera moves, tag and tab changes and route clearing all
     * come here.
     */
    private void reqObjs() {
        if (isSel_yanTu()) {
            reqYanTu_ifNeed();
            return;
        }
        if (isTab_faXianOrZuJi()) reqPOIs();
        else reqZuJis();
    }

    //<editor-fold desc="init_map">

    public boolean isSel_yanTu() {
        // Counts as selected only while the button is visible. An invisible button left selected
        // does not keep yanTu mode on.
        return ZUtil.isShow(btnYanTu) && btnYanTu.isSelected();
    }

    public void selBtnYanTu(boolean isSel) {
        btnYanTu.setSelected(isSel);
    }

    public void refBtnYanTu() {
        // The yanTu button is visible only when a route is shown and the discovery tab is active.
        boolean sel = cur_routeB != null && isTab_faXianOrZuJi(); //globeOrRoute: isSel_yanTu
        ZUtil.showOrInvi(btnYanTu, sel);
    }

    /**
     * Wires the map. The map object is shared with ZAMapUtil and POIMngr, then the location dot,
     * gestures, map, camera, click and marker listeners, the side buttons and finally the
     * continuous location client are set up.
     */
    private void initMap(Bundle savedInstanceState) {
        mapV = findViewById(R.id.map);
        mapV.onCreate(savedInstanceState);

        map = mapV.getMap();
        ZAMapUtil.map = map;
        poiMngr2.map = map;


        myLocStyle = new MyLocationStyle();
        myLocStyle.myLocationType(6);
        myLocStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.map_myloc));
        // Only stores the callback the map hands over; locLs forwards fixes through it. deactivate
        // leaves it in place.
        map.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                Log.d(TAG, "debug>>activate");
                map_locSrc_cb = onLocationChangedListener;
            }

            @Override
            public void deactivate() {
                Log.d(TAG, "debug>>deactivate");
            }
        });

        myLocStyle.showMyLocation(true);
        map.setMyLocationStyle(myLocStyle);
        map.setMyLocationEnabled(true);

        UiSettings uist = map.getUiSettings();
        uist.setZoomControlsEnabled(false);
        uist.setScaleControlsEnabled(true);
        uist.setRotateGesturesEnabled(false);

        // The first marker request waits for map load, because the visible area is not known
        // before it.
        map.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                Log.d(TAG, "debug>>onMapLoaded_isTop:" + AcMnger.isTopAc(ac));

                reqObjs();

                // The AI box opens only if the user setting allows it, no jump happened in
                // onResume and this is the first home instance in the process.
                if (ZStore.getShowAIBox()) if (!hasJump) if (isFirst_onCreate()) HomeAIAc.toAc(HomeAc.this);

                checkVer_ifNeed();
            }
        });

        map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Each finished pan or zoom reloads markers for the new area; the tracked request
                // is cancelled first, so only the latest area's result is applied.
                Log.d(TAG, "debug>>onCameraChangeFinish_zoom:" + cameraPosition.zoom + "__loc:" + cameraPosition.target);
                reqObjs();
            }
        });

        map.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Log.d(TAG, "debug>>onMapClick");
                // A tap on empty map clears the current point and goes back to the route cards if
                // a route exists, or to the default panel.
                poiMngr2.clearCurPt_key();
                showBot(poiMngr2.hasRoute() ? BotT_Route : BotT_Def);
            }
        });

        map.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // A long press looks up the pressed spot as a standalone place.
                reqYeDian(latLng);
            }
        });

        map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                // Every marker added through POIMngr must carry an MkObj; its key finds the
                // marker's bean, which decides between place detail and footprint detail.
                MkObj mkObj = (MkObj) marker.getObject();
                final String mkKey = mkObj.key;

                poiMngr2.setCurPt_key(mkKey);   //refMk_cur()
                ZAMapUtil.anim2Loc(map, marker.getPosition());
                MarkerBean markerB = poiMngr2.getBeanByKey(mkKey);
                if (markerB.isPoiOrZuji()) {
                    POIBean poiB = markerB.getSrcB_poi();
                    showDetail_poi(poiB, false);
                } else {
                    showDetail_zuJi(markerB.getSrcB_zuji());
                }
                Log.d(TAG, "debug>>onMarkerClick_key:" + markerB.srcB.getKey());
                return true; //不滑动
            }
        });

        btnYanTu = findViewById(R.id.btnYanTu);
        findViewById(R.id.btnYXHui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flies to the fixed preset area at zoom level 12.9.
                ZAMapUtil.anim2Loc(map, ZConfig.Loc_ALaSan, 12.9f);
            }
        });
        btnYanTu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles yanTu mode. Turning it on loads or refilters route markers, and turning
                // it off reloads normal markers.
                selBtnYanTu(!isSel_yanTu());
                if (isSel_yanTu()) reqYanTu_ifNeed(); //yxHui
                else reqObjs();
            }
        });

        findViewById(R.id.btnMyLoc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZAMapUtil.anim2MyLoc(map); //not need re_req
                //stop & start for go from system Settings-PerMng
                locCl.stopLocation();
                locCl.startLocation();

                //开发期: 快捷提示
                if (ZConfig.isDebug) showIntro_xiHao();
            }
        });

        findViewById(R.id.btnLayer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isSat is true when the map is currently normal, so each tap flips the type, for
                // example normal to satellite.
                boolean isSat = map.getMapType() == AMap.MAP_TYPE_NORMAL;
                map.setMapType(isSat ? AMap.MAP_TYPE_SATELLITE : AMap.MAP_TYPE_NORMAL);
                refBtnLayer();
            }
        });

        //club
        findViewById(R.id.btnClub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZUtil.toAc(ac, ClubListAc.class);
            }
        });

        // Continuous high-accuracy location with the interval from ZConfig; each fix arrives in
        // locLs.
        locCl = new AMapLocationClient(getApplicationContext());
        locCl.setLocationListener(locLs); //from AMapLocationListener
        AMapLocationClientOption op = new AMapLocationClientOption();
        op.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        op.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        op.setOnceLocation(false);
        op.setInterval(ZConfig.AMap_RefMyLoc_Gap);

        locCl.setLocationOption(op);
        locCl.startLocation();

    }
    //</editor-fold>

    private void reqYeDian(LatLng latLng) {
        // Reverse-looks up the pressed point. With no address a service-area tip is shown.
        // Otherwise the place is made current, added to POIMngr and shown with the pin state
        // addPOI returns.
        ZAMapUtil.reqLocInfo(ac, latLng, new IOnGetAMapLoc() {
            @Override
            public void onGetLoc(POIBean poiB) {
                if (!poiB.hasAddr()) {
                    ZUIUtil.showTip_zdl(ac, "不在服务区域", "该位置无法获得我们提供的服务", "知道了");
                    return;
                }

                //handle curKey
                poiMngr2.setCurPt_key(poiB.getKey());
                boolean isPin = poiMngr2.addPOI(MarkerBean.fromPOI(poiB), true);

                showDetail_poi(poiB, isPin);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Handles the buttons bound with this in onCreate and initMap.
        switch (view.getId()) {
            case R.id.tvAI:
                HomeAIAc.toAc(this);
                break;
            case R.id.btnGuanZhu: { //掘友
                ZUtil.toAc(ac, SquareAc.class);
                break;
            }
            case R.id.loTag:    //disp
                showLvTags(false);
                break;
            case R.id.btnSearch:    //<editor-fold desc="搜索">
                toSearchAc();
                break;
            //</editor-fold>
            case R.id.btnHuoD:
                ZUtil.toAc(ac, RoutesAc.class);
                break;
            case R.id.loRoute_bot: { //<editor-fold desc="路线详情">
                // Does nothing when no route is shown.
                if (cur_routeB == null) return;
                RouteDetailAc.toAc(ac, cur_routeB, true);
                break;
            }
            //</editor-fold>
            case R.id.btnPost_h: {  //<editor-fold desc="布置">
                if (ZUtil.toLogin_retUnlogin(ac)) return;

                ZUtil.toAc(ac, PostProxyAc.class);
                break;
            }
            //</editor-fold>
            case R.id.btnNav_m: {   //显示路线
                // Only with a current point: a navigation dialog opens, and its callback draws a
                // path from the user to that point.
                if (poiMngr2.hasCurPt())
                    ZUIUtil.showDlg_navi(ac, poiMngr2.getCurB_IM(), new IOnCb<String>() {
                        @Override
                        public void onCb(String msg) {
                            showLineTo();
                        }
                    });
                break;
            }
            case R.id.btnDays: {
                CustomAc.toAc(ac, R.id.radDays);
                break;
            }
            case R.id.btnPref: { //<editor-fold desc="定制">
                CustomAc.toAc(ac, R.id.radPref);
                break;
            }  //</editor-fold>
            case R.id.btnLogin:
            case R.id.loAvater_bar:
                drawer.openDrawer(Gravity.RIGHT);  //<editor-fold desc="侧栏">
                break;
            //</editor-fold>
            //<editor-fold desc="地点">
            case R.id.btnPlace: {
                CustomAc.toAc(ac, R.id.radPlace);
                break;
            }
            //</editor-fold>

            case R.id.btnPin: { //<editor-fold desc="钉住">
                // Toggles the current point between pinned and not pinned. Whether it is already a
                // route middle point is read before doPin, and a pin that adds a new point to an
                // existing route sends an edit request. Afterwards the point is deselected and the
                // panel and count are refreshed.
                IMarkerBean curB = poiMngr2.getCurB_IM();
                if (curB == null) return;
                String key = curB.getKey();

                if (!poiMngr2.isPinPt(key)) {
                    boolean is_mid = poiMngr2.isRouteMid(key);
                    doPin(curB);
                    if (poiMngr2.hasRoute()) if (!is_mid) reqRoute(true);
                } else {
                    poiMngr2.unpinPt(key);
                    setBtnPin(false);
                }

                poiMngr2.clearCurPt_key();
                refBot();
                refMidCnt();
                break;
            }
            //</editor-fold>
            case R.id.btnStartPt: { //锁定地点: <guide>方案上的双位置以实际设置为准
                // Makes the current point the start. With a route, an edit request follows so the
                // route starts there.
                reqSetStartPt(poiMngr2.getCurB_IM());
                if (poiMngr2.hasRoute()) reqRoute(true);

                poiMngr2.clearCurPt_key();
                refBot();
                break;
            }
            case R.id.imgDice: //dice
                test();
                break;
        }
    }

    public void showLineTo() {
        // Calculates paths from the user's location to the current point and draws only the first
        // one returned.
        navMngr.calcRouteTo(ZAMapUtil.myLoc.getLatLng(), poiMngr2.getCurB_IM().getLoc_IM(), new ZNaviMngr.IOnNavi() {
            @Override
            public void onOk(List<AMapNaviPath> listPath) {
                poiMngr2.showLineTo(map, listPath.get(0));
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Pins the point in POIMngr, updates the button and logs a "mustGo" event.
     */
    private void doPin(IMarkerBean poiB) {
        poiMngr2.pinPt(poiB);
        setBtnPin(true);
        ZNetimpl_Bury.buryPt("mustGo", poiB);
    }

    private void refBot() {
        // With a route the route cards are shown. Otherwise the current point's kind picks the
        // panel, and with no current point the default panel is shown.
        int type;
        if (poiMngr2.hasRoute()) {
            type = BotT_Route;
        } else {
            MarkerBean curB = poiMngr2.getCurB();
            if (curB == null) type = BotT_Def;
            else if (curB.isPoiOrZuji()) type = BotT_ZuJi;
            else if (curB.isYeDian()) type = BotT_YeDian;
            else type = BotT_POI;
        }

        showBot(type);
    }

    private void reqSetStartPt(IMarkerBean poiB) {
        // A null point is ignored. Otherwise the start marker is set and a "startPoint" event is
        // logged.
        if (poiB == null) return;
        poiMngr2.setStartMk(poiB);

        ZNetimpl_Bury.buryPt("startPoint", poiB);
    }

    private void toSearchAc() {
        // Opens search centered on the current map point. Only a place result is acted on: it is
        // shown on the map with its detail.
        LatLng2 ll2 = ZAMapUtil.getPt2(mapV, map);
        SearchMainAc.toAc(ac, ll2, new SearchMainAc.IOnGetSearch() {
            @Override
            public void onGetSearch(ISearchAll seB) {
                if (seB instanceof POIBean) {
                    toPOI_addIfNo((POIBean) seB); //后续详情也要
                } else if (seB instanceof ZuJiBean) {

                } else if (seB instanceof RouteBean) {

                }
            }
        });
    }

    /**
     * Moves the camera first, adds the place as a marker, makes it current and opens its detail
     * with the pin state addPOI returns. A null place is ignored.
     */
    public void toPOI_addIfNo_in(POIBean poiB) {
        if (poiB == null) return;

        //move first
        ZAMapUtil.anim2Loc(map, poiB.getLatLng());
        boolean isPin = poiMngr2.addPOI(MarkerBean.fromIM(poiB), false);
        poiMngr2.setCurPt_key(poiB.getKey());
        showDetail_poi(poiB, isPin);
    }

    private void reqCloneRoute(final String srcRouteID) {
        // Shows a progress dialog and asks the server for a copy of the route. On success the new
        // id is loaded by reqRouteD_new, which closes the dialog; on failure it closes here.
        ZUIUtil.showDlg(ac);
        ZNetImpl.cloneRoute(srcRouteID, new AbsOnResObj() {
            @Override
            public void onSuccess(Object obj) {
                Log.d(TAG, "debug>>clone_src:" + srcRouteID + ",new:" + obj);
                //1:req_new. 2:rep_load
                String newID = (String) obj;
                reqRouteD_new(srcRouteID, newID);
            }

            @Override
            public void onFail() {
                ZUIUtil.finishDlg();
            }
        });
    }

    private void reqRouteD_new(String srcRouteID, String newID) {
        // Replaces the source route with the copy in RouteMngr and in the card list and copies its
        // id into routeSe. If the copy passes the ownership check, the edit request is sent again
        // now that it can proceed. Otherwise nothing follows, so cloning does not repeat.
        ZNetImpl.getRouteDetail(newID, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject obj) {
                ZUIUtil.finishDlg();
                RouteBean nRouteB = ZJson.parse(obj.toString(), RouteBean.class);
                RouteMngr.getThis().repCurRouteB(srcRouteID, nRouteB);

                adpRoute.notifyDataSetChanged(); //same
                cur_routeB = nRouteB;
                routeSe.travelId = nRouteB.id; //for repRoute

                if (nRouteB.isMe_orOrAINoUser()) reqRoute(true);
                Log.d(TAG, "debug>>onSuccess");
            }

            @Override
            public void onFail() {
                ZUIUtil.finishDlg();
            }
        });
    }

    public void reqRoute(final boolean isEdit) { //for mngr
        Log.d(TAG, "debug>>reqRoute_isEdit:" + isEdit);

        // Edits apply only to routes the check accepts. Any other route is cloned first, and this
        // method returns; the edit is retried after the clone loads.
        if (isEdit) { //<editor-fold desc="修改路线(克隆)">
            final RouteBean routeB = RouteMngr.getThis().getCurRouteB();
            if (routeB == null) return;
            if (!routeB.isMe_orOrAINoUser()) {  //放这里,覆盖所有调用环境
                //只克隆一次,后续都是同个来源路
                reqCloneRoute(routeB.id);
                return;
            } //</editor-fold>
        }

        // Starts the dice animation and the AI dialog. Success stops the animation, and failure
        // closes the AI dialog.
        ZAnimUtil.anim_dice(imgDice);
        ZUIUtil.showDlg_AI(ac);

        // Drops cached yanTu markers and selects the button, so the new route's markers are
        // fetched once it is shown.
        reset_yanTu();
        selBtnYanTu(true);

        //params.n
        if (!isEdit) {  //REQ_NewRoute
            // A new route starts with no deleted points, while an edit keeps them.
            routeSe.clearDelPt();
        }

        ZNetImpl.getRoute(isEdit, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject obj) {
                stopDiceAnim();
                RouteBean routeB = ZJson.parse(obj.toString(), RouteBean.class);

                routeSe.travelId = routeB.id; //for repRoute
                routeSe.tmpDayCnt = routeB.totalDay;
                showDetail_route(routeB);
            }

            @Override
            public void onFail() {
                ZUIUtil.finishDlg_AI();
            }
        });
    }

    private void showDetail_route(RouteBean routeB) {
        // Sets the current route, switches to the route cards and starts path calculation for it
        // through ZNaviMngr.
        cur_routeB = routeB;
        showBot(BotT_Route);
        navMngr.calcRoute(routeB);
    }

    /**
     * Searches AMap inside the current map bounds for one of two category codes picked by the
     * flag, 20 results sorted by distance. Results replace the map markers. This search is not
     * stored in req_poiOrZuji, so it is not cancelled by later requests.
     */
    public void reqPOIs_amap(final boolean isCanTingOrJiuDian) {
        // 构造 PoiSearch 对象，并设置监听
        PoiSearch.Query q = new PoiSearch.Query("", isCanTingOrJiuDian ? "050000" : "100000", "");
        q.setPageSize(20);// 设置每页最多返回多少条poiitem
        q.setDistanceSort(true);
        PoiSearch search = new PoiSearch(ac, q);
        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                //doc:新的数据源
                if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null) return;
                // A failed or empty search leaves the current markers as they are.
                List<POIBean> ls = SimplePOIBean.getList_poiB(result.getPois(), isCanTingOrJiuDian);
                List<MarkerBean> listB_poi = MarkerBean.fromPOIs(ls);
                poiMngr2.setNewPOIs(listB_poi);
                Log.d(TAG, "debug>>onPoiSearched_x");
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
                Log.d(TAG, "debug>>onPoiItemSearched");
            }
        });

        search.setBound(ZAMapUtil.getSearchBd(mapV, map));
        search.searchPOIAsyn();
    }

    private void cancelPOIAndZuJi() {
        // Cancels and forgets the tracked request so its callback no longer replaces markers.
        if (req_poiOrZuji != null) {
            req_poiOrZuji.cancel(true);
            req_poiOrZuji = null;
        }
    }

    private void reqPOIs() {
        // Two discovery tags are served by AMap search instead of the app's server and skip the
        // width check below.
        if (searchB.isCurTag_CanTing_fx()) {
            reqPOIs_amap(true);
            return;
        }
        if (searchB.isCurTag_ZhuSu_fx()) {
            reqPOIs_amap(false);
            return;
        }
        // map view not laid out yet
        if (mapV.getWidth() == 0) return;

        LatLng2 curL2 = ZAMapUtil.getPt2(mapV, map); //convert
        cancelPOIAndZuJi();
        req_poiOrZuji = ZNetImpl.getPOIs(searchB, curL2, new AbsOnResArr() {
            @Override
            public void onSuccess(JSONArray arr) {
                List<POIBean> ls = ZJson.parse(arr.toString(), new TypeReference<List<POIBean>>() {
                });
                List<MarkerBean> listB_poi = MarkerBean.fromPOIs(ls, true);
                poiMngr2.setNewPOIs(listB_poi);
            }

            @Override
            public void onFail(int code) {
                super.onFail(code);
                // Code 0 clears all place markers; any other failure keeps the previous ones.
                if (code == 0) {
                    poiMngr2.setNewPOIs(new ArrayList<MarkerBean>());
                }
            }
        });
    }

    public void showBot(int type) {
        // Hides every panel part, then shows the parts of the given type and refreshes the
        // buttons, dice label, AI tip and route flag. For example, BotT_Route shows the route
        // cards and the tab bar with 76 bottom padding.
        Log.d(TAG, "debug>>showBot_bot:" + type + "__lastBot:" + botT);
        botT = type;

        // All three names refer to lvBot, so each detail type shows the same list.
        RecyclerView lvPOI_list = lvBot;
        RecyclerView lvPOI_detail = lvBot;
        RecyclerView lvZuJi_detail = lvBot;

        ZUtil.showOrGone(loPOIDetail, false);
        ZUtil.showOrGone(lvPOI_list, false);
        ZUtil.showOrGone(lvPOI_detail, false);
        ZUtil.showOrGone(lvRoute, false);
        ZUtil.showOrGone(lvZuJi_detail, false);
        ZUtil.showOrGone(btnHuoD, true); //爱/活动
        ZUtil.showOrGone(loBotTab, false);

        //bot list
        switch (botT) {
            case BotT_POI:
                ZUtil.showOrGone(loPOIDetail, true);
                ZUtil.showOrGone(lvPOI_detail, true);
                break;
            case BotT_ZuJi:
                ZUtil.showOrGone(loPOIDetail, true);
                ZUtil.showOrGone(lvZuJi_detail, true);
                break;
            case BotT_Route:
                ZUtil.showOrGone(lvRoute, true);
                ZUtil.showOrGone(loBotTab, true);
                ZUtil.setPadBot(loBotTab, 76); //44+32
                break;
            case BotT_Def:
                ZUtil.showOrGone(loBotTab, true);
                ZUtil.setPadBot(loBotTab, 28);
                break;
            case BotT_YeDian:
                ZUtil.showOrGone(loPOIDetail, true);
                ZUtil.showOrGone(lvPOI_detail, true);
                break;
        }


        refBtnPostH();
        refBtnNavM();
        refTvDice();
        onChange_CurTar();
        refBtnYanTu();
        refHasRouteX();
    }

    private void refBtnNavM() {
        // The navigation button is visible only while a point is current, and invisible otherwise
        // so it keeps its space.
        boolean isShow = poiMngr2.hasCurPt();
        ZUtil.showOrInvi(btnNav_m, isShow);
    }

    private void showDetail_poi(POIBean poiB, boolean isPin) {
        // Switches to the detail panel before the adapter shows the place with its pin state, then
        // updates the AI tip.
        showBot(BotT_POI);
        adpBot.showB(poiB, isPin); //set adp data
        refAI();
    }

    private void refBtnPinStart() {
        // With no current point the pin row is hidden. If the point is the start point, the start
        // and pin buttons are removed. Otherwise both show and the pin button reflects the pin
        // state. For an area the whole row is invisible.
        Log.d(TAG, "debug>>refBtnPinStart");
        IMarkerBean curPt_im = poiMngr2.getCurB_IM();
        if (curPt_im == null) {
            ZUtil.showOrInvi(loPin, false);
            return;
        }

        boolean is_start = poiMngr2.isStartPt(curPt_im.getKey());
        showBtnStart(!is_start);

        boolean isMust = poiMngr2.isPinPt(curPt_im.getKey());

        setBtnPin(isMust); //isPin

        ZUtil.showOrGone(btnPin, !is_start);

        boolean isArea = IMarkerBean.isArea(poiMngr2.getCurB_IM());
        ZUtil.showOrInvi(loPin, !isArea);
    }

    private void showDetail_zuJi(ZuJiBean zuJiB) {
        // In debug builds only, logs the footprint's position in the last loaded list.
        if (ZConfig.isDebug) {
            int i = ZuJiBean.getBeanI(listZuji, zuJiB.id);
            Log.d(TAG, "debug>>showDetail_zuJi_i:" + i);
        }
        // Makes the footprint current before showBot, so the refreshes inside showBot see it.
        poiMngr2.setCurPt_key(zuJiB.getKey());
        showBot(BotT_ZuJi);
        adpBot.showB(zuJiB, false);
    }

    private void showBtnStart(boolean isShow) {
        ZUtil.showOrGone(btnStartPt, isShow);
    }

    private void setBtnPin(boolean isPin) {
        // The selected state and label both follow isPin, so the button reads as remove when
        // pinned and as add otherwise.
        btnPin.setSelected(isPin);
        btnPin.setText(isPin ? R.string.home_quXiaoBiQu : R.string.home_quZheLi);
    }

    public void showLvTags(boolean isShow) {
        ZUtil.showOrGone(loTag, isShow);
    }

    private boolean isShow_Tags() {
        // The tag grid counts as shown only when fully visible; showLvTags uses visible or gone.
        return loTag.getVisibility() == View.VISIBLE;
    }

}
