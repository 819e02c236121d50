/*
 * Describes one image, a local file or a remote URL, with an optional pixel size, location and
 * capture time, and turns image lists into URL lists, local-only subsets and JSON. Zero means "not
 * set": hasLoc, hasTime and hasSize test for positive values, and getJo leaves out location and
 * time when they are unset. getTimeReg folds the capture times of images that have both a location
 * and a time into a start and end range.
 */
package com.brivevan.chuqu.bean;

import com.amap.api.maps.model.LatLng;
import com.jph.takephoto.uitl.TFileUtils;
import com.brivevan.chuqu.util.ZUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExImgBean implements Serializable {
    public String url;
    public boolean isLocal;//本地图片需要拼接“file://”

    public int width;
    public int height;

    public double longitude;
    public double latitude;


    /**
     * 0 means no capture time; hasTime and getJo depend on this.
     */
    public long createDate = 0l;





    public ExImgBean() {
    }

    public ExImgBean(boolean isLocal, String url) {
        this.isLocal = isLocal;
        this.url = url;
    }

    public void setLoc(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLng getLoc() {
        // Returns null, not a point at 0,0, when no location is set.
        return hasLoc() ? new LatLng(latitude, longitude) : null;
    }

    public boolean hasSize() {
        return this.width > 0 && this.height > 0;
    }

    public boolean hasCompress() {
        // An image counts as already compressed when its path contains the TakePhoto library's
        // default disk cache directory.
        boolean hadCompress = url != null
                && url.indexOf(TFileUtils.DEFAULT_DISK_CACHE_DIR) >= 0;
        return hadCompress;
    }

    public int getScaleH(int width_screen) {
        return ZUtil.getScaleH(this.width, this.height, width_screen);
    }


    public String getUrl_pre() {
        return this.isLocal ? "file://" + this.url : this.url;
    }


    public static List<String> getImgs(List<ExImgBean> ls) {
        List<String> lsUrl = new ArrayList<String>();
        if (ZUtil.isEmpty(ls)) {
            return lsUrl;
        }

        for (ExImgBean imgB : ls) {
            lsUrl.add(imgB.url);
        }

        return lsUrl;
    }

    public static List<String> getUrls_pre(List<ExImgBean> ls) {
        List<String> lsUrl = new ArrayList<String>();
        if (ZUtil.isEmpty(ls)) {
            return lsUrl;
        }

        for (ExImgBean imgB : ls) {
            lsUrl.add(imgB.getUrl_pre());
        }

        return lsUrl;
    }

    //得到足迹列表中所有的本地图片
    public static List<ExImgBean> getLocals_zuji(List<POIBean> lsPoi) {
        List<ExImgBean> lsImg = new ArrayList<ExImgBean>();
        if (ZUtil.isEmpty(lsPoi)) {
            return lsImg;
        }

        for (POIBean pB : lsPoi) {
            // POIs without track data are skipped; the others add their local images in list
            // order.
            if (pB.trackDTO() == null) {
                continue;
            }

            List<ExImgBean> temp_ls = getLocals(pB.trackDTO().imageList);
            ZUtil.addAll(lsImg, temp_ls);

        }

        return lsImg;
    }

    //得到本地图片
    public static List<ExImgBean> getLocals(List<ExImgBean> lsImg_a) {
        List<ExImgBean> lsImg = new ArrayList<ExImgBean>();
        if (ZUtil.isEmpty(lsImg_a)) {
            return lsImg;
        }

        for (ExImgBean imgB : lsImg_a) {
            // The same image objects are returned, not copies.
            if (imgB.isLocal) {
                lsImg.add(imgB);
            }
        }

        return lsImg;
    }


    public static JSONArray getJa(List<ExImgBean> ls) {
        JSONArray ja = new JSONArray();
        if (ZUtil.isEmpty(ls)) {
            return ja;
        }

        try {
            for (ExImgBean imgB : ls) {
                JSONObject jo = imgB.getJo();
                ja.put(jo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ja;
    }



    public JSONObject getJo() {
        JSONObject imgJo = new JSONObject();
        try {
            imgJo.put("url", this.url);
            imgJo.put("width", this.width);
            imgJo.put("height", this.height);

            // Location and time keys are written only when set, so readers must treat them as
            // optional.
            if(hasLoc()){
                imgJo.put("latitude", this.latitude);
                imgJo.put("longitude", this.longitude);
            }

            if(hasTime()){
                imgJo.put("createDate", this.createDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imgJo;
    }




    public boolean hasLoc(){
        // Only positive coordinates count, so a point where neither latitude nor longitude is
        // above zero reads as no location.
        boolean hasLoc = this.longitude > 0 || this.latitude > 0 ;
        return hasLoc;
    }

    public boolean hasTime(){
        boolean hasTime = this.createDate > 0l;
        return hasTime;
    }

    public boolean hasLocTime(){
        boolean hasLT = hasLoc() && hasTime();
        return hasLT;
    }



    /////////////////////////////////////


    public static JSONObject getJo(ExImgBean imgB) {
        JSONObject jo = new JSONObject();
        // A null image yields an empty JSON object instead of throwing.
        if (imgB == null) {
            return jo;
        }

        return imgB.getJo();
    }


    public static JSONArray getJa_url(List<ExImgBean> ls) {
        JSONArray ja = new JSONArray();
        if (ZUtil.isEmpty(ls)) {
            return ja;
        }

        try {
            for (ExImgBean imgB : ls) {
                ja.put(imgB.url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ja;
    }


    public static boolean isLocal(ExImgBean imgB) {
        if (imgB == null) {
            return false;
        }

        return imgB.isLocal;
    }


    public static LatLng getLoc0(List<ExImgBean> lsImg) {
        if (ZUtil.isEmpty(lsImg)) {
            return null;
        }

        // Returns the location of the first image in list order that has one, or null if none has
        // one.
        for (ExImgBean imgT : lsImg) {
            if (imgT.hasLoc()) {
                return imgT.getLoc();
            }
        }
        return null;
    }

    //只统计同时带位置和时间的图片
    public static TimeReg getTimeReg(List<ExImgBean> lsImg) {
        TimeReg timeReg = new TimeReg();

        if (ZUtil.isEmpty(lsImg)) {
            return timeReg;
        }

        for (ExImgBean imgT : lsImg) {
            // Images that lack either a location or a time are ignored.
            if (!imgT.hasLocTime()) {
                continue;
            }
            if(imgT.createDate > timeReg.end_ms){
                timeReg.end_ms = imgT.createDate;
            }
            // A start_ms of 0 means not yet set, so the first qualifying time seeds it; with times
            // 300, 100 and 200, start_ms ends at 100 and end_ms reaches 300.
            if(timeReg.start_ms == 0 || imgT.createDate < timeReg.start_ms){
                timeReg.start_ms = imgT.createDate;
            }
        }
        return timeReg;
    }



}
