// Stand-in for Universal Image Loader (stubs/): a small working replacement with only the members
// this app calls. Load events, all on the main thread; view is null for loadImage.
package com.nostra13.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    /** loadedImage is null when the uri was empty. */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /** The view was given another uri before this load finished. */
    void onLoadingCancelled(String imageUri, View view);
}
