/*
 * Carries three boolean privacy flags as plain public fields.
 */
package com.brivevan.chuqu.bean;

public class PrivacySetBean {
    // ＂travelStatus＂：行程隐私设置
    //＂trackStatus＂：足迹隐私设置
    //＂pointStatus＂：收藏隐私设置
    public boolean travelStatus;
    public boolean trackStatus;
    public boolean pointStatus;


}
