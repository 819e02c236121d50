/*
 * Holds an event location as a point name, an address and coordinates, and derives a POI, a
 * distance label, a static map image and JSON from it. Coordinates of exactly 0,0 count as no
 * location, and getImg then returns an empty string.
 */
package com.brivevan.chuqu.bean;

import com.amap.api.maps.model.LatLng;
import com.brivevan.chuqu.util.ZAMapUtil;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动的地点
 */
public class HuoDongLocBean {
    public String address;
    public String pointName;

    public double latitude;
    public double longitude;



    public HuoDongLocBean() {
    }


    public HuoDongLocBean(String pointName,String address, double latitude, double longitude ) {
        this.address = address;
        this.pointName = pointName;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Makes the same assignments as the four-argument constructor, so an existing bean can be
     * reused.
     */
    public void setTo(String pointName,String address, double latitude, double longitude ) {
        this.address = address;
        this.pointName = pointName;
        this.latitude = latitude;
        this.longitude = longitude;
    }


    public POIBean toPOIB(){
        // pointName is not carried over; only the address and the coordinates are copied into the
        // new POIBean.
        POIBean poiB = new POIBean();
        poiB.address = this.address;
        poiB.latitude = this.latitude;
        poiB.longitude = this.longitude;
        return poiB;
    }


    public String getType_c0() {
        return ZUtil.getChar0(this.pointName);
    }

    public String getDisLocStr() {
        // The distance from ZAMapUtil is put in front of the address, with a bar between them.
        return "距你" + ZAMapUtil.getDisTo_km(getLocB()) + " | " + this.address;
    }

    public boolean hasLoc(){
        // Unlike ExImgBean.hasLoc, any nonzero coordinate counts here, negative ones included.
        return this.latitude != 0.0 || this.longitude != 0.0;
    }

    public LatLng getLocB() {
        // A LatLng is built even for 0,0; call hasLoc first where an empty location must be told
        // apart.
        return new LatLng(this.latitude,this.longitude );
    }


    public String getImg(){
        if(!hasLoc()){
            return "";
        }
        return ZAMapUtil.getAMap_MapImg(this.latitude,this.longitude);
    }



    public JSONObject getJo() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("address", this.address);
            jo.put("latitude", this.latitude);
            jo.put("longitude", this.longitude);
            jo.put("pointName", this.pointName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jo;
    }



    //////////////




    public static JSONArray getJa(List<HuoDongLocBean> ls) {
        JSONArray ja = new JSONArray();
        if (ZUtil.isEmpty(ls)) {
            return ja;
        }

        // Each location becomes one object with address, coordinates and pointName, in list order.
        for (HuoDongLocBean hdB : ls) {
            JSONObject jo = hdB.getJo();
            ja.put(jo);
        }
        return ja;
    }







}
