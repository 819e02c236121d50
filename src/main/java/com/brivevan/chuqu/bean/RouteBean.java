/*
 * Holds one travel route as the server sends it: the author, cover images, a per-day schedule,
 * start and end stations, the stations between them, distance, match scores and tag lists. Most
 * methods are read-only views that turn these fields into display strings, AMap coordinate lists
 * or upload JSON. Several of these views choose between paired fields: createTime or
 * createTimestamp, collectCount or collectedNumber, and publisher or user. stationList and
 * scheduleList are shared state: addPOI appends to both, and the coordinate and JSON builders read
 * stationList in order, with startStation before it and endStation after it. Login state from
 * ZStore decides the user fallback and the match text.
 */
package com.brivevan.chuqu.bean;

import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.iface.IMarkerBean;
import com.brivevan.chuqu.util.ZAliOSS;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ISearchAll so a route can be listed among search results: theme is the name, the
 * day·distance·station line is the detail, highLightField gives the words to highlight, and the
 * type code is fixed.
 */
public class RouteBean implements ISearchAll {
    /**
     * Values compared against the type field by isType_user and isType_AI.
     */
    public static final String Type_user = "user";
    public static final String Type_ai = "ai";
    private static final String TAG = RouteBean.class.getSimpleName();
    public UserBaseBean user;
    public String id;
    public String requestId;
    public String theme;
    public ExImgBean strokeCover;
    public List<ExImgBean> strokeCoverList;//组图
    public String describe;
    public int commentNum;
    public RouteTipBean tipsMap;
    public List<String> topicList;

    /**
     * getTimeStr uses createTime when it is positive and falls back to createTimestamp otherwise.
     */
    public long createTime;
    public long createTimestamp;
    /**
     * Used by getStationCnt only when stationList is empty.
     */
    public int poiCount;
    /**
     * 聚类出的候选地名数量 例如BC
     */
    public int candidatePoiNum;
    public int totalDay;
    public List<RouteDayBean> scheduleList;
    public POIBean startStation;
    public POIBean endStation;
    public List<POIBean> stationList;
    public float totalDistance;
    public double totalPlayTime;
    /**
     * 出行时间_起 秒
     */
    public double totalWayTime;
    public UserDimBean dimensionNum;
    /**
     * int	开趣系统匹配度(0~100%)
     */
    public int travelMatching;
    /**
     * 服和度
     */
    public int travelMatchingPieFirst;
    public int collectCount;
    public int sharedNum;
    public boolean collectedStatus;
    public int collectedNumber;
    public List<StationGapBean> listGaps;
    /**
     * 推荐理由
     */
    public String recommendReason;

    /**
     * Either this value being positive or collectedStatus being true counts as collected, and
     * setCollect writes both.
     */
    public int isCollect;
    /**
     * 热词
     */
    public List<String> highLightField;
    /**
     * 标签
     */
    public List<String> perTagList;
    /**
     * 高亮
     */
    public List<String> highTagList;

    public List<RtsRouteZhiNanBean> psMap;

    /**
     * 类型
     */
    public String type;
    /**
     * Looks the day up by its day number through getDayB, and returns an empty string when no
     * entry has that number.
     */
    public String getDay_desc(int day){
        RouteDayBean b = getDayB(day);
        return b==null?"":b.description;
    }

    public boolean hasDesc_new(){
        return !TextUtils.isEmpty(describe);
    }
    /**
     * Measures the span of photo dates across every station. Each station's track gives a [min,
     * max] pair, and the earliest min and latest max are turned into whole days. The divisor
     * treats the values as milliseconds, and the result is rounded to the nearest day. Any station
     * without a track or a pair, or with a first value of 0 or less, makes the whole result 0.
     * Example: min 1000000000000 and max 1000129600000 gives 1.5 days, which rounds to 2.
     */
    public int getImgs_dayGap(){
        if(ZUtil.isEmpty(stationList)){
            return 0;
        }
        long day_min = 0,day_max = 0;
        for (POIBean poiBean : stationList) {
            ZuJiBean zuJiBean = poiBean.trackDTO();
            if(zuJiBean == null){
                return 0;
            }
            long[] dayGap = zuJiBean.getImgs_dayGap();
            if(dayGap == null || dayGap[0] <= 0){
                return 0;
            }
            // A day_min of 0 means no station has been read yet. Because first values of 0 or less
            // return early, only the first station takes this branch.
            if(day_min == 0){
                day_min = dayGap[0];
                day_max = dayGap[1];
                continue;
            }
            if(dayGap[0] < day_min){
                day_min = dayGap[0];
            }
            if(dayGap[1] > day_max){
                day_max = dayGap[1];
            }
        }
        int dayGap = 0;
        if(day_min != 0 && day_max !=0){
            dayGap = (int) Math.round((day_max - day_min)/(24d*60 * 60 * 1000));
            Log.d(TAG,"debug>>getImgs_dayGap_"+dayGap);
        }
        return dayGap;
    }

    public boolean hasTopics(){
        return !ZUtil.isEmpty(topicList);
    }

    /**
     * Joins the topics as hashtags separated by three spaces, for example [a, b] gives "#a   #b".
     * The separator test works because str is never empty after the first topic.
     */
    public String getTopics_str(){
        if(ZUtil.isEmpty(topicList)){
            return "";
        }
        String str ="";
        for (String s : topicList) {
            if(!TextUtils.isEmpty(str)){
                str +="   ";
            }
            str +="#"+s;
        }
        return str;
    }

    public boolean hasDayB(){
        return !ZUtil.isEmpty(scheduleList);
    }
    /**
     * Returns the day indices 0..N, where N is the larger of the last schedule entry's day and
     * totalDay-1. Examples: totalDay 3 with the last scheduled day 4 gives [0..4]; totalDay 3 with
     * no schedule gives [0, 1, 2]; totalDay 0 with no schedule still gives [0].
     */
    public List<Integer> getLsDayI(){
        List<Integer> items = new ArrayList<>();
        int size = 0;
        if(!ZUtil.isEmpty(scheduleList)){
            size = ZUtil.getLastB(scheduleList).day;
        }
        if((totalDay-1) > size){
            size = totalDay - 1;
        }
        for(int i=0;i<(size+1);i++){
            items.add(i);
        }
        return items;
    }


    /**
     * Matches on the day field, not on the position in the list. The first match wins, and null is
     * returned when nothing matches.
     */
    public RouteDayBean getDayB(int day){
        if(ZUtil.isEmpty(scheduleList)){
            return null;
        }
        for (RouteDayBean dayBean : scheduleList) {
            if(dayBean.day == day){
                return dayBean;
            }
        }
        return null;
    }

    /**
     * Returns a new list holding the psMap entries whose hasCt() is true. The list is empty when
     * psMap is empty.
     */
    public List<RtsRouteZhiNanBean> getZhiNans_ok(){
        List<RtsRouteZhiNanBean> list = new ArrayList<>();
        if(ZUtil.isEmpty(psMap)){
            return list;
        }
        for (RtsRouteZhiNanBean bean : psMap) {
            if(bean.hasCt()){
                list.add(bean);
            }
        }
        return list;
    }
    public boolean hasGaps(){
        return !ZUtil.isEmpty(listGaps);
    }

    public boolean hasGap_inPOI(){
        return ZUtil.getBean(stationList,1) != null && ZUtil.getFirstB(stationList).gap != null;
    }

    /**
     * Prefers highTagList and falls back to perTagList only when highTagList is empty.
     */
    public List<String> getHighTag_z() {
        return !ZUtil.isEmpty(highTagList)?highTagList:perTagList;
    }

    public boolean isHigh_tag(String cTag) {
        if(ZUtil.isEmpty(getHighTag_z()) || TextUtils.isEmpty(cTag)){
            return false;
        }
        return getHighTag_z().contains(cTag);
    }

    /**
     * Moves the highlight tags to the front of tipsTagList. Each tag is first removed, which drops
     * only its first occurrence, and then the whole highlight list is inserted at index 0, so tags
     * not in tipsTagList before are added too. Example: tips [a, b, c] with highlights [c, x]
     * gives [c, x, a, b]. tipsTagList must be a modifiable list.
     */
    public void headHighTag() {
        List<String> highTagList = getHighTag_z();

        if(ZUtil.isEmpty(tipsTagList) || ZUtil.isEmpty(highTagList)) {
            return;
        }
        for (String s : highTagList) {
            tipsTagList.remove(s);
        }

        tipsTagList.addAll(0, highTagList);
    }
    public List<String> tipsTagList;
    /**
     * Caps the result at 20 tags. The longer case returns a subList view backed by tipsTagList, so
     * later changes to tipsTagList show through it.
     */
    public List<String> getTags_20(){
        return ZUtil.getSize(tipsTagList)<=20?tipsTagList:tipsTagList.subList(0,20);
    }

    /**
     * Tells whether the start station lies at the same place as the first intermediate station, as
     * judged by POIBean.isSameLoc_4. isSame_midL makes the same check for the end station against
     * the last one.
     */
    public boolean isSame_mid0(){
        return POIBean.isSameLoc_4(startStation,ZUtil.getFirstB(stationList));
    }
    public boolean isSame_midL(){
        return POIBean.isSameLoc_4(endStation,ZUtil.getLastB(stationList));
    }

    public boolean hasStationLs(){
        return !ZUtil.isEmpty(stationList);
    }

    public boolean hasScheduleLs(){
        return !ZUtil.isEmpty(scheduleList);
    }

    /**
     * Appends the station to stationList and also to the last day's station list, which keeps the
     * two in step. A null station is ignored. With no schedule, only stationList receives the
     * station.
     */
    public void addPOI(POIBean poiBean) {
        if(poiBean == null){
            return;
        }
        ZUtil.addB(stationList,poiBean);
        RouteDayBean dayBean = ZUtil.getLastB(scheduleList);
        if(dayBean == null){
            return;
        }
        ZUtil.addB(dayBean.stationList,poiBean);
    }

    /**
     * getUID comes from getUserB, which falls back to the logged-in user when the route carries no
     * author. In that case this comparison uses that user's openId.
     */
    public boolean isMe() {
        return TextUtils.equals(getUID(), ZStore.getMyUID());
    }
    public boolean isMe_exAI(){
        return isMe()&&isType_user();
    }
    /**
     * True for the current user's own route, and also for an AI route that has no user at all.
     */
    public boolean isMe_orOrAINoUser(){
        if(isMe()){
            return true;
        }
        return isType_AI() && !hasUser();
    }

    public String getTimeStr() {
        return ZUtil.getRelTime_ms(createTime>0?createTime:createTimestamp);
    }
    /**
     * Formats the distance to one decimal, and shows a dash when the formatted value counts as
     * zero.
     */
    public String getTotalDis_f1(){
        String dfString = ZUtil.getFloat1(totalDistance);
        if(ZUtil.is0_f(dfString)){
            dfString = "—";
        }
        return dfString;
    }

    /**
     * Wraps the description in curly quotes only when it is non-empty. Otherwise the value is
     * returned unchanged, which may be null.
     */
    public String getDesc_withQuota(){
        return TextUtils.isEmpty(describe)?describe:"“"+describe+"”";
    }

    @Override
    public List<String> getHigh() {
        return highLightField;
    }

    @Override
    public String getSe_name() {
        return theme;
    }

    public boolean hasID(){
        return !TextUtils.isEmpty(id);
    }

    /**
     * 搜索专用
     */
    @Override
    public String getSe_detail() {
        return getDayDisSt_dot();
    }

    /**
     * From 1000 upward the distance is divided by 1000 and "k" is appended: 2345 becomes the
     * one-decimal form of 2.345 followed by k. Below 1000 it behaves like getTotalDis_f1.
     */
    public String getTotalDis_kOrkk(){
        String dfString ;
        if(totalDistance >= 1000.f){
            dfString = ZUtil.getFloat1(totalDistance/1000.f)+"k";
        }else {
            dfString = ZUtil.getFloat1(totalDistance);
            if(ZUtil.is0_f(dfString)){
                dfString = "—";
            }
        }
        return dfString;
    }

    @Override
    public int getSe_icon() {
        return R.mipmap.search_route_60;
    }

    @Override
    public String getSe_img() {
        return "";
    }

    @Override
    public int getSe_type() {
        return 3;
    }

    public boolean hasTotalDis(){
        return totalDistance> 0.f;
    }

    public List<Float> getDimRadar() {
        return dimensionNum==null?new ArrayList<>(): dimensionNum.getDimRader_f1();
    }

    /**
     * Shows a fixed login prompt when nobody is logged in, and otherwise a label followed by the
     * percentage.
     */
    public String getMatchStr_login() {
        if(!ZStore.isLogin()){
            return "登录看匹配度";
        }
        return "匹配 "+getMatchPer_Str();
    }

    /**
     * Uses the length of stationList, and falls back to the poiCount field when the list is empty.
     */
    public int getStationCnt(){
        int lsCnt = ZUtil.getSize(stationList);
        return lsCnt>0?lsCnt:poiCount;
    }

    public boolean isCollect() {
        return isCollect>0 || collectedStatus;
    }

    public void setCollect(boolean is) {
        isCollect = is?1:0;
        collectedStatus = is;
    }

    /**
     * Prefers collectCount when it is positive. addXQuCnt below changes only collectedNumber.
     */
    public int getCollectCnt() {
        return collectCount>0?collectCount: collectedNumber;
    }
    public void addXQuCnt(boolean add){
        int cnt = collectedNumber;
        collectedNumber = ZUtil.add_ge0(cnt,add);
    }

    public String getImgUrl() {
        return strokeCover!=null?strokeCover.url:"";
    }
    /**
     * Both sizing helpers receive an empty string when there is no cover.
     */
    public String getImgUrl0_60dp(){
        return ZAliOSS.getUrl_wh(getImgUrl(),60);
    }

    public String getImgUrl0_500px(){
        return ZAliOSS.getUrl_wh_px(getImgUrl(),500);
    }

    /**
     * Returns the URLs of the group images in their list order, or an empty list when there are
     * none.
     */
    public List<String> getImgs() {
        List<String> imgs = new ArrayList<>();
        if(ZUtil.isEmpty(strokeCoverList)){
            return imgs;
        }

        for (ExImgBean img : strokeCoverList) {
            imgs.add(img.url);
        }
        return imgs;
    }

    /**
     * Returns the route's own author, with publisher taking precedence over user. If there is none
     * and a user is logged in, the stored current user is returned instead; otherwise the result
     * is null.
     */
    public UserBaseBean getUserB(){
        UserBaseBean userBaseBean = getUserB_ori();
        if(userBaseBean == null && ZStore.isLogin()){
            userBaseBean = ZStore.getUser();
        }
        return userBaseBean;
    }
    public boolean hasUser_ori(){
        return getUserB_ori()!=null;
    }
    public boolean hasUser(){
        return getUserB()!=null;
    }
    public UserBaseBean getUserB_ori(){
        return publisher!=null?publisher:user;
    }

    /**
     * Takes precedence over user in getUserB_ori.
     */
    public UserBaseBean publisher;

    /**
     * True only when a user is logged in and the route itself names no author.
     */
    public boolean isNeedReqPOIMatch() {
        if(!ZStore.isLogin()){
            return false;
        }
        return !hasUser_ori();
    }

    public String getUserAvater(){
        return getUserB()!=null?getUserB().avatar:"";
    }
    public String getUID(){
        return getUserB()!=null?getUserB().openId:"";
    }
    public String getUserName(){
        return getUserB()!=null?getUserB().nickName:"";
    }

    public boolean hasMatch() {
        return travelMatching>0;
    }

    public boolean isType_user(){
        return TextUtils.equals(RouteBean.Type_user,type);
    }
    public boolean isType_AI(){
        return TextUtils.equals(RouteBean.Type_ai,type);
    }

    public String getMatchPer_Str() {
        return travelMatching+"%";
    }

    /**
     * Reads the fit value from tipsMap, not from the route's own travelMatchingPieFirst field. A
     * missing tipsMap counts as 0.
     */
    public boolean hasFuHeDu(){
        return (tipsMap!=null ? tipsMap.travelMatchingPieFirst : 0) > 0;
    }
    public String getFuHeDu_Str(){
        return (tipsMap!=null ? tipsMap.travelMatchingPieFirst : 0) +"%";
    }

    /**
     * Returns travelTag and userTag on two lines when both are present. When only one is present,
     * that one is returned alone, with null turned into a string by getStrNoNull.
     */
    public String getTipDesc() {
        if(tipsMap == null){
            return "";
        }
        if(TextUtils.isEmpty(tipsMap.travelTag)){
            return ZUtil.getStrNoNull(tipsMap.userTag);
        }
        if(TextUtils.isEmpty(tipsMap.userTag)){
            return ZUtil.getStrNoNull(tipsMap.travelTag);
        }
        return tipsMap.travelTag +"\n"+tipsMap.userTag;
    }

    public int getMatchPer_100() {
        return travelMatching;
    }

    public boolean hasTotalDay(){
        return totalDay > 0;
    }
    /**
     * Includes only the non-zero parts. With both days and distance it gives "N天 | D公里", and with
     * neither it returns an empty string.
     */
    public String getDayDisStr(){
        if(hasTotalDay() && hasTotalDis()){
            return totalDay +"天 | "+getTotalDis_f1()+"公里";
        }
        if(hasTotalDay()){
            return totalDay +"天";
        }
        if(hasTotalDis()){
            return getTotalDis_f1()+"公里";
        }
        return "";
    }

    public String getDayDisSt(){
        return getDayDisSt("|");
    }public String getDayDisSt_dot(){
        return getDayDisSt("·");
    }

    /**
     * Unlike getDayDisStr, this always includes days, distance and station count, even when they
     * are zero. A zero distance appears as the dash from getTotalDis_f1.
     */
    public String getDayDisSt(String divide){
        return totalDay +"天 "+divide+" "+getTotalDis_f1()+"公里 "+divide+" "+getStationCnt()+"站";
    }
    /**
     * Uses a different order from getDayDisSt: days, then station count, then distance.
     */
    public String getDayStDis_share(){
        return totalDay +"天 | "+getStationCnt()+"地点 | "+getTotalDis_f1()+"公里";
    }

    /**
     * Builds a new point from the station's latitude and longitude, or returns null when there is
     * no start station.
     */
    public LatLonPoint getStartAPt(){
        return startStation==null?null:new LatLonPoint(startStation.latitude,startStation.longitude);
    }
    public LatLonPoint getEndAPt(){
        return endStation==null?null: new LatLonPoint(endStation.latitude,endStation.longitude);
    }

    /**
     * One point per intermediate station, in list order. The start and end stations are not
     * included.
     */
    public List<LatLonPoint> getMidAPts() {
        List<LatLonPoint> pts = new ArrayList<>();
        if(ZUtil.isEmpty(stationList)){
            return pts;
        }
        for (POIBean poiBean : stationList) {
            pts.add(poiBean.getALoc());
        }
        return pts;
    }

    public List<NaviLatLng> getMidAPts_navi() {
        List<NaviLatLng> pts = new ArrayList<>();
        if(ZUtil.isEmpty(stationList)){
            return pts;
        }
        for (POIBean poiBean : stationList) {
            pts.add(poiBean.getNaviLatLng());
        }
        return pts;
    }

    /**
     * The order is start, the stations, then end. Missing start or end stations are skipped.
     */
    public List<NaviLatLng> getAllAPts_navi() {
        List<NaviLatLng> pts = new ArrayList<>();

        if(startStation != null){
            pts.add(startStation.getNaviLatLng());
        }
        if(!ZUtil.isEmpty(stationList)){
            for (POIBean poi : stationList) {
                pts.add(poi.getNaviLatLng());
            }
        }
        if(endStation != null){
            pts.add(endStation.getNaviLatLng());
        }
        return pts;
    }
    public List<LatLng> getAllPts() {
        List<LatLng> pts = new ArrayList<>();

        if(startStation != null){
            pts.add(startStation.getLatLng());
        }
        if(!ZUtil.isEmpty(stationList)){
            for (POIBean poi : stationList) {
                pts.add(poi.getLatLng());
            }
        }
        if(endStation != null){
            pts.add(endStation.getLatLng());
        }
        return pts;
    }

    /**
     * Same start, stations, end order as getAllPts, but as POIBean objects.
     */
    public List<POIBean> getAllPts_b(){
        List<POIBean> pts = new ArrayList<>();
        ZUtil.addB(pts,startStation);
        ZUtil.addAll(pts,stationList);
        ZUtil.addB(pts,endStation);
        return pts;
    }
    /**
     * Leaves out the start when IMarkerBean.zEqual finds it equal to the first station, and the
     * end when it equals the last station, so shared endpoints are listed once.
     * RouteMatchBean.fillRoute walks this list.
     */
    public List<POIBean> getAllPts_b_noSame2End(){
        List<POIBean> pts = new ArrayList<>();
        if(!IMarkerBean.zEqual(startStation,ZUtil.getFirstB(stationList))){
            ZUtil.addB(pts,startStation);
        }
        ZUtil.addAll(pts,stationList);
        if(!IMarkerBean.zEqual(endStation,ZUtil.getLastB(stationList))){
            ZUtil.addB(pts,endStation);
        }
        return pts;
    }

    /**
     * isPrivacy is always 0, and poiCount is the current list size rather than the field. The
     * start and end coordinates come from the first and last stations, or from startStation and
     * endStation when the list is empty. Any exception is only printed, and the object is returned with whatever keys
     * were already put.
     */
    public JSONObject getJo_up(){
        JSONObject jo = new JSONObject();
        try {
            jo.put("id",id);
            jo.put("isPrivacy",0);
            jo.put("theme",theme);
            jo.put("describe",describe);
            jo.put("poiCount",ZUtil.getSize(stationList));
            jo.put("totalDistance",totalDistance);
            jo.put("totalDay",totalDay);
            if(startStation != null){
                jo.put("startStation",startStation.getJo_upRoute());
            }
            if(endStation != null){
                jo.put("endStation",endStation.getJo_upRoute());
            }
            jo.put("stationList",getJa_stationLs_upRoute());
            jo.put("strokeCover",ExImgBean.getJo(strokeCover));
            jo.put("strokeCoverList",ExImgBean.getJa(strokeCoverList));
            POIBean poi0 = ZUtil.isEmpty(stationList) ? startStation : ZUtil.getFirstB(stationList);
            if(poi0 != null){
                jo.put("startLat",poi0.latitude);
                jo.put("startLng",poi0.longitude);
            }

            POIBean lastPOI = ZUtil.isEmpty(stationList) ? endStation : ZUtil.getLastB(stationList);
            if(lastPOI != null){
                jo.put("endLat",lastPOI.latitude);
                jo.put("endLng",lastPOI.longitude);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jo;
    }

    /**
     * Each station is serialized with getJo_route. getJa_stationLs_upRoute below uses
     * getJo_upRoute instead, and it is the one getJo_up sends.
     */
    public JSONArray getJa_stationLs() {
        JSONArray jas = new JSONArray();
        if(ZUtil.isEmpty(stationList)){
            return jas;
        }
        for (POIBean poi : stationList) {
            jas.put(poi.getJo_route());
        }
        return jas;
    }

    public JSONArray getJa_stationLs_upRoute() {
        JSONArray jas = new JSONArray();
        if(ZUtil.isEmpty(stationList)){
            return jas;
        }
        for (POIBean poi : stationList) {
            jas.put(poi.getJo_upRoute());
        }
        return jas;
    }

}
