/*
 * Lets the user type a keyword and pick a place from one of two result panels: a server keyword
 * search through ZNetImpl.searchCustomPOI, or an AMap POI search. Each text change reruns the
 * search for the current mode from its first page and shows or hides the panels. Tapping a row
 * passes its bean to the IOnSetLocB callback and closes the screen. The callback arrives through
 * the static pendingOnSetLoc, which toAc sets and applyP reads once and clears, so the screen
 * should be started through toAc. When isOnlyAMap is set, only the map panel is ever shown.
 */
package com.brivevan.chuqu.ac.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.androidnetworking.common.ANRequest;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.custom.other.IOnSetLocB;
import com.brivevan.chuqu.ac.search.other.AdpSearchRstAll;
import com.brivevan.chuqu.bean.ISearchAll;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.SearchAllBean;
import com.brivevan.chuqu.bean.SimplePOIBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.iface.IOnInnerClick;
import com.brivevan.chuqu.util.AbsTvWacher;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNet;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** 搜【我在这】,或者，搜【地图上找】
 */
public class CustomSearchAc extends BaseAc implements View.OnClickListener {
    private final String TAG = CustomSearchAc.class.getSimpleName();
    private EditText et;
    private View imgDel, loBig_poi, btnCancel_amap, loBig_amap;
    private TextView tvSearchAMap;
    private AdpSearchRstAll adpRstAll;
    /**
     * Backs adpRstAll; reqSearchPOI clears it on reload and appends to it on load-more.
     */
    private List<POIBean> list = new ArrayList<>();

    private RecyclerView lvAMap, lvRstAll;
    private SmartRefreshLayout loRef, loRef_amap;
    private AdpSearchRstAll adpAMap;
    /**
     * Backs adpAMap; reqPOIs_amap fills it the same way.
     */
    private List<POIBean> listAMap = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_search, -1);
        // Must run before the listeners below, because showPOIOrAMap and the text watcher read
        // isOnlyAMap and hasArea.
        applyP();

        et          =  findViewById(R.id.et);
        imgDel      =  findViewById(R.id.imgDel);
        loBig_poi   =  findViewById(R.id.loBig_poi);
        tvSearchAMap=  findViewById(R.id.tvSearchAMap);
        loBig_amap  =  findViewById(R.id.loBig_amap);

        findViewById(R.id.btnRight_et).setOnClickListener(this);
        findViewById(R.id.imgDel)     .setOnClickListener(this);
        tvSearchAMap                  .setOnClickListener(this);

        // In isOnlyAMap mode a non-empty change sends two AMap queries, one here and one from
        // showPOIOrAMap; the stale-reply check in reqPOIs_amap drops the first. When the text
        // becomes empty, the clear button and both panels are hidden.
        et.addTextChangedListener(new AbsTvWacher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (isOnlyAMap) reqPOIs_amap(true);
                else reqSearchPOI(true);

                boolean isShow = !TextUtils.isEmpty(s);
                ZUtil.showOrInvi(imgDel, isShow);
                if(TextUtils.isEmpty(s)) hideAll();
                else showPOIOrAMap(true);
            }
        });
        et.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the EditText still handles the touch itself (focus, cursor).
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showPOIOrAMap(true);
                }
                return false;
            }
        });

        initLvRstAll();
        init_loAMap();
        ZUtil.showKb_delay(et);

        // Runs last so both panels start hidden until the user types.
        hideAll();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSearchAMap:
                showPOIOrAMap(false);
                break;
            case R.id.btnCancel_amap:
                showPOIOrAMap(true);
                break;
            case R.id.btnRight_et:
                onBackPressed();
                break;
            case R.id.imgDel:
                // Clearing the text fires the watcher, which hides the clear button and both
                // panels.
                et.setText("");
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch-down anywhere hides the keyboard first. Dispatch then continues, so the
        // field's own touch listener still runs.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Log.d(TAG, "debug>>onTouch_down");
            ZUtil.hideKb(et);
        }
        return super.dispatchTouchEvent(ev);
    }




    // Amap 的控件和逻辑
    private void init_loAMap() {
        // On the map list, pull-to-refresh reloads from page 1 and load-more fetches the page in
        // page_amap.
        loBig_amap   = findViewById(R.id.loBig_amap);
        loRef_amap   = findViewById(R.id.loRef_amap);
        lvAMap       = findViewById(R.id.lvAMap);

        lvAMap.setLayoutManager(new LinearLayoutManager(this));
        lvAMap.setItemAnimator(new DefaultItemAnimator());

        adpAMap = new AdpSearchRstAll(this, new IOnInnerClick() {
            @Override public void onClickItem(View v, int pos) {
                // The tapped row's bean goes to doBack, which reports it and closes the screen.
                doBack((ISearchAll) listAMap.get(pos));
            }
        });
        adpAMap.setLs(listAMap);
        lvAMap.setAdapter(adpAMap);

        loRef_amap.setOnRefreshListener(new OnRefreshListener() {
            @Override public void onRefresh(RefreshLayout refreshLayout) {
                reqPOIs_amap(true);
            }
        });
        loRef_amap.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override public void onLoadmore(RefreshLayout refreshLayout) {
                reqPOIs_amap(false);
            }
        });

        btnCancel_amap = findViewById(R.id.btnCancel_amap);
        btnCancel_amap.setOnClickListener(this);
    }

    /**
     * Next AMap page to request, counted from 1. A reload resets it to 1, and each non-null reply
     * advances it: reload asks for 1, then load-more asks for 2, then 3.
     */
    private int page_amap = 1;
    /**
     * The newest search object; replies whose search is not this one are ignored.
     */
    private PoiSearch poiSearch_amap;
    private void reqPOIs_amap(final boolean isReload) {
        if(isReload) page_amap = 1;
        // Keyword query limited to the listed category codes, with an empty city argument. The
        // keyword may be empty.
        PoiSearch.Query query = new PoiSearch.Query(
            getKw(),
            "010000|020000|030000|040000|050000|060000|070000|080000|090000|100000|" +
            "110000|120000|130000|140000|150000|160000|170000|180000|190000|200000", "");
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(page_amap);// 设置查询页码

        final PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch_amap = poiSearch;
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override public void onPoiSearched(PoiResult result, int errCode) {
                // Only the latest search may change the list; replies to earlier ones are dropped.
                if (poiSearch != poiSearch_amap) return;
                // Stops the refresh or load-more spinner before the null check, so it also stops
                // when the search fails.
                ZUtil.finishRef(loRef_amap);
                // A null result leaves the list and page_amap unchanged, so the next load-more
                // asks for the same page again.
                if (result == null) return;

                List<POIBean> ls = SimplePOIBean.getList_poiB(result.getPois());
                // Cleared only on reload, so load-more appends below the existing rows.
                if(isReload) listAMap.clear();
                listAMap.addAll(ls);
                adpAMap.notifyDataSetChanged();
                // Advances even when the returned page is empty.
                page_amap++;
            }
            @Override public void onPoiItemSearched(PoiItem poiItem, int i) {
                Log.d(TAG, "debug>>onPoiItemSearched");
            }
        });
        poiSearch.searchPOIAsyn();
    }





    // 一般处理
    private void initLvRstAll() {
        // List for the server keyword results; row taps go through doBack.
        lvRstAll = findViewById(R.id.lvRstAll);
        lvRstAll.setLayoutManager(new LinearLayoutManager(this));
        lvRstAll.setItemAnimator(new DefaultItemAnimator());
        adpRstAll = new AdpSearchRstAll(ac, new IOnInnerClick() {
            public void onClickItem(View v, int pos) {
                doBack((ISearchAll) list.get(pos));
            }
        });
        adpRstAll.setLs(list);
        lvRstAll.setAdapter(adpRstAll);
    }

    /**
     * The callback runs before the screen closes. Without a callback, the screen just closes.
     */
    private void doBack(ISearchAll bean) {
        if(onSetLoc != null) {
            onSetLoc.onSetLoc(bean);
        }
        onBackPressed();
    }

    private void hideAll() {
        // Uses GONE, so hidden panels take no space.
        ZUtil.showOrGone(loBig_poi, false);
        ZUtil.showOrGone(loBig_amap, false);
    }

    /** @param isPOIOrAMap true = [关键词搜索]; false = [地图上查]
     */
    private void showPOIOrAMap(boolean isPOIOrAMap) {
        // isOnlyAMap forces the map panel and hides its cancel button (keeping its space), so the
        // user cannot switch back to keyword results.
        boolean isSH = isPOIOrAMap;
        if(isOnlyAMap) {
            isSH = false;
            ZUtil.showOrInvi(btnCancel_amap, false);
        }

        ZUtil.showOrGone(loBig_poi , isSH);
        ZUtil.showOrGone(loBig_amap, !isSH);

        // Each time the map panel is shown, its results are reloaded from page 1.
        if(!isSH) {
            reqPOIs_amap(true);
        }

    }

    private String getKw() {
        // Untrimmed text, so a keyword of only spaces passes the empty check in reqSearchPOI.
        return et.getEditableText().toString();
    }

    /**
     * Last server request; it is handed to ZNet.cancelReq before a new one replaces it.
     */
    private ANRequest req;
    /**
     * Next server page, counted from 0. A reload resets it to 0, and each success advances it by
     * one.
     */
    private int page = 0;
    public void reqSearchPOI(final boolean isReload) {
        String kw = getKw();
        // An empty keyword sends nothing and leaves the old rows in place.
        if(TextUtils.isEmpty(kw)) return;

        ZNet.cancelReq(req);
        if(isReload) page = 0;
        req = ZNetImpl.searchCustomPOI(page, kw, new AbsOnRes() {
            @Override public void onSuccess(JSONObject res) {
                SearchAllBean bean = ZJson.parse(res.toString(), SearchAllBean.class);
                // hasArea from the launch Intent decides which rows getLs_all returns.
                List ls = bean.getLs_all(hasArea);
                if(isReload) list.clear();
                ZUtil.addAll(list, ls);
                adpRstAll.notifyDataSetChanged();
                page++;
            }
            // Failures change nothing, so a later load-more asks for the same page again.
            @Override public void onFail() {
            }
        });
    }




    
    // 自访问
    

    private boolean isOnlyAMap = false, hasArea = true;
    private IOnSetLocB onSetLoc;
    
    /**
     * The flags go in the Intent. The callback object is parked in a static field instead, for the
     * new activity to pick up in applyP.
     */
    public static void toAc(Context ac, boolean isOnlyAMap, boolean hasArea, IOnSetLocB onSetLoc) {
        Intent in = new Intent(ac, CustomSearchAc.class);
        in.putExtra("isOnlyAMap", isOnlyAMap);
        in.putExtra("hasArea",    hasArea);
        pendingOnSetLoc = onSetLoc;
        ac.startActivity(in);
    }

    /**
     * Holds the callback from toAc until the next applyP takes it. A second toAc before then
     * replaces it.
     */
    private static IOnSetLocB pendingOnSetLoc;
    
    private void applyP() {
        // Without extras, the defaults stay in place: isOnlyAMap false, hasArea true.
        Bundle b = getIntent().getExtras();
        if(b != null) {
            isOnlyAMap = b.getBoolean("isOnlyAMap");
            hasArea    = b.getBoolean("hasArea");
        }
        onSetLoc   = pendingOnSetLoc;
        // Cleared so the static field does not keep the callback after this screen has taken it.
        pendingOnSetLoc = null;
    }


}
