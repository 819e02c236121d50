/*
 * A serializable place record that serves as both a map marker and a search result. It holds
 * identity, address levels, coordinates, ratings, tags, images and an optional track (trackDTO,
 * with trackList as a fallback). Instance methods copy fields between beans and with ZuJiBean,
 * pick display text and images through fixed fallback orders, and build JSON for event logging and
 * route upload. Many readers go through trackDTO(), so a bean that has only a trackList still
 * supplies a track. Static helpers group photos into track-backed beans by near-equal location,
 * sort those beans by the first value of getImgs_dayGap(), and move type/id into a marked POI.
 */
package com.brivevan.chuqu.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.iface.IMarkerBean;
import com.brivevan.chuqu.util.CoverBean;
import com.brivevan.chuqu.util.ZAMapUtil;
import com.brivevan.chuqu.util.ZAliOSS;
import com.brivevan.chuqu.util.ZFileMnger;
import com.brivevan.chuqu.util.ZImgUtil;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class POIBean extends IMarkerBean implements ISearchAll, Serializable {

    public static final String MaiDianT_region = "region";
    public static final String Type_poi = "poi";
    public static final String Type_temp = "temp";
    public static final String Type_area = "area";

    public static final String Pre_ALShan_Club = "club_";

    /**
     * Length of the "club_" prefix, which is 5. isALaShan_club and getALaShan_ClubID use it to
     * split worthRecommend.
     */
    public static final int Pre_ALShan_Club_len = Pre_ALShan_Club.length();

    public static final String St_close = "close"; // 暂停营业

    public String type; // 可能为null, 见 getType_noEmp

    public String id;
    public String onlyId;
    public String amapID;
    public String amapType;

    /**
     * Besides feeding getBm_sq, an empty value makes isYeDian true when type is empty.
     */
    public String mainDimension;

    public List<ExImgBean> imageList;

    public String name;
    public String address;
    public String adCode;
    public String city;
    public String district;
    public String province;
    public String parent;
    public double longitude;
    public double latitude;
    public float score;
    /**
     * hasMatch needs a value above 0, and the percent getters multiply it by 10.
     */
    public float matching;
    public List<String> tagList;
    /**
     * A non-empty areaName makes isArea true. That switches the name, route type and logging JSON
     * to their area variants.
     */
    public String areaName; // 地区名

    public String tel;
    public String ticket; // 门票
    public String cost;
    public String openTime;
    public String state;
    public String duration;
    public String objectId;
    public String pointType;

    public String recommendReason;
    /**
     * Drives isALaShan (the first character is not a digit) and isALaShan_club (the value starts
     * with "club_").
     */
    public String worthRecommend;

    public String status;

    /**
     * trackDTO takes precedence over trackList everywhere that trackDTO() is used. hasQuGuoBean
     * and getImgs_zuji look only at trackDTO.
     */
    public ZuJiBean trackDTO;
    public List<ZuJiBean> trackList;

    public StationGapBean gap;

    public SourceBean descSource; // 来源

    public String wendu; // 天气
    public String tianqi;

    public CoverBean strokeCover;

    public boolean isCtOrZs_amap;

    public List<String> highLightField; // 高亮显示的字段

    public int index;

    public List<String> highTagList;

    /**
     * Stored as 1 or 0 by setCollect. isCollect() treats any positive value as collected, and
     * isArrived follows the same rule.
     */
    public int isCollect;
    public int isArrived;

    public long createTime;
    public long createTimestamp;

    /**
     * TextUtils.equals accepts null, so a null type makes both isType_poi and isType_temp return
     * false.
     */
    public boolean isType_poi(){
        return TextUtils.equals(type,Type_poi);
    }

    public boolean isType_temp(){
        return TextUtils.equals(type,Type_temp);
    }

    /**
     * Creates and stores the track on first use, so callers can write into it. getZuJi_noEmp, by
     * contrast, hands back a fresh instance that is not kept.
     */
    public ZuJiBean postRT_getTrackDTO(){
        if(trackDTO==null){
            trackDTO=new ZuJiBean();
        }

        return trackDTO;
    }

    public boolean isValidID() {
        return ZUtil.getSize(id) >= 4;
    }

    public boolean isClosed() {
        return TextUtils.equals(St_close, state);
    }

    /**
     * Copies only name, address, region fields and coordinates. id, type, images and the track
     * stay as they were. The strings are shared references.
     */
    public void fillAddr_fromAMapB(POIBean b) {
        this.name = b.name;
        this.address = b.address;
        this.adCode = b.adCode;

        this.province = b.province;
        this.city = b.city;
        this.district = b.district;

        this.latitude = b.latitude;
        this.longitude = b.longitude;
    }

    /**
     * imageList is assigned by reference, so both beans share one list after this call.
     */
    public void fill_from(POIBean b) {
        fillAddr_fromAMapB(b);

        this.id = b.id;

        this.mainDimension = b.mainDimension;

        this.imageList = b.imageList;
        this.type = b.type;
    }

    /**
     * Returns null for null input. Otherwise it builds a bean holding only address, adCode and
     * coordinates; name and id stay null.
     */
    public static POIBean newLocB_fromZuji(ZuJiBean b) {
        if (b == null) {
            return null;
        }
        POIBean locB = new POIBean();
        locB.address = b.address;
        locB.adCode = b.adCode;
        locB.latitude = b.latitude;
        locB.longitude = b.longitude;

        return locB;
    }

    public static void fillPOIs_byZuJi(List<POIBean> poIs) {
        if (ZUtil.isEmpty(poIs)) {
            return;
        }

        for (POIBean poi : poIs) {
            poi.fill_byZuJi();
        }
    }

    /**
     * Goes through trackDTO(), so the first trackList entry also counts. Only address, adCode and
     * coordinates are overwritten; name is kept.
     */
    public void fill_byZuJi() {
        ZuJiBean t_zuJi = trackDTO();
        if (t_zuJi == null) {
            return;
        }

        this.address = t_zuJi.address;
        this.adCode = t_zuJi.adCode;
        this.latitude = t_zuJi.latitude;
        this.longitude = t_zuJi.longitude;
    }

    public boolean isHigh_tag(String tag) {
        if (ZUtil.isEmpty(highTagList) || TextUtils.isEmpty(tag)) {
            return false;
        }

        return highTagList.contains(tag);
    }

    /**
     * Moves highlighted tags to the front and needs a mutable tagList. Example: tagList [a,b,c]
     * with highTagList [c,x] becomes [a,b] after the removals, then [c,x,a,b]; x is inserted even
     * though it was absent.
     */
    public void headHighTag() {
        if (ZUtil.isEmpty(tagList) || ZUtil.isEmpty(highTagList)) {
            return;
        }

        for (String highT : highTagList) {
            tagList.remove(highT);
        }

        tagList.addAll(0, highTagList);
    }

    public boolean hasMatch() {
        return matching > 0;
    }

    /**
     * Only positive values count. A zero pair, as left by setLatLng(null), means no location, and
     * so does a point where both values are negative.
     */
    public boolean hasLoc() {
        return latitude > 0 || longitude > 0;
    }

    /**
     * Two null beans count as the same place and exactly one null counts as different. Otherwise
     * ZAMapUtil.isSameLoc_4 compares the coordinates.
     */
    public static boolean isSameLoc_4(POIBean a, POIBean b) {
        if (a == null && b == null) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }

        return ZAMapUtil.isSameLoc_4(a.getLatLng(), b.getLatLng());
    }

    public void delZuji(String zujiId) {
        // Finds the track's index by its id with ZuJiBean.getBeanI, then removes it by position
        // with ZUtil.delBean.
        int zujiI = ZuJiBean.getBeanI(trackList, zujiId);

        ZUtil.delBean(trackList, zujiI);
    }

    public ZuJiBean getZuJi(int i) {
        return ZUtil.getBean(trackList, i);
    }

    public ZuJiBean trackDTO() { // 优先trackDTO, 否则取trackList的第一个
        if (trackDTO != null) {
            return trackDTO;
        }

        return ZUtil.getBean(trackList, 0);
    }

    public String getTimeStr() {
        // createTime wins when it is positive; otherwise createTimestamp is shown as relative
        // time.
        long ts = createTime > 0 ? createTime : createTimestamp;
        return ZUtil.getRelTime_ms(ts);
    }

    // 覆盖!
    public void setLoc_zuji(POIBean t_locB) {
        // 1. poi 本身设置
        this.address = t_locB.address;
        this.longitude = t_locB.longitude;
        this.latitude = t_locB.latitude;

        this.type = t_locB.type;
        this.id = t_locB.id;
        this.onlyId = t_locB.onlyId;
        this.adCode = t_locB.adCode;

        // name is copied but mainDimension is not; setLoc_zuji_x does copy it.
        this.name = t_locB.name;

        // 2. 该POI的铺助zj设置
        if (this.trackDTO == null) {
            this.trackDTO = new ZuJiBean();
        }

        // Only address and coordinates reach the track. Its adCode, type and id keep their old
        // values.
        ZuJiBean zj = this.trackDTO;
        zj.address = t_locB.address;
        zj.longitude = t_locB.longitude;
        zj.latitude = t_locB.latitude;
    }

    public POIBean getMarkPOI_zj() {
        ZuJiBean t_zj = trackDTO();
        // The marked POI is the track's poiProfileDTO, and it is null when trackDTO() finds no
        // track.
        return t_zj == null ? null : t_zj.poiProfileDTO;
    }

    public void setLoc_zuji(POIBean t_locB, POIBean markLocB) {
        // markLocB must not be null, because both initWith_1layer calls read it. The track is
        // filled first, then this bean, both from markLocB. A non-null t_locB goes into the
        // track's poiProfileDTO, which is created when missing.
        ZuJiBean t_zj = this.trackDTO;
        if (t_zj == null) {
            t_zj = this.trackDTO = new ZuJiBean();
        }
        t_zj.initWith_1layer(markLocB);

        this.initWith_1layer(markLocB);

        POIBean poi_zj = t_zj.poiProfileDTO;
        if (t_locB != null) {
            if (poi_zj == null) {
                poi_zj = t_zj.poiProfileDTO = new POIBean();
            }

            poi_zj.initWith_1layer(t_locB);
        }
    }

    public String t_get3type() {
        // Builds a summary of the three type levels. Example: type "poi", track type "temp" and no
        // marked POI give "ori:poi,mod:temp". A null type prints as "ori:null".
        String postType = "ori:" + type;

        if (this.trackDTO != null) {
            postType += ",mod:" + this.trackDTO.type;
        }

        POIBean markPOI = getMarkPOI_zj();
        if (markPOI != null) {
            postType += ",mark:" + markPOI.type;
        }

        return postType;
    }

    // 包含id type属性
    public void initWith_1layer(POIBean b) {
        // Copies address, coordinates, type, id, onlyId, adCode, mainDimension and name. Province,
        // city, district, images and the track are left alone.
        this.address = b.address;
        this.longitude = b.longitude;
        this.latitude = b.latitude;

        this.type = b.type;
        this.id = b.id;
        this.onlyId = b.onlyId;
        this.adCode = b.adCode;

        this.mainDimension = b.mainDimension;
        this.name = b.name;
    }

    public void initWith_1layer(ZuJiBean b) {
        // The ZuJiBean variant copies no onlyId or mainDimension, so those keep their previous
        // values.
        this.address = b.address;
        this.longitude = b.longitude;
        this.latitude = b.latitude;

        this.type = b.type;
        this.id = b.id;
        this.adCode = b.adCode;

        this.name = b.name;
    }

    private void setLoc_zuji_x(POIBean t_locB, POIBean ctZs_locB) {
        // 1. poi 本身设置
        this.address = t_locB.address;
        this.longitude = t_locB.longitude;
        this.latitude = t_locB.latitude;

        this.type = t_locB.type;
        this.id = t_locB.id;
        this.onlyId = t_locB.onlyId;
        this.adCode = t_locB.adCode;

        this.mainDimension = t_locB.mainDimension;
        this.name = t_locB.name;

        // 2. 该POI的铺助zj设置
        if (this.trackDTO == null) {
            this.trackDTO = new ZuJiBean();
        }

        ZuJiBean zj = postRT_getTrackDTO();
        // With a second bean, the track takes its address, coordinates and adCode. Without one,
        // the track keeps whatever it had.
        if (ctZs_locB != null) {
            zj.address = ctZs_locB.address;
            zj.longitude = ctZs_locB.longitude;
            zj.latitude = ctZs_locB.latitude;

            zj.adCode = ctZs_locB.adCode;
        }
    }

    public ZuJiBean getZuJi_noEmp() {

        // The new ZuJiBean is not stored on this bean, so changes to it are lost; use
        // postRT_getTrackDTO to keep them.
        return trackDTO == null ? new ZuJiBean() : trackDTO;
    }

    public boolean hasZuJi() {
        // Unlike hasQuGuoBean, a non-empty trackList alone is enough here.
        return trackDTO != null || !ZUtil.isEmpty(trackList);
    }

    public List<ExImgBean> getImgBs_zj() {
        return trackDTO == null ? null : trackDTO.imageList;
    }

    public boolean isAMap_poi() {

        return !TextUtils.isEmpty(amapID);
    }

    @Override
    public boolean isALaShan() {
        if (TextUtils.isEmpty(worthRecommend)) {
            return false;
        }

        // Example: "club_66" gives true because 'c' is not a digit, while "8" gives false. Null or
        // empty returns false earlier.
        char firstChar = this.worthRecommend.charAt(0);
        return (firstChar < '0' || firstChar > '9'); // 首字符非数字
    }

    // 形如 club_66
    public boolean isALaShan_club(){
        // The value must be strictly longer than the prefix, so "club_" alone is false. "club_66"
        // passes, and getALaShan_ClubID returns "66".
        return ZUtil.getSize(this.worthRecommend) > Pre_ALShan_Club_len
                && Pre_ALShan_Club.equals(this.worthRecommend.substring(0, Pre_ALShan_Club_len));
    }

    public String getALaShan_ClubID(){
        if(!isALaShan_club()){
            return "";
        }

        return this.worthRecommend.substring(Pre_ALShan_Club_len) ;
    }

    public boolean hasAddr() {
        return !TextUtils.isEmpty(address);
    }

    public boolean hasWeather() {
        return !TextUtils.isEmpty(wendu);
    }

    public void setWeather(String wendu, String tianqi) {
        this.wendu = wendu;
        this.tianqi = tianqi;
    }

    public String getWendu_dw() {
        // Example: wendu "23" gives "23°". An empty wendu gives "", with no degree sign.
        return hasWeather() ? wendu + "°" : "";
    }

    @Override
    public String getName_IM() {
        return getNameOrAddr();
    }

    @Override
    public String getImg0_IM() {
        return getImgUrl();
    }

    @Override
    public String getPin_AdCode_IM() {
        return adCode;
    }

    @Override
    public String getPin_Name_IM() {
        return getMinAddr();
    }

    @Override
    public LatLng getLoc_IM() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public String getKey() {
        // AMap POIs and beans for which isYeDian is true are keyed by coordinates, for example
        // "temp_116.4_39.9". All other beans use id as the key.
        if (isAMap_poi()) {

            return "temp" + '_' + longitude + '_' + latitude;
        }

        return isYeDian() ? ("temp" + '_' + longitude + '_' + latitude) : id;
    }

    public Bitmap getBm_sq() {

        return ZFileMnger.loadAs_sq(mainDimension);
    }

    @Override
    public JSONObject getJo_maiDian() {
        JSONObject jo_maiDian = new JSONObject();

        try {
            // Areas report "region" and use adCode as onlyId. Other beans use getType_noEmp, and
            // onlyId falls back to id.
            jo_maiDian.put("type", isArea() ? MaiDianT_region : getType_noEmp());
            // The value is written latitude first, then longitude, for example "39.9,116.4".
            jo_maiDian.put("lngLat", latitude + "," + longitude);

            jo_maiDian.put("onlyId", ZUtil.getStrNoNull(
                    isArea() ? adCode : (hasOnlyID() ? onlyId : id)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jo_maiDian;
    }

    public String getType_noEmp(){
        // Example: with an empty type, onlyId "abc" gives "poi" and an empty onlyId gives "temp".
        if(!TextUtils.isEmpty(type)){
            return type;
        }

        return hasOnlyID() ? Type_poi : Type_temp;
    }


    public JSONObject getJo_up_markPOI() {
        JSONObject jo_markPOI = new JSONObject();

        try {
            // Android's JSONObject.put removes the key when the value is null, so a bean without
            // an id produces no "id" key.
            jo_markPOI.put("type", type);
            jo_markPOI.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jo_markPOI;
    }

    @Override
    public JSONObject getJo_route() {
        JSONObject jo_poi = new JSONObject();

        try {
            jo_poi.put("type", getType_route());
            // Areas send no id. Their address falls back to areaName through getAddrOrArea.
            if(!isArea()) {
                jo_poi.put("id", id);
            }
            jo_poi.put("onlyId", onlyId);
            jo_poi.put("name", name);

            jo_poi.put("adCode", adCode);
            jo_poi.put("latitude", latitude);
            jo_poi.put("longitude", longitude);
            jo_poi.put("province", province);
            jo_poi.put("city", city);
            jo_poi.put("district", district);

            jo_poi.put("address", getAddrOrArea());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jo_poi;
    }

    public String getAddrOrArea(){
        return hasAddr() ? address : areaName;
    }

    // 行程点 类型
    public String getType_route() {
        // A "temp" type is returned unchanged. Otherwise an area gives "temp", and a bean with an
        // id gives "poi". Example: type "poi" with an empty id gives "temp". The local variable
        // hides the field.
        if(isType_temp()){
            return type;
        }

        String type = hasID() ? "poi" : "temp";

        return isArea() ? Type_temp : type;
    }

    public JSONObject getJo_upRoute() {
        JSONObject jo_route = getJo_route();

        try {
            // A track is attached only when isValid_rateCtImg passes. Its own "type" key is
            // removed so only the outer type is sent.
            if (trackDTO != null && trackDTO.isValid_rateCtImg()) {
                JSONObject jo_upZuJi = trackDTO.getJo_upRoute();

                jo_upZuJi.remove("type");

                jo_route.put("trackDTO", jo_upZuJi );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jo_route;
    }

    @Override
    public boolean hasOnlyID() {
        return !TextUtils.isEmpty(onlyId);
    }

    public boolean hasType() {
        return !TextUtils.isEmpty(type);
    }

    public boolean hasMainDim(){
        return !TextUtils.isEmpty(mainDimension);
    }

    public boolean isYeDian() {
        // With a type, anything other than "poi" (such as "temp" or "area") counts. Without a
        // type, a missing mainDimension decides.
        if(hasType()){
            return !TextUtils.equals(type, Type_poi);
        }

        return !hasMainDim();
    }

    public boolean isYeDian_noArea(){
        if(isArea()){
            return false;
        }

        return isYeDian();
    }

    public static boolean isYeDian(IMarkerBean locB){
        // Beans that IMarkerBean.toPOIBean cannot convert return false.
        POIBean b = IMarkerBean.toPOIBean(locB);

        return b != null ? b.isYeDian() : false;
    }


    @Override
    public boolean hasID() {
        return !TextUtils.isEmpty(id);
    }

    public String getNameOrAddr() {
        // isArea already guarantees a non-empty areaName, so areas never fall through to name or
        // address.
        if (isArea()) {
            return areaName;
        }

        return TextUtils.isEmpty(name) ? address : name;
    }

    public String getAddr_poiOrZuJi() {
        // Fallback order: the marked POI's name or address, then the track's, then this bean's
        // own.
        POIBean mark = getMarkPOI_zj();
        String addr = mark != null ? mark.getNameOrAddr() : "";

        // 点评的地址
        if (!TextUtils.isEmpty(addr)) {
            return addr;
        }

        // 游记的
        ZuJiBean zuJi = trackDTO();
        addr = zuJi != null ? zuJi.getNameOrAddr() : "";
        if (!TextUtils.isEmpty(addr)) {
            return addr;
        }

        // 原poi的
        return getNameOrAddr();
    }

    public boolean hasAddr_poiOrZuJi() {
        return !TextUtils.isEmpty(getAddr_poiOrZuJi());
    }

    public boolean hasQuGuoBean() {
        return trackDTO != null;
    }

    public LatLng getLatLng() {

        return new LatLng(latitude, longitude);
    }

    public NaviLatLng getNaviLatLng() {

        return new NaviLatLng(latitude, longitude);
    }

    public List<NaviLatLng> getNaviLatLng_ls() {
        List<NaviLatLng> ls = new ArrayList<>();
        ls.add(new NaviLatLng(latitude, longitude));

        return ls;
    }

    public void setLatLng(LatLng latLng) {
        if (latLng == null) {
            // Zeroing both values makes hasLoc return false afterwards.
            latitude = longitude = 0;
        } else {
            latitude = latLng.latitude;
            longitude = latLng.longitude;
        }
    }

    public String getMinAddr() {
        // Picks the smallest unit first. Example: city "A" and district "B" give "B" here, but "A"
        // from getRouteAddr.
        if (!TextUtils.isEmpty(district)) {
            return district;
        }

        if (!TextUtils.isEmpty(city)) {
            return city;
        }

        if (!TextUtils.isEmpty(province)) {
            return province;
        }

        return "";
    }

    public String getRouteAddr() {
        if (!TextUtils.isEmpty(city)) {
            return city;
        }

        if (!TextUtils.isEmpty(district)) {
            return district;
        }

        if (!TextUtils.isEmpty(province)) {
            return province;
        }

        return "";
    }

    public static String getRouteAddr(POIBean b) {
        return b == null ? "" : b.getRouteAddr();
    }

    public LatLonPoint getALoc() {

        return new LatLonPoint(latitude, longitude);
    }

    //顶部背景图
    public String getImgUrl() {
        // ALShan 有2张以上时取第2张
        if (isALaShan() && ZUtil.getSize(imageList) >= 2) {
            return imageList.get(1).url;
        }

        // Order: for ALaShan beans with two or more images, the second image; then the cover URL;
        // then the first image; otherwise "". Example: an ALaShan bean with one image and a cover
        // gets the cover.
        if(strokeCover != null && !TextUtils.isEmpty(strokeCover.url)){
            return strokeCover.url;
        }

        return ZUtil.isEmpty(imageList) ? "" : imageList.get(0).url;
    }

    // 没有自身图片时用游记的
    public String getImg0_poiOrZuJi() {
        String url = getImgUrl();
        if (!TextUtils.isEmpty(url)) {
            return url;
        }

        // Reached only when getImgUrl yields an empty string. A missing track also gives "".
        return trackDTO == null ? "" : trackDTO.getImgUrl0();
    }

    public String getImgUrl0_px(int px){
        return ZAliOSS.getUrl_wh(getImgUrl(), px);
    }

    public String getImgUrl0_60dp() {
        return ZAliOSS.getUrl_wh(getImgUrl(), 60);
    }

    public String getImgUrl0_500px() {
        return ZAliOSS.getUrl_wh_px(getImgUrl(), 500);
    }

    public String getImgUrl0_200px_aLaShan() {
        // Ignores the cover and the ALaShan rule and always takes the first image.
        String url = ZUtil.isEmpty(imageList) ? "" : imageList.get(0).url;

        return ZAliOSS.getUrl_wh_px(url, 200);
    }

    public List<String> getTagList_noNull() {
        // The new list is not stored, so adding to it leaves tagList null.
        if (tagList == null) {
            return new ArrayList<>();
        }

        return tagList;
    }

    public String getTagsStr() {

        return ZUtil.combineStr(tagList, " · ");
    }

    public String getTagsStr_3Shu() {

        return ZUtil.combineStr(tagList, " | ");
    }

    public String getTagsStr_Shu_4(){

        // Joins at most the first four tags, as cut by ZUtil.subLs.
        return ZUtil.combineStr(ZUtil.subLs(tagList, 4), " | ");
    }

    public String getMatchPer_Str() {
        // The int cast truncates. Example: matching 8.57 becomes 85.7, which shows as "85%".
        return (int) (matching * 10) + "%";
    }

    public int getMatchPer_100() {
        return (int) (matching * 10);
    }

    public String getMatchStr_login() {
        return ZStore.isLogin() ? ("匹配 " + getMatchPer_Str()) : "登录看匹配度";
    }

    public float getScore5() {

        // Example: score 9 gives 4.5. getScore5_str formats the same half through ZUtil.getFloat1.
        return score / 2;
    }

    public String getScore5_str() {

        return ZUtil.getFloat1(score / 2);
    }

    public boolean hasSource() {

        return descSource != null;
    }

    public String getSourceName() {

        return descSource != null ? descSource.getDomain_noCustom() : "";
    }

    public String getSourceUrl() {
        return descSource != null ? descSource.sourceUrl : "";
    }


    public String getSourceDesc() {
        return descSource != null ? descSource.desc : "";
    }

    public boolean isCollect() {

        return isCollect > 0;
    }

    public void setCollect(boolean val){
        isCollect = (val) ? 1 : 0;
    }

    public boolean isArrived(){
        return isArrived > 0;
    }

    // 顶部图
    public List<String> getImgs() {

        return ExImgBean.getImgs(imageList);
    }

    public List<String> getImgs_ALaShan() {
        List<String> imgs = ExImgBean.getImgs(imageList);
        if (!ZUtil.isEmpty(imgs)) {
            // Drops the first URL, so for ALaShan beans with two or more images the list starts
            // with the header image that getImgUrl picks.
            imgs.remove(0); // 去掉第一张
        }

        return imgs;
    }

    public boolean hasImg() {

        return !ZUtil.isEmpty(imageList);
    }

    public int getImgCnt() {

        return ZUtil.getSize(imageList);
    }

    // 1: 地区, 2: POI
    @Override
    public int getSe_type() {
        return isArea() ? 1 : 2;
    }

    /**
     * 是否是地区(有地区名称)
     */
    public boolean isArea() {

        return !TextUtils.isEmpty(areaName);
    }

    @Override
    public String getSe_name() {
        String name = isArea() ? this.areaName : this.name;
        return TextUtils.isEmpty(name) ? this.address : name;
    }

    @Override
    public String getSe_detail() {
        if (isYeDian()) {
            return this.address;
        }

        // isYeDian is checked first, so even an area shows its address when it qualifies. Example:
        // parent "X" and areaName "Y" give "地区  X-Y".
        return isArea() ? ("地区  " + (TextUtils.isEmpty(parent) ? "" : (parent + "-")) + areaName) : (province + '-' + district);
    }

    @Override
    public List<String> getHigh() {
        return highLightField;
    }


    @Override
    public int getSe_icon() {

        return R.mipmap.search_poi_60;
    }

    @Override
    public String getSe_img() {
        return getImgUrl();
    }

    public static POIBean fromISearchAll_t(ISearchAll b) {
        // Casts only real POIBean instances; any other ISearchAll gives null.
        if (b instanceof POIBean) {
            return (POIBean) b;
        }

        return null;
    }


    public static void addUser_toZuji(List<POIBean> poIs, SimpleUserBean user) {
        if (ZUtil.isEmpty(poIs) || user == null) {
            return;
        }

        for (POIBean poI : poIs) {
            // Beans whose trackDTO is null are skipped, and trackList entries never receive the
            // user.
            if(poI.trackDTO == null){
                continue;
            }

            poI.trackDTO.user = user;
        }
    }

    public static List<POIBean> getPOIs_zujiImg(List<ExImgBean> imgs) {
        List<POIBean> list = new ArrayList<>();
        if (ZUtil.isEmpty(imgs)) {
            return list;
        }

        // Each image first gets its location and time filled in, then joins the first bean at
        // nearly the same spot or starts a new one. The result is sorted afterwards.
        for (ExImgBean b : imgs) {
            ZImgUtil.fillImg_LocTime(b);

            addImg_ifSameLoc4(list, b);
        }

        sortZuJisByTime(list);

        return list;
    }

    // 有时间的按时间升序, 没时间的放到最后
    public static void sortZuJisByTime(List<POIBean> b_ls) {
        if (ZUtil.isEmpty(b_ls)) {
            return;
        }


        // Work happens on a copy while the loop reads the untouched b_ls, so removing from the
        // copy never shifts the positions being read. Example: first day gaps [3], none and [1]
        // end up as [1], [3], none.
        List<POIBean> beans = new ArrayList<>(b_ls);
        List<POIBean> toEnd_ls = new ArrayList<>();

        int size = ZUtil.getSize(beans);
        for (int idx = 0; idx < size; idx++) {
            POIBean bean = b_ls.get(idx);
            ZuJiBean zuJi = bean.trackDTO();
            // Beans with no track, or whose first day gap is missing or not positive, move to the
            // tail in their original order.
            if(zuJi == null){
                beans.remove(bean);
                toEnd_ls.add(bean);

                continue;
            }

            long[] dayGap_ms_ls = zuJi.getImgs_dayGap();
            if(dayGap_ms_ls == null || dayGap_ms_ls.length == 0 || dayGap_ms_ls[0] <= 0){
                beans.remove(bean);
                toEnd_ls.add(bean);

                continue;
            }
        }

        // The earlier filter ensures every bean left here has a track and a positive first day
        // gap. Collections.sort is stable, so equal gaps keep their input order.
        Collections.sort(beans, new Comparator<POIBean>() {
            @Override
            public int compare(POIBean o1, POIBean o2) {
                //升序
                long[] o1_ls = o1.trackDTO().getImgs_dayGap();
                long[] o2_ls = o2.trackDTO().getImgs_dayGap();

                long o1_ms =  o1_ls[0];
                long o2_ms = o2_ls[0];
                if(o1_ms == o2_ms){
                    return 0;
                }
                return o1_ms>o2_ms?1:-1;
            }
        });

        beans.addAll(toEnd_ls);
        // ZUtil.setTo writes the result back into the caller's list.
        ZUtil.setTo(b_ls, beans);
    }

    public static void addImg_ifSameLoc4(List<POIBean> list, ExImgBean img) {
        LatLng imgLoc_gcj02 = img.getLoc();
        // Images without a valid location are never merged; each one gets its own bean.
        if (!ZAMapUtil.isValidLoc(imgLoc_gcj02)) {
            list.add(img2zujiPOI(img));

            return;
        }

        int size = ZUtil.getSize(list);
        POIBean b;

        for( int idx = 0; idx < size; idx++){
            b = list.get(idx);

            // Only the first matching bean receives the image. Beans in the list must carry
            // trackDTO, as beans made by img2zujiPOI do.
            if (b.hasLoc() && ZAMapUtil.isSameLoc_4(b.getLatLng(), imgLoc_gcj02)) {
                b.trackDTO.addImg(img);

                return;
            }
        }

        list.add(img2zujiPOI(img));
    }

    public static POIBean img2zujiPOI(ExImgBean img) {

        POIBean zujiPOI = new POIBean();
        // A null image location leaves the coordinates at 0, so hasLoc is false for this bean.
        zujiPOI.setLatLng(img.getLoc());

        zujiPOI.trackDTO = new ZuJiBean();

        // A fresh mutable list holds just this image, so later addImg calls on the track can
        // extend it.
        List<ExImgBean> zujiImgs = new ArrayList<>();
        zujiImgs.add(img);

        zujiPOI.trackDTO.imageList = zujiImgs;

        return zujiPOI;
    }

    public static List<ExImgBean> getImgs_zuji(List<POIBean> poIs) {

        List<ExImgBean> imgs = new ArrayList<>();
        if (ZUtil.isEmpty(poIs)) {
            return imgs;
        }

        for (POIBean poI : poIs) {
            // Only trackDTO images are collected; beans without one and all trackList entries add
            // nothing.
            if (poI.trackDTO == null) {
                continue;
            }

            ZUtil.addAll(imgs, poI.trackDTO.imageList);
        }

        return imgs;
    }

    public static boolean isAll_hasAddr(List<POIBean> b_ls) {
        // A null or empty list returns false. Otherwise every bean must have some text from
        // getAddr_poiOrZuJi.
        if (ZUtil.isEmpty(b_ls)) {
            return false;
        }

        for (POIBean b : b_ls) {
            if (!b.hasAddr_poiOrZuJi()) {
                return false;
            }
        }

        return true;
    }

    public static void fixZuJis_markPOI(List<POIBean> poIs) {
        if (ZUtil.isEmpty(poIs)) {
            return;
        }

        for (POIBean b : poIs) {
            ZuJiBean zj = b.trackDTO();
            if (zj == null) {
                continue;
            }

            POIBean markPOI = zj.poiProfileDTO;
            // Only "poi" beans whose track still lacks a marked POI are changed, so a second run
            // skips beans already handled.
            if (!b.isType_poi()) {
                continue;
            }
            if (markPOI != null) {
                continue;
            }

            markPOI = new POIBean();
            // Example: a bean with type "poi" and id "12" whose track has type "temp" and id "7"
            // gets a marked POI {poi, 12} and becomes {temp, 7} itself.
            markPOI.type = b.type;
            markPOI.id = b.id;
            zj.poiProfileDTO = markPOI;

            // poi的type和id改用zj的
            b.type = zj.type;
            b.id =  zj.id;
        }
    }

    public BitmapDescriptor getBmDesc() {
        // Always returns null, so this bean supplies no custom marker descriptor.
        return null;
    }
}
