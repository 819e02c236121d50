/*
 * Holds the fit percentage and the two tag texts read by RouteBean.getTipDesc.
 */
package com.brivevan.chuqu.bean;

public class RouteTipBean {
    public int travelMatchingPieFirst;
    public String userTag;//个人标签
    public String travelTag;//服和度标签
}
