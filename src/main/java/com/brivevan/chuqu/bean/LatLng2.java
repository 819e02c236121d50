/*
 * Serializable holder for two AMap points, stored as top-left and bottom-right corners.
 */
package com.brivevan.chuqu.bean;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;

public class LatLng2 implements Serializable {

    public LatLng lTop;
    public LatLng rBot;

    public LatLng2(LatLng lTop, LatLng rBot) {
        this.lTop = lTop;
        this.rBot = rBot;
    }
}
