/*
 * Opens the multi-image picker dialog on creation and passes the picked photo paths to
 * PostRouteAc.toAc_imgs.
 */
package com.brivevan.chuqu.ac.post;

import android.content.Intent;
import android.os.Bundle;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.core.BasePhotoAc;

import java.util.List;

public class PostProxyAc extends BasePhotoAc {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_proxy);
        zphoto.showDlg_img_mul_header();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes itself after any activity result, whether or not photos came back.
        onBackPressed();
    }

    @Override
    public void zOnGetPhoto(List<String> photos) {
        PostRouteAc.toAc_imgs(ac, photos);
    }

}
