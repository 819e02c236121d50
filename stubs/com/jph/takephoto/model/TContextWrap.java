// Stand-in for TakePhoto (stubs/): a small working replacement with only the members this app calls.
package com.jph.takephoto.model;

import android.app.Activity;

/** The activity a permission check runs against. */
public class TContextWrap {
    private final Activity activity;

    private TContextWrap(Activity activity) {
        this.activity = activity;
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}
