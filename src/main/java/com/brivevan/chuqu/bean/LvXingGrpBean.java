/*
 * Represents one display group. type is one of the five Type_ constants and ls holds that group's
 * item beans. totalCnt carries a total supplied by the caller, while getCnt reports ZUtil.getSize
 * of the list actually held.
 */
package com.brivevan.chuqu.bean;

import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

public class LvXingGrpBean {
    public static final int Type_POI_QuGuo =1;
    public static final int Type_POI_XiangQu =2;
    public static final int Type_ZuJi_XiangQu =3;
    public static final int Type_Route=4;
    public static final int Type_Route_XiangQu=5;


    public int type;
    public String name;
    /**
     * Raw List, because LvXingBean fills it with ZuJiBean, POIBean or RouteBean lists depending on
     * type.
     */
    public List ls;
    public int totalCnt;

    public LvXingGrpBean(int type,String name,List ls, int totalCnt) {
        this.type=type;
        this.name=name;
        this.ls=ls;
        this.totalCnt=totalCnt;
    }

    public int getCnt(){
        return ZUtil.getSize(ls);
    }

}
