// Stand-in for the WeChat OpenSDK (stubs/): a small replacement with only the members this app calls.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    /** Reads a response that WeChat put into the intent and passes it to handler.onResp. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
