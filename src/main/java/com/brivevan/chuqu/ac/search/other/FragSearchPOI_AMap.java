/*
 * Searches POIs through the AMap PoiSearch service, not the app's server, and lists them with
 * AdpSearchRstAll. The fragment is built with newIns, and its type picks one of two POI type
 * codes. Refresh and load-more call reqSearchPOI with the activity's keyword, and each call builds
 * a new asynchronous PoiSearch for 20 results per page, starting at page 1. Only the reply to the
 * latest search is converted with SimplePOIBean.getList and appended to the list.
 */
package com.brivevan.chuqu.ac.search.other;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.androidnetworking.common.ANRequest;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.search.SearchMainAc;
import com.brivevan.chuqu.bean.SimplePOIBean;
import com.brivevan.chuqu.util.ZUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class FragSearchPOI_AMap extends Fragment implements IFragSearch {
    private final String TAG = FragSearchPOI_AMap.class.getSimpleName();
    public static final int AMap_CanTing = 1;
    public static final int AMap_JiuDian = 2;

    /** 1=搜餐厅 2=搜酒店*/
    private int type;

    /**
     * type is kept in a field and also in the arguments Bundle, so it survives recreation.
     */
    public static FragSearchPOI_AMap newIns(int type) {
        FragSearchPOI_AMap ret = new FragSearchPOI_AMap();
        ret.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        ret.setArguments(args);
        return ret;
    }

    private SearchMainAc ac;

    private SmartRefreshLayout loRef;
    private RecyclerView lv;
    private AdpSearchRstAll adp;

    /**
     * Shared with the adapter through setLs, so changes made here appear after
     * notifyDataSetChanged; the adapter casts each element to ISearchAll.
     */
    private List list = new ArrayList<>();
    private ANRequest req;

    private int page = 0;
    /**
     * The most recent PoiSearch; the listener compares against it to tell replies to older
     * searches apart.
     */
    private PoiSearch poiSearch_amap;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "debug>>FragSearchPOI.onCreateView");
        ac = (SearchMainAc) getActivity();
        View view = inflater.inflate(R.layout.lo_ref_lv, container, false);

        loRef = (SmartRefreshLayout) view.findViewById(R.id.loRef);

        loRef.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                reqSearchPOI(true, ac.getKw());
            }
        });
        loRef.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                reqSearchPOI(false, ac.getKw());
            }
        });
        lv = (RecyclerView) view.findViewById(R.id.lv);

        lv.setLayoutManager(new LinearLayoutManager(ac));
        lv.setItemAnimator(new DefaultItemAnimator());
        adp = new AdpSearchRstAll(ac);
        adp.setLs(list);
        lv.setAdapter(adp);
        ZUtil.setPadBot(lv, 25);
        return view;
    }

    /**
     * Re-reads type from the arguments, because after the system recreates the fragment the field
     * is back to 0 and only the Bundle keeps the value. Returns true only for AMap_CanTing; any
     * other value, including 0, selects the second type code.
     */
    private boolean isCanTingOrJiuDian() {
        Bundle args = getArguments();
        if (args != null) type = args.getInt("type", type);
        return type == AMap_CanTing;
    }

    @Override
    public void reqSearchPOI(final boolean reload, final String kw) {
        if (TextUtils.isEmpty(kw)) {
            ZUtil.finishRef(loRef);
            return;
        }
        // AMap pages start at 1. A reload asks for page 1 and its success sets page to 1 and then
        // 2, so the next load-more asks for page 2.
        final int reqPage = reload ? 1 : page;
        // 第二个参数为POI类型代码，第三个参数为搜索区域，空字符串表示全国范围
        String typeCode = isCanTingOrJiuDian() ? "050000" : "100000";
        PoiSearch.Query query = new PoiSearch.Query(kw, typeCode, "");
        query.setPageSize(20);// 设置每页返回多少条数据

        query.setPageNum(reqPage);
        final PoiSearch poiSearch = new PoiSearch(ac, query);
        poiSearch_amap = poiSearch;

        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // Only the latest search may change the list; replies to earlier ones are dropped.
                if (poiSearch != poiSearch_amap) return;
                ZUtil.finishRef(loRef);
                // A failed reply or a null result still stops the indicator but leaves list and
                // page unchanged, so the next load-more repeats the same page.
                if (i != AMapException.CODE_AMAP_SUCCESS || poiResult == null) return;
                List<SimplePOIBean> thisList = SimplePOIBean.getList(poiResult.getPois());
                if (reload) { list.clear(); page = 1; }
                list.addAll(thisList);
                adp.notifyDataSetChanged();
                // Advanced on every successful callback, so the next load-more asks for the following page.
                page++;
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
                Log.d(TAG, "debug>>onPoiItemSearched");
            }
        });
        poiSearch.searchPOIAsyn();
    }
}
