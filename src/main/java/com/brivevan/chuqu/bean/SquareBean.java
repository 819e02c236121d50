/*
 * Feed card that pairs a cover image and score with an optional place and its author, plus a
 * want-go flag kept as an int. Accessors return empty strings when the cover, place or author is
 * missing, and the sized URL helpers pass those values on to ZAliOSS.
 */
package com.brivevan.chuqu.bean;

import android.graphics.Bitmap;

import com.brivevan.chuqu.util.CoverBean;
import com.brivevan.chuqu.util.ZAliOSS;
import com.brivevan.chuqu.util.ZFileMnger;
import com.brivevan.chuqu.util.ZUtil;

public class SquareBean {
    public String id;
    public String type;
    public CoverBean strokeCover;
    public float score;
    public POIBean pointProfileDTO;
    public SimpleUserBean userProfileDTO;
    public String createTime;
    public String pointType;
    public String displayType;
    public int isWantGo;
    public int imageSize;

    public boolean hasPOI() {
        return pointProfileDTO != null;
    }

    public void setWantGo(boolean isGo) {
        // ZUtil.bool2int turns the boolean into the int that isWantGo later tests for being
        // positive.
        isWantGo = ZUtil.bool2int(isGo);
    }

    public boolean isWantGo() {
        // Any positive value counts as set, not only the value that setWantGo writes.
        return isWantGo > 0;
    }

    public String getImg() {
        return strokeCover == null ? "" : strokeCover.url;
    }

    public String getImg_500px() {
        return ZAliOSS.getUrl_wh_px(getImg(), 500);
    }

    public String getNameOrAddr() {
        return pointProfileDTO == null ? "" : pointProfileDTO.getNameOrAddr();
    }

    public String getAvater_60() {
        return ZAliOSS.getUrl_wh_px(getAvater(), 60);
    }

    public String getAvater() {
        return userProfileDTO == null ? "" : userProfileDTO.avatar;
    }

    public Bitmap getBm_poiT_sq() {
        // Without a place there is no type to choose an icon from, so null is returned.
        if (!hasPOI())
            return null;

        return ZFileMnger
                .loadAs_sq(pointProfileDTO.isYeDian() ? UserDimBean.Type_yedian : pointProfileDTO.mainDimension);
    }
}
