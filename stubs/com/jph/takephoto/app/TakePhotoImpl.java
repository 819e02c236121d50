// Stand-in for TakePhoto (stubs/): a small working replacement with only the members this app calls.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.ui.MatisseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Album picks go through the stand-in album screen (MatisseActivity). A crop pick writes the
 * chosen image, centre-cropped to the requested aspect, as a JPEG to the given output Uri; a
 * multiple crop pick writes each chosen image so to a new file in the app's cache folder.
 */
public class TakePhotoImpl implements TakePhoto {
    /** Request codes of this class; they must not clash with the app's own (the app uses 1234). */
    public static final int RC_PICK = 0x3a01, RC_PICK_CROP = 0x3a02, RC_PICK_MULTIPLE = 0x3a03,
            RC_PICK_MULTIPLE_CROP = 0x3a04;

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri cropOut;
    private CropOptions cropOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromGallery() {
        pick(1, RC_PICK);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        cropOut = outPutUri;
        cropOptions = options;
        pick(1, RC_PICK_CROP);
    }

    @Override
    public void onPickMultiple(int limit) {
        pick(limit, RC_PICK_MULTIPLE);
    }

    @Override
    public void onPickMultipleWithCrop(int limit, CropOptions options) {
        cropOptions = options;
        pick(limit, RC_PICK_MULTIPLE_CROP);
    }

    private void pick(int max, int code) {
        activity.startActivityForResult(MatisseActivity.newIntent(activity, Math.max(1, max), false, 0, -1, false), code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_PICK && requestCode != RC_PICK_CROP && requestCode != RC_PICK_MULTIPLE
                && requestCode != RC_PICK_MULTIPLE_CROP) return;
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        List<String> paths = Matisse.obtainPathResult(data);
        ArrayList<TImage> images = new ArrayList<>();
        if (requestCode == RC_PICK_CROP && !paths.isEmpty()) {
            String err = crop(paths.get(0), cropOut);
            if (err != null) {
                listener.takeFail(TResult.of(new TImage(paths.get(0))), err);
                return;
            }
            images.add(new TImage(cropOut.getPath()));
        } else if (requestCode == RC_PICK_MULTIPLE_CROP) {
            for (int i = 0; i < paths.size(); i++) {
                Uri out = Uri.fromFile(new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + "_" + i + ".jpg"));
                String err = crop(paths.get(i), out);
                if (err != null) {
                    listener.takeFail(TResult.of(new TImage(paths.get(i))), err);
                    return;
                }
                images.add(new TImage(out.getPath()));
            }
        } else {
            for (String p : paths) images.add(new TImage(p));
        }
        if (images.isEmpty()) listener.takeCancel();
        else listener.takeSuccess(TResult.of(images));
    }

    /** Writes the centre crop of src at the options' aspect to cropOut; returns an error text or null. */
    private String crop(String src, Uri cropOut) {
        if (cropOut == null || cropOut.getPath() == null) return "no crop output";
        Bitmap bm = BitmapFactory.decodeFile(src);
        if (bm == null) return "cannot decode " + src;
        int w = bm.getWidth(), h = bm.getHeight();
        int ax = cropOptions == null ? 0 : cropOptions.getAspectX();
        int ay = cropOptions == null ? 0 : cropOptions.getAspectY();
        if (ax > 0 && ay > 0) {
            int cw = w, ch = w * ay / ax;
            if (ch > h) {
                ch = h;
                cw = h * ax / ay;
            }
            if (cw > 0 && ch > 0 && (cw != w || ch != h)) bm = Bitmap.createBitmap(bm, (w - cw) / 2, (h - ch) / 2, cw, ch);
        }
        File out = new File(cropOut.getPath());
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try {
            OutputStream os = new FileOutputStream(out);
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 90, os);
            } finally {
                os.close();
            }
        } catch (Exception e) {
            return "crop failed: " + e.getMessage();
        }
        return null;
    }
}
