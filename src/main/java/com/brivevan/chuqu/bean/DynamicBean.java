/*
 * Represents one feed entry whose payload src is a ZuJiBean or a RouteBean depending on dataType.
 * parseLs maps each element's outer fields into a DynamicBean, then parses the nested "t" object
 * into the class that matches dataType. The getters cast src back, and isMe and getUID pass those
 * queries on to the payload.
 */
package com.brivevan.chuqu.bean;

import android.text.TextUtils;

import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicBean {
    public static final String Type_track = "track";
    public static final String Type_travel = "travel";


    public String objectId;
    public String openId;
    public long updateTime;
    public long createTime;
    public int type;
    public String id;
    public String dataType;//track,travel

    public Object src;


    public String getCreateTime_relStr() {
        return ZUtil.getRelTime_ms(createTime);
    }

    public String getTypeStr() {
        // The generic label is kept when dataType is neither track nor travel.
        String typeStr = "动态";
        if (isTrack()) {
            typeStr = "足迹";
        } else if (isTravel()) {
            typeStr = "行程";
        }
        return typeStr;
    }


    public boolean isTravel() {
        return TextUtils.equals(Type_travel, this.dataType);
    }


    public boolean isTrack() {
        return TextUtils.equals(Type_track, this.dataType);
    }

    public ZuJiBean getZuJiB() {
        ZuJiBean zujiB = null;
        // instanceof is false for a null src or a src of the other type, so the getter returns
        // null instead of throwing.
        if (src instanceof ZuJiBean) {
            zujiB = (ZuJiBean) src;
        }
        return zujiB;
    }

    public RouteBean getRouteB() {
        RouteBean routeB = null;
        if (src instanceof RouteBean) {
            routeB = (RouteBean) src;
        }
        return routeB;
    }

    public boolean isMe() {
        if (isTrack()) {
            return getZuJiB().isMe();
        } else {
            return getRouteB().isMe();
        }
    }

    public String getUID() {
        if (isTrack()) {
            return getZuJiB().getUID();
        } else {
            return getRouteB().getUID();
        }
    }

    /////////////////////////////////

    //src非统一类型，按dataType分别解析"t"
    public static List<DynamicBean> parseLs(JSONArray ja) {
        List<DynamicBean> ls = new ArrayList<DynamicBean>();
        if (ZUtil.isEmpty(ja)) {
            return ls;
        }

        int size = ZUtil.getSize(ja);
        // One try surrounds the whole loop, so an element without a "t" object ends parsing there,
        // and the entries already added are still returned.
        try {
            for (int i = 0; i < size; i++) {
                JSONObject jo = ja.getJSONObject(i);
                JSONObject jo_t = jo.getJSONObject("t");
                // The whole element, including "t", goes through ZJson; src is then assigned from
                // "t" only for the two known types.
                DynamicBean dB = ZJson.parse(jo.toString(), DynamicBean.class);
                if (dB.isTrack()) {
                    ZuJiBean zB = ZJson.parse(jo_t.toString(), ZuJiBean.class);
                    dB.src = zB;
                } else if (dB.isTravel()) {
                    RouteBean rB = ZJson.parse(jo_t.toString(), RouteBean.class);
                    dB.src = rB;
                }
                ls.add(dB);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ls;
    }


}
