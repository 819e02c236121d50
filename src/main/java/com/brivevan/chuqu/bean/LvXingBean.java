/*
 * Holds the lists and counts returned for a user's travel data and turns them into display groups.
 * toGrp calls addGrp_ifHas once per list in a fixed order and skips any list that is empty.
 * getGrpLs adds a null guard around toGrp, so callers get a list in every case, empty when dat is
 * null.
 */
package com.brivevan.chuqu.bean;

import com.brivevan.chuqu.util.ZUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 返回结构体
 */
public class LvXingBean {
    public List<ZuJiBean> arrivalList;
    public int arrivalNum;
    public List<POIBean> poiList;
    public int poiNum;
    public List<RouteBean> travelList;
    public int travelNum;
    public List<RouteBean> userTravelList;
    public int userTravelNum;

    public List<ZuJiBean> trackList;
    public int trackNum;

    /**
     * Groups are added in a fixed order: visited, liked POIs, own routes, saved routes, saved
     * tracks. Each count field becomes the group's total and is kept apart from the list it
     * belongs to.
     */
    public List<LvXingGrpBean> toGrp(){
        List<LvXingGrpBean> lsAll=new ArrayList<>();
        addGrp_ifHas(lsAll, LvXingGrpBean.Type_POI_QuGuo,"去过",arrivalList,arrivalNum);
        addGrp_ifHas(lsAll, LvXingGrpBean.Type_POI_XiangQu,"收藏",poiList,poiNum);
        addGrp_ifHas(lsAll, LvXingGrpBean.Type_Route,"行程",userTravelList,userTravelNum);
        addGrp_ifHas(lsAll, LvXingGrpBean.Type_Route_XiangQu,"收藏的行程",travelList,travelNum);
        addGrp_ifHas(lsAll,LvXingGrpBean.Type_ZuJi_XiangQu,"收藏的足迹",trackList,trackNum);
        return lsAll;
    }

    /**
     * A list that ZUtil.isEmpty treats as empty adds no group, whatever cnt holds.
     */
    public void addGrp_ifHas(List<LvXingGrpBean> lsAll, int type, String name,List ls,int cnt){
        if(ZUtil.isEmpty(ls)){
            return;
        }
        LvXingGrpBean grp=new LvXingGrpBean(type,name,ls, cnt);
        lsAll.add(grp);
    }


    public static List<LvXingGrpBean> getGrpLs(LvXingBean dat) {
        List<LvXingGrpBean> lsAll;
        if(dat==null){
            lsAll=new ArrayList<>();
        }else{
            lsAll=dat.toGrp();
        }
        return lsAll;
    }
}
