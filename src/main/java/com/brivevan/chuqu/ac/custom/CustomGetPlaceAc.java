/*
 * Lets the user pick a place on an AMap map and hands the chosen POI back to the caller. Each time
 * the camera settles, the map centre is reverse-geocoded into curLoc and shown in the bottom list.
 * If recommendation parameters were passed, nearby recommended POIs are fetched once and can be
 * tapped. The search box opens CustomSearchAc instead. OK, or a search result, sends the current
 * POI to the caller's callback and closes. Callers must go through toAc, which parks the callback,
 * start point and parameters in static fields that applyP moves into this instance during
 * onCreate.
 */
package com.brivevan.chuqu.ac.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.custom.other.AdpTui_Cust;
import com.brivevan.chuqu.ac.custom.other.IOnSetLoc;
import com.brivevan.chuqu.ac.custom.other.IOnSetLocB;
import com.brivevan.chuqu.ac.custom.other.ZTuiParam;
import com.brivevan.chuqu.ac.home.other.AdpHomePoi;
import com.brivevan.chuqu.bean.ISearchAll;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.iface.IMarkerBean;
import com.brivevan.chuqu.iface.IOnGetAMapLoc;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.util.ZAMapUtil;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZLvUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomGetPlaceAc extends BaseAc implements View.OnClickListener {

    private final String TAG = CustomGetPlaceAc.class.getSimpleName();

    /**
     * Overwritten by the "hasArea" extra when extras exist; only forwarded to CustomSearchAc.
     */
    private boolean hasArea = true;

    private MapView   mapV;
    private AMap      map;
    /**
     * Holds either a search result or a reverse-geocoded POI. Only POIBean values reach the list
     * and the callback, because getCurLoc_POI yields null for any other ISearchAll.
     */
    private ISearchAll curLoc;
    private POIBean initLoc;
    private String   tjPage;

    private List<IMarkerBean> list = new ArrayList<>();
    private RecyclerView lv;
    private AdpHomePoi   adp;

    private ZTuiParam  tuiP;
    private RecyclerView lvTui;
    private AdpTui_Cust adpTui;

    private View loLoc;
    private View    loTuiTip_pre;

    private View  loTo;
    private View  btnTo_set;

    /** nullable */
    private IOnSetLoc onSetLoc;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_get_place, -1);

        // Must run before initLvTui and reqTui, since hasTui reads the tuiP that applyP copies in.
        applyP();

        loLoc = findViewById(R.id.loLoc);
        loTuiTip_pre = findViewById(R.id.loTuiTip_pre);

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.et).setOnClickListener(this);

        // MapView must receive the lifecycle bundle during onCreate. The AMap object itself is
        // only fetched later, in initMap.
        initMap_x(savedInstanceState);
        initLvBot();
        // With curLoc still null, this clears the bottom list and hides loLoc while keeping its
        // layout space.
        refLoc();

        // Map setup and the first location fix are deferred until the enter transition finishes,
        // so map stays null until this runnable runs.
        ZUtil.runAfterTransAc(loBase, new Runnable() {
            @Override public void run() {
                initMap(savedInstanceState);
                reqMyLoc();
            }
        });

        initLvTui();
        reqTui();
    }

    private void initLvBot() {
        lv = (RecyclerView) findViewById(R.id.lvBot);
        lv.setLayoutManager(ZLvUtil.getLm_Hor(ac));
        lv.setItemAnimator(new DefaultItemAnimator());

        // The adapter is given the list field directly; its item-click hook does nothing.
        adp = new AdpHomePoi(this, lv, list);
        adp.cb_hook = new IOnInnerClick() {
            @Override public void onClickItem(View v, int pos) {

            }
        };

        lv.setAdapter(adp);
    }

    private void initLvTui() {
        View loTui = findViewById(R.id.loTui);
        // Without tuiP the recommendation panel is removed, and lvTui and adpTui stay null; reqTui
        // returns early for the same reason.
        if (!hasTui()) {
            ZUtil.showOrGone(loTui, false);
            return;
        }

        lvTui = (RecyclerView) findViewById(R.id.lvTui);
        this.lvTui.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.lvTui.setItemAnimator(new DefaultItemAnimator());

        adpTui = new AdpTui_Cust(this, new IOnInnerClick() {
            @Override public void onClickItem(View v, int pos) {
                // The tapped recommendation becomes curLoc before the camera moves. When the
                // camera settles near it, the same-location check in onCameraChangeFinish skips
                // reverse geocoding, so the chosen POI is not replaced.
                POIBean loc = adpTui.list.get(pos);
                curLoc = (loc);
                refLoc();
                ZAMapUtil.anim2Loc(map, loc.getLoc_IM());
            }
        });
        lvTui.setAdapter(adpTui);
        // The hint row is shown only for custom recommendation parameters.
        ZUtil.showOrGone(loTuiTip_pre, tuiP.isCustom());
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack: {
                onBackPressed();
            }
            break;
            case R.id.btnOk: {
                doBack();
            }
            break;

            case R.id.et: {
                // A search result replaces curLoc and returns to the caller at once, without
                // moving the map.
                CustomSearchAc.toAc(ac, false, hasArea,
                        new IOnSetLocB() {
                            @Override public void onSetLoc(ISearchAll loc) {
                                curLoc = (loc);
                                doBack();
                            }
                        });
            }
            break;
        }
    }

    /**
     * Passes the current POI, which may be null, to the callback and then closes. Both OK and a
     * search result end here.
     */
    private void doBack() {
        if (onSetLoc != null) {
            onSetLoc.onSetLoc(getCurLoc_POI());
        }
        onBackPressed();
    }

    private void reqTui() {
        if (!hasTui()) return;
        // The query point is the cached own location from ZAMapUtil, not the map centre.
        LatLng loc = ZAMapUtil.myLoc.getLoc_IM();
        ZNetImpl.getTuiPOIs_cust(tuiP, loc.latitude, loc.longitude, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject j) {
                // The "poiDTOList" array is serialised back to text so Jackson can parse it into
                // POIBean objects for the adapter.
                String poiDTOList = j.optJSONArray("poiDTOList").toString();
                List<POIBean> ls = ZJson.parse(poiDTOList, new TypeReference<List<POIBean>>() {
                });
                adpTui.setLs(ls);
            }
        });
    }


    private void initMap_x(Bundle savedInstanceState) {
        mapV = (MapView) findViewById(R.id.map);
        mapV.onCreate(savedInstanceState);
    }

    private void initMap(Bundle savedInstanceState) {
        this.map = this.mapV.getMap();

        // 显示定位图层
        map.setMyLocationEnabled(true);

        // 自定义系统定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        // 将自定义的 myLocationStyle 对象添加到地图上
        map.setMyLocationStyle(myLocationStyle);

        ZAMapUtil.initMap_UiSet_getPlace(map);


        // Reverse geocoding is driven only by finished camera moves; intermediate moves are
        // ignored.
        this.map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override public void onCameraChangeFinish(CameraPosition cameraPosition) {
                Log.d(TAG, "debug>>onCameraChangeFinish");
                LatLng loc_js = getMapMid();
                POIBean curLoc_POI = getCurLoc_POI();
                LatLng curLoc_poi_js = curLoc_POI == null ? null : curLoc_POI.getLatLng();
                // 未移动到足够远位置时不重新请求
                if (ZAMapUtil.isSameLoc_4(curLoc_poi_js, loc_js)) {
                    return;
                }
                reqLoc();
            }
        });

        findViewById(R.id.btnMyLoc).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ZAMapUtil.anim2MyLoc(map);
            }
        });

        // 切换普通/卫星
        findViewById(R.id.btnLayer).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Flips between normal and satellite layers; any type other than normal switches
                // to normal.
                int mapType = map.getMapType() == AMap.MAP_TYPE_NORMAL
						? AMap.MAP_TYPE_SATELLITE : AMap.MAP_TYPE_NORMAL;
                map.setMapType(mapType);
            }
        });

        // Sets the first camera target once the map exists; the resulting camera-finish event
        // triggers the first reverse geocode.
        initLoc();
    }

    private void initLoc() {
        Log.d(TAG, "debug>>initLoc_anim2");
        if (initLoc != null) {
            ZAMapUtil.anim2Loc(map, initLoc.getLoc_IM());
        } else {
            ZAMapUtil.anim2MyLoc(map);
        }
    }

    private void reqMyLoc() {
        // When the one-shot fix arrives, initLoc runs again. Without an initial location, the
        // camera recentres on the fresh own position; with one, it re-animates to the same spot.
        ZAMapUtil.reqMyLoc_once(new AMapLocationListener() {
            @Override public void onLocationChanged(AMapLocation aMapLocation) {
                initLoc();
            }
        });
    }

    private void reqLoc() {
        LatLng mapMid = getMapMid();
        // The lookup is asynchronous; its POI replaces curLoc and refreshes the display.
        ZAMapUtil.reqLocInfo(ac, mapMid, new IOnGetAMapLoc() {
            @Override public void onGetLoc(final POIBean loc) {
                curLoc = loc;
                refLoc();
            }
        });
    }

    /**
     * Takes half the screen width and half the MapView height. For example, a 1080-pixel-wide
     * screen with a 1600-pixel-tall map gives (540, 800), which the projection turns into a
     * LatLng. This matches the visual centre only when the map spans the full screen width.
     */
    private LatLng getMapMid() {
        int x = ZUtil.getScreenW() / 2;
        int y = mapV.getHeight() / 2;
        Point point = new Point(x, y);
        LatLng mapCenter = map.getProjection().fromScreenLocation(point);
        Log.d(TAG, "debug>>reqLoc_" + x + "," + y);
        return mapCenter;
    }

    // util

    private POIBean getCurLoc_POI() {
        if (curLoc instanceof POIBean) {
            POIBean curLoc_POI = (POIBean) curLoc;
            return curLoc_POI;
        }
        return null;
    }

    /**
     * Returns an empty string rather than null when there is no current POI.
     */
    private String getAddrStr() {
        POIBean curLoc_POI = getCurLoc_POI();
        return curLoc_POI == null ? "" : curLoc_POI.address;
    }

    private void refLoc() {
        adp.showB(getCurLoc_POI(), true);
        ZUtil.showOrInvi(loLoc, curLoc != null);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Besides the instance callback, the static pending callback is cleared so the class no
        // longer holds a reference to the caller's listener.
        mapV.onDestroy();
        onSetLoc = null;
        CustomGetPlaceAc.pendingOnSetLoc = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapV.onResume();
    }

    /**
     * Supplies the page path received through the "tjPage" extra.
     */
    @Override public String getPagePath() {
        return tjPage;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapV.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapV.onSaveInstanceState(outState);
    }


    /**
     * Booleans and strings travel as intent extras, while the callback, start POI and
     * recommendation parameters are stored in static fields. Calling toAc again before the
     * activity is created overwrites them.
     */
    public static void toAc(Context ac, boolean hasArea, POIBean initLoc, ZTuiParam tuiP
            , IOnSetLoc onSetLoc, String page_tongji) {
        Intent it = new Intent(ac, CustomGetPlaceAc.class);
        it.putExtra("hasArea", hasArea);
        it.putExtra("tjPage", page_tongji);
        pendingOnSetLoc = onSetLoc;
        pendingInitLoc = initLoc;
        pendingTuiP = tuiP;
        ac.startActivity(it);
    }

    private static IOnSetLoc pendingOnSetLoc;
    private static POIBean   pendingInitLoc;
    private static ZTuiParam pendingTuiP;

    /**
     * Moves the parked objects into instance fields. The pending callback and start POI are
     * cleared so a later launch cannot reuse them.
     */
    private void applyP() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            hasArea = b.getBoolean("hasArea");
            tjPage = b.getString("tjPage");
        }

        this.onSetLoc = pendingOnSetLoc;
        pendingOnSetLoc = null;

        this.tuiP = pendingTuiP;
        this.initLoc = pendingInitLoc;
        pendingInitLoc = null;
    }

    private boolean hasTui() {
        return tuiP != null;
    }

}
