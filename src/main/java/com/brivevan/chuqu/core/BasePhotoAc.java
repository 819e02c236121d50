/*
 * Passes activity results and permission results to its ZPhotoUtil, which returns picked image
 * paths through zOnGetPhoto. Subclasses override zOnGetPhoto to use the paths.
 */
package com.brivevan.chuqu.core;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.brivevan.chuqu.util.ZPhotoUtil;

import java.util.List;

/**
 * 读写相册
 */

public class BasePhotoAc extends BaseAc {
    public ZPhotoUtil zphoto = new ZPhotoUtil(this, new ZPhotoUtil.IOnGetPhoto() {
        @Override
        public void onGetPhoto(List<String> listPath) {
            zOnGetPhoto(listPath);
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        zphoto.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        zphoto.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Does nothing by default, so picked photos are ignored unless a subclass overrides this.
     */
    public void zOnGetPhoto(List<String> listPath) {

    }
}
