/*
 * Holds a compact route summary for lists: author fields, cover images and counts. The summary
 * line joins only its non-zero parts, and the cover is the first group image, sized through
 * ZAliOSS.
 */
package com.brivevan.chuqu.bean;

import com.brivevan.chuqu.util.ZAliOSS;
import com.brivevan.chuqu.util.ZUtil;

import java.util.ArrayList;
import java.util.List;

public class RtsRouteBean {
    public String id;
    public String theme;
    public String url;
    public String openId;
    public String nickName;
    public String avatar;
    public List<ExImgBean> strokeCoverList;//组图
    public int scanNumber;
    public int poiCount;
    public int totalDay;
    public int totalDistance;


    /**
     * Skips the zero parts and joins the rest with two spaces. For example, 2 days, 0 places and a
     * distance of 30 give only the day and distance parts.
     */
    public String getDayDisSt(){
        List<String> items = new ArrayList<>();
        if(hasTotalDay()){
            items.add(totalDay +"天");
        }
        if(poiCount>0){
            items.add(poiCount +"地");
        }
        if(hasTotalDis()){
            items.add(getTotalDis_f1()+"公里");
        }
        return ZUtil.combineStr(items,"  ");
    }

    public boolean hasTotalDis(){
        return totalDistance> 0;
    }

    public boolean hasTotalDay(){
        return totalDay > 0;
    }
    public String getTotalDis_f1(){
        String dfString = ZUtil.getFloat1(totalDistance);
        if(ZUtil.is0_f(dfString)){
            dfString = "—";
        }
        return dfString;
    }

    public String getLineUrl() {
        return url;
    }

    public String getImgUrl0_500px(){
        return ZAliOSS.getUrl_wh_px(getImgUrl(),500);
    }

    public String getImgUrl() {
        // Returns an empty string when there are no group images.
        return ZUtil.isEmpty(strokeCoverList)?"":strokeCoverList.get(0).url;
    }
}
