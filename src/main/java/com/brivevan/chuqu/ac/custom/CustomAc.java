/*
 * Lets the user set up trip planning across three tabs: a day count on a wheel, preferences held
 * by FragCustomPref, and places (a start point, a return point and a list of intermediate stops).
 * On open it reads the current settings from the shared PRouteSearchBean and POIMngr singletons.
 * On confirm it writes them back and closes, and it broadcasts a route request when the OK button
 * was used. After each change, refBtnClear recomputes the clear button's visibility and the hint
 * text for whichever tab is checked. The first start point doubles as the return point until a
 * separate destination is picked.
 */
package com.brivevan.chuqu.ac.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.custom.other.FragCustomPref;
import com.brivevan.chuqu.ac.custom.other.IOnSetLoc;
import com.brivevan.chuqu.ac.custom.other.ZTuiParam;
import com.brivevan.chuqu.bean.CustDimBean;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.PRouteSearchBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.iface.IMarkerBean;
import com.brivevan.chuqu.supermap.POIMngr;
import com.brivevan.chuqu.util.ZAMapUtil;
import com.brivevan.chuqu.util.ZAnimUtil;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.lv.ZBaseVH;

import java.util.ArrayList;
import java.util.List;

public class CustomAc extends BaseAc implements View.OnClickListener {
    private final String TAG= CustomAc.class.getSimpleName();

    private View btnOk;
    private View btnClear;
    private TextView tvAI;
    private RadioGroup radGrp;
    public RadioButton radDays;
    public RadioButton radPref; private FragCustomPref fragPref;
    public RadioButton radPlace; private View loDays; private View loPref; private View loPlace;

    //其他
    private View btnAddMid_x;//第一个加号item


    //中间点列表
    private RecyclerView lvMid;
    /**
     * Lists listMid directly and has btnAddMid_x as its header. Changes made to listMid only
     * appear after notifyDataSetChanged.
     */
    private BaseQuickAdapter adpMid;

    //----------------------核心数据变量----------------------
    private POIBean loc_from;
    private POIBean loc_to;

    private WheelPicker wpDays;//选择天数
    /**
     * The tab to open first, read from the launch intent by applyP.
     */
    private int initRadID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // applyP must run before showTab(initRadID), since it is what sets initRadID.
        setContentView(R.layout.activity_custom, -1);
        applyP();

        //..
        btnOk = findViewById(R.id.btnOk);
        btnClear = findViewById(R.id.btnClear);
        tvAI = (TextView)findViewById(R.id.tvAI);
        radGrp = (RadioGroup)findViewById(R.id.radGrp);
        loDays = findViewById(R.id.loDays);
        loPref = findViewById(R.id.loPref);
        loPlace = findViewById(R.id.loPlace);
        radDays = (RadioButton) findViewById(R.id.radDays);
        radPref = (RadioButton) findViewById(R.id.radPref);
        radPlace = (RadioButton) findViewById(R.id.radPlace);

        btnOk.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        findViewById(R.id.imgClose).setOnClickListener(this);

        radDays.setOnClickListener(onClick_rad); radPref.setOnClickListener(onClick_rad); radPlace.setOnClickListener(onClick_rad);

        //..
        initLoDays();
        // Created before initLoPlace because that call reaches refBtnClear and refAI, which read
        // fragPref when the preference tab is the checked one.
        fragPref = new FragCustomPref(this);
        initLoPlace();

        showTab(initRadID);
        refBtnClear();
        // Runs last because it needs the wheel, fragPref and the place views to exist. It
        // overwrites their defaults with the saved settings.
        fillUIByBean();
    }

    // ---------------天数--------------
    private void initLoDays(){
        wpDays = (WheelPicker) findViewById(R.id.wpDays);
        wpDays.setCyclic(false);
        // The list has 61 entries: position 0 means "any", and positions 1 to 60 equal that many
        // days. This is why the selected position is used directly as the day count.
        wpDays.setData(getDays());
        wpDays.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position){
                refRadDays();refBtnClear();
                Log.d(TAG, "debug>>onItemSelected_"+position);
            }
        });
    }

    private boolean isRenYiDay(){    return getSelDay() == 0;   }
    private int getSelDay(){   return wpDays.getCurrentItemPosition(); }
    /**
     * For example, position 3 gives "3天", and position 0 gives the "任意" label.
     */
    private String getSelDays_Str(){ return isRenYiDay() ?"任意":(getSelDay()+"天"); }
    private void refRadDays(){  ZUtil.setTv(radDays, getSelDays_Str());  }

    private String getMidCnt_Str(){
        // The place tab's radio label shows the number of stops, for example "2地" with two stops,
        // or a generic label when there are none.
        return ZUtil.isEmpty(listMid) ? "地点" : (ZUtil.getSize(listMid)+"地");
    }
    private void refRadPlace(){   ZUtil.setTv(radPlace, getMidCnt_Str());  }

    //----------------------地点------------------
    private TextView btnFrom;
    private TextView btnTo;
    private TextView tvTip_from; private TextView tvTip_to;
    private View imgDel_from; private View imgDel_to;

    private void initLoPlace(){
        loTo = findViewById(R.id.loTo);

        btnFrom = (TextView) findViewById(R.id.btnFrom);
        btnTo = (TextView) findViewById(R.id.btnTo);
        btnTo_set = findViewById(R.id.btnTo_set);
        tvTip_from = (TextView) findViewById(R.id.tvTip_from);
        tvTip_to = (TextView) findViewById(R.id.tvTip_to);
        imgDel_from = findViewById(R.id.imgDel_from);
        imgDel_to = findViewById(R.id.imgDel_to);

        btnFrom.setOnClickListener(this);
        btnTo.setOnClickListener(this);
        btnTo_set.setOnClickListener(this);
        imgDel_from.setOnClickListener(this);
        imgDel_to.setOnClickListener(this);

        initLvMid();
        refLvMid();

        //..
        refLoc(); reqMyLoc();
    }

    /**
     * Redraws the start/return rows from loc_from and loc_to. Without a start point, the button
     * shows the reverse-geocoded current address instead. When start and return count as the same,
     * the return row is hidden and a single "set return point" button is shown in its place.
     */
    private void refLoc(){
        boolean hasFrom = hasFrom();
        boolean hasTo = hasTo();
        boolean isSame_fromTo = isSame_fromTo();

        ZUtil.setTv(btnFrom, hasFrom ? loc_from.getNameOrAddr() : ("当前位置: "+loc_my)) ;
        ZUtil.setTv(btnTo, hasTo ? loc_to.getNameOrAddr() : "") ;

        ZUtil.showOrGone(loTo, !isSame_fromTo);
        ZUtil.showOrGone(btnTo_set, isSame_fromTo);
        ZUtil.setTv(tvTip_from, isSame_fromTo ? "从这出发并回到这里" : "从这出发");
        ZUtil.showOrGone(tvTip_to, !isSame_fromTo);
        ZUtil.showOrGone(imgDel_from, hasFrom);
        ZUtil.showOrGone(imgDel_to, hasTo);

        refBtnClear();
    }
    private boolean hasFrom(){   return loc_from != null; }
    private boolean hasTo(){   return loc_to != null;  }
    /**
     * No destination counts as the same point, which means a round trip. With both set, they match
     * only if their keys are equal. A destination without a start point returns false.
     */
    private boolean isSame_fromTo(){
        if(!hasTo())    return true;
        if(!hasFrom() && !hasTo())    return true;
        if(hasFrom() && hasTo())    return TextUtils.equals(loc_from.getKey(), loc_to.getKey());
        return false;
    }
        //我的位置
        private String loc_my ="";
        /**
         * Asynchronously reverse-geocodes the device location held in ZAMapUtil.myLoc. A null
         * result or address is ignored, which leaves loc_my empty. On success, loc_my gets the
         * short address and the place rows are redrawn.
         */
        private void reqMyLoc(){
            ZAMapUtil.reqLocInfo(ZAMapUtil.myLoc.getLatLng(), new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    if(result == null || result.getRegeocodeAddress() == null)    return;
                    loc_my = ZAMapUtil.getShortAddr(result.getRegeocodeAddress()) ;
                    refLoc();
                }
                @Override
                public void onGeocodeSearched(GeocodeResult result, int rCode) {}
            });
        }

    //----------------地点--中间点-------------
    //View
    private View loTo;
    private View btnTo_set;
    //数据
    private List<IMarkerBean> listMid = new ArrayList<>();

    //View控件
    private void initLvMid(){
        lvMid = (RecyclerView) findViewById(R.id.lvMid);
        lvMid.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        lvMid.setItemAnimator(new DefaultItemAnimator()); //执行动画
        adpMid = new BaseQuickAdapter<IMarkerBean, ZBaseVH>(R.layout.custom_mid_item,listMid) {
            @Override
            protected void convert(ZBaseVH helper, IMarkerBean item) {
                ImageView img = helper.getView(R.id.img);
                helper.setText(R.id.tvName, item.getName_IM());
                ZImgUtil.setImgUrl_corner(img,item.getImg0_IM(), R.dimen.cust_imgCorner);
                helper.addOnClickListener(R.id.imgDel);
            }
        };
        adpMid.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                listMid.remove(position);
                adpMid.notifyDataSetChanged();
                refLvMid();
            }
        });

        // Inflated with lvMid as parent only to get layout params, which refBtnAdd later resizes.
        // It is added as a header so it sits before the stop items.
        btnAddMid_x = LayoutInflater.from(ac).inflate(R.layout.cust_add_item, lvMid, false);
        btnAddMid_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_btnAddMid();
            }
        });
        adpMid.addHeaderView(btnAddMid_x, -1, 0);
        lvMid.setAdapter(adpMid);
    }

    private void refBtnAdd(){
        boolean hasMid = ZUtil.isEmpty(listMid) ? false : true;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)btnAddMid_x.getLayoutParams();
        // The add button is 124dp wide when there are no stops and shrinks to 70dp once at least
        // one exists.
        lp.width = ZUtil.dp2px(hasMid ? 70: 124);
        btnAddMid_x.setLayoutParams(lp);
    }

    /**
     * Checks the radio button, records it in lastTab for re-tap detection, and shows only the
     * matching layout. An id outside the three tabs leaves all three hidden.
     */
    private void showTab(final int radID){
        radGrp.check(radID); lastTab = radID;
        ZUtil.showOrGone(loDays, false);
        ZUtil.showOrGone(loPref, false);
        ZUtil.showOrGone(loPlace, false);
        switch (radID){
            case R.id.radDays: ZUtil.showOrGone(loDays, true); break;
            case R.id.radPref: ZUtil.showOrGone(loPref, true); break;
            case R.id.radPlace: ZUtil.showOrGone(loPlace, true); break;
        }
        refBtnClear();
    }

    private void refAI(){
        String tip = "";
        int curRadID=radGrp.getCheckedRadioButtonId();
        switch (curRadID){
            // On the days tab the hint depends on whether a specific count (position above 0) has
            // been picked.
            case R.id.radDays: tip = getSelDay() > 0?"滑动选择天数" :"你有几天的出行计划？"; break;
            case R.id.radPref: tip = fragPref.isSmartMode ? "告诉我你的喜好，让智能规划更准": "滑动调整喜好的比例"; break;
            case R.id.radPlace: tip = hasMids() ?"你可以添加多个想去的地方" : "告诉我具体地点，让智能规划更准"; break;
        }
        ZUtil.setTv(tvAI, tip);
    }

    private boolean hasMids(){   return !ZUtil.isEmpty(listMid); }

    /**
     * Starts at the days tab, but showTab overwrites it in onCreate.
     */
    private int lastTab = R.id.radDays;
    // 再次点击当前栏目时直接确定，否则切换栏目
    private View.OnClickListener onClick_rad=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A RadioButton is checked before its click listener runs, so this is the tab just
            // tapped. If it equals lastTab, the user tapped the open tab again.
            int curRadID = radGrp.getCheckedRadioButtonId();
            boolean onClick_isSame = (curRadID==lastTab);
            if(onClick_isSame){
                // Saves without requesting a route. Place points are only written if POIMngr has
                // no route yet.
                doOk(false);
                return;
            }
            showTab(curRadID);

            Log.d(TAG, "debug>>onClick_isSame:"+onClick_isSame);
        }
    };

    //---------------------栏目-----------------


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgClose: onBackPressed(); break;
            case R.id.btnClear:   doClear();break;
            case R.id.btnOk: doOk(true);break;
            //位置
            case R.id.btnFrom:
                CustomGetPlaceAc.toAc(ac, true, loc_from, null, new IOnSetLoc() {
                    @Override
                    public void onSetLoc(POIBean mB) {
                        // If no start or return point exists yet, the first chosen start is also
                        // stored as the destination. Their keys then match, so the trip is shown
                        // as returning to the start.
                        if(!hasFrom() && !hasTo())
                            loc_to = mB;
                        loc_from = mB;
                        refLoc();
                    }
                }, "修改出发点");
                break;
            case R.id.imgDel_from: loc_from = null; refLoc(); break;
            case R.id.btnTo:
            case R.id.btnTo_set:
                CustomGetPlaceAc.toAc(ac, true, loc_to,null, new IOnSetLoc() {
                @Override
                public void onSetLoc(POIBean mB) {
                    loc_to = mB;
                    refLoc();
                }
                }, "添加回程点");
                break;
            case R.id.imgDel_to: loc_to = null; refLoc(); break;
        }
    }

    //------------中间点操作-------------
    private void onClick_btnAddMid(){
        ZTuiParam param = new ZTuiParam();
        // Position 0 ("any") is sent as -1 days. The current tightness and preference dimensions
        // are also passed, so the picker gets the plan settings.
        param.day = wpDays.getCurrentItemPosition(); if(param.day==0)    param.day = -1;
        param.tightnessDegree = fragPref.getTight();
        param.isAdjust = !fragPref.isSmartMode;
        param.dimensionRate = CustDimBean.getDim_jo(fragPref.listDim, fragPref.isSmartMode);

        CustomGetPlaceAc.toAc(ac, true, null,param, new IOnSetLoc() {
            @Override
            public void onSetLoc(POIBean mB) {
                // Called after the place picker returns a point. The adapter is notified because
                // it reads listMid directly.
                ZUtil.addImg_0(listMid, mB);
                adpMid.notifyDataSetChanged();
                refLvMid();
            }
        }, "添加目的地");
    }

    /**
     * Shared settings that this screen loads in fillUIByBean and saves in doOk.
     */
    private PRouteSearchBean seB = PRouteSearchBean.getThis();
    private POIMngr poiMngr = POIMngr.getThis();

    /**
     * Day and preference settings are always saved. Start, end and stops are saved when reqRoute
     * is true or no route exists yet.
     */
    private void doOk(boolean reqRoute){
        seB.dayCnt = wpDays.getCurrentItemPosition();
        seB.tightnessDegree = fragPref.getTight();
        seB.isSmart = fragPref.isSmartMode;
        seB.isTightDef = fragPref.isTightDef();
        seB.listDim_sel = fragPref.listDim;
        //轨迹
        if(reqRoute || !poiMngr.hasRoute()) {
            poiMngr.setStartMk(loc_from);
            // A round trip is stored with no end marker, and loc_to itself is cleared here.
            if (isSame_fromTo()) loc_to = null;
            poiMngr.setEndMk(loc_to);
            poiMngr.setMidPts(listMid);
        }

        onBackPressed();
        // Only the OK button asks the home screen, via broadcast, to recompute the route.
        if(reqRoute)
            ZUtil.sendBc("Msg_Home_ReqRoute");
    }

    private void fillUIByBean(){
        //天数
        wpDays.setSelectedItemPosition(seB.dayCnt);
        refRadDays();

        //偏好
        fragPref.fillUIByBean();
        //地点
        loc_from = poiMngr.hasStartPt() ? poiMngr.getStartB_PoiB() : null;
        loc_to = poiMngr.hasEndPt() ? poiMngr.getEndB_PoiB() : null;
        // Appends the saved stops to the list the adapter already shows.
        listMid.addAll(poiMngr.pt_mids);

        //刷新
        refLoc(); refLvMid(); refBtnClear();
    }

    /**
     * Resets only the data of the checked tab. The place tab drops start, return point and every
     * stop.
     */
    private void doClear(){
        int curRadID=radGrp.getCheckedRadioButtonId();
        switch (curRadID){
            case R.id.radDays:  wpDays.setSelectedItemPosition(0); refRadDays(); break;
            case R.id.radPref:   fragPref.doClear();  break;
            case R.id.radPlace:
                loc_from = null; loc_to = null; refLoc();
                listMid.clear(); refLvMid();
                break;
        }
        refBtnClear();
    }

    /**
     * Reports whether the checked tab holds nothing to clear. An unknown tab id counts as empty.
     */
    private boolean isEmpty(){
        int curRadID=radGrp.getCheckedRadioButtonId();
        boolean isEmpty = true;

        switch (curRadID){
            case R.id.radDays:  isEmpty = isRenYiDay(); break;
            case R.id.radPref:   isEmpty = fragPref.isEmpty(); break;
            case R.id.radPlace:  isEmpty = !hasFrom() && !hasTo() && ZUtil.isEmpty(listMid); break;
        }
        return isEmpty;
    }

    public void refBtnClear(){
        // Also refreshes the hint, since both depend on the current tab and its data.
        ZUtil.showOrGone(btnClear, !isEmpty());
        refAI();
    }

    public void refLvMid(){
        // Runs after every change to listMid, to update the add button width, the clear button,
        // the hint and the place tab label together.
        refBtnAdd(); refBtnClear(); refRadPlace();
    }

    private List<String> getDays(){
        List list = new ArrayList<>();
        list.add("任意");
        for(int i=1; i<= 60; i ++)
            list.add(i+"");
        return list;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ZAnimUtil.overBotUp(ac, false);
    }

    //---------------------- 基础 -----------------------------
    public static void toAc(Activity fromAc, int initRadID){
        Intent it = new Intent(fromAc, CustomAc.class);
        it.putExtra("initRadID", initRadID);
        fromAc.startActivity(it);
        // Passing true opens with the bottom-up animation; onBackPressed passes false for the
        // closing counterpart.
        ZAnimUtil.overBotUp(fromAc, true);
    }
    private void applyP(){
        Bundle b = getIntent().getExtras();
        // Falls back to the days tab when the extra is absent.
        initRadID = b.getInt("initRadID", R.id.radDays);
    }
}
