/*
 * Distance in meters and travel time in seconds between one stop and the previous one, formatted
 * as a one-line label in kilometers and hours/minutes.
 */
package com.brivevan.chuqu.bean;

import com.brivevan.chuqu.util.ZUtil;

import java.io.Serializable;

public class StationGapBean implements Serializable{
    public int disGap;//m 上一站距离
    public int timeGap;//sec


    public String key_st;
    public String key_end;

    public StationGapBean() {
    }

    public StationGapBean( int disGap,  int timeGap) {
        this.disGap = disGap;
        this.timeGap = timeGap;
    }

    public String getDisGap_km_f1() {
        // Divides by 1000.0f, so a 1250 m gap becomes 1.25 km before ZUtil.getFloat1 formats it.
        return ZUtil.getFloat1(disGap / 1000.0f);
    }

    public String getStr_disGap(){
        return "距上一站 "+getDisGap_km_f1()+"km | 行驶 "+ getTimeGap_min();
    }

    public String getTimeGap_min() {
        // Integer division drops leftover seconds. For example, 3725 s gives 62 min, which becomes
        // "1h2min". 3600 s gives "1h", and 119 s gives "1min".
        int min = timeGap / 60;
        if (min < 60)
            return min + "min";

        int hour = min / 60;
        int minuse = min % 60;
        if (minuse == 0)
            return hour + "h";
        else
            return hour + "h" + minuse + "min";
    }
}
