/*
 * Runs a search screen that changes its panels as the user types. With empty input it shows
 * recommended tags and history, and with text it shows a live list of mixed server results.
 * Picking a tab shows a pager of category fragments, and an AMap POI list can be opened with
 * pull-to-refresh and load-more. The caller's location and result listener go through static
 * fields: toAc sets them and applyP moves them into instance fields during onCreate. Choosing any
 * result saves its name to history and then opens a user page, opens a route page, or hands the
 * result to the listener and closes the screen.
 */
package com.brivevan.chuqu.ac.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.androidnetworking.common.ANRequest;
import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.detail.RouteDetailAc;
import com.brivevan.chuqu.ac.me.UserHomeAc;
import com.brivevan.chuqu.ac.search.other.AdpSearchHis;
import com.brivevan.chuqu.ac.search.other.AdpSearchRstAll;
import com.brivevan.chuqu.ac.search.other.FragSearchPOI;
import com.brivevan.chuqu.ac.search.other.FragSearchPOI_AMap;
import com.brivevan.chuqu.ac.search.other.FragSearchRoute;
import com.brivevan.chuqu.ac.search.other.FragSearchUser;
import com.brivevan.chuqu.ac.search.other.IFragSearch;
import com.brivevan.chuqu.bean.ISearchAll;
import com.brivevan.chuqu.bean.LatLng2;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.bean.SearchAllBean;
import com.brivevan.chuqu.bean.SimplePOIBean;
import com.brivevan.chuqu.bean.UserBaseBean;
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
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索-主界面
 */

public class SearchMainAc extends BaseAc implements View.OnClickListener {
    // toAc 传入的参数，在 applyP 中取出后清空
    private static IOnGetSearch pendingLs;
    private static LatLng2 pendingLl2;
    private final String TAG = SearchMainAc.class.getSimpleName();
    /**
     * Location sent with the recommended-tag request; it stays null when the screen was not opened
     * through toAc.
     */
    private LatLng2 ll2;
    /**
     * Receives a chosen result that is neither a user nor a route; onClick_poi checks it for null
     * before use.
     */
    private IOnGetSearch ls;

    private View loCt
            , loBig_tag, loBig_lvs;//大包裹
    private View imgDel;
    private TextView tvTotal, tvSearchAMap;
    private Button btnRight_et;
    private EditText et;//输入
    /**
     * The latest mixed-search request; reqSearchAll cancels it before sending the next one, so
     * only the newest reply fills the list.
     */
    private ANRequest req;

    private View loBig_amap;
    private SmartRefreshLayout loRef_amap;
    private RecyclerView lvAMap;
    private AdpSearchRstAll adpAMap;
    /**
     * Passed to adpAMap through setLs; reqPOIs_amap clears or extends this list and then calls
     * notifyDataSetChanged on the adapter.
     */
    private List<POIBean> listAMap = new ArrayList<>();
    /**
     * Page that the next AMap load-more asks for; it starts at 1 and only grows when a reply
     * arrives.
     */
    private int page_amap = 1;
    /**
     * The most recently created AMap search; a reply from any other PoiSearch instance is ignored.
     */
    private PoiSearch poiSearch_amap;

    private AdpSearchHis adpHis;
    private RecyclerView lvHis;
    private TagFlowLayout flow;
    /**
     * Recommended tags; the tag reply replaces the whole list, and refLoPanel then rebuilds the
     * flow adapter over it.
     */
    private List<String> listTags = new ArrayList<>();
    private RecyclerView lvRstAll;
    private AdpSearchRstAll adpRstAll;

    private TabLayout tab;
    private ViewPager vp;
    private AdpSearchVp adpVp;
    private List<TextView> listTabTvs = new ArrayList<>();
    /**
     * Five tab titles whose order matches frags; AdpSearchVp takes its page count and titles from
     * this array. Indexes 3 and 4 are the AMap-backed pages that isVp_amap checks for.
     */
    String[] titles = new String[]{"地点", "行程", "用户"
            , ZUtil.getString(R.string.tag_meishi)
            , ZUtil.getString(R.string.tag_zhusu)};
    FragSearchPOI frag0 = new FragSearchPOI();
    FragSearchRoute frag1 = new FragSearchRoute();
    FragSearchUser frag2 = new FragSearchUser();
    /**
     * Indexed by pager position; instantiateItem overwrites each entry with the fragment the
     * FragmentManager actually returns, so getCurFrag talks to the attached instance.
     */
    IFragSearch[] frags = new IFragSearch[]{
            frag0, frag1, frag2
            , FragSearchPOI_AMap.newIns(1), FragSearchPOI_AMap.newIns(2)
    };

    public static int color_blue = ZUtil.getColor(R.color.blue_48f);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_main, -1);
        // Must run before reqTuiJianTags, which reads the ll2 it sets.
        applyP();

        imgDel = findViewById(R.id.imgDel);
        tvTotal = (TextView) findViewById(R.id.tvTotal);

        tvSearchAMap = (TextView) findViewById(R.id.tvSearchAMap);
        btnRight_et = (Button) findViewById(R.id.btnRight_et);
        et = (EditText) findViewById(R.id.et);

        loCt = findViewById(R.id.loCt);
        loBig_tag = findViewById(R.id.loBig_tag);
        loBig_lvs = findViewById(R.id.loBig_lvs);
        imgDel.setOnClickListener(this);
        btnRight_et.setOnClickListener(this);
        // Each edit re-chooses the visible panel, which also sends a mixed search when the text is
        // non-empty, and then updates the delete icon.
        et.addTextChangedListener(new AbsTvWacher() {
            @Override
            public void afterTextChanged(Editable s) {
                showV_onInput();
                refBtnDel();
                refBtnRight();
            }
        });
        // Touching the field while the pager or AMap list is shown returns to the input panels;
        // returning false lets the EditText still take focus and place the cursor.
        et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showV_onInput();
                }

                return false;
            }
        });
        tvSearchAMap.setOnClickListener(this);

        //历史记录
        lvHis = (RecyclerView) findViewById(R.id.lvHis);
        lvHis.setLayoutManager(new LinearLayoutManager(this));
        lvHis.setItemAnimator(new DefaultItemAnimator());
        // Setting the text fires the watcher, so a history tap also runs the search for that
        // entry.
        adpHis = new AdpSearchHis(this, new IOnInnerClick() {
            @Override
            public void onClickItem(View v, int position) {
                String his = adpHis.list.get(position);
                setAndEndEt(his);
            }
        });
        lvHis.setAdapter(adpHis);

        //高德poi
        init_loAMap();

        //fragsVP
        initVp();

        //搜索全部
        initLvRstAll();

        //推荐标签
        flow = (TagFlowLayout) findViewById(R.id.flow);
        flow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A position outside listTags is consumed without action.
                if (!ZUtil.isInRange(listTags, position)) {
                    return true;
                }
                String tag = listTags.get(position);

                setAndEndEt(tag);
                return true;
            }
        });
        // Asynchronous; the tag panel stays empty until the reply arrives.
        reqTuiJianTags();


        showV_tag();
        // Must follow initVp, which assigns tab and builds its tabs from the pager adapter.
        initTab();
        ZUtil.showKb_delay_200(et);
        ZUtil.endCursor(et);
        refBtnDel();
    }

    private void refBtnDel() {
        boolean hasS = !TextUtils.isEmpty(et.getEditableText());
        ZUtil.showOrInvi(imgDel, hasS);
    }

    private void refBtnRight() {
    }

    /**
     * Changing the text triggers the watcher, so this both fills the field and starts a search;
     * the cursor is then moved to the end.
     */
    private void setAndEndEt(String s) {
        et.setText(ZUtil.getStrNoNull(s));
        ZUtil.endCursor(et);
    }

    private boolean hasInput() {
        return !TextUtils.isEmpty(et.getEditableText());
    }

    /**
     * 显示搜索 or 结果集合
     *
     * @param isSearch
     */
    private void showTvSearchOrTotal(boolean isSearch) {
        ZUtil.showOrGone(tvSearchAMap, isSearch);
        ZUtil.showOrGone(tvTotal, !isSearch);
    }

    private void refTvSearchAMap(boolean isSearch) {
    }

    /**
     * On AMap pages only the page title is shown, with no count. On other pages, with total 0 on
     * the "行程" page, the text reads "为你找到" then a highlighted "0" then "个相关行程：". The tab listeners
     * below always pass 0.
     */
    public void setTvTotal(int total) {
        String s = "" + adpVp.getPageTitle(vp.getCurrentItem());
        if (isVp_amap()) {
            ZUtil.setTv(tvTotal, "来自高德的" + s);

        } else {
            SpannableString span = ZUtil.getSpan("为你找到"
                    , total + ""
                    , "个相关" + s + "："
                    , ZUtil.getColor(R.color.blue_4af));
            tvTotal.setText(span);
        }
    }

    private boolean isVp_amap() {
        // Pages 3 and 4 hold the FragSearchPOI_AMap instances.
        return vp.getCurrentItem() >= 3;
    }

    private void init_loAMap() {
        //高德的poi
        loBig_amap = findViewById(R.id.loBig_amap);
        loRef_amap = (SmartRefreshLayout) findViewById(R.id.loRef_amap);
        lvAMap = (RecyclerView) findViewById(R.id.lvAMap);
        lvAMap.setLayoutManager(new LinearLayoutManager(this));
        lvAMap.setItemAnimator(new DefaultItemAnimator());
        adpAMap = new AdpSearchRstAll(this, new IOnInnerClick() {
            @Override
            public void onClickItem(View v, int position) {
                ISearchAll search = (ISearchAll) adpAMap.list.get(position);
                onClick_poi(search);
            }
        });
        adpAMap.setLs(listAMap);
        lvAMap.setAdapter(adpAMap);
        loRef_amap.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                reqPOIs_amap(true);
            }
        });
        loRef_amap.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                reqPOIs_amap(false);
            }
        });
        findViewById(R.id.btnCancel_amap).setOnClickListener(this);
    }

    private void reqPOIs_amap(final boolean reload) {
        // A reload always asks for page 1 and otherwise uses page_amap. After a reload reply
        // page_amap becomes 2, so the next load-more asks for page 2 and its reply moves the
        // counter to 3.
        final int reqPage = reload ? 1 : page_amap;
        final String kw = getKw();
        String type = "010000|020000|030000|040000|050000|060000|070000" +
                "|080000|090000|100000|110000|120000|130000|140000|150000" +
                "|160000|170000|180000|190000|200000";
        // Uses the current keyword, a fixed pipe-separated type filter, an empty city and 20 items
        // per page.
        PoiSearch.Query query = new PoiSearch.Query(kw, type, "");
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(reqPage);//设置查询页码
        final PoiSearch poiSearch = new PoiSearch(this, query);
        // Recorded as the latest search before it is sent, so the listener's identity check drops
        // replies from earlier queries.
        poiSearch_amap = poiSearch;

        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(final PoiResult poiResult, int i) {
                // Only the latest search may change the list; replies to earlier ones are dropped.
                if (poiSearch != poiSearch_amap) return;
                // Runs before the null check, so the refresh or load-more indicator stops even
                // when the result is null.
                ZUtil.finishRef(loRef_amap);
                if (poiResult == null) {
                    return;
                }

                // Converts the AMap items into the app's POI beans that the shared result adapter
                // displays.
                List<POIBean> pois = SimplePOIBean.getList_poiB(poiResult.getPois());

                if (reload) {
                    listAMap.clear();
                    page_amap = 1;
                }
                listAMap.addAll(pois);
                adpAMap.notifyDataSetChanged();
                // The page only advances when a result arrives, and a reload resets it to 1 only
                // then. A load-more sent before the previous reply returns reuses the same page
                // number.
                page_amap++;
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
                Log.d(TAG, "debug>>onPoiItemSearched");
            }
        });
        poiSearch.searchPOIAsyn();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Log.d(TAG, "debug>>onTouch_down");
            ZUtil.hideKb(et);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showV_onInput() {

        // Empty text shows tags and history; any other text shows the mixed list and sends a new
        // request.
        if (TextUtils.isEmpty(et.getEditableText().toString())) {
            showV_tag();
        } else {
            showV_all();
            reqSearchAll();
        }
    }

    private void initTab() {
        // Gives each tab a custom TextView titled from titles and keeps it in listTabTvs at the
        // same index, so unSelAllTab can reset them all.
        final int tabCount = tab.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tabAt = tab.getTabAt(i);
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.tab_item, null);
            tv.setText(titles[i]);

            tabAt.setCustomView(tv);
            listTabTvs.add(tv);
        }

        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The pager moves first, so getCurFrag and setTvTotal in the following calls see
                // the new position.
                vp.setCurrentItem(tab.getPosition());

                TextView customView = (TextView) tab.getCustomView();
                setTabTv(customView, true);

                showV_vp();
                setTvTotal(0);
                Log.d(TAG, "debug>>onTabSelected_" + tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView customView = (TextView) tab.getCustomView();
                setTabTv(customView, false);
                setTvTotal(0);
                Log.d(TAG, "debug>>onTabUnselected_" + tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                TextView customView = (TextView) tab.getCustomView();
                setTabTv(customView, true);
                showV_vp();
                setTvTotal(0);

                Log.d(TAG, "debug>>onTabReselected_" + tab.getPosition());
            }
        });
    }

    private void setTabTv(TextView tv, boolean isSel) {
        // Selected tabs use 22 sp text and others 15 sp, since setTextSize(float) is in sp.
        tv.setTextSize(isSel ? 22 : 15);
    }

    private void unSelAllTab() {
        for (TextView tv : listTabTvs) {
            setTabTv(tv, false);
        }
    }

    private IFragSearch getCurFrag() {
        return frags[vp.getCurrentItem()];
    }

    /**
     * 浏览fragsVp
     */
    private void showV_vp() {
        // Hides the AMap panel, shows the pager instead of the mixed list, and asks the current
        // fragment to reload with the keyword. The header then shows the total instead of the AMap
        // search button.
        ZUtil.hideKb(et);
        ZUtil.showOrGone(loBig_amap, false);
        showTagOrLv(false);
        showAllOrVp(false);
        getCurFrag().reqSearchPOI(true, getKw());

        showTvSearchOrTotal(false);
    }

    private void showV_tag() {
        // Only the text size of the tabs is reset here; the pager and mixed-list views keep their
        // state under the tag panel.
        ZUtil.showOrGone(loBig_amap, false);
        showTagOrLv(true);
        unSelAllTab();

    }

    /**
     * 输入 查询过程中
     */
    private void showV_all() {
        // Returns to the typing state, with the mixed list shown and the AMap search button
        // offered in the header.
        ZUtil.showOrGone(loBig_amap, false);
        showTagOrLv(false);
        showAllOrVp(true);
        unSelAllTab();
        showTvSearchOrTotal(true);
    }

    /**
     * 显示高德地图的搜索结果
     */
    private void showV_amap() {
        // Shows the AMap panel over the current views and always reloads from page 1.
        ZUtil.showOrGone(loBig_amap, true);
        reqPOIs_amap(true);
    }

    /**
     * 显示 推荐或历史 or 全部
     *
     * @param isShowTag
     */
    private void showTagOrLv(boolean isShowTag) {
        ZUtil.showOrInvi(loBig_tag, isShowTag);
        ZUtil.showOrInvi(loBig_lvs, !isShowTag);
    }

    /**
     * 显示输入时 or 查看fragsVp时
     *
     * @param isShowAll
     */
    private void showAllOrVp(boolean isShowAll) {
        ZUtil.showOrInvi(lvRstAll, isShowAll);
        ZUtil.showOrInvi(vp, !isShowAll);
    }

    /**
     * 输入过程中推荐的搜索结果
     */
    private void reqSearchAll() {
        // Empty text sends nothing. Otherwise the previous request is cancelled, and a success
        // replaces the list with getLs_all from the parsed reply.
        final String query = et.getEditableText().toString();
        if (TextUtils.isEmpty(query)) {
            return;
        }
        ZNet.cancelReq(req);
        req = ZNetImpl.searchAll(query, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject jobj) {
                SearchAllBean bean = ZJson.parse(jobj.toString(), SearchAllBean.class);
                adpRstAll.setLs(bean.getLs_all());
                Log.d(TAG, "debug>>onSuccess");
            }
        });
    }

    public String getKw() {
        String s = et.getEditableText().toString();
        return s;
    }

    private void refLoPanel() {

        // Builds a new adapter over the current listTags, with one inflated tag item per string,
        // so click positions line up with listTags.
        flow.setAdapter(new TagAdapter<String>(listTags) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View item_addTag = getLayoutInflater().inflate(R.layout.tuijian_tag_item, parent, false);

                TextView tv = (TextView) item_addTag.findViewById(R.id.tv);
                tv.setText(s);
                return item_addTag;
            }
        });
    }

    private void reqTuiJianTags() {
        ZNetImpl.getTags_tuiJian(ll2, new AbsOnRes() {
            @Override
            public void onSuccess(JSONObject jobj) {
                // Replaces the tag list with the "suggestionTag" array and rebuilds the flow so
                // its positions match the new list.
                listTags = ZJson.parse(jobj.optJSONArray("suggestionTag").toString()
                        , new TypeReference<List<String>>() {
                        });
                refLoPanel();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // tvSearchAMap opens the AMap list and btnCancel_amap goes back to the mixed list. imgDel
        // clears the text, which makes the watcher show the tag panel.
        switch (v.getId()) {
            case R.id.tvSearchAMap:
                showV_amap();
                break;
            case R.id.btnCancel_amap:
                showV_all();
                break;
            case R.id.imgDel:
                et.setText("");
                break;

            case R.id.btnRight_et:
                // History is saved after onBackPressed; the field still holds its text, so the
                // entry is still recorded.
                onBackPressed();
                //历史+1
                if (hasInput()) {
                    adpHis.addSaveItem(et.getEditableText().toString());
                }
                break;
        }
    }

    /**
     * 点ti,ls,uLs,his
     */
    private void onClick_poi(ISearchAll search) {
        // The name is saved first, so every picked result reaches history whichever branch
        // follows.
        adpHis.addSaveItem(search.getSe_name());
        if (search instanceof UserBaseBean) {
            String openId = ((UserBaseBean) search).openId;
            UserHomeAc.toAc(ac, openId);
        } else if (search instanceof RouteBean) {
            RouteBean route = (RouteBean) search;
            RouteDetailAc.toAc(ac, route, false);
        } else {
            // Any other result type goes to the caller's listener, if one was given, and then the
            // screen closes.
            if (ls != null) {
                ls.onGetSearch(search);
            }
            onBackPressed();
        }
    }

    private void initLvRstAll() {
        // Clicks on this list go through onClick_poi, the same path used by the AMap list.
        lvRstAll = (RecyclerView) findViewById(R.id.lvRstAll);
        lvRstAll.setLayoutManager(new LinearLayoutManager(this));
        lvRstAll.setItemAnimator(new DefaultItemAnimator());
        adpRstAll = new AdpSearchRstAll(ac, new IOnInnerClick() {
            @Override
            public void onClickItem(View v, int position) {
                ISearchAll search = (ISearchAll) adpRstAll.list.get(position);
                onClick_poi(search);
            }
        });
        lvRstAll.setAdapter(adpRstAll);
    }


    private void initVp() {
        tab = (TabLayout) findViewById(R.id.tab);
        vp = (ViewPager) findViewById(R.id.vp);

        adpVp = new AdpSearchVp(getSupportFragmentManager());
        vp.setAdapter(adpVp);

        // Builds the tabs from the adapter's page titles, so there are as many tabs as titles.
        tab.setupWithViewPager(vp);
    }


    /**
     * Sets the static fields before starting the activity, and applyP reads them when the new
     * screen is created. A second call before then replaces both values.
     */
    public static void toAc(Context cxt, LatLng2 ll2, IOnGetSearch listener) {
        Intent it = new Intent(cxt, SearchMainAc.class);
        SearchMainAc.pendingLl2 = ll2;
        SearchMainAc.pendingLs = listener;
        cxt.startActivity(it);
    }

    /**
     * Copies the pending values and clears the statics, so a launch not made through toAc gets
     * null instead of earlier values.
     */
    private void applyP() {
        getIntent().getExtras();
        ll2 = pendingLl2;
        pendingLl2 = null;
        ls = pendingLs;
        pendingLs = null;
    }

    /**
     * Serves pages from frags with titles from titles; the two arrays must stay the same length
     * and in the same order.
     */
    class AdpSearchVp extends FragmentPagerAdapter {
        public AdpSearchVp(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) frags[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The FragmentManager may return an existing fragment for this position instead of
            // calling getItem, so frags is updated to match it.
            Object f = super.instantiateItem(container, position);
            frags[position] = (IFragSearch) f;
            return f;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

    /**
     * Callback for a chosen result that is neither a user nor a route; it is called just before
     * the search screen closes.
     */
    public interface IOnGetSearch {
        void onGetSearch(ISearchAll search);
    }
}
