/*
 * Passes an image-loading listener to the loader that reacts to only some of the four loading
 * events. Any event a subclass does not override is ignored.
 */
package com.brivevan.chuqu.util;

// Universal Image Loader ImageLoadingListener with empty methods; subclasses override what they
// need (mostly onLoadingComplete).

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The class is abstract with no abstract methods, so it is used through a subclass, often an
 * anonymous one.
 */
public abstract class AbsImageLoadingLs implements ImageLoadingListener {
    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
