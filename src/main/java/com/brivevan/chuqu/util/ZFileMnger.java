package com.brivevan.chuqu.util;

// The app's files: the temporary photo (crop output), the downloaded update apk, pictures saved
// to the album, the cache (its size in MB and clearing it) and the square dimension icons in
// assets.

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.brivevan.chuqu.core.ZApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ZFileMnger {

    private static Context app() {
        return ZApp.main;
    }

    /** A folder under the app's external files (or internal files when there is none). */
    private static File dir(String name) {
        File base = app().getExternalFilesDir(null);
        if (base == null) base = app().getFilesDir();
        File d = new File(base, name);
        if (!d.exists()) d.mkdirs();
        return d;
    }

    /** A new temporary photo file (e.g. the crop output), named by the current time. */
    public static File getTmpFile_t() {
        return new File(dir("tmp"), "img_" + System.currentTimeMillis() + ".jpg");
    }

    /** Where the update apk is downloaded (replaced by each download). */
    public static File getUpdateApk() {
        return new File(dir("update"), "update.apk");
    }

    /** The square icon of a main dimension (e.g. "food", "yedian") from assets; null if none. */
    public static Bitmap loadAs_sq(String dimType) {
        if (dimType == null || dimType.isEmpty()) return null;
        Bitmap bm = ZUtil.getBm_as("cust_poi/" + dimType + "_60.png");
        if (bm == null) bm = ZUtil.getBm_as("map_poi/" + dimType + ".png");
        return bm;
    }

    /** Lets the media store (gallery) pick up the file at path. */
    public static void refGallery(Activity ac, String path) {
        if (path == null) return;
        MediaScannerConnection.scanFile(ac, new String[]{path}, null, null);
        ac.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    /** Saves bm as a JPEG in the pictures folder and adds it to the album; toasts the outcome. */
    public static void save2Album(Activity ac, Bitmap bm) {
        if (bm == null) {
            ZToast.show("保存失败");
            return;
        }
        File d = ac.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (d == null) d = new File(ac.getFilesDir(), Environment.DIRECTORY_PICTURES);
        if (!d.exists()) d.mkdirs();
        File f = new File(d, "share_" + System.currentTimeMillis() + ".jpg");
        OutputStream os = null;
        try {
            os = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
            ZToast.show("保存失败");
            return;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ignored) {
                }
            }
        }
        try {
            ContentValues cv = new ContentValues();
            // From Android 10 the media store names the album's file itself: the JPEG goes in through its URI.
            boolean named = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
            if (named) cv.put(MediaStore.Images.Media.DISPLAY_NAME, f.getName());
            else cv.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
            cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri u = ac.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
            if (named) {
                try (OutputStream o = ac.getContentResolver().openOutputStream(u)) {
                    bm.compress(Bitmap.CompressFormat.JPEG, 90, o);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        refGallery(ac, f.getAbsolutePath());
        ZToast.show("已保存到相册");
    }

    /** Size of the internal and external cache folders in MB, to 2 decimals. */
    public static double getCacheSize() {
        long bytes = size(app().getCacheDir()) + size(app().getExternalCacheDir());
        return Math.round(bytes / 1024.0 / 1024.0 * 100) / 100.0;
    }

    /** Empties the internal and external cache folders and refreshes ZStore.cacheSize. */
    public static void clearCache() {
        clear(app().getCacheDir());
        clear(app().getExternalCacheDir());
        ZStore.getCacheSize();
    }

    private static long size(File f) {
        if (f == null || !f.exists()) return 0;
        if (f.isFile()) return f.length();
        long n = 0;
        File[] fs = f.listFiles();
        if (fs != null) {
            for (File c : fs) n += size(c);
        }
        return n;
    }

    private static void clear(File d) {
        if (d == null) return;
        File[] fs = d.listFiles();
        if (fs == null) return;
        for (File c : fs) {
            if (c.isDirectory()) clear(c);
            c.delete();
        }
    }
}
