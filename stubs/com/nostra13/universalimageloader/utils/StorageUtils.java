// Stand-in for Universal Image Loader (stubs/): a small working replacement with only the members
// this app calls.
package com.nostra13.universalimageloader.utils;

import android.content.Context;

import java.io.File;

public final class StorageUtils {

    private StorageUtils() {
    }

    /** The app's cache directory (created if missing). */
    public static File getCacheDirectory(Context context) {
        File dir = context.getCacheDir();
        if (dir == null) {
            dir = new File(context.getFilesDir(), "cache");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
