// Stand-in for the WeChat OpenSDK (stubs/): the IWXAPI that WXAPIFactory returns.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays WeChat's part on this machine. A request is answered at once, the way WeChat answers: it
 * starts the calling app's callback activity (package + ".wxapi.WXEntryActivity" for sign-in,
 * ".wxapi.WXPayEntryActivity" for pay) with the response in the intent's extras, which
 * handleIntent reads back.
 * Sign-in answers errCode 0 with a fresh one-time code "wxcode-n.user" that stands for the WeChat
 * user the system property chuqu.wechat.user names (default "wx-user"). Pay answers errCode -2 (user
 * cancelled) unless a test has set WXPayStandIn.paid.
 */
class WXApiStandIn implements IWXAPI {

    private static final AtomicInteger codes = new AtomicInteger();
    private static final String USER_PROPERTY = "chuqu.wechat.user", DEFAULT_USER = "wx-user";

    private final Context context;

    WXApiStandIn(Context context, String appId) {
        this.context = context;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean isWXAppSupportAPI() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || context == null) return false;
        BaseResp resp;
        String target;
        if (req instanceof SendAuth.Req) {
            SendAuth.Req auth = (SendAuth.Req) req;
            SendAuth.Resp r = new SendAuth.Resp();
            r.errCode = BaseResp.ErrCode.ERR_OK;
            r.code = "wxcode-" + codes.incrementAndGet() + "." + System.getProperty(USER_PROPERTY, DEFAULT_USER);
            r.state = auth.state;
            r.url = "wxstandin://oauth?code=" + r.code + "&state=" + (auth.state == null ? "" : auth.state);
            resp = r;
            target = ".wxapi.WXEntryActivity";
        } else if (req instanceof PayReq) {
            PayResp r = new PayResp();
            r.prepayId = ((PayReq) req).prepayId;
            if (WXPayStandIn.paid) {
                r.errCode = BaseResp.ErrCode.ERR_OK;
            } else {
                r.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            }
            resp = r;
            target = ".wxapi.WXPayEntryActivity";
        } else {
            return false;
        }
        resp.transaction = req.transaction;
        resp.openId = req.openId;

        String pkg = context.getPackageName();
        Intent it = new Intent();
        it.setComponent(new ComponentName(pkg, pkg + target));
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        it.putExtras(extras);
        if (!(context instanceof Activity)) it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null) return false;
        Bundle extras = intent.getExtras();
        if (extras == null || !extras.containsKey(BaseResp.KEY_TYPE)) return false;
        BaseResp resp;
        switch (extras.getInt(BaseResp.KEY_TYPE)) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                resp = new SendAuth.Resp();
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                resp = new PayResp();
                break;
            default:
                return false;
        }
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }
}
