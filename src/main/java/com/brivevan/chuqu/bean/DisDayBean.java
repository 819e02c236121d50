/*
 * Sums the length and time of a list of AMap navigation paths into a distance in kilometres and a
 * whole number of days.
 */
package com.brivevan.chuqu.bean;

import com.amap.api.navi.model.AMapNaviPath;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

public class DisDayBean {
    private static final String TAG = DisDayBean.class.getSimpleName();

    public float dis_km;
    public int day;


    /**
     * 累计各路线的总距离与总时长，天数至少为1
     */
    public static DisDayBean calcPath(List<AMapNaviPath> paths) {
        DisDayBean dayBean = new DisDayBean();

        if (ZUtil.isEmpty(paths)) {
            // An empty or null list returns 0 km and 0 days, because the at-least-one rule below
            // is skipped.
            return dayBean;
        }

        int dis_m = 0;
        int time_second = 0;

        for (AMapNaviPath pp : paths) {
            dis_m += pp.getAllLength();
            time_second += pp.getAllTime();
        }

        // The 1000f divisor forces float division, so 2500 m gives 2.5 km rather than 2.
        dayBean.dis_km = dis_m / 1000f;

        // Adding 0.3 before rounding moves any day fraction of 0.2 or more up to the next whole
        // day: 108000 s is 1.25 days, which becomes 1.55 and rounds to 2.
        dayBean.day = Math.round(time_second / 60f / 60f / 24f + 0.3f);

        if (dayBean.day < 1) {
            dayBean.day = 1;
        }

        return dayBean;
    }


    public String toString() {
        return "dis_km:" + dis_km + ",day:" + day;
    }
}
