/*
 * Each loaded bitmap is painted through a clamped bitmap shader, so the rounded shape comes from
 * drawRoundRect rather than from a clipped copy of the bitmap. display hands a new drawable to the
 * view. That drawable rebuilds its shader matrix and draw rectangle whenever the view sets its
 * bounds, and draw reuses both on every frame.
 */
package com.brivevan.chuqu.util.img;

// Universal Image Loader displayer that shows the loaded bitmap centre-cropped into the view with
// rounded corners of a given radius (px).

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class ZRoundedBitmapDisplayer implements BitmapDisplayer {
    protected final int cornerRadius;

    public ZRoundedBitmapDisplayer(int cornerRadiusPx) {
        this.cornerRadius = cornerRadiusPx;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Any other ImageAware is rejected with an exception instead of being displayed, so this
        // displayer works only with image views.
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
        imageAware.setImageDrawable(new RoundedDrawable(bitmap, cornerRadius));
    }

    /** Draws the bitmap through a shader into a rounded rectangle, centre-cropped to the bounds. */
    public static class RoundedDrawable extends Drawable {
        protected final float radius;
        protected final Bitmap bm;
        protected final RectF rect = new RectF();
        protected final BitmapShader shader;
        protected final Paint paint;

        public RoundedDrawable(Bitmap bitmap, int radius) {
            this.radius = radius;
            this.bm = bitmap;
            // CLAMP decides what lies outside the bitmap, but after the centre-crop matrix the
            // scaled bitmap covers the whole draw rectangle.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setShader(shader);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Only the size of the bounds is kept, so the rectangle always starts at the origin
            // and any bounds offset is not applied.
            rect.set(0, 0, bounds.width(), bounds.height());
            float bw = bm.getWidth(), bh = bm.getHeight();
            // A zero-sized bitmap would divide by zero below, so the method returns and leaves the
            // previous shader matrix in place.
            if (bw <= 0 || bh <= 0) return;
            // centre crop: the larger scale fills the bounds, the overflow is split evenly
            float scale = Math.max(rect.width() / bw, rect.height() / bh);
            // Example: 200x100 bounds and a 400x400 bitmap give scales 0.5 and 0.25. The larger,
            // 0.5, makes the bitmap 200x200, and the translation (0, -50) crops 50 px from its top
            // and bottom.
            Matrix m = new Matrix();
            m.setScale(scale, scale);
            m.postTranslate((rect.width() - bw * scale) / 2f, (rect.height() - bh * scale) / 2f);
            shader.setLocalMatrix(m);
        }

        @Override
        public void draw(Canvas canvas) {
            // Until the first bounds change the rectangle is empty, so nothing is drawn.
            canvas.drawRoundRect(rect, radius, radius, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            // The intrinsic size is the bitmap's own pixel size, so bounds of that size give a
            // scale of 1 and no crop.
            return bm.getWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return bm.getHeight();
        }

        @Override
        public int getOpacity() {
            // The drawable reports translucent because the corners outside the rounded rectangle
            // are left unpainted.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and the colour filter are set on the one paint used by every later draw.
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }
    }
}
