// Stand-in for TakePhoto (stubs/): a small working replacement with only the members this app calls.
package com.jph.takephoto.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.jph.takephoto.uitl.TFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes a smaller JPEG of an image into TFileUtils' cache folder: decodes with an inSampleSize and
 * scales so the longest side fits maxPixel, then lowers the JPEG quality until the file fits maxSize
 * (or quality 10). compress() works on the calling thread; the listener is called on the thread that
 * built this object (its Looper, else the main one).
 */
public class CompressImageUtil {
    private final Context context;
    private final CompressConfig config;
    private final Handler handler;

    public CompressImageUtil(Context context, CompressConfig config) {
        this.context = context;
        this.config = config;
        Looper l = Looper.myLooper();
        this.handler = new Handler(l != null ? l : Looper.getMainLooper());
    }

    public interface CompressListener {
        void onCompressSuccess(String imgPath);

        void onCompressFailed(String imgPath, String msg);
    }

    public void compress(final String imagePath, final CompressListener listener) {
        String out = null, err = null;
        try {
            out = doCompress(imagePath);
        } catch (Exception e) {
            err = String.valueOf(e.getMessage());
        }
        final String fOut = out, fErr = err;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fOut != null) listener.onCompressSuccess(fOut);
                else listener.onCompressFailed(imagePath, fErr);
            }
        });
    }

    private String doCompress(String path) throws Exception {
        if (path == null || !new File(path).isFile()) throw new IllegalArgumentException("文件不存在: " + path);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int longest = Math.max(o.outWidth, o.outHeight), maxPixel = Math.max(1, config.getMaxPixel());
        int sample = 1;
        while (longest / (sample * 2) >= maxPixel) sample *= 2;
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap bm = BitmapFactory.decodeFile(path, o);
        if (bm == null) throw new IllegalArgumentException("无法解码图片: " + path);
        int w = bm.getWidth(), h = bm.getHeight();
        if (Math.max(w, h) > maxPixel) {
            float s = maxPixel / (float) Math.max(w, h);
            bm = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(w * s)), Math.max(1, Math.round(h * s)), true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bm.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > config.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) name = name.substring(0, dot);
        File out = new File(TFileUtils.getPhotoCacheDir(context), name + "_" + System.nanoTime() + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bytes.writeTo(fos);
        } finally {
            fos.close();
        }
        return out.getAbsolutePath();
    }
}
