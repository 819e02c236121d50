/*
 * Groups one combined search result into area, point, route and user lists, and flattens them into
 * a single untyped list. getLs_all first runs fixType so that every area entry carries the area
 * type before it is added.
 */
package com.brivevan.chuqu.bean;

import com.brivevan.chuqu.util.ZUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchAllBean {

    public List<POIBean> poiList;
    public List<POIBean> areaList;
    public List<RouteBean> roadList;
    public List<UserBaseBean> userList;

    public boolean isEmpty() {
        return ZUtil.isEmpty(areaList) && ZUtil.isEmpty(poiList) && ZUtil.isEmpty(roadList) && ZUtil.isEmpty(userList);
    }

    public boolean hasPOI() {
        return !ZUtil.isEmpty(poiList);
    }

    public boolean hasRoute() {
        return !ZUtil.isEmpty(roadList);
    }

    public boolean hasUser() {
        return !ZUtil.isEmpty(userList);
    }

    public List getLs_all() {
        return getLs_all(true);
    }

    public List getLs_all(boolean hasAreaTag) {
        // fixType runs even when hasAreaTag is false, so area entries are retyped in place either
        // way.
        fixType();

        // Entries are appended in a fixed order: areas when hasAreaTag is true, then points,
        // routes and users.
        List ls_all = new ArrayList<>();
        if (hasAreaTag)
            ZUtil.addAll(ls_all, areaList);
        ZUtil.addAll(ls_all, poiList);
        ZUtil.addAll(ls_all, roadList);
        ZUtil.addAll(ls_all, userList);
        return ls_all;
    }

    /**
     * Changes the POIBean objects held in areaList themselves, so any other holder of those
     * objects sees the new type.
     */
    public void fixType() {
        if (!ZUtil.isEmpty(areaList))
            for (POIBean poi : areaList)
                poi.type = UserDimBean.Type_area;
    }
}
