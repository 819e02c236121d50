/*
 * Wraps MobclickAgent calls with ZApp.main as the context. markEvent records a numeric value under
 * an event ID, and the report methods send error text or a Throwable, skipping null or empty input
 * and echoing to the stack trace or debug log.
 */
package com.brivevan.chuqu.util;

import android.text.TextUtils;
import android.util.Log;

import com.brivevan.chuqu.core.ZApp;
import com.umeng.analytics.MobclickAgent;

/**
 * 操作统计第三方fw
 */
public class Z3LibUtil {

    static final String Tag = "Z3LibUtil";

    //eventID
    public static final String Ev_sampleRate = "sampleRate";
    public static final String Ev_bufSize = "bufSize";
    public static final String Ev_ztime = "ztime";
    public static final String Ev_ClipCnt = "clip_cnt";

    public static void markEvent(String eventID,int n){
        MobclickAgent.onEventValue(ZApp.main, eventID,null, n);
    }

    public static void reportErr(String pos,String err){
        // Sent as one string, e.g. pos "upload" and err "timeout" give "pos:upload,err:timeout".
        MobclickAgent.reportError(ZApp.main,"pos:"+pos+",err:"+err);
    }

    public static void reportCrash(Throwable e){
        if(e==null)return;
        MobclickAgent.reportError(ZApp.main, e);
        e.printStackTrace();
    }
    public static void reportCrash(String err){
        if(TextUtils.isEmpty(err))return;
        MobclickAgent.reportError(ZApp.main, err);
        Log.d(Tag, "debug>>reportCrash_" + err);
    }



}
