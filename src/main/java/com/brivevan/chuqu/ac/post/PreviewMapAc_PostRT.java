/*
 * Previews a calculated route on an AMap map: it draws the paths, then puts a pin on each stop.
 * The route and paths come from static bridge fields set by toAc, or from the instance kept across
 * a configuration change. applyP reads them before any map setup, and the screen finishes when no
 * route is present. Each Activity lifecycle call is forwarded to the MapView. The map is
 * configured only after the enter transition, and entering and leaving both use the top-down
 * animation.
 */
package com.brivevan.chuqu.ac.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.model.AMapNaviPath;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.supermap.MarkerBean;
import com.brivevan.chuqu.supermap.MkDisKey;
import com.brivevan.chuqu.supermap.MkObj;
import com.brivevan.chuqu.supermap.POIMngr;
import com.brivevan.chuqu.util.ZAMapUtil;
import com.brivevan.chuqu.util.ZAnimUtil;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

public class PreviewMapAc_PostRT extends BaseAc {

    private static final String TAG = "PreviewMapAc_PostRT";


    private MapView mapV;
    private AMap map;
    private RouteBean routeB;
    private List<AMapNaviPath> lines;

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
        // The MapView is destroyed before the Activity's own teardown.
        mapV.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_map_ac__post_rt, -1);
        applyP();
        final TextView tvName_rt = (TextView) findViewById(R.id.tvName_rt);

        View loRoute_bot = findViewById(R.id.loRoute_bot);
        loRoute_bot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        // Runs before the null check, so mapV exists and onDestroy can forward to it even when the
        // screen finishes at once.
        initMap_x(savedInstanceState);
        if (routeB == null) {
            finish();
            return;
        }
        // Map setup is deferred until the enter transition has finished.
        ZUtil.runAfterTransAc(loBase, new Runnable() {
            @Override
            public void run() {

                initMap(savedInstanceState);
            }
        });

        // The delete icon is hidden on this preview.
        ZUtil.showOrGone(findViewById(R.id.imgDel), false);

        ZUtil.setTv(tvName_rt, routeB.theme);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ZAnimUtil.overTopDown(ac, false);

    }

    private void initMap_x(final Bundle savedInstanceState) {
        mapV = (MapView) findViewById(R.id.map);
        mapV.onCreate(savedInstanceState);
    }

    private void initMap(Bundle savedInstanceState) {
        map = mapV.getMap();
        map.setMyLocationEnabled(true);
        MyLocationStyle style = new MyLocationStyle()
                .myLocationType(0);

        map.setMyLocationStyle(style);
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setZoomPosition(13);
        uiSettings.setScaleControlsEnabled(true);

        uiSettings.setRotateGesturesEnabled(false);
        map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                Log.d(TAG, "debug>>onCameraChangeFinish");
            }
        });

        map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true marks the click as handled, so the map's own marker handling does
                // not run. The camera animates to the tapped marker instead.
                ZAMapUtil.anim2Loc(map, marker.getPosition());

                return true;
            }
        });

        findViewById(R.id.btnMyLoc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZAMapUtil.anim2MyLoc(map);
            }
        });
        findViewById(R.id.btnLayer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles between normal and satellite. Any type other than normal switches back
                // to normal.
                boolean isN = map.getMapType() == AMap.MAP_TYPE_NORMAL;
                map.setMapType(isN ? AMap.MAP_TYPE_SATELLITE : AMap.MAP_TYPE_NORMAL);

            }
        });

        // The route paths are drawn before the stop markers are added.
        POIMngr.getThis().showRoute_map(map, routeB, lines);
        addMarkers();

    }

    /**
     * A null or empty stop list adds no markers. Each stop gets one marker at getLoc_IM, tagged
     * with an MkObj holding the stop's key, and is restyled with the same pin key.
     */
    private void addMarkers() {
        List<POIBean> stationList = routeB.stationList;
        if (ZUtil.isEmpty(stationList)) {
            return;
        }
        for (POIBean b : stationList) {
            Marker mk = ZAMapUtil.addMarker(map, b.getLoc_IM(), null);
            mk.setObject(new MkObj(b.getKey(), ""));

            MkDisKey k = MarkerBean.getDisKey("pin", 0, false);
            POIMngr.getThis().refMk(mk, k);

        }

    }

    /*intent*/
    private static RouteBean routeB_bridge;
    private static List<AMapNaviPath> lines_bridge;

    /**
     * Both bridge fields are set before the screen starts, and the animation is applied after
     * startActivity.
     */
    public static void toAc(Activity ac, RouteBean b, List<AMapNaviPath> lines) {
        Intent it;
        it = new Intent(ac, PreviewMapAc_PostRT.class);
        PreviewMapAc_PostRT.routeB_bridge = b;
        PreviewMapAc_PostRT.lines_bridge = lines;
        ac.startActivity(it);
        ZAnimUtil.overTopDown(ac, true);

    }


    /** A screen recreated by a turn keeps what it was showing. */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return new Object[]{routeB, lines};
    }

    /**
     * Takes the route and paths from the static bridge fields and clears them, so a later launch
     * does not see stale data. A recreated screen keeps its own.
     */
    private void applyP() {
        {
            // The bridge fields are cleared even when a kept instance supplies the data, so they
            // never outlive one launch.
            Object[] kept = (Object[]) getLastCustomNonConfigurationInstance();
            routeB = kept != null ? (RouteBean) kept[0] : routeB_bridge;
            routeB_bridge = null;
            lines = kept != null ? (List<AMapNaviPath>) kept[1] : lines_bridge;
            lines_bridge = null;


        }


    }


}
