/*
 * Pairs a gift with a count, in the same shape that GiftBean.getJa_wCnt writes.
 */
package com.brivevan.chuqu.bean;

public class GiftNumBean {

    //msg返回
    public GiftBean goodEntity;
    public int num;

}
