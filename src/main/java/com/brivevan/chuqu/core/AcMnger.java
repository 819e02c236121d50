/*
 * Keeps a static list of live activities in creation order, with the last entry as the top. BaseAc
 * adds each one in onCreate and removes it in onDestroy. The finishing helpers only call finish(),
 * and entries leave the list later as each onDestroy runs, so their index loops stay valid.
 */
package com.brivevan.chuqu.core;

import android.app.Activity;
import android.util.Log;

import com.brivevan.chuqu.util.ZUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AcMnger {
    static final String Tag = AcMnger.class.getSimpleName();

    public static List<Activity> listAc = new ArrayList<>();

    public static boolean isEmpty() {
        return ZUtil.isEmpty(listAc);
    }

    public static int getAcCnt() {
        return ZUtil.getSize(listAc);
    }

    public static Activity topAc() {
        if (getAcCnt() == 0) return null;

        return listAc.get(listAc.size() - 1);
    }

    //按从栈顶倒数的序号取
    public static Activity getAcRev(int revI) {
        if (!ZUtil.isInRange(listAc, revI)) return null;
        return listAc.get(ZUtil.getSize(listAc) - revI - 1);
    }


    public static void pushAc(Activity ac) {
        listAc.add(ac);
        Log.d(Tag, "pushAc,cnt=" + listAc.size());
    }

    public static void popAc(Activity ac) {
        if (listAc.contains(ac)) listAc.remove(ac);
        Log.d(Tag, "popAc,cnt=" + listAc.size());
    }

    public static boolean isTopAc(Activity ac) {
        return !ZUtil.isEmpty(listAc) && (listAc.get(listAc.size() - 1) == ac);
    }

    public static void popAll_exceptTop() {
        int size = ZUtil.getSize(listAc);
        if (size < 2) return;
        // Starting at size-2 leaves the top activity running.
        for (int i = size - 2; i >= 0; i--) {
            listAc.get(i).finish();
        }

    }

    public static void popAll() {
        int size = ZUtil.getSize(listAc);
        for (int i = 0; i < size; i++) {
            listAc.get(i).finish();//也会走各自的onDestroy.
        }
    }

    public static void exitApp() {//干掉堆栈
        for (int i = ZUtil.getSize(listAc) - 1; i >= 0; i--) {
            listAc.get(i).finish();
        }


        // Lets Umeng analytics save its data before killProcess ends the process at once.
        MobclickAgent.onKillProcess(ZApp.main);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
