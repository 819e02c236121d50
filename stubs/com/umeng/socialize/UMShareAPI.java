// Stand-in for the Umeng SDK (stubs/): a small replacement with only the members this app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sign-in through WeChat. doOauthVerify asks the WeChat API (the stand-in in stubs/) for a code;
 * WeChat answers by starting the app's <package>.wxapi.WXEntryActivity with a SendAuth.Resp.
 * The listener hears onStart, then onComplete once the request is handed to WeChat, on the main
 * thread.
 */
public class UMShareAPI {
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_DELETE = 1;

    private static UMShareAPI instance;
    private static final AtomicInteger states = new AtomicInteger();

    private final Handler main = new Handler(Looper.getMainLooper());
    private UMShareConfig config;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener != null) {
            main.post(new Runnable() {
                @Override public void run() {
                    listener.onStart(platform);
                }
            });
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "um_auth_" + states.incrementAndGet();
        boolean sent = false;
        if (platform == SHARE_MEDIA.WEIXIN) {
            IWXAPI api = WXAPIFactory.createWXAPI(activity, PlatformConfig.weixinId);
            api.registerApp(PlatformConfig.weixinId);
            sent = api.sendReq(req);
        }
        if (listener == null) return;
        final boolean ok = sent;
        main.post(new Runnable() {
            @Override public void run() {
                if (ok) {
                    Map<String, String> data = new HashMap<>();
                    data.put("state", req.state);
                    listener.onComplete(platform, ACTION_AUTHORIZE, data);
                } else {
                    listener.onError(platform, ACTION_AUTHORIZE,
                            new IllegalStateException("sign-in not supported for " + platform));
                }
            }
        });
    }

    /** Nothing is stored between sign-ins, so there is nothing to delete. */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) return;
        main.post(new Runnable() {
            @Override public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }
}
