/*
 * Holds recommendation request settings; hasDim needs a dimensionRate with at least one key, and
 * isCustom is true once days are set, the ball was held or the tightness is not 50.
 */
package com.brivevan.chuqu.ac.custom.other;

import org.json.JSONObject;

public class ZTuiParam {
    public int day;
    public int tightnessDegree;
    public JSONObject dimensionRate;
    public boolean isAdjust;

    public boolean hasDim() {
        return dimensionRate!=null && dimensionRate.keys().hasNext();
    }

    public boolean isCustom() {
        return day>=1                // 修改了天数
                || isAdjust          // 按住了球
                || tightnessDegree != 50; // 改变了松紧
    }
}
