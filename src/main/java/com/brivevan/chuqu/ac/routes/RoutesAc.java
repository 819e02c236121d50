/*
 * Shows a route-browsing screen: a banner carousel sits above a tabbed ViewPager inside a
 * ScrollableLayout, with one FragRoutes page per topic tag. onCreate first sets up the banner and
 * the pager with empty lists, then requests banners and tags. Each response fills a shared list
 * and refreshes the banner or the pager adapter. The tag list always starts with a locally built
 * "recommended" entry ahead of the server's tags. Fragments are cached in frags by page index, and
 * the fragment of the current page is handed to the ScrollableLayout helper as the scroll
 * container.
 */
package com.brivevan.chuqu.ac.routes;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.ac.routes.other.FragRoutes;
import com.brivevan.chuqu.bean.RtsBannerBean;
import com.brivevan.chuqu.bean.RtsTagBean;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.AbsOnResArr;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.scrollablelayoutlib.ScrollableLayout;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 小部件：Banner、主题Tab切换 */
public class RoutesAc extends BaseAc {
    private static final String TAG = "RoutesAc";
    private Banner banner;
    private ScrollableLayout scLo;
    private TabLayout tab;
    private ViewPager vp;
    private Adp adpVp;
    /**
     * The banner click handler reads lsBanner by position, so it must match what was last passed
     * to banner.update.
     */
    private List<RtsBannerBean> lsBanner=new ArrayList<>();
    /**
     * The pager adapter reads this list for its count, titles and fragments. setTags refills it in
     * place, so the adapter's view of it stays current.
     */
    private List<RtsTagBean> lsTags=new ArrayList<>();
    /**
     * Page index to fragment. getItem fills it when it creates a fragment, and instantiateItem
     * fills it for every page the pager attaches.
     */
    Map<Integer,FragRoutes> frags=new HashMap<>();
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routes, -1);
        findViewById(R.id.btnBack_x).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { onBackPressed(); }
        });

        // The banner and the pager adapter are built before the requests, so they exist when the
        // responses arrive.
        initBanner();
        initTab();
        reqBanners();
        reqTags();
    }

    //#####>>>>>>>>>>Banner
    private void reqBanners() {
        ZNetImpl.getBanners_rts(new AbsOnRes() {
            @Override public void onSuccess(JSONObject obj) {
                // Banner entries come from the "content" array of the response object.
                JSONArray con=obj.optJSONArray("content");
                List<RtsBannerBean> ls= (List<RtsBannerBean>) ZJson.parse(con.toString(), new TypeReference<List<RtsBannerBean>>() {});
                ZUtil.setTo(lsBanner,ls);
                banner.update(lsBanner);
            }
        });
    }
    private void initBanner() {
        banner = (Banner) findViewById(R.id.banner);
        banner.setIndicatorGravity(6);
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        banner.setDelayTime(5000);
        banner.setOnBannerListener(new OnBannerListener(){
            @Override public void OnBannerClick(int position) {
                // The clicked position indexes lsBanner and opens that entry's route through
                // HomeAc.
                RtsBannerBean banner= lsBanner.get(position);
                HomeAc.showRoute(ac,banner.getRouteID());
            }
        });
    }
    public static class GlideImageLoader implements ImageLoaderInterface<View> {
        @Override public View createImageView(Context ac) {
            // A holder is made once per inflated view and kept in its tag. displayImage reads it
            // back instead of searching for the image view again.
            View v = LayoutInflater.from(ac).inflate(R.layout.route_banner, null);
            Hd_Banner hd = new Hd_Banner(v);
            v.setTag(hd);
            return v;
        }
        @Override public void displayImage(Context ac, Object obj,View v) { //动态绑定数据
            // obj is one element of the list given to banner.update, hence the cast to
            // RtsBannerBean.
            RtsBannerBean it = (RtsBannerBean) obj;
            Hd_Banner hd = (Hd_Banner) v.getTag();
            ZImgUtil.setImgUrl(hd.img, it.imageUrl);
        }
    }
    public static class Hd_Banner {
        public TextView tvName;
        public ImageView img;
        public Hd_Banner(View v){
            img = (ImageView) v.findViewById(R.id.img);
        }
    }
    public static class BannerItem {
        public BannerItem(){}
        public BannerItem(String title,int pic){
            this.pic=pic;
            this.title=title;
        }
        public int pic;
        public String title;
    }

    //##########>>>>>>>>>>>>>Tab
    private void reqTags(){
        ZNetImpl.getTags_rts(new AbsOnResArr() {
            @Override public void onSuccess(JSONArray arr) {
                List<RtsTagBean> ls= (List<RtsTagBean>) ZJson.parse(arr.toString(), new TypeReference<List<RtsTagBean>>() {});
                setTags(ls);
                // Together with getItemPosition returning POSITION_NONE, this makes the pager drop
                // its pages and rebuild them, and the tabs relabel from the new tags.
                adpVp.notifyDataSetChanged(); //Tab刷新位置
            }
        });
    }
    private List<RtsTagBean> setTags(List<RtsTagBean> ls) {
        //推荐
        lsTags.clear();
        // Index 0 is always the recommended tag, which is what getItem's page-0 default check and
        // getPageTitle's isTuiJian branch rely on.
        lsTags.add(RtsTagBean.newB_tui());
        ZUtil.addAll(lsTags,ls);
        return lsTags;
    }
    private void initTab() {
        scLo = (ScrollableLayout) findViewById(R.id.scLo);
        tab = (TabLayout) findViewById(R.id.tab);
        vp = (ViewPager) findViewById(R.id.vp);
        tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        tab.setSelectedTabIndicatorHeight(ZUtil.dp2px(5));
        adpVp = new Adp(getSupportFragmentManager());
        vp.setAdapter(adpVp);
        // Tabs are made from the adapter's count and titles, and selecting a tab moves the pager.
        tab.setupWithViewPager(vp);
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int i) {
                Log.d(TAG,"debug>>onPageSelected_pos:"+i);
                // The cached fragment of the newly selected page becomes the ScrollableLayout's
                // scroll container.
                FragRoutes frag= frags.get(i);
                setScrollCon(frag);
            }
        });
    }
    class Adp extends FragmentPagerAdapter{
        public Adp(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        @Override public Object instantiateItem(ViewGroup container, int index) {
            // The superclass returns a fragment the FragmentManager already holds or asks getItem
            // for a new one. Caching here also covers fragments restored by the manager without a
            // getItem call.
            FragRoutes frag = (FragRoutes) super.instantiateItem(container, index);
            frags.put(index, frag);
            // Only the current page's fragment takes over the scroll container, so pages built
            // off-screen do not steal it.
            if (index == vp.getCurrentItem())
                setScrollCon(frag);
            return frag;
        }
        @Override public Fragment getItem(int index) {
            // A FragRoutes is created at most once per index and built from that index's tag.
            if(!frags.containsKey(index))
                frags.put(index, FragRoutes.newFrag(index,lsTags.get(index)));
            FragRoutes frag= frags.get(index);
            // On first load the pager is on page 0, so the recommended page becomes the scroll
            // container here.
            if(index==0 && index==vp.getCurrentItem())
                setScrollCon(frag); //默认第0页
            return frag;
        }
        @Override public int getCount() {
            // lsTags is empty until the tags response arrives, and the pager has no pages until
            // then.
            return ZUtil.getSize(lsTags);
        }
        @Override
        public CharSequence getPageTitle(int index) {
            RtsTagBean it = lsTags.get(index);
            String TopicTag=it.topicTag;
            // The recommended tag shows its text as is, and others get a hash prefix, so a
            // topicTag of "hiking" shows as "#hiking".
            return it.isTuiJian()?TopicTag:("#"+TopicTag);
        }
        @Override public int getItemPosition(@NonNull Object object) { //动态刷新
            return POSITION_NONE;
        }
    }

    private void setScrollCon(FragRoutes frag){
        Log.d(TAG,"debug>>setScrollCon_");
        // The helper takes frag as the container that decides whether the inner list or the outer
        // layout scrolls.
        scLo.getHelper().setCurrentScrollableContainer(frag);
    }

}
