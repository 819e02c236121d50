/*
 * Models a sign-up order for an activity: payment type, numeric status, the signed-up members in
 * list and the linked notice in org. The status helpers group the St_ codes, and getStStr maps
 * them to display text. The getters that read org return an empty string or 0 when org is null.
 * getBaoMRen picks the member flagged by isBaoMRen, and getSuiXs delegates to
 * BaoMingMemBean.getSuiXs.
 */
package com.brivevan.chuqu.bean;

import android.text.TextUtils;

import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

public class OrderBean {

    public static final String PayT_free = "free";
    public static final String PayT_weiXin = "weiXin";

    public static final String Str_PayT_Free = "免费报名";
    public static final String Str_PayT_Wx = "微信支付";

    //订单状态
    public static final int St_Unpaid=1;
    public static final int St_Paying=2;
    public static final int St_Paid = 3;

    public static final int St_Fail = 4;
    public static final int St_Cancel = 5;
    public static final int St_GuoShi = 6;


    public String id;
    public String openId;
    public String payType;
    public int status;
    //unPaid(1,"未付款"), paying(2,"支付中"),paid(3,"已付款"), failed(4, "付款失败"), cancelled(5,"已过期"), ;

    public long payTime;
    public long createTime;

    public int size;
    public float count;

    public List<BaoMingMemBean> list;
    public ClubNoticeBean org;


    public List<GiftNumBean> goodList;

    public boolean isDaiFu(){
        return status == St_Unpaid || status == St_Paying;
    }

    public boolean isPaid(){
        return status == St_Paid;
    }

    /**
     * Requires both a pay type other than free and status St_Paying. An St_Unpaid order returns
     * false here even though isDaiFu returns true for it.
     */
    public boolean canPay(){
        return isFuFei()&&status==St_Paying;
    }

    public boolean isCancelOrGuoshi() {
        return status==St_Cancel||status==St_GuoShi;
    }

    public String getStartTime_str(){
        return org!=null?org.getStartTime_pre():"";
    }

    public String getDur_str(){
        return org!=null?org.getDur_str():"";
    }

    /**
     * Defaults to the awaiting-payment text, so St_Unpaid, St_Paying, St_Fail and any unknown code
     * all show it. St_Cancel and St_GuoShi share the cancelled text.
     */
    public String getStStr(){
        String str="等待支付";
        switch (status){
            case St_Cancel:
                str="已取消";
                break;
            case St_GuoShi:
                str="已取消";
                break;

            case St_Paid:
                str="已完成";
                break;
        }
        return str;
    }

    public String getNOStr() {
        return "订单号："+id;
    }

    public String getNoticeID() {
        return org==null?"":org.id;
    }

    public String getTheme() {
        return org==null?"":org.theme;
    }

    public String getClubName() {
        return org==null?"":org.getClubName();
    }

    public String getClubAvater() {
        return org==null?"":org.getClubAvater();
    }

    /**
     * Any payType other than exactly PayT_free, including null or PayT_weiXin, counts as paid.
     */
    public boolean isFuFei() {
        //validPayType
        return !isFree();
    }

    public boolean isFree() {
        return TextUtils.equals(payType,PayT_free);
    }

    public float getPrice1() {
        return org==null?0:org.price;
    }

    /**
     * Shows the unit price taken from org. getTotalPrice_str instead formats the order's own count
     * through ZUtil.getFloat_no0.
     */
    public String getPrice1Str_k() {

        return "¥ "+getPrice1();
    }



    public String getTotalPrice_str() {
        return "￥"+ZUtil.getFloat_no0(count);
    }

    public int getRenCnt() {
        return size;
    }

    public String getCreateTimeStr(){
        return ZUtil.getTimeStr_tm(createTime);
    }


    public String getPayTimeStr(){
        return ZUtil.getTimeStr_tm(payTime);
    }


    /**
     * Returns the first member whose isBaoMRen is true, or null when the list is empty or no
     * member matches.
     */
    public BaoMingMemBean getBaoMRen(){
        if(ZUtil.isEmpty(list)){
            return null;
        }
        for (BaoMingMemBean datT : list) {
            if(datT.isBaoMRen()){
                return datT;
            }
        }
        return null;
    }

    public List<BaoMingMemBean> getSuiXs() {
        return BaoMingMemBean.getSuiXs(list);
    }


}
