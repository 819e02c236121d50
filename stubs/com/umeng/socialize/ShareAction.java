// Stand-in for the Umeng SDK (stubs/): a small replacement with only the members this app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

/**
 * A share to WeChat. Nothing leaves the machine: share() reports onStart and then onResult for
 * the platform to the callback, on the main thread. open() (the platform picker) shows nothing.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList;
    private UMWeb web;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final UMShareListener ls = callback;
        final SHARE_MEDIA media = platform;
        if (ls == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                ls.onStart(media);
                if (media == null) {
                    ls.onError(null, new IllegalStateException("no platform set"));
                } else {
                    ls.onResult(media);
                }
            }
        });
    }

    public void open(ShareBoardConfig config) {
    }
}
