// Stand-in for Universal Image Loader (stubs/): a small working replacement with only the members
// this app calls. Shows a loaded bitmap in an ImageAware (called on the main thread).
package com.nostra13.universalimageloader.core.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public interface BitmapDisplayer {
    void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
