package com.brivevan.chuqu.wxapi;

// WeChat pay parameters from the app server's unified order reply (parsed by Jackson), copied
// into the pay request.

public class PayBean {
    public String appid;
    public String mch_id;
    public String prepay_id;
    public String nonce_str;
    public String timestamp;
    public String sign;
}
