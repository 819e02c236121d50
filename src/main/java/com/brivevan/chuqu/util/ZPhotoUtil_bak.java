/*
 * Wraps the TakePhoto library for one Activity, with both single and multiple gallery picks and
 * optional cropping. Every pick is reported through the listener's TResult overload, and by
 * default only its first image's path reaches the String overload. The host must forward
 * onActivityResult and onRequestPermissionsResult. The lazily built proxy checks permissions
 * through onTp before each call and keeps a call that is waiting for the user.
 */
package com.brivevan.chuqu.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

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
import com.brivevan.chuqu.bean.ExImgBean;

import java.util.ArrayList;
import java.util.List;

public class ZPhotoUtil_bak {

    private InvokeParam invokeParam;
    private TakePhoto.TakeResultListener onRst = new TakePhoto.TakeResultListener() {
        @Override
        public void takeSuccess(TResult result) {
            // Only the TResult overload is called, so multi-pick results arrive as one TResult.
            if(onGetPhoto != null){
                onGetPhoto.onGetPhoto(result);
            }
        }

        // Failures and cancellations are dropped.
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
            // On WAIT, the paused call is kept for onRequestPermissionsResult to resume.
            if(PermissionManager.TPermissionType.WAIT.equals(tPermissionType)){
                ZPhotoUtil_bak.this.invokeParam = invokeParam;
            }
            return tPermissionType;
        }
    };
    public final static int Def_Limit = 60;
    /**
     * Limits are 2000 pixels and 153600 bytes.
     */
    public static CompressConfig Def_Comp = new CompressConfig.Builder()
            .setMaxPixel(2000)
            .setMaxSize(150 * 1024)
            .create();
    private Activity ac;
    private TakePhoto takePhoto;
    private IOnGetPhoto onGetPhoto;

    public ZPhotoUtil_bak(Activity aAc, IOnGetPhoto aOnGetPhoto) {
        this.ac = aAc;
        this.onGetPhoto = aOnGetPhoto;
    }

    private Uri getTmpPhoto_uri() {
        return Uri.fromFile(ZFileMnger.getTmpFile_t());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // All results go to TakePhoto, which picks out its own request codes.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(ac, type, invokeParam, onRst);
    }

    /**
     * square sets a 1:1 aspect, which is used only when crop is true, with output to the temp
     * file.
     */
    public void showDlg_img(boolean square, boolean crop){
        TakePhoto takePhoto = getTakePhoto();
        CropOptions.Builder builder = new CropOptions.Builder();
        if(square) {
            builder.setAspectX(1).setAspectY(1);
        }
        CropOptions cropOptions = builder.create();
        if(crop)
            takePhoto.onPickFromGalleryWithCrop(getTmpPhoto_uri(), cropOptions);
        else
            takePhoto.onPickFromGallery();
    }

    public void showDlg_img_mul(){
        showDlg_img_mul(false, false);
    }

    /**
     * Uses Def_Limit, which is 60 items.
     */
    public void showDlg_img_mul(boolean square, boolean crop){
        showDlg_img_mul(square, crop, Def_Limit);
    }

    /**
     * Multi-pick through TakePhoto, capped at aLimint. With crop, each picked image is cropped
     * using the same options.
     */
    public void showDlg_img_mul(boolean square, boolean crop, int aLimint){
        TakePhoto takePhoto = getTakePhoto();
        CropOptions.Builder builder = new CropOptions.Builder();
        if(square) {
            builder.setAspectX(1).setAspectY(1);
        }
        CropOptions cropOptions = builder.create();
        if(crop)
            takePhoto.onPickMultipleWithCrop(aLimint, cropOptions);
        else
            takePhoto.onPickMultiple(aLimint);
    }

    /**
     * Created once on first use. The proxy checks permissions before each call, and results go to
     * onRst.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(onTp).bind(new TakePhotoImpl(ac, onRst));
        }
        return takePhoto;
    }

    public static abstract class IOnGetPhoto {
        public void onGetPhoto(String aPhoto) {
        }

        /**
         * By default forwards only the path of the single image, compressed or original.
         */
        public void onGetPhoto(TResult aRst) {
            onGetPhoto(aRst.getImage().getCompOrOri());
        }
    }

    /**
     * An empty input gives a new empty list. Otherwise there is one bean per image, in order, each
     * built with true.
     */
    public static List<ExImgBean> getImgBeans(List<TImage> aImgX) {
        List<ExImgBean> evImg = new ArrayList<>();
        if(ZUtil.isEmpty(aImgX)){
            return evImg;
        }
        for (TImage imageX : aImgX) {
            evImg.add(new ExImgBean(true, imageX.getCompOrOri()));
        }
        return evImg;
    }
}
