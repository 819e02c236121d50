/*
 * Shows short toasts on the app context. Text is shown at once when already on the main thread,
 * otherwise posted there. The resource and network-error variants go through the string version.
 */
package com.brivevan.chuqu.util;

// The app's toast helper on the application context (ZApp.main); callable from any thread.

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivevan.chuqu.core.ZApp;

public class ZToast {

    public static void show(final String s) {
        // Empty text or a missing app context drops the call silently.
        if (TextUtils.isEmpty(s) || ZApp.main == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ZApp.main, s, Toast.LENGTH_SHORT).show();
            return;
        }
        // Off the main thread, the toast is built inside the posted Runnable, because making a
        // toast needs a Looper thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ZApp.main, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(int res) {
        // Checked here too, because getString would fail before show(String) could test it.
        if (ZApp.main == null) return;
        show(ZApp.main.getString(res));
    }

    public static void showNetErr() {
        show("网络不给力，请检查网络后重试");
    }
}
