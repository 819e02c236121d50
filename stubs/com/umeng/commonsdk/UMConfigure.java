// Stand-in for the Umeng SDK (stubs/): a small replacement with only the members this app calls.
// Nothing is configured or sent: every call is a no-op.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
