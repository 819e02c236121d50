// Stand-in for Universal Image Loader (stubs/): a small working replacement with only the members
// this app calls. The target a loaded image is shown in.
package com.nostra13.universalimageloader.core.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface ImageAware {
    /** Width in pixels, or 0 when unknown. */
    int getWidth();

    /** Height in pixels, or 0 when unknown. */
    int getHeight();

    /** The view, or null when it is gone (or there never was one). */
    View getWrappedView();

    /** @return false when the view is gone */
    boolean setImageDrawable(Drawable drawable);

    /** @return false when the view is gone */
    boolean setImageBitmap(Bitmap bitmap);
}
