/*
 * Lets the user pick a map location and a marked suggestion, then returns both through an
 * IOnSetLoc2 callback. Each time the camera settles, the map centre is reverse-geocoded into
 * curLoc, shown as name and address. A suggestion list is also requested for that centre when
 * showTui is set. Tapping a suggestion chip sets markLoc; if the marked POI is missing from a
 * fetched list, it is put first. As in the single-result picker, toAc parks the callback and POIs
 * in static fields that applyP moves into this instance in onCreate.
 */
package com.brivevan.chuqu.ac.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.custom.other.IOnSetLoc2;
import com.brivevan.chuqu.ac.custom.other.IOnSetLocB;
import com.brivevan.chuqu.bean.ISearchAll;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.iface.IOnGetAMapLoc;
import com.brivevan.chuqu.util.ZAMapUtil;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.lv.AdpSimple;
import com.brivevan.chuqu.util.lv.SpaceItemDecoration;
import com.brivevan.chuqu.util.net.AbsOnResArr;
import com.brivevan.chuqu.util.net.ZNetImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CustomGetPlaceAc_PostZj extends BaseAc implements View.OnClickListener {

    private final String TAG = CustomGetPlaceAc_PostZj.class.getSimpleName();

    private boolean hasArea = true;

    private MapView   mapV;
    private AMap      map;
    private ISearchAll curLoc;
    /**
     * Starting point for the camera when it has coordinates, and the first suggestion query point.
     */
    private POIBean imgLoc;
    private boolean showTui;
    /**
     * The chip currently marked. It is returned alongside the current POI and decides which chip
     * is drawn as selected.
     */
    private POIBean markLoc;

    private View loLoc;

    private View  loTo;
    private View  btnTo_set;

    private View loTui;
    private        RecyclerView    lvTui;
    private        AdpSimple adpTui;
    /**
     * Shared with adpTui. reqTui replaces its contents in place rather than assigning a new list,
     * so the adapter keeps seeing it.
     */
    private List<POIBean> listTui = new ArrayList<>();

    /** nullable */
    private IOnSetLoc2 onSetLoc;
    private TextView tvName;
    private TextView tvAddr;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_get_place_postzj, -1);

        applyP();

        loLoc = findViewById(R.id.loLoc);

        tvName = (TextView) findViewById(R.id.tvName);
        tvAddr = (TextView) findViewById(R.id.tvAddr);

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.et).setOnClickListener(this);

        initMap_x(savedInstanceState);
        refLoc();

        ZUtil.runAfterTransAc(loBase, new Runnable() {
            @Override public void run() {
                initMap(savedInstanceState);
                reqMyLoc();
            }
        });

        initLvTui();

        // Suggestions are fetched immediately only when both a start POI and showTui are present;
        // otherwise the first fetch waits for a camera move.
        if (imgLoc == null || !showTui) {
            return;
        }
        reqTui(imgLoc.getLoc_IM());
    }

    private void initLvTui() {
        loTui = findViewById(R.id.loTui);

        this.lvTui = (RecyclerView) findViewById(R.id.lvTui);
        this.lvTui.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        SpaceItemDecoration dec = SpaceItemDecoration.new_hor_st0(5);
        lvTui.addItemDecoration(dec);

        this.lvTui.setItemAnimator(new DefaultItemAnimator());

        adpTui = new AdpSimple(this, R.layout.postzj_sel_loc_item) {
            @Override public void onBindViewHolder(@NonNull BarHolder h, int pos) {
                POIBean ba = listTui.get(pos);

                TextView tv = h.getTv();

                ZUtil.setTv(tv, ba.getNameOrAddr());
                // A chip is drawn as selected when its POI is zEqual to markLoc.
                tv.setSelected(ba.zEqual(markLoc));
            }

            @Override public void onClickItem(View v, int pos) {
                markLoc = listTui.get(pos);
                // Rebinds every row so the selected highlight moves to the newly marked chip.
                adpTui.notifyDataSetChanged();
            }
        };
        adpTui.setLs(listTui);
        lvTui.setAdapter(adpTui);

        // The panel stays hidden until the list has at least one entry.
        refLoTui();
    }

    private void refLoTui() {
        ZUtil.showOrGone(loTui, !ZUtil.isEmpty(listTui));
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

    private void doBack() {
        if (onSetLoc != null) {
            // Either argument may be null: the current POI when curLoc is not a POIBean, the mark
            // when none was chosen.
            onSetLoc.onSetLoc(getCurLoc_POI(), markLoc);
        }
        onBackPressed();
    }

    private void reqTui(LatLng loc) {
        if (!showTui) return;
        ZNetImpl.getTuiPOIs_postzj(loc.latitude, loc.longitude, new AbsOnResArr() {
            @Override public void onSuccess(JSONArray array) {
                String poiDTOList = array.toString();
                List<POIBean> ls = ZJson.parse(poiDTOList, new TypeReference<List<POIBean>>() {
                });

                // 标记点不在列表中时，加到首位
                if (hasPoiLoc()) {
                    int indexOfFir = POIBean.getIndex(ls, markLoc.getKey());
                    if (indexOfFir < 0) {
                        ls.add(0, markLoc);
                    }
                }
                ZUtil.setTo(listTui, ls);
                adpTui.notifyDataSetChanged();
                refLoTui();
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


        this.map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override public void onCameraChange(CameraPosition cameraPosition) {

            }

            // Unlike CustomGetPlaceAc, every finished camera move triggers both reverse geocoding
            // and a new suggestion request, with no distance check.
            @Override public void onCameraChangeFinish(CameraPosition cameraPosition) {
                Log.d(TAG, "debug>>onCameraChangeFinish");
                // Same centre calculation as getMapMid elsewhere: half the screen width and half
                // the map height. For example, 1080 x 1600 gives (540, 800).
                int x = ZUtil.getScreenW() / 2;
                int y = mapV.getHeight() / 2;
                Point point = new Point(x, y);
                LatLng mapCenter = map.getProjection().fromScreenLocation(point);
                Log.d(TAG, "debug>>reqLoc_" + x + "," + y);
                reqLoc(mapCenter);

                reqTui(mapCenter);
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
                int mapType = map.getMapType() == AMap.MAP_TYPE_NORMAL
                        ? AMap.MAP_TYPE_SATELLITE : AMap.MAP_TYPE_NORMAL;
                map.setMapType(mapType);
            }
        });

        initLoc();
    }

    private void initLoc() {
        Log.d(TAG, "debug>>initLoc_anim2");

        POIBean who = null;
        // The start POI is used only if it carries coordinates; otherwise the camera goes to the
        // cached own location.
        if (imgLoc != null && imgLoc.hasLoc()) {
            who = imgLoc;
        } else {
            who = ZAMapUtil.myLoc;
        }

        final LatLng loc = who.getLoc_IM();

        ZAMapUtil.anim2Loc(map, loc);
    }

    private void reqMyLoc() {
        // When the one-shot fix arrives, initLoc runs again, so the camera recentres on the
        // refreshed own location when no usable start POI exists.
        ZAMapUtil.reqMyLoc_once(new AMapLocationListener() {
            @Override public void onLocationChanged(AMapLocation aMapLocation) {
                initLoc();
            }
        });
    }

    private void reqLoc(LatLng loc) {
        // The asynchronous result replaces curLoc and updates the name and address labels.
        ZAMapUtil.reqLocInfo(ac, loc, new IOnGetAMapLoc() {
            @Override public void onGetLoc(final POIBean loc) {
                curLoc = loc;
                refLoc();
            }
        });
    }


    // util

    private POIBean getCurLoc_POI() {
        if (curLoc instanceof POIBean) {
            POIBean curLoc_POI = (POIBean) curLoc;
            return curLoc_POI;
        }
        return null;
    }

    private void refLoc() {
        POIBean curLoc_POI = getCurLoc_POI();
        // Leaves the labels and loLoc unchanged when there is no POI; past this guard, curLoc is
        // non-null, so loLoc is made visible.
        if (curLoc_POI == null) return;
        ZUtil.setTv(tvName, curLoc_POI.name);
        ZUtil.setTv(tvAddr, curLoc_POI.address);

        ZUtil.showOrInvi(loLoc, curLoc != null);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapV.onDestroy();
        onSetLoc = null;
        // Clears the static pending callback as well, so the class stops referencing the caller's
        // listener.
        pendingOnSetLoc = null;
    }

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


    public static void toAc(Context ac, boolean showTui, POIBean imgLoc, POIBean markLoc
            , IOnSetLoc2 onSetLoc) {
        Intent it = new Intent(ac, CustomGetPlaceAc_PostZj.class);
        // hasArea is always sent as true from this entry point.
        it.putExtra("hasArea", true);
        it.putExtra("showTui", showTui);
        pendingOnSetLoc = onSetLoc;
        pendingImgLoc = imgLoc;
        pendingMarkLoc = markLoc;
        ac.startActivity(it);
    }

    private static IOnSetLoc2 pendingOnSetLoc;
    private static POIBean    pendingImgLoc;
    private static POIBean    pendingMarkLoc;

    /**
     * Clears all three pending statics after copying, so each launch consumes exactly what its own
     * toAc call stored.
     */
    private void applyP() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            hasArea = b.getBoolean("hasArea");
            showTui = b.getBoolean("showTui");
        }

        this.onSetLoc = pendingOnSetLoc;
        this.imgLoc = pendingImgLoc;
        this.markLoc = pendingMarkLoc;
        pendingOnSetLoc = null;
        pendingImgLoc = null;
        pendingMarkLoc = null;
    }

    public boolean hasImgLoc() {
        return imgLoc != null;
    }

    public boolean hasPoiLoc() {
        // A mark counts only if it is non-null, has a non-empty name or address, and is not the
        // temporary type.
        return markLoc != null
                && !TextUtils.isEmpty(markLoc.getNameOrAddr()) && !markLoc.isType_temp()
                ;
    }
}
