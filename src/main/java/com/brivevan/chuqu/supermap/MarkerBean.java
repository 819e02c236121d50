/*
 * Map-marker wrapper around an IMarkerBean. It carries the bean's location, its POI dimension and
 * the Marker it is drawn with. getDisKey picks how the marker should look by asking the POIMngr
 * singleton whether this key is current, pinned, start, end or a route midpoint. It also checks
 * whether the bean is ALaShan, an area or a night spot. The result is an MkDisKey: a zuji image,
 * an ALaShan image, a route number or an asset path from POIMngr.getAsPath. Static helpers convert
 * lists of POI, zuji or generic beans and find or remove entries by key.
 */
package com.brivevan.chuqu.supermap;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.ZuJiBean;
import com.brivevan.chuqu.iface.IMarkerBean;
import com.brivevan.chuqu.util.ZUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 把POIBean,ZuJiBean转换成MarkerBean
 */
public class MarkerBean {
    /**
     * Set only for POIs, from mainDimension, and stays null for zuji beans.
     */
    public String dimT;// poi主题
    public LatLng loc;
    public Marker mk;
    /**
     * Source bean, and must be non-null before getKey or getDisKey run.
     */
    public IMarkerBean srcB;

    //----------------------------------------------------------------
    public String getKey(){
        // Delegates to the source bean, so lookups here agree with IMarkerBean lookups.
        return srcB.getKey();
    }
    /**
     * False for any non-POI source.
     */
    public boolean isYeDian(){
        POIBean b=getSrcB_poi();
        if(b == null) return false;
        return b.isYeDian();
    }
    //----------------------------------------------------------------
    private POIMngr poiMngr=POIMngr.getThis();
    /**
     * Branches are tried in order. A zuji that is current or not a special point shows its 60dp
     * image. An ALaShan POI under the same condition shows its 200px image. A route midpoint that
     * is not current, pinned, start or end shows its 1-based number. A current point on a route,
     * pinned or at either end uses the ALaShan-type asset for its plain or yedian dimension. Any
     * other point picks an asset by role and is Type_Num when current, else Type_Def.
     */
    public MkDisKey getDisKey(){
        String dim_main=dimT;
        String key=getKey();
        boolean isCur=poiMngr.isCurPt(key);
        boolean isPin=poiMngr.isPinPt(key);
        boolean isStart=poiMngr.isStartPt(key);
        boolean isEnd=poiMngr.isEndPt(key);
        boolean isStartEnd=isStart || isEnd;
        boolean isYeDian=isYeDian();

        // Index among the route's middle points, or -1 when this key is not one.
        int routeMidI=poiMngr.getRouteMidI(getKey());
        boolean isRouteMidPt=routeMidI >= 0;
        // True only when a route exists and this point lies on it as a midpoint, start or end.
        boolean hasRoute=poiMngr.hasRoute() && (isRouteMidPt||isStartEnd);

        String ALaShan_dim=srcB.getALaShan_dim();
        boolean isALaShan= !TextUtils.isEmpty(ALaShan_dim);
        boolean isArea=IMarkerBean.isArea(srcB);

        // For ALaShan POIs the ALaShan dimension replaces mainDimension in every later asset
        // lookup.
        if(isALaShan)dim_main=ALaShan_dim;

        if(!isPoiOrZuji() && (isCur||!poiMngr.isSpecPt(key))){
            return new MkDisKey(MkDisKey.Type_Img,getSrcB_zuji().getImgUrl0_60dp(),isCur);
        }else if(isALaShan && (isCur||!poiMngr.isSpecPt(key))){
            return new MkDisKey(MkDisKey.Type_ALaShan,getSrcB_poi().getImgUrl0_200px_aLaShan(),isCur);
        }else if(isRouteMidPt && !isCur && !isPin && !isStartEnd){// 路线中间点显示编号
            // For example, routeMidI 2 produces the label "3".
            return new MkDisKey(MkDisKey.Type_Num,""+(routeMidI+1));
        }else if(isCur && (hasRoute || isPin || isStartEnd)){
            return getDisKey(isYeDian?"yedian":dim_main,MkDisKey.Type_ALaShan,isALaShan);
        }else{
            // Role names override the dimension in priority start, end, pin, area, yedian.
            if(isStart) dim_main="start";
            else if(isEnd) dim_main="end";
            else if(isPin) dim_main="pin";
            else if(isArea) dim_main="area";
            else if(isYeDian) dim_main="yedian";
        }
        if(isCur && hasRoute){
            return getDisKey(isYeDian?"yedian":dim_main,MkDisKey.Type_Num,isALaShan);
        }
        return getDisKey(dim_main,isCur?MkDisKey.Type_Num:MkDisKey.Type_Def,isALaShan);
    }
    //假定必然只有1个点
    public MkDisKey getDisKey_1pt(){
        // Ignores route and selection state and always uses Type_Num with no ALaShan image,
        // choosing only area, yedian or the plain dimension.
        boolean isArea=IMarkerBean.isArea(srcB);
        boolean isYeDian=isYeDian();
        String dim_main=dimT;
        if(isArea) dim_main="area";
        else if(isYeDian) dim_main="yedian";
        return getDisKey(dim_main,MkDisKey.Type_Num,false);
    }
    /**
     * Wraps the asset path from POIMngr.getAsPath in an MkDisKey of the default type.
     */
    public static MkDisKey getDisKey(String dim, int type, boolean isCurImg){
        return new MkDisKey(POIMngr.getAsPath(dim,type,isCurImg));
    }

    public boolean isPoiOrZuji(){
        return srcB instanceof POIBean;
    }
    public POIBean getSrcB_poi(){
        return srcB instanceof POIBean ? (POIBean) srcB : null;
    }
    public ZuJiBean getSrcB_zuji(){
        return srcB instanceof ZuJiBean ? (ZuJiBean) srcB : null;
    }
    public static IMarkerBean getIB_fromB(MarkerBean b){
        return b == null ? null : b.srcB;
    }
    //----------------------------------------------------------------
    public static List<MarkerBean> fromPOIs(List<POIBean> asrc){
        return fromPOIs(asrc,false);
    }
    /**
     * With exclude_veA set, POIs whose isALaShan is true are skipped. The rest keep their order.
     */
    public static List<MarkerBean> fromPOIs(List<POIBean> asrc,boolean exclude_veA){
        List<MarkerBean> rt=new ArrayList<>();
        if(ZUtil.isEmpty(asrc))
            return rt;
        int cnt=ZUtil.getSize(asrc);
        for(int i=0;i<cnt;i++){
            POIBean bp=asrc.get(i);
            if(exclude_veA && bp.isALaShan())
                continue;
            rt.add(fromPOI(bp));
        }
        return rt;
    }
    public static List<MarkerBean> fromIMs(List<IMarkerBean> asrc){
        List<MarkerBean> rt=new ArrayList<>();
        if(ZUtil.isEmpty(asrc))
            return rt;
        int cnt=ZUtil.getSize(asrc);
        for(int i=0;i<cnt;i++)
            rt.add(fromIM(asrc.get(i)));
        return rt;
    }
    public static List<MarkerBean> fromZuJis(List<ZuJiBean> asrc){
        List<MarkerBean> rt=new ArrayList<>();
        if(ZUtil.isEmpty(asrc))
            return rt;
        int cnt=ZUtil.getSize(asrc);
        for(int i=0;i<cnt;i++)
            rt.add(fromZuJi(asrc.get(i)));
        return rt;
    }
    /**
     * A null bean yields null. Any non-POIBean is cast to ZuJiBean.
     */
    public static MarkerBean fromIM(IMarkerBean b){
        if(b == null) return null;
        return b.isPoiOrZuji() ? fromPOI((POIBean)b) : fromZuJi((ZuJiBean)b);
    }
    public static MarkerBean fromPOI(POIBean b){
        MarkerBean rt=new MarkerBean();
        rt.loc =b.getLatLng();
        rt.dimT=b.mainDimension;
        rt.srcB=b;
        return rt;
    }
    public static MarkerBean fromZuJi(ZuJiBean b){
        MarkerBean rt=new MarkerBean();
        rt.loc=b.getLatLng();
        rt.srcB=b;
        return rt;
    }
    /**
     * Returns the first bean whose key matches, or null for an empty list, an empty key or no
     * match.
     */
    public static MarkerBean getBeanByKey(List<MarkerBean> asrc,String key){
        if(ZUtil.isEmpty(asrc)) return null;
        if(TextUtils.isEmpty(key)) return  null;
        int cnt=ZUtil.getSize(asrc);
        for(int i=0;i<cnt;i++){
            MarkerBean b=asrc.get(i);
            if(TextUtils.equals(b.getKey(),key))
                return b;
        }
        return null;
    }
    /**
     * Unlike getBeanByKey this does not reject an empty key, so a null key matches beans whose key
     * is null.
     */
    public static boolean hasKey(List<MarkerBean> asrc,String key){
        if(ZUtil.isEmpty(asrc)) return false;
        for(MarkerBean b : asrc){
            if(TextUtils.equals(b.getKey(),key))
                return true;
        }
        return false;
    }
    /**
     * Removes only the first match. Returning right after the removal means the shifted indices
     * and the stale cnt are never used.
     */
    public static void delKey(List<MarkerBean> asrc,String key){
        if(ZUtil.isEmpty(asrc)) return ;
        int cnt=ZUtil.getSize(asrc);
        for(int i=0;i<cnt;i++){
            MarkerBean b=asrc.get(i);
            if(TextUtils.equals(b.getKey(),key)) {
                asrc.remove(i);
                return ;
            }
        }
    }
}
