package com.brivevan.chuqu.iface;

import com.brivevan.chuqu.bean.POIBean;

/**
 * Description: 获取到地图位置后的回调
 */
public interface IOnGetAMapLoc {
    /**
     * Receives the located point as a POIBean.
     */
    void onGetLoc(POIBean bLoc);
}
