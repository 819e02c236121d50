// Stand-in for Universal Image Loader (stubs/): a small working replacement with only the members
// this app calls. Wraps an ImageView (held weakly).
package com.nostra13.universalimageloader.core.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ImageViewAware implements ImageAware {

    private final WeakReference<ImageView> ref;

    public ImageViewAware(ImageView imageView) {
        ref = new WeakReference<ImageView>(imageView);
    }

    @Override
    public int getWidth() {
        ImageView v = ref.get();
        if (v == null) return 0;
        if (v.getWidth() > 0) return v.getWidth();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        return lp != null && lp.width > 0 ? lp.width : 0;
    }

    @Override
    public int getHeight() {
        ImageView v = ref.get();
        if (v == null) return 0;
        if (v.getHeight() > 0) return v.getHeight();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        return lp != null && lp.height > 0 ? lp.height : 0;
    }

    @Override
    public View getWrappedView() {
        return ref.get();
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) {
        ImageView v = ref.get();
        if (v == null) return false;
        v.setImageDrawable(drawable);
        return true;
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        ImageView v = ref.get();
        if (v == null) return false;
        v.setImageBitmap(bitmap);
        return true;
    }
}
