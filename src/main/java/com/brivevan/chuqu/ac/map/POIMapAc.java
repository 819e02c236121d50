/*
 * Full-screen map for one POI. It puts a marker there, moves the camera to it, shows the POI's
 * card in a horizontal list below, and can draw a route from the user's location. The POI is
 * handed over through the static poiB_bridge that toAc sets and applyP takes once. On recreation
 * after a configuration change it comes back from onRetainCustomNonConfigurationInstance instead.
 * MapView gets the activity's lifecycle calls forwarded, as the AMap SDK requires. Map setup waits
 * for ZUtil.runAfterTransAc, while the card list is built at once.
 */
package com.brivevan.chuqu.ac.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.model.AMapNaviPath;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.home.other.AdpHomePoi;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.iface.IMarkerBean;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.supermap.MarkerBean;
import com.brivevan.chuqu.supermap.POIMngr;
import com.brivevan.chuqu.supermap.ZNaviMngr;
import com.brivevan.chuqu.util.ZAMapUtil;
import com.brivevan.chuqu.util.ZAnimUtil;
import com.brivevan.chuqu.util.ZLvUtil;
import com.brivevan.chuqu.util.ZUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 只显示一个POI点的位置 的地图界面
 *
 */
public class POIMapAc extends BaseAc implements View.OnClickListener {
    private static final String TAG = "POIMapAc";
    /**
     * Holds the POI only between toAc and applyP. It is cleared after reading, so a later launch
     * cannot pick up an earlier POI.
     */
    private static POIBean poiB_bridge;
    private POIBean poiB;
    private MapView mapV;
    private AMap map;

    private RecyclerView lv;
    private List<IMarkerBean> list = new ArrayList<>();
    private AdpHomePoi adp;
    /**
     * Set from the "showLineTo" extra; when true a route to the POI is calculated after the map is
     * set up.
     */
    private boolean showLineTo=false;

    @Override
    protected void onResume() {
        super.onResume();
        mapV.onResume();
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

    @Override
    protected void onDestroy() {
        // The map is destroyed before the activity's own teardown.
        mapV.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poimap,-1);
        applyP();
        findViewById(R.id.btnBack).setOnClickListener(this);

        // Runs before the null check because onDestroy calls mapV.onDestroy. finish() with mapV
        // still unassigned would fail there.
        initMap_x(savedInstanceState);
        if (poiB == null) {
            finish();
            return;
        }

        ZUtil.runAfterTransAc(loBase, new Runnable() {
            @Override
            public void run() {
                initMap(savedInstanceState);
                reqMyLoc();

                // Runs inside the deferred block, so map already refers to the set-up map when the
                // route is drawn.
                if(showLineTo){
                    // The start is whatever ZAMapUtil.myLoc holds now. The request reqMyLoc just
                    // started answers later and does not feed this call.
                    ZNaviMngr.getThis().calcRouteTo(ZAMapUtil.myLoc.getLatLng(), poiB.getLatLng(), new ZNaviMngr.IOnNavi() {
                        @Override
                        public void onOk(List<AMapNaviPath> listPath) {
                            // Only the first returned path is drawn.
                            POIMngr.getThis().showLineTo(map,listPath.get(0));
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                }
            }
        });

        // Not deferred, so the card shows while the map waits for the transition.
        initLvBot();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Exit counterpart of the enter animation started in toAc.
        ZAnimUtil.overTopDown(ac, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
        }
    }

    private void initLvBot() {
        lv= (RecyclerView) findViewById(R.id.lvBot);
        lv.setLayoutManager(ZLvUtil.getLm_Hor(ac));
        lv.setItemAnimator(new DefaultItemAnimator());
        adp=new AdpHomePoi(this,lv,list);
        // Tapping the card just closes this map screen.
        adp.cb_hook=new IOnInnerClick() {
            @Override
            public void onClickItem(View view, int iPos) {
                onBackPressed();
            }
        };

        lv.setAdapter(adp);

        // Fills the list with this activity's single POI.
        adp.showB(poiB,true);
    }

    private void addMarker() {
        MarkerOptions mo = new MarkerOptions()
                .position(poiB.getLatLng())
                ;

        Marker m = map.addMarker(mo);
        // The icon comes from the key MarkerBean derives for the POI, looked up by its uri.
        BitmapDescriptor bd = POIMngr.getBmDesc(MarkerBean.fromIM(poiB).getDisKey_1pt().uri);
        m.setIcon(bd);
    }

    private void initMap_x(Bundle savedInstanceState) {
        mapV = (MapView) findViewById(R.id.map);
        mapV.onCreate(savedInstanceState);
    }

    /**
     * amap基础操作
     */
    private void initMap(Bundle savedInstanceState) {
        map = mapV.getMap();
        // 自定义系统定位小蓝点
        map.setMyLocationEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle().myLocationType(0);
        map.setMyLocationStyle(myLocationStyle);

        // 地图UI客制化
        UiSettings us = map.getUiSettings();
        us.setZoomControlsEnabled(false);
        us.setScaleControlsEnabled(true);
        // Keeps north up; zoom buttons hidden, scale bar shown.
        us.setRotateGesturesEnabled(false);

        map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                Log.d(TAG, "debug>>onCameraChangeFinish");
            }
        });

        // 回到在我位置的 按钮
        findViewById(R.id.btnMyLoc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZAMapUtil.anim2MyLoc(map);
            }
        });

        // 切换地图类型按钮
        findViewById(R.id.btnLayer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the normal type counts as vector. Any other type, satellite included,
                // switches back to normal.
                boolean isVector = map.getMapType() == AMap.MAP_TYPE_NORMAL;
                map.setMapType(isVector ? AMap.MAP_TYPE_SATELLITE : AMap.MAP_TYPE_NORMAL);
            }
        });

        addMarker();

        // Centers on the POI, not the user; btnMyLoc moves to the user on demand.
        ZAMapUtil.anim2Loc(map, poiB.getLatLng());
    }


    /**
     * Options are set once, before starting: the SignIn purpose, high accuracy and one-shot mode.
     */
    private void reqMyLoc() {
        //地理位置请求========================
        AMapLocationClient mLClient = new AMapLocationClient(getApplicationContext());
        // The client is released after the first fix, matching the one-shot option set below.
        mLClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                mLClient.onDestroy();
            }
        });

        AMapLocationClientOption lcOption = new AMapLocationClientOption();
        lcOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        //设置定位模式为高精度模式
        lcOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //定位一次
        lcOption.setOnceLocation(true);
        if (mLClient != null) {
            mLClient.setLocationOption(lcOption);
            // Stopping first makes sure the client starts with the options just applied.
            mLClient.stopLocation();
            mLClient.startLocation();
        }
        //end 地理位置请求========================================
    }

    public static void toAc(Activity ac, POIBean poiB) {
        // Opens without a route.
        toAc(ac, poiB,false);
    }

    public static void toAc(Activity ac, POIBean poiB, boolean showLineTo) {
        Intent it = new Intent(ac, POIMapAc.class);
        // Set before startActivity so applyP in the new instance finds it.
        poiB_bridge = poiB;
        it.putExtra("showLineTo",showLineTo);

        ac.startActivity(it);
        ZAnimUtil.overTopDown(ac, true);
    }

    /** A screen recreated by a turn keeps what it was showing. */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return poiB;
    }

    private void applyP() {
        // toAc always writes this extra, so extras exist. A recreated instance keeps the same
        // Intent and the same flag.
        showLineTo=getIntent().getExtras().getBoolean("showLineTo");
        Object kept = getLastCustomNonConfigurationInstance();
        // The retained POI wins over the bridge, which is already null on recreation. If both are
        // null, onCreate finishes the screen.
        poiB = kept != null ? (POIBean) kept : poiB_bridge;
        poiB_bridge = null;
    }

}
