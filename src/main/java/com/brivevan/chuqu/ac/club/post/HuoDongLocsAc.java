/*
 * Shows a set of location beans both as markers on an AMap map and as a horizontally paging card
 * strip, kept on one selected index, curI. toAc hands the list over through the static
 * list_bridge, and applyP takes it before any view reads it. The card strip works at once. The
 * map, its markers and the location request are set up only after the entry transition, so map
 * stays null until then and the map steps return early. Swiping to a card moves the camera and
 * redraws markers, and tapping a marker selects it and scrolls the strip.
 */
package com.brivevan.chuqu.ac.club.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.HuoDongLocBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZAMapUtil;
import com.brivevan.chuqu.util.ZLvOnScroll;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.ZUtil;

import java.util.ArrayList;
import java.util.List;

public class HuoDongLocsAc extends BaseAc implements View.OnClickListener {
    private static final String TAG = "HuoDongLocsAc";

    /**
     * Index into list of the selected location, shared by the strip, the markers and the
     * navigation button; applyP sets it before initLv scrolls to it.
     */
    private int curI;
    private List<HuoDongLocBean> list;
    private RecyclerView lv;
    private AdpBar adp;
    private MapView mapV;
    /**
     * Null until initMap runs after the transition; anim2pos and addMarkers check it first.
     */
    private AMap map;
    private List<Marker> listMk = new ArrayList<>();
    /**
     * Kept so onDestroy can release the client; still null if the activity ends before reqMyLoc
     * ran.
     */
    private AMapLocationClient locClient;

    @Override
    protected void onResume() {
        super.onResume();
        // MapView follows the activity lifecycle only through these forwarded calls; mapV is
        // already set because initMap_x runs in onCreate.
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
        if (locClient != null)
            locClient.onDestroy();
        mapV.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_loc, -1);
        // applyP must come first, because initLv scrolls to curI and the adapter reads list.
        applyP();
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnNav).setOnClickListener(this);
        initLv();

        // The map view is created now so the forwarded lifecycle calls and the saved state have a
        // target; map setup and the location request wait for the transition to end.
        initMap_x(savedInstanceState);
        ZUtil.runAfterTransAc(loBase, new Runnable() {
            @Override
            public void run() {
                initMap(savedInstanceState);
                reqMyLoc();
            }
        });
    }

    private void initLv() {
        lv = findViewById(R.id.lvLoc);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false);
        lv.setLayoutManager(manager);
        lv.setItemAnimator(new DefaultItemAnimator());
        // The snap helper stops the strip on one card at a time, and ZLvOnScroll reports the
        // settled page to anim2pos.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(lv);

        adp = new AdpBar(this);
        lv.setAdapter(adp);

        lv.addOnScrollListener(new ZLvOnScroll(manager) {
            @Override
            public void onPageSel(int position) {
                anim2pos(position);
            }
        });
        lv.scrollToPosition(curI);
    }

    /**
     * Records the page as current even before the map exists, so the later anim2pos(curI) in
     * initMap starts from it. It then moves the camera to that bean and redraws marker states. A
     * position that getBean resolves to no bean leaves the camera and markers alone.
     */
    private void anim2pos(int pos) {
        curI = pos;
        if (map == null)
            return;
        HuoDongLocBean b = ZUtil.getBean(list, pos);
        if (b == null)
            return;
        ZAMapUtil.anim2Loc(map, b.getLocB());
        setCurMk(pos);
    }

    private void setCurMk(int pos) {
        curI = pos;
        refMks();
    }

    /**
     * Draws one marker per bean, with the one at curI in its selected form, and tags each with a
     * DisKey holding its bean and drawn state. The refMk call right after redraws only if that
     * state already disagrees with getCurB.
     */
    private void addMarkers() {
        if (map == null)
            return;
        if (ZUtil.isEmpty(list))
            return;
        listMk.clear();
        for (int i = 0, cnt = ZUtil.getSize(list); i < cnt; i++) {
            boolean isCur = (i == curI ? true : false);
            HuoDongLocBean b = list.get(i);
            Marker mk = ZAMapUtil.addMarker_ye_char(map, b.getLocB(), b.getType_c0(), isCur);
            DisKey key = new DisKey(b, isCur);
            mk.setObject(key);
            key.refMk(mk);
            listMk.add(mk);
        }
    }

    /**
     * Matches by identity, not equals, and returns the first matching index or -1; marker taps map
     * back to cards through this.
     */
    public int getPosByB(HuoDongLocBean b) {
        for (int i = 0, len = ZUtil.getSize(list); i < len; i++) {
            HuoDongLocBean bi = list.get(i);
            if (bi == b)
                return i;
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnNav:
                // Navigation targets the selected bean's location and address; a curI that
                // resolves to no bean does nothing.
                HuoDongLocBean b = getCurB();
                if (b == null)
                    break;
                ZUIUtil.showDlg_navi(ac, b.getLocB(), b.address);
                break;
        }
    }

    class BarHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvType;
        public TextView tvDisLoc;

        BarHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tvType);
            tvDisLoc = itemView.findViewById(R.id.tvDisLoc);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            int resId = v.getId();
            switch (resId) {

            }
        }

    }


    /**
     * Cards read the activity's list directly, so card positions equal list indexes, marker order
     * and curI.
     */
    class AdpBar extends RecyclerView.Adapter<BarHolder> {
        Context ac;

        public AdpBar(Context ac) {
            this.ac = ac;
        }

        @Override
        public BarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ac).inflate(R.layout.huod_loc_item, parent, false);
            return new BarHolder(view);
        }

        @Override
        public void onBindViewHolder(BarHolder holder, int pos) {
            HuoDongLocBean b = list.get(pos);
            ZUtil.setTv(holder.tvType, b.pointName);
            ZUtil.setTv(holder.tvDisLoc, b.getDisLocStr());
        }

        @Override
        public int getItemCount() {
            return ZUtil.getSize(list);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Marker payload: the bean it stands for and whether the marker is drawn as selected, so
     * refMks can redraw only the markers whose state changed.
     */
    class DisKey {
        public HuoDongLocBean b;
        public boolean isCur;

        public DisKey(HuoDongLocBean b, boolean isCur) {
            this.b = b;
            this.isCur = isCur;
        }

        public boolean isCur_new() {
            return getCurB() == b ? true : false;
        }

        /**
         * Returns true when the drawn flag already equals the current selection, meaning no redraw
         * is needed.
         */
        public boolean isCur_change() {
            boolean isCurNew = isCur_new();
            return isCurNew == isCur ? true : false;
        }

        /**
         * Swaps icon and z-index only on a change. Example: curI moving from 2 to 3 gives marker 2
         * the plain icon at z-index 0 and marker 3 the selected icon at z-index 1, so the selected
         * marker draws on top; unchanged markers return early.
         */
        private void refMk(Marker mk) {
            if (mk == null)
                return;
            if (isCur_change())
                return;

            isCur = isCur_new();
            String type = b.getType_c0();
            mk.setIcon(isCur ? ZAMapUtil.getBmDesc_RouteMid_sel(type) : ZAMapUtil.getBmDesc_RouteMid(type));
            mk.setZIndex(isCur ? 1f : 0f);
        }

    }

    private HuoDongLocBean getCurB() {
        return ZUtil.getBean(list, curI);
    }

    private void initMap_x(Bundle savedInstanceState) {
        mapV = (MapView) findViewById(R.id.map);
        mapV.onCreate(savedInstanceState);
    }

    /**
     * Runs once after the transition. It configures the map and controls, wires the marker and
     * button listeners, then draws markers and centres on curI, which may already hold a swipe
     * made before the map existed.
     */
    private void initMap(Bundle savedInstanceState) {
        map = mapV.getMap();

        map.setMyLocationEnabled(true);
        MyLocationStyle style = new MyLocationStyle();
        style.myLocationType(0);
        map.setMyLocationStyle(style);

        UiSettings settings = map.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setZoomPosition(13);
        settings.setScaleControlsEnabled(true);
        settings.setRotateGesturesEnabled(false);

        map.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraInfo) {
                Log.d(TAG, "debug>>onCameraChangeFinish");
            }
        });
        // A tap selects the marker's bean and scrolls the strip to it; returning true consumes the
        // tap so the map's own marker handling does not run.
        map.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker mk) {
                DisKey key = (DisKey) mk.getObject();
                int pos = getPosByB(key.b);
                setCurMk(pos);
                lv.smoothScrollToPosition(pos);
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
                // Toggles between normal and satellite; any other type switches to normal.
                boolean isNor = (map.getMapType() == AMap.MAP_TYPE_NORMAL ? true : false);
                map.setMapType(isNor ? AMap.MAP_TYPE_SATELLITE : AMap.MAP_TYPE_NORMAL);
            }
        });

        // Markers come first so the refMks call inside anim2pos has markers to update.
        addMarkers();
        anim2pos(curI);
    }

    /**
     * Markers follow curI only through this loop, with each DisKey redrawing its own marker when
     * needed.
     */
    private void refMks() {
        if (map == null && ZUtil.isEmpty(listMk))
            return;
        for (Marker mk : listMk) {
            DisKey key = (DisKey) mk.getObject();
            key.refMk(mk);
        }
    }

    /**
     * Creates the location client with the SignIn purpose and starts it; the client is kept in
     * locClient so onDestroy can release it.
     */
    private void reqMyLoc() {
        AMapLocationClient mLocationClient = new AMapLocationClient(getApplicationContext());
        locClient = mLocationClient;
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(final AMapLocation aMapLocation) {

            }
        });

        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mOption);
            //设置场景模式后最好调用一次stop，再调用start以保证场景模式生效
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }

        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果，该方法默认为false。
        mOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mOption);
    }

    /**
     * The list travels by reference through list_bridge, not through the intent, so the screen
     * shows the caller's own objects; initPos travels as the curI extra.
     */
    public static void toAc(Context ac, List<HuoDongLocBean> list, int initPos) {
        Intent it = new Intent(ac, HuoDongLocsAc.class);
        it.putExtra("curI", initPos);
        list_bridge = list;
        ac.startActivity(it);
    }

    private static List<HuoDongLocBean> list_bridge;

    /** A screen recreated by a turn keeps what it was showing. */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return list;
    }

    /**
     * Takes the bridged list and clears the static field, so each toAc call feeds exactly one
     * applyP. A recreated activity keeps its own list.
     */
    private void applyP() {
        Bundle bd = getIntent().getExtras();
        curI = bd.getInt("curI");
        Object kept = getLastCustomNonConfigurationInstance();
        list = kept != null ? (List<HuoDongLocBean>) kept : list_bridge;
        list_bridge = null;
    }

}
