/*
 * Receives the WeChat SDK callbacks for login-authorization and share requests, and closes itself
 * after each one. onCreate and onNewIntent both pass the incoming Intent to IWXAPI.handleIntent,
 * which calls back onReq or onResp. Authorization results go to the static cb listener. mark_last
 * holds the last auth code or share transaction so a repeated delivery is not forwarded twice. Any
 * result code other than success or user cancel shows a long toast.
 */
package com.brivevan.chuqu.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    private final String TAG = WXEntryActivity.class.getSimpleName();

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest launch when this instance is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Each request type only shows a short toast, and every request then finishes the
        // activity.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                Toast.makeText(this, "收到微信消息", Toast.LENGTH_SHORT).show();
                break;
            case ConstantsAPI.COMMAND_LAUNCH_BY_WX:
                Toast.makeText(this, "跳转到微信", Toast.LENGTH_SHORT).show();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                Toast.makeText(this, "微信回调", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        String trans = resp.transaction;
        Log.d(TAG, "debug>>onResp_code:" + resp.errCode + "_type:" + resp.getType() + "_lastTrans:" + mark_last + "_trans:" + trans);
        // 授权登录
        if (resp instanceof SendAuth.Resp) {
            // With no listener set, an auth response is neither forwarded nor recorded in
            // mark_last.
            if (cb != null) {
                SendAuth.Resp sResp = (SendAuth.Resp) resp;
                String code = sResp.url;
                // The auth response's url is compared with the previous value: if the same value
                // arrives twice, only the first reaches cb.onResp, and mark_last is updated either
                // way.
                boolean isReqRepeat = TextUtils.equals(mark_last, code);
                if (!isReqRepeat) {
                    cb.onResp(sResp);
                }
                mark_last = code;
            }
        } else { // 分享
            // Share responses are only logged, with the same repeat check applied to the
            // transaction.
            boolean equals = TextUtils.equals(mark_last, resp.transaction);
            if (!equals) {
                Log.d(TAG, "debug>>onResp_onShare");
            }
            mark_last = resp.transaction;
        }

        String errMsg = "";
        // Success and cancel leave errMsg empty, so no toast appears; auth denial gets its own
        // message, and any other code gets a generic one.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 成功
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消分支
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 授权失败分支
                errMsg = "授权失败";
                break;
            default:
                errMsg = "未知错误";
                break;
        }

        if (!TextUtils.isEmpty(errMsg)) {
            Toast.makeText(this, errMsg, Toast.LENGTH_LONG).show();
        }

        finish();
    }

    /**
     * This is an instance field, so the repeat check only spans responses delivered to the same
     * activity instance.
     */
    private String mark_last;// 防止微信重复回调

    /**
     * Only ERR_OK counts as success; cancel and denial return false.
     */
    public static boolean isResOk(BaseResp resp) {
        return resp.errCode == BaseResp.ErrCode.ERR_OK;
    }

    public interface IOnWxCb {
        public void onResp(SendAuth.Resp resp);
    }

    /**
     * Static and shared: whichever caller assigned it last receives auth results, and null drops
     * them.
     */
    public static IOnWxCb cb;

}
