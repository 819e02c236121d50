/*
 * Wraps two image pickers for one Activity and sends their results to an IOnGetPhoto listener.
 * Single gallery picks, with optional cropping, go through TakePhoto, while multi-select with
 * in-picker camera capture goes through Matisse. The host Activity must forward onActivityResult
 * and onRequestPermissionsResult here. Without those calls, neither picker's result reaches the
 * listener, and a TakePhoto call held back for a permission prompt is never resumed. The TakePhoto
 * instance is built lazily and shared by every single-pick call.
 */
package com.brivevan.chuqu.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.ExImgBean;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

public class ZPhotoUtil {

    /**
     * Holds the TakePhoto call that was paused for a permission prompt. onTp sets it only on WAIT,
     * and onRequestPermissionsResult hands it back to the library to resume.
     */
    private InvokeParam invokeParam;
    private TakePhoto.TakeResultListener onRst = new TakePhoto.TakeResultListener() {
        @Override
        public void takeSuccess(TResult result) {
            if (onGetPhoto != null) {
                // Gives one path per image, compressed or original, through the list overload,
                // and the result through the TResult overload (by default its first image to the
                // String overload); each listener overrides one of them.
                onGetPhoto.onGetPhoto(rst2path(result));
                onGetPhoto.onGetPhoto(result);
            }
        }

        // Failures and cancellations are dropped, so the listener hears nothing in those cases.
        @Override
        public void takeFail(TResult result, String msg) {
        }

        @Override
        public void takeCancel() {
        }
    };
    private InvokeListener onTp = new InvokeListener() { //获取文件的权限_回调
        @Override
        public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
            PermissionManager.TPermissionType tPermissionType = PermissionManager.checkPermission(TContextWrap.of(ac), invokeParam.getMethod());
            // WAIT means a permission request is now pending. The call is kept so it can be
            // replayed once the user answers. Any other result goes straight back to the proxy.
            if (PermissionManager.TPermissionType.WAIT.equals(tPermissionType)) {
                ZPhotoUtil.this.invokeParam = invokeParam;
            }
            return tPermissionType;
        }
    };
    /**
     * Default maximum number of items selectable in the Matisse pickers.
     */
    public static final int Def_Limit = 60;
    /**
     * Compression settings limiting an image to 2000 pixels and 150 * 1024 = 153600 bytes.
     */
    public static CompressConfig Def_Comp = new CompressConfig.Builder()
            .setMaxPixel(2000)
            .setMaxSize(150 * 1024)
            .create();
    private Activity ac;
    private TakePhoto takePhoto;
    private IOnGetPhoto onGetPhoto;

    public ZPhotoUtil(Activity aAc, IOnGetPhoto aOnGetPhoto) {
        this.ac = aAc;
        this.onGetPhoto = aOnGetPhoto;
    }

    /**
     * Output location for cropped gallery picks.
     */
    private Uri getTmpPhoto_uri() {
        return Uri.fromFile(ZFileMnger.getTmpFile_t());
    }

    /**
     * Request code for the Matisse picker, matched in onActivityResult.
     */
    private int REQUEST_CODE_CHOOSE = 1234;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to TakePhoto first, whatever its code, so TakePhoto's own picks reach
        // onRst. Only afterwards is the Matisse code checked.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK){
            List<String> mSelected = Matisse.obtainPathResult(data);
            boolean isCam = data.getBooleanExtra("isCam", false);
            // For a result flagged isCam, only the first path is handled. Current location is
            // written into its EXIF only if it has none and the location is valid. The gallery is
            // then refreshed for that file.
            if(isCam) {
                String cf = ZUtil.getFirstB(mSelected);
                LatLng loc_IM = ZAMapUtil.myLoc.getLoc_IM();
                if(!ZImgUtil.hasImgLoc(cf) && ZAMapUtil.isValidLoc(loc_IM)) {
                    ZImgUtil.setLoc_exif(cf, loc_IM);
                }
                ZFileMnger.refGallery(ac, cf);
            }

            // Matisse results use only the list overload, never the TResult one.
            if (onGetPhoto != null) {
                onGetPhoto.onGetPhoto(mSelected);
            }
            Log.d("Matisse", "mSelected: " + mSelected);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(ac, type, invokeParam, onRst);
    }

    /**
     * square fixes a 1:1 crop aspect. It matters only when crop is true, in which case the cropped
     * image is written to the temp file URI.
     */
    public void showDlg_img(boolean square, boolean crop) {
        TakePhoto takePhoto = getTakePhoto();
        CropOptions.Builder builder = new CropOptions.Builder();
        if (square) {
            builder.setAspectX(1).setAspectY(1);
        }
        CropOptions cropOptions = builder.create();
        if (crop)
            takePhoto.onPickFromGalleryWithCrop(getTmpPhoto_uri(), cropOptions);
        else
            takePhoto.onPickFromGallery();
    }

    /**
     * Same as the four-argument form with no header and a limit of Def_Limit.
     */
    public void showDlg_img_mul() {
        showDlg_img_mul(false, false);
    }

    public void showDlg_img_mul_header(){
        showDlg_img_mul(false, false, Def_Limit, true);
    }

    public void showDlg_img_mul(boolean square, boolean crop) {
        showDlg_img_mul(square, crop, Def_Limit, false);
    }

    /**
     * Offers every MIME type with numbered selection and camera capture through the app's file
     * provider. The header layout is used only when hasHeader is true; otherwise 0 is passed. At
     * most aLimint items can be chosen, in portrait. The result comes back under
     * REQUEST_CODE_CHOOSE.
     */
    public void showDlg_img_mul(boolean square, boolean crop, int aLimint, boolean hasHeader) {
        Matisse.from(ac)
                .choose(MimeType.ofAll())
                .countable(true)
                .theme(R.style.ZGallery)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, ZConfig.getFileProvider()))
                .setHeaderRes(hasHeader?R.layout.z_album_header:0)
                .maxSelectable(aLimint)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    /**
     * Built once, then reused. The proxy routes every call through onTp for a permission check,
     * and results arrive at onRst.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(onTp).bind(new TakePhotoImpl(ac, onRst));
        }
        return takePhoto;
    }

    /**
     * Subclasses override whichever overloads they need; the others do nothing.
     */
    public static abstract class IOnGetPhoto {
        public void onGetPhoto(String aPhoto_c) {
        }

        public void onGetPhoto(List<String> list) {
        }

        /**
         * By default, takes the result's single image, compressed or original, and passes its path
         * to the String overload.
         */
        public void onGetPhoto(TResult aRst) {
            onGetPhoto(aRst.getImage().getCompOrOri());
        }
    }

    /**
     * One path per image, in the same order, preferring the compressed file. No images gives an
     * empty list.
     */
    public static List<String> rst2path(TResult aResult) {
        List<String> img_c = new ArrayList<>();
        for (TImage imageX : aResult.getImages()) {
            img_c.add(imageX.getCompOrOri());
        }
        return img_c;
    }

    /**
     * Returns a new empty list when ZUtil.isEmpty reports the input empty. Otherwise makes one
     * bean per image from its compressed-or-original path, each built with true.
     */
    public static List<ExImgBean> getImgBeans(List<TImage> aImgX) {
        List<ExImgBean> evImg = new ArrayList<>();
        if (ZUtil.isEmpty(aImgX)) {
            return evImg;
        }
        for (TImage imageX : aImgX) {
            evImg.add(new ExImgBean(true, imageX.getCompOrOri()));
        }
        return evImg;
    }

    /**
     * Same as getImgBeans, but for plain path strings.
     */
    public static List<ExImgBean> getImgBeans_x(List<String> aImgX) {
        List<ExImgBean> evImg = new ArrayList<>();
        if (ZUtil.isEmpty(aImgX)) {
            return evImg;
        }
        for (String imageX : aImgX) {
            evImg.add(new ExImgBean(true, imageX));
        }
        return evImg;
    }
}
