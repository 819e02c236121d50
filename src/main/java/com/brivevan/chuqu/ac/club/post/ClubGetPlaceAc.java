/*
 * Lets the user pick a gathering point for a club on an AMap map, either new or by editing an
 * existing one. A caller starts it through toAc, which passes the starting place and the result
 * callback in static fields; applyP moves them into instance fields, or takes them from the
 * retained instance after a configuration change. Each time the camera stops, the screen point at
 * the map's centre is reverse-geocoded into curLoc, and a search screen can also set curLoc.
 * refLoc then shows that address. The OK button asks for a name, and doBack delivers a
 * HuoDongLocBean through IOnGetPlace and closes the screen. MapView lifecycle calls are forwarded
 * from the activity's own callbacks.
 */
package com.brivevan.chuqu.ac.club.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.custom.CustomSearchAc;
import com.brivevan.chuqu.ac.custom.other.IOnSetLocB;
import com.brivevan.chuqu.bean.HuoDongLocBean;
import com.brivevan.chuqu.bean.ISearchAll;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.iface.IOnGetAMapLoc;
import com.brivevan.chuqu.util.ZAMapUtil;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.dlg.ZDlg;

public class ClubGetPlaceAc extends BaseAc implements View.OnClickListener {

    private final String TAG = ClubGetPlaceAc.class.getSimpleName();
    private MapView mapV;
    private View loLoc;
    private TextView tvName, btnOk;
    private AMap map;
    private View btnTo_set;
    /**
     * Held as ISearchAll, but only POIBean values are used for the address and the result; any
     * other type counts as no location.
     */
    private ISearchAll curLoc;
    /**
     * Read from the Intent in applyP and handed to the naming dialog.
     */
    private int newI;
    private IOnGetPlace onSetLoc;
    /**
     * Static hand-offs written by toAc and read once by applyP, for objects that are not put in
     * the Intent.
     */
    private static IOnGetPlace onSetLoc_bridge;
    private HuoDongLocBean initB;
    private static HuoDongLocBean initB_bridge;
    private AMapLocationClient locClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_get_place_club, -1);
        // Must come before refLoc and initMap, which read initB and curLoc.
        applyP();
        loLoc = findViewById(R.id.loLoc);
        tvName = (TextView) findViewById(R.id.tvName);
        btnOk = (TextView) findViewById(R.id.btnOk);
        findViewById(R.id.btnBack).setOnClickListener(this);
        btnOk.setOnClickListener(this);
        findViewById(R.id.et).setOnClickListener(this);

        // MapView needs its onCreate with the saved state during the activity's onCreate;
        // configuring the map and starting location wait until the transition ends.
        initMap_x(savedInstanceState);
        // When editing, shows the saved place's address at once; otherwise loLoc is hidden until a
        // lookup succeeds.
        refLoc();
        ZUtil.runAfterTransAc(loBase, new Runnable() {
            @Override
            public void run() {
                initMap(savedInstanceState);
                reqMyLoc();
            }
        });
        ZUtil.setTv(btnOk, "创建集结点");
        ZUtil.showOrGone(findViewById(R.id.loTui), false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnOk:
                showDlg_huodLoc();
                break;
            case R.id.et:
                CustomSearchAc.toAc(ac, true, true, new IOnSetLocB() {
                    @Override
                    public void onSetLoc(ISearchAll curLoc) {
                        ClubGetPlaceAc.this.curLoc = curLoc;
                        toLoc_byLocB();
                        refLoc();
                    }
                });
                break;
        }
    }

    private void toLoc_byLocB() {
        // Search results that are not POIBean leave the camera where it is.
        if (getCurLoc_POI() == null) {
            return;
        }

        ZAMapUtil.anim2Loc(map, getCurLoc_POI().getLatLng());
    }

    private void showDlg_huodLoc() {
        // Editing pre-fills the dialog with the existing point name; a new point starts blank.
        String initStr = isEdit() ? initB.pointName : "";
        ZDlg.showDlg_clubLoc(ac, initStr, newI, new ZUIUtil.IEditDlg() {
            @Override
            public void onOk(String payload) {
                doBack(payload);
            }
        });
    }

    private void doBack(String payload) {
        // Without a callback the screen just closes. With a callback but no POI location it
        // returns without closing, so the user stays to pick a place.
        if (onSetLoc != null) {
            POIBean b = getCurLoc_POI();
            if (b == null) {
                return;
            }
            // When editing, the object the caller passed to toAc is updated in place, not
            // replaced.
            HuoDongLocBean bean = isEdit() ? initB : new HuoDongLocBean();
            bean.setTo(payload, b.address, b.latitude, b.longitude);
            onSetLoc.onGetPlace(bean);
        }
        onBackPressed();
    }


    private void initMap_x(Bundle s) {
        mapV = (MapView) findViewById(R.id.map);
        mapV.onCreate(s);
    }

    private void initMap(final Bundle s) {
        map = mapV.getMap();
        map.setMyLocationEnabled(true);
        MyLocationStyle style = new MyLocationStyle()
                .myLocationType(0);
        map.setMyLocationStyle(style);

        ZAMapUtil.initMap_UiSet_getPlace(map);
        map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                Log.d(TAG, "debug>>onCameraChangeFinish");
                // Every camera stop starts a new centre lookup, which replaces curLoc when it
                // answers.
                reqLoc();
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
                // Toggles between normal and satellite; any other current type switches to normal.
                boolean nowisnormal = map.getMapType() == AMap.MAP_TYPE_NORMAL;
                map.setMapType(nowisnormal ? AMap.MAP_TYPE_SATELLITE :
                        AMap.MAP_TYPE_NORMAL);
            }
        });
        // A new point centres on the user's position. An edit centres on the saved place and shows
        // its address.
        if (!isEdit()) {
            ZAMapUtil.anim2MyLoc(map);
        } else {
            ZAMapUtil.anim2Loc(map, initB.getLocB());
            refLoc();
        }
    }


    private void reqMyLoc() {

        //声明AMapLocationClient类对象
        AMapLocationClient mLocationClient = null;
        //声明AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = null;

        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // Kept in a field so onDestroy can release the client.
        locClient = mLocationClient;
        //设置定位回调监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
            }
        });
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位场景
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose
                .SignIn);
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mLocationOption);
            // Stopping before starting restarts any run already in progress with the options just
            // set.
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode
                .Hight_Accuracy);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
    }

    private void reqLoc() {
        // The centre point is half the screen width and half the map view's height, so a 1080-wide
        // screen and a 1600-tall map give (540, 800). This matches the map's centre only while the
        // map spans the full width.
        int x = ZUtil.getScreenW() / 2;
        int y = mapV.getHeight() / 2;
        Point point = new Point(x, y);

        // Converts the screen pixel to the map coordinate under it in the current camera.
        LatLng l = map.getProjection().fromScreenLocation(point);
        Log.d(TAG, "debug>>reqLoc_" + x + "," + y);
        ZAMapUtil.reqLocInfo(ac, l, new IOnGetAMapLoc() {
            @Override
            public void onGetLoc(POIBean b) {
                ClubGetPlaceAc.this.curLoc = b;
                refLoc();
            }
        });
    }

    private POIBean getCurLoc_POI() {
        return curLoc instanceof POIBean ? (POIBean) curLoc : null;
    }

    private String getAddrStr() {
        POIBean b = getCurLoc_POI();
        return b == null ? "" : b.address;
    }

    private void refLoc() {
        ZUtil.setTv(tvName, getAddrStr());
        // The address panel is hidden, not removed, while there is no location.
        ZUtil.showOrInvi(loLoc, curLoc != null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map and the location client, and drops the callbacks so the finished
        // activity no longer refers to the caller.
        mapV.onDestroy();
        if (locClient != null) {
            locClient.onDestroy();
            locClient = null;
        }
        onSetLoc = null;
        onSetLoc_bridge = null;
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

    /**
     * Only newI travels in the Intent; the starting place and callback go through the static
     * bridges, so applyP in the started activity must read them before another toAc call
     * overwrites them.
     */
    public static void toAc(Context ac, HuoDongLocBean initB, int newI, IOnGetPlace onSetLoc) {
        Intent intent = new Intent(ac, ClubGetPlaceAc.class);
        intent.putExtra("newI", newI);

        initB_bridge = initB;
        onSetLoc_bridge = onSetLoc;
        ac.startActivity(intent);
    }

    /** A screen recreated by a turn keeps its callback and place. */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Order is callback then place, matching the casts in applyP.
        return new Object[]{onSetLoc, initB};
    }

    private void applyP() {
        Bundle s = getIntent().getExtras();
        Object[] kept = (Object[]) getLastCustomNonConfigurationInstance();
        // A retained pair from a configuration change wins over the static bridges. The callback
        // bridge is cleared after reading, so a later launch does not reuse it.
        onSetLoc = kept != null ? (IOnGetPlace) kept[0] : onSetLoc_bridge;
        initB = kept != null ? (HuoDongLocBean) kept[1] : initB_bridge;
        onSetLoc_bridge = null;
        if (isEdit()) {
            // Editing starts with the saved place as curLoc, so OK works before any camera lookup
            // finishes.
            curLoc = initB.toPOIB();
        }
        newI = s.getInt("newI");
    }


    public interface IOnGetPlace {
        void onGetPlace(HuoDongLocBean place);
    }

    private boolean isEdit() {
        // Edit mode depends only on whether a starting place was supplied.
        return initB != null;
    }
}
