/*
 * Holds one map mark made by a user, a POI or a temporary point, filled from server data and
 * written back as JSON for route requests and uploads. The IMarkerBean overrides give the map
 * layer a key, name, first image, position and adcode, and they mostly prefer the nested POI
 * profile over the bean's own address. The score is kept on a ten-point scale and halved for
 * five-star rating bars. The rating and body helpers decide together whether the rating bar shows
 * and whether the body text gets a leading indent. Images live in imageList, which is created on
 * first addImg if it is absent.
 */
package com.brivevan.chuqu.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.brivevan.chuqu.iface.IMarkerBean;
import com.brivevan.chuqu.util.ZAliOSS;
import com.brivevan.chuqu.util.ZFileMnger;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ZuJiBean extends IMarkerBean implements Serializable {

    public static final String Type_user = "user";
    public static final String Type_poi = "poi";
    public static final String Type_temp = "temp";

    public static final int Pri_Open = 0;
    public static final int Pri_OnlyMe = 1;

    //base info
    public String id;//自增id
    public String objectId;//标注对象ID

    public boolean collectedStatus;

    //user和poi和temp
    public String openId;//用户ID
    public double latitude;
    public double longitude;
    public String type;
    public String adCode;
    public String address;

    //user和temp
    public String name;

    //user
    public String body;
    public float score;

    public String pointType;

    public List<ExImgBean> imageList;

    public String travelId;
    public String travelName;

    public SimpleUserBean user;//user
    public POIBean poiProfileDTO;//poi

    //others
    public int commentNum;
    public int collectedNumber;
    public int sharedNum;//标注分享次数

    //sort
    public long createTimestamp;//.用户标注的创建时间。
    public String createTime;
    public String updateTime;
    public boolean privater;

    /**
     * Scans every image's createDate and returns {earliest, latest}, or null when there are no
     * images or any date is zero or below. Example: dates 5, 3, 9 set from=to=5, then 3 lowers
     * from, then 9 raises to, giving {3, 9}.
     */
    public long[] getImgs_dayGap() {
        List<ExImgBean> imgs = this.imageList;
        if (ZUtil.isEmpty(imgs)) return null;
        long from = 0;
        long to = 0;
        for (ExImgBean bean : imgs) {
            long longCreate = bean.createDate;
            if (longCreate <= 0) return null;//没寻找到的情况?
            // from == 0 can only mean the first image here, because a real zero date has already
            // returned null.
            if (from == 0) {
                from = longCreate;
                to = longCreate;
            } else if (longCreate > to) {//to也没有的时候，就靠from
                to = longCreate;
            } else if (longCreate < from) {
                from = longCreate;
            }
        }
        return new long[]{from, to};
    }

    public boolean hasAddr() {
        return !TextUtils.isEmpty(this.address);
    }

    /**
     * Example: a stored score of 7 becomes 3.5 stars.
     */
    public float getScore5() {
        return this.score / 2;
    }

    /**
     * A bean decoded without images can still take new ones because the list is created here when
     * absent.
     */
    public void addImg(ExImgBean exif) {
        if (this.imageList == null) this.imageList = new ArrayList<>();
        this.imageList.add(exif);
    }

    /**
     * Null or empty pointType counts as temp, so the JSON builders below never send a blank type.
     */
    public String get_pointType_noEmp() {
        return TextUtils.isEmpty(this.pointType) ? ZuJiBean.Type_temp : this.pointType;
    }

    public boolean hasTravel() {
        return !TextUtils.isEmpty(this.travelId);
    }

    public String getTravelName_pre() {
        return "行程：" + ZUtil.getStrNoNull(travelName);
    }

    //空的onlyId是有可能的
    public String getOnlyId_poi() {
        return poiProfileDTO != null ? poiProfileDTO.onlyId : "";
    }

    public boolean isValid_rateCtImg() {
        return hasRate() || hasBody() || hasImg();
    }

    /**
     * Copies only top-level POI fields; poiProfileDTO, objectId and pointType keep their old
     * values, so the profile-based getters still fall back to address.
     */
    public void initWith_1layer(POIBean poi) {
        this.address = poi.address;
        this.longitude = poi.longitude;
        this.latitude = poi.latitude;
        this.type = poi.type;
        this.id = poi.id;
        this.adCode = poi.adCode;
        this.name = poi.name;
    }

    public String getNameOrAddr() {
        return !TextUtils.isEmpty(this.name) ? this.name : this.address;
    }

    @Override
    public String getKey() {
        // The same id that getBeanI matches against.
        return this.id;
    }

    @Override
    public String getName_IM() {
        return poiProfileDTO != null ? poiProfileDTO.getNameOrAddr() : this.address;
    }

    @Override
    public String getImg0_IM() {
        return getImgUrl0();
    }

    @Override
    public String getPin_AdCode_IM() {
        return this.adCode;
    }

    @Override
    public String getPin_Name_IM() {
        return poiProfileDTO != null ? poiProfileDTO.province : "";
    }

    @Override
    public LatLng getLoc_IM() {
        return new LatLng(this.latitude, this.longitude);
    }

    @Override
    public boolean hasOnlyID() {
        return !TextUtils.isEmpty(getOnlyId_poi());
    }

    /**
     * type and pointType carry the same non-empty value, id carries objectId rather than id, and
     * onlyId is empty without a POI profile. If put throws, filling stops there and the partly
     * filled object is still returned.
     */
    @Override
    public JSONObject getJo_route() {
        JSONObject jo = new JSONObject();
        try {
            String type = this.get_pointType_noEmp();
            jo.put("type", type);//类型(user/poi/temp)
            jo.put("pointType", type);
            jo.put("id", this.objectId);//objectId四个等于标注ID，其他等于标注对应的对象ID。
            jo.put("onlyId", this.getOnlyId_poi());
            jo.put("adcode", adCode);
            jo.put("latitude", latitude);
            jo.put("longitude", longitude);
            jo.put("address", address);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }

    public JSONObject getJo_upRoute() {
        // Starts from the route JSON and adds the user's score, body and images; poiProfileDTO is
        // added only when present.
        JSONObject jo = getJo_route();
        try {
            jo.put("score", score);
            jo.put("body", body);
            jo.put("imageList", ExImgBean.getJa(imageList));

            if (this.poiProfileDTO != null)
                jo.put("poiProfileDTO", this.poiProfileDTO.getJo_up_markPOI());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }

    @Override
    public JSONObject getJo_maiDian() {
        JSONObject jo = new JSONObject();
        try {
            boolean hasOnlyID = hasOnlyID();
            jo.put("type", get_pointType_noEmp());
            // Written as latitude first, then longitude, joined by a comma.
            jo.put("lngLat", "" + latitude + "," + longitude);
            // Prefers the POI's onlyId and falls back to objectId; getStrNoNull keeps the value
            // from being null.
            jo.put("onlyId", ZUtil.getStrNoNull(hasOnlyID ? getOnlyId_poi() : this.objectId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }

    public boolean hasRate() {
        return this.score > 0;
    }

    public void setRate10(float rate10) {
        this.score = rate10;
    }

    public String getPOIOrAddr() {
        return poiProfileDTO != null ? poiProfileDTO.getNameOrAddr() : this.address;
    }

    public Bitmap getBm_poiT_sq() {//poi标注的，获取分类。
        // Temp points and points without a POI profile use the fixed "yedian" key; others use the
        // profile's mainDimension.
        String mainDimension = !isYeDian() && poiProfileDTO != null ? poiProfileDTO.mainDimension : "yedian";
        return ZFileMnger.loadAs_sq(mainDimension);
    }

    public boolean isYeDian() {
        // Only an exact "temp" value matches; a null or empty pointType returns false here.
        return TextUtils.equals(pointType, Type_temp);
    }

    public String getPOIName() {
        return poiProfileDTO != null ? poiProfileDTO.name : "";
    }

    public String getUID() {
        return user != null ? user.openId : "";
    }

    public String getUserAvater() {
        return (user == null) ? "" : user.avatar;
    }

    public String getUserName() {
        return (user == null) ? "" : user.nickName;
    }

    public boolean isMe() {
        // With no user, getUID is "", so the result depends on what getMyUID returns.
        return TextUtils.equals(ZStore.getMyUID(), getUID());
    }

    public List<String> getImgs() {
        return ExImgBean.getImgs(this.imageList);
    }

    public int getImgCnt() {
        return ZUtil.getSize(this.imageList);
    }

    public String getUpdateTimeStr() {
        // Parses updateTime with the full date-time pattern and divides milliseconds by 1000
        // because getRelTime_s takes seconds.
        return ZUtil.getRelTime_s(ZUtil.parseDate_day(this.updateTime, "yyyy-MM-dd HH:mm:ss").getTime() / 1000);
    }

    public String getCt_suoJin6() {
        // Adds six U+3000 ideographic spaces before the body. The setRate helpers use this only
        // when a rating is shown and vert is true, and use the seven-space variant otherwise.
        return "\u3000\u3000\u3000\u3000\u3000\u3000" + ZUtil.getStrNoNull(this.body);
    }

    public String getCt_suoJin7() {
        return "\u3000\u3000\u3000\u3000\u3000\u3000\u3000" + ZUtil.getStrNoNull(this.body);
    }

    //调用前需有tv和rb.
    public void setRateCt(RatingBar rb, TextView tv, boolean vert) {
        rb.setRating(getScore5());
        ZUtil.showOrGone(rb, hasRate());

        // Without a rating the body is shown as is; with one it gets the six-space (vert) or
        // seven-space prefix.
        String ct = body;
        if (hasRate()) {
            ct = vert ? getCt_suoJin6() : getCt_suoJin7();
        }
        ZUtil.setAndShowIfHas(tv, ct);
    }

    public boolean hasRateOrCt() {
        return hasRate() || hasBody();
    }

    //横竖布局 兼容ivn_tv_rb iv+tv+rb
    public void setRateCt_invi_hint(RatingBar rb, TextView tv, String hintNo, boolean vert) {
        rb.setRating(getScore5());
        ZUtil.showOrGone(rb, hasRate());

        String ct = body;
        if (hasRate()) {
            // The hint gets the same indent as the body so both line up when the rating bar is
            // visible.
            String hint = vert ? ("\u3000\u3000\u3000\u3000\u3000\u3000" + hintNo) : ("\u3000\u3000\u3000\u3000\u3000\u3000\u3000" + hintNo);
            tv.setHint(hint);

            // An empty body stays empty instead of becoming bare spaces, so the TextView keeps
            // showing the hint.
            if (!TextUtils.isEmpty(ct)) {
                ct = vert ? getCt_suoJin6() : getCt_suoJin7();
            }
        }
        ZUtil.setTv(tv, ct);
    }

    public boolean hasImg() {
        return !ZUtil.isEmpty(this.imageList);
    }

    public boolean hasBody() {
        return !TextUtils.isEmpty(this.body);
    }

    public String getBody_orDef() {
        return hasBody() ? body : "来不及说点什么光顾着玩了";
    }

    public LatLng getLatLng() {
        return new LatLng(this.latitude, this.longitude);
    }

    //返回第一个相同ID的，若没有返回-1
    public static int getBeanI(List<ZuJiBean> list, String zujiId) {
        // Returns -1 for an empty list or empty id; otherwise scans in order and returns the first
        // index whose id matches.
        if (ZUtil.isEmpty(list) || TextUtils.isEmpty(zujiId)) return -1;

        int size = ZUtil.getSize(list);
        for (int i = 0; i < size; i++) {
            ZuJiBean bean = list.get(i);
            if (TextUtils.equals(bean.id, zujiId)) return i;
        }
        return -1;
    }

    public String getImgUrl0_60dp() {
        // Passes the first image's URL to getUrl_wh with 60 as the size.
        return ZAliOSS.getUrl_wh(getImgUrl0(), 60);
    }

    public String getImgUrl0() {
        // Returns the first image's getUrl_pre, or "" when there are none; getImg0_IM and
        // getImgUrl0_60dp both go through this.
        return ZUtil.isEmpty(this.imageList) ? "" : this.imageList.get(0).getUrl_pre();
    }
}
