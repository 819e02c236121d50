/*
 * Times how long each page stays in the foreground and reports it to the server. onResume stores a
 * start timestamp in the shared static mapPageStart, keyed by page name. onPause removes that
 * entry, computes the elapsed milliseconds and, when the network is available, posts page, start
 * time and duration through tj. A page name comes from the activity's own path or else from
 * mapClsPage, so screens with neither are never timed.
 */
package com.brivevan.chuqu.util.net;

import android.text.TextUtils;
import android.util.Log;

import com.brivevan.chuqu.ac.club.ClubHomeAc;
import com.brivevan.chuqu.ac.club.ClubMembersAc;
import com.brivevan.chuqu.ac.club.post.HuoDongLocsAc;
import com.brivevan.chuqu.ac.custom.CustomAc;
import com.brivevan.chuqu.ac.detail.RouteDetailAc;
import com.brivevan.chuqu.ac.detail.ZuJiDetailAc;
import com.brivevan.chuqu.ac.home.HomeAc;
import com.brivevan.chuqu.ac.me.UserHomeAc;
import com.brivevan.chuqu.ac.post.PreviewRouteAc;
import com.brivevan.chuqu.ac.routes.RoutesAc;
import com.brivevan.chuqu.ac.search.SearchMainAc;
import com.brivevan.chuqu.ac.set.baoming.BaoMingAc;
import com.brivevan.chuqu.ac.set.baoming.OrderDetailAc;
import com.brivevan.chuqu.ac.set.baoming.OrderLsAc;
import com.brivevan.chuqu.core.BaseAc;
import com.brivevan.chuqu.util.ZUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZNetimpl_St {
    private static final String TAG = ZNetimpl_St.class.getSimpleName();

    /**
     * Fixed page names, of the same kind as the mapClsPage values, for use with the String
     * overloads of onResume and onPause.
     */
    public final static String P_ClubMain = "俱乐部首页";
    public final static String P_QuYuXQ = "区域详情";
    public final static String P_HuoDongXQ = "活动详情";
    public final static String P_HuoDongBaoM="活动报名";
    public final static String P_YeDianXQ = "野点详情";
    public final static String P_FaYanXQ = "发言详情";
    public final static String P_TianJiaSX = "添加随行人";
    public final static String P_TianJiaMid = "添加目的地";
    public final static String P_TianJiaHuiChengD = "添加回程点";
    public final static String P_poiXQ = "poi详情";
    public final static String P_My_ShouCangPOI = "我的收藏景点";
    public final static String P_My_ShouCangRoute = "我的收藏行程";
    public final static String P_GuanZhuYe = "关注页";
    public final static String P_XiuGaiFaYan = "修改发言";
    public final static String P_XiuGaiChuFaD = "修改出发点";
    public final static String P_FaYanBianJi = "发言编辑";
    public final static String P_HuoDongBianJi = "活动编辑";
    public final static String P_XiuGaiHuoD = "修改活动";

    /**
     * Start time in epoch milliseconds per page name; an entry exists only between onResume and
     * the matching onPause.
     */
    public static Map<String, Long> mapPageStart = new HashMap<>();
    /**
     * Fallback names by activity class, used only when getPagePath returns empty.
     */
    public static Map<Class, String> mapClsPage = new HashMap<>();
    static {
        mapClsPage.put(HomeAc.class, "首页-自由地图");
        mapClsPage.put(CustomAc.class, "高级定制");
        mapClsPage.put(ZuJiDetailAc.class, "足迹详情");
        mapClsPage.put(RouteDetailAc.class, "行程详情");
        mapClsPage.put(PreviewRouteAc.class, "发布预览");


        mapClsPage.put(ClubHomeAc.class, "俱乐部详情");
        mapClsPage.put(ClubMembersAc.class, "成员列表");
        mapClsPage.put(OrderLsAc.class, "活动订单");
        mapClsPage.put(OrderDetailAc.class, "订单详情");
        mapClsPage.put(HuoDongLocsAc.class, "活动集结地");
        mapClsPage.put(BaoMingAc.class, "活动报名");

        mapClsPage.put(SearchMainAc.class, "搜索");
        mapClsPage.put(UserHomeAc.class, "个人主页");
        mapClsPage.put(RoutesAc.class, "行程列表");
    }
    /**
     * All three values go out as strings in one JSON body; a failure while filling the object is
     * only printed, and the post is still sent.
     */
    public static void tj(String page, String datePoint, String duration, AbsOnRes akr){
        String url = "/app/page/insert";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page",page);
            jsonObject.put("datePoint",datePoint);
            jsonObject.put("duration",duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZNet.doPost(url,jsonObject,akr,false);
    }


    public static String getPageName(BaseAc base){
        String name = base.getPagePath();
        // Falls back to the class map; the result may still be null, which both callers treat as a
        // page that is not tracked.
        if(TextUtils.isEmpty(name))
            name = mapClsPage.get(base.getClass());
        return name;
    }
    public static boolean hasStart(String page){
        return mapPageStart.containsKey(page);
    }
    public static void onResume(BaseAc base){
        onResume(base,true);
    }
    /**
     * With isForce false an already running timer keeps its earlier start, so repeated resumes do
     * not shorten the measured time.
     */
    public static void onResume(BaseAc base, boolean isForce){
        String page = getPageName(base);
        if(TextUtils.isEmpty(page)) return;
        if(!isForce&&hasStart(page)) return;
        onResume(page);
    }
    public static void onResume(String page){
        // Overwrites any earlier start for the same page.
        mapPageStart.put(page,new Date().getTime());
        Log.d(TAG,"debug>>tjSt__"+ page +",cnt:"+mapPageStart.size());
    }

    public static void onPause(BaseAc base){
        String page = getPageName(base);
        if(TextUtils.isEmpty(page)) return;
        onPause(page);
    }
    public static void onPause(String page){
        // A pause without a prior resume, or a second pause, reports nothing.
        if(!mapPageStart.containsKey(page)) return;

        long st = mapPageStart.get(page);
        long end = new Date().getTime();
        // Example: start 1000 and end 4500 give dur 3500, sent as the string 3500.
        long dur= end-st;
        String dp = ZUtil.getTimeStr_ts(st);
        // The entry is removed before the network check, so a measurement taken while offline is
        // dropped rather than kept for later.
        mapPageStart.remove(page);
        if(ZUtil.isNetAvail()){
            tj(page,dp,dur+"",null);
        }

        Log.d(TAG,"debug>>tjEnd_"+ page +","+dp+","+dur+",cnt:"+mapPageStart.size());
    }

}
