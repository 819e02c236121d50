package com.brivevan.chuqu.util;

// Shows a drawable resource in an ImageView with rounded corners.

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.brivevan.chuqu.util.img.ZRoundedBitmapDisplayer;

public class ZRoundedDrawable {

    /** The image res in img with corners of radiusPx. */
    public static void setRoundedImg(ImageView img, int res, int radiusPx) {
        if (img == null) return;
        Bitmap bm = ZUtil.getBm(res);
        if (bm == null) {
            img.setImageResource(res);
            return;
        }
        img.setImageDrawable(new ZRoundedBitmapDisplayer.RoundedDrawable(bm, radiusPx));
    }
}
