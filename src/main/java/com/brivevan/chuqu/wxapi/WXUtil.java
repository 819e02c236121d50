/*
 * Starts a WeChat payment in two steps. reqPayInfo shows a progress dialog and requests the
 * payment parameters for a trade number through ZNetImpl.wxPayInfo; then doPay builds a PayReq
 * from them and sends it to WeChat. The dialog is closed on both success and failure, and the
 * payment outcome arrives in WXPayEntryActivity.
 */
package com.brivevan.chuqu.wxapi;

import android.content.Context;

import com.brivevan.chuqu.util.ZJson;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUIUtil;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXUtil {

    public static void reqPayInfo(final Context ac, String wx_out_trade_no) {
        ZUIUtil.showDlg(ac);

        ZNetImpl.wxPayInfo(wx_out_trade_no, new AbsOnRes() {

            @Override
            public void onSuccess(JSONObject jo) {
                ZUIUtil.finishDlg();
                // The JSON response is mapped onto PayBean, whose fields fill the PayReq in doPay.
                PayBean payBean = ZJson.parse(jo.toString(), PayBean.class);
                doPay(ac, payBean);
            }

            @Override
            public void onFail() {
                ZUIUtil.finishDlg();
            }
        });
    }

    public static void doPay(Context ac, PayBean payBean) {
        IWXAPI api = WXAPIFactory.createWXAPI(ac, "YOUR_WX_PAY_APP_ID", true);
        api.registerApp("YOUR_WX_PAY_APP_ID");

        // If WeChat is missing or too old for the API, a toast explains this and no request is
        // sent.
        if (!api.isWXAppInstalled()) {
            ZToast.show("未安装微信");
            return;
        }
        if (!api.isWXAppSupportAPI()) {
            ZToast.show("当前版本不支持支付功能");
            return;
        }

        try {
            PayReq request = new PayReq();
            request.appId = payBean.appid;
            request.partnerId = payBean.mch_id;
            request.prepayId = payBean.prepay_id;
            request.nonceStr = payBean.nonce_str;
            request.timeStamp = payBean.timestamp;
            request.sign = payBean.sign;
            // "Sign=WXPay" is the fixed package value the WeChat app-pay request carries.
            request.packageValue = "Sign=WXPay";
            api.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
