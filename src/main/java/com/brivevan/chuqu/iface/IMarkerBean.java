/*
 * Shared base for map-marker sources, which in practice are POIBean and ZuJiBean, tested with
 * instanceof. Subclasses supply the key, name, image, location and JSON views. The base compares
 * beans by getKey and reads ids and ALaShan data through casts. Static helpers search, filter and
 * serialize lists of beans, always by key and in list order. Null or empty lists give an empty
 * result, null or -1 rather than throwing.
 */
package com.brivevan.chuqu.iface;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.ZuJiBean;
import com.brivevan.chuqu.util.ZUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class IMarkerBean implements Serializable {
    /**
     * Identity for every equality and lookup here. Two beans are the same marker exactly when
     * their keys match.
     */
    public abstract String getKey();
    public abstract String getName_IM();
    public abstract String getImg0_IM();
    public abstract LatLng getLoc_IM();
    public abstract String getPin_Name_IM();//为了判断当前地址与游记、路线中的是否一致
    public abstract String getPin_AdCode_IM();//为了判断当前地址与游记、路线中的是否一致
    public abstract JSONObject getJo_route();

    public abstract JSONObject getJo_maiDian();

    //----------------------------------------------------------------
    public boolean zEqual(IMarkerBean b2){
        // A null argument is never equal. Keys are compared with TextUtils.equals, so two null
        // keys do count as equal.
        if(b2 == null) return false;
        return TextUtils.equals(b2.getKey(),getKey());
    }
    /**
     * Only POIBean and ZuJiBean expose an id. Any other subtype gets an empty string, which makes
     * hasID false.
     */
    public String getID(){
        if(this instanceof POIBean)
            return ((POIBean)this).id;
        if(this instanceof ZuJiBean)
            return ((ZuJiBean)this).id;
        return "";
    }
    /**
     * Null-safe on both sides before delegating to the instance zEqual.
     */
    public static boolean zEqual(IMarkerBean b1,IMarkerBean b2){
        if(b1 == null) return false;
        if(b2 == null) return false;
        return b1.zEqual(b2);
    }

    public abstract boolean hasOnlyID();
    public boolean hasID(){return !TextUtils.isEmpty(getID());}
    //----------------------------------------------------------------
    public boolean isPoiOrZuji(){
        // True only for POIBean instances, and every other subtype is treated as the other kind.
        return this instanceof POIBean;
    }
    public boolean isALaShan(){
        return (this instanceof POIBean) && ((POIBean)this).isALaShan();
    }
    /**
     * Non-empty only for a POIBean whose isALaShan is true, and then returns its worthRecommend.
     * MarkerBean treats a non-empty result as the ALaShan flag.
     */
    public String getALaShan_dim(){
        if(!(this instanceof POIBean))
            return "";
        POIBean p=(POIBean)this;
        if(!p.isALaShan())
            return "";
        return p.worthRecommend;
    }
    public POIBean toPOIBean(){
        return isPoiOrZuji() ? (POIBean)this : null;
    }
    /**
     * Assumes every non-POIBean is a ZuJiBean, or the cast throws.
     */
    public ZuJiBean toZuJiBean(){
        return isPoiOrZuji() ? null : (ZuJiBean)this;
    }

    /**
     * One route JSON object per bean, in list order.
     */
    public static JSONArray getJa_route(List<IMarkerBean> listB){
        JSONArray rt=new JSONArray();
        if(ZUtil.isEmpty(listB))
            return rt;
        for(IMarkerBean b:listB)
            rt.put(b.getJo_route());
        return rt;
    }
    /**
     * A null bean fails instanceof and yields false.
     */
    public static boolean isArea(IMarkerBean b){
        if(b instanceof POIBean)
            return ((POIBean) b).isArea();
        return false;
    }
    public static POIBean toPOIBean(IMarkerBean b){
        return b instanceof POIBean ? b.toPOIBean() : null;
    }
    /**
     * Preserves order, and null entries pass the filter because isArea(null) is false.
     */
    public static List<IMarkerBean> getBeans_noArea(List<IMarkerBean> listB){
        List<IMarkerBean> rt=new ArrayList<>();
        if(ZUtil.isEmpty(listB))
            return rt;
        for(IMarkerBean b : listB){
            if(!isArea(b))
                rt.add(b);
        }
        return rt;
    }
    /**
     * Matches on getKey, not getID, and returns the first match.
     */
    public static IMarkerBean getBeanByID(List<IMarkerBean> listB,String key){
        if(ZUtil.isEmpty(listB)) return null;
        if(TextUtils.isEmpty(key)) return  null;
        int cnt=listB.size();
        for(int i=0;i<cnt;i++){
            IMarkerBean b=listB.get(i);
            if(TextUtils.equals(b.getKey(),key))
                return b;
        }
        return null;
    }
    public static boolean containB(List<IMarkerBean> listB,String key){
        return getBeanByID(listB,key) != null;
    }
    /**
     * The wildcard accepts lists of any subtype. Returns -1 for an empty list, an empty key or no
     * match.
     */
    public static int getIndex(List<? extends IMarkerBean> listB,String key){
        if(ZUtil.isEmpty(listB)) return -1;
        if(TextUtils.isEmpty(key)) return  -1;
        int cnt=listB.size();
        for(int i=0;i<cnt;i++){
            IMarkerBean b=listB.get(i);
            if(TextUtils.equals(b.getKey(),key))
                return i;
        }
        return -1;
    }
}
