/*
 * Holds the route-planning choices in one shared instance that getThis creates on first use, and
 * turns them into request JSON together with the pins and endpoints kept in POIMngr. fillJo builds
 * a new-route request, or hands off to fillJo_edit when editing. fillJo_edit sends the travelId,
 * the edited day count, the removed stops and the previous start. fillJo_maiDian writes a similar
 * summary under its own key names. Start points come from POIMngr and fall back to the current
 * location from ZAMapUtil; that fallback also rewrites POIMngr.startPt_key.
 */
package com.brivevan.chuqu.bean;

import com.brivevan.chuqu.iface.IMarkerBean;
import com.brivevan.chuqu.supermap.POIMngr;
import com.brivevan.chuqu.util.ZAMapUtil;
import com.brivevan.chuqu.util.ZConfig;
import com.brivevan.chuqu.util.ZUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PRouteSearchBean {

    /**
     * Sent as the day count when dayCnt is 0 or negative.
     */
    public static final int Def_Day=-1;
    public static final int Def_Tight=50;
    public int tightnessDegree =Def_Tight;

    public int dayCnt;
    public String travelId;

    public int tmpDayCnt;//编辑的

    private static PRouteSearchBean ins;
    public boolean isSmart=true;

    /**
     * Starts as a reference to the shared CustDimBean.listDim_All list, not a copy of it.
     */
    public List<CustDimBean> listDim_sel=CustDimBean.listDim_All;



    //编辑
    public IMarkerBean lastStart;//编辑 原起点
    public IMarkerBean lastEnd;//编辑

    public List<IMarkerBean> listDels=new ArrayList<>();//编辑 删除的点


    public boolean isTightDef =true;


    /**
     * Records the removed stop for the edit request and at once removes it, by key, from POIMngr's
     * middle points.
     */
    public void addDelPt_route(IMarkerBean pt) {
        listDels.add(pt);
        POIMngr.getThis().delMid(pt.getKey());
    }

    public void clearDelPt(){
        listDels.clear();
    }


    //["JingDian", "ReXue", "ZuJia", "Lingan"]
    public void setListDimSel_byDNA(List<String> dnaS){
        listDim_sel=CustDimBean.getLs_byDNA(dnaS);
    }

    /**
     * Created on the first call and returned to every later caller.
     */
    public static PRouteSearchBean getThis(){
        if(ins==null){
            ins=new PRouteSearchBean();
        }
        return ins;
    }
    /**
     * Set when the instance is constructed, so it keeps whatever POIMngr.getThis returned at that
     * moment.
     */
    private POIMngr poiMngr = POIMngr.getThis();



    public boolean hasDim(){
        return !ZUtil.isEmpty(listDim_sel);
    }

    public boolean hasDayCnt(){
        return dayCnt>0;
    }


    /**
     * Restores the default tightness of 50 and marks it as the default again.
     */
    public void resetTight(){
        isTightDef=true;
        tightnessDegree=Def_Tight;
    }

    /**
     * Writes the same choices under different keys: travelDay, eight, tightness, startPlace,
     * endPlace and mustPlace. type records whether isMap was set, inMap, or not, inCustom.
     */
    public void fillJo_maiDian(JSONObject jo,boolean isMap){
        try {
            jo.put("travelDay",hasDayCnt()?dayCnt:Def_Day);
            jo.put("eight", CustDimBean.getDim_jo(listDim_sel));

            jo.put("type",isMap?"inMap":"inCustom");
            jo.put("tightness", tightnessDegree);

            IMarkerBean startPt=getStartPt_t();
            if(startPt!=null){
                jo.put("startPlace", startPt.getJo_maiDian());
            }

            if(poiMngr.hasEndPt()){
                jo.put("endPlace",poiMngr.getEndB_IB().getJo_maiDian());
            }

            jo.put("mustPlace",poiMngr.getJa_pin_maiDian());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Prefers POIMngr's start point. If there is none, it uses ZAMapUtil.myLoc and stores its key
     * in POIMngr.startPt_key, or an empty key when there is no location either.
     */
    private IMarkerBean getStartPt_t(){
        IMarkerBean startPt=poiMngr.getStartB_IB();
        if(startPt==null){
            startPt=ZAMapUtil.myLoc;
            poiMngr.startPt_key=startPt==null?"":startPt.getKey();
        }

        if(startPt==null && ZAMapUtil.myLoc!=null){
            POIBean startPOI=new POIBean();
            startPOI.setLatLng(ZAMapUtil.myLoc.getLatLng());
            startPOI.address=ZAMapUtil.myLoc.address;
            startPt=startPOI;
            poiMngr.startPt_key=startPt==null?"":startPOI.getKey();
        }
        return startPt;
    }

    public void fillJo(boolean isEdit, JSONObject jo) {
        if(isEdit){
            fillJo_edit(jo);
            return;
        }
        try {

            // Falls back to Def_Day when dayCnt is 0 or negative.
            int day = hasDayCnt()?dayCnt:Def_Day;
            // 调试包未选天数时按1天
            if(!hasDayCnt()&& ZConfig.isDebug){
                day = 1;
            }

            jo.put("day", isEdit?tmpDayCnt:day);
            jo.put("tightnessDegree", tightnessDegree);

            jo.put("dimensionRate", CustDimBean.getDim_jo(listDim_sel));

            //startStation：自定义设置第一个必游站点
            IMarkerBean startPt=getStartPt_t();
            if(startPt!=null){
                jo.put("startStation",  startPt.getJo_route());
            }
            if(poiMngr.hasEndPt()){
                jo.put("endStation",poiMngr.getEndB_IB().getJo_route());
            }
            // Pinned stops and pinned areas are both read from POIMngr's current state.
            jo.put("pinStationList", POIMngr.getThis().getJa_pin_pt());
            jo.put("adCodeAndName", POIMngr.getThis().getJa_pin_area());

            if(isEdit){
                jo.put("travelId",  travelId);
                if(lastStart!=null){
                    jo.put("lastStartStation",  lastStart.getJo_route());
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends only the edit fields. It does not send tightnessDegree or dimensionRate, and it does
     * not check dayCnt.
     */
    public void fillJo_edit(JSONObject jo) {
        try {
            jo.put("travelId",  travelId);
            jo.put("day", tmpDayCnt);

            //经往点
            jo.put("pinStationList", POIMngr.getThis().getJa_pin_pt());
            jo.put("adCodeAndName", POIMngr.getThis().getJa_pin_area());

            //起始点
            IMarkerBean startPt=poiMngr.getStartB_IB();
            // Unlike getStartPt_t, the fallback start here is a new POIBean built from myLoc's
            // coordinates and address, and that bean's key becomes POIMngr.startPt_key.
            if(startPt==null && ZAMapUtil.myLoc!=null){
                POIBean startPOI=new POIBean();
                startPOI.setLatLng(ZAMapUtil.myLoc.getLatLng());
                startPOI.address=ZAMapUtil.myLoc.address;
                startPt=startPOI;
                poiMngr.startPt_key=startPt==null?"":startPOI.getKey();
            }
            if(startPt!=null){
                jo.put("startStation",  startPt.getJo_route());
            }

            if(lastStart!=null){
                jo.put("lastStartStation",  lastStart.getJo_route());
            }

            //删除
            if(!ZUtil.isEmpty(listDels)){
                jo.put("removeStationList",  IMarkerBean.getJa_route(listDels));
            }


            if(poiMngr.hasEndPt()){
                jo.put("endStation",poiMngr.getEndB_IB().getJo_route());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
