// Stand-in for TakePhoto (stubs/): a small working replacement with only the members this app calls.
package com.jph.takephoto.uitl;

import android.content.Context;

import java.io.File;

/** Where compressed copies go: the folder DEFAULT_DISK_CACHE_DIR under the (external) cache dir. */
public class TFileUtils {
    public static String DEFAULT_DISK_CACHE_DIR = "takephoto_cache";

    public static File getPhotoCacheDir(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) base = context.getCacheDir();
        File dir = new File(base, DEFAULT_DISK_CACHE_DIR);
        if (!dir.isDirectory()) dir.mkdirs();
        return dir;
    }
}
