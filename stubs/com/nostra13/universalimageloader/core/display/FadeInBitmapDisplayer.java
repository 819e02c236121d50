// Stand-in for Universal Image Loader (stubs/): a small working replacement with only the members
// this app calls. Sets the bitmap, then fades the view in over the given time (not for memory-cache hits).
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class FadeInBitmapDisplayer implements BitmapDisplayer {

    private final int durationMillis;

    public FadeInBitmapDisplayer(int durationMillis) {
        this.durationMillis = durationMillis;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(bitmap);
        View view = imageAware.getWrappedView();
        if (view != null && loadedFrom != LoadedFrom.MEMORY_CACHE) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(durationMillis);
            view.startAnimation(fade);
        }
    }
}
