/*
 * Shows a loaded bitmap as a circle inside an ImageView, as a Universal Image Loader display step.
 * display wraps the bitmap in a CircleDrawable that carries an optional ring color and width. Each
 * time the drawable's bounds change, onBoundsChange rebuilds the shader matrix that places the
 * bitmap and stores the circle's center. draw then fills a circle with the bitmap shader and, when
 * a color was given, strokes a ring over it. mType is set only at its declaration, so centerCrop
 * is the placement actually used.
 */
package com.brivevan.chuqu.util.img;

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

public class ZCircleBitmapDisplayer implements BitmapDisplayer {

    /**
     * A null color means CircleDrawable gets no ring paint and draws no ring.
     */
    protected final Integer strokeColor;
    protected final float strokeWidth;

    public ZCircleBitmapDisplayer() {
        this(null);
    }


    /**
     * A width of 0 gives a hairline ring in Android's stroke mode.
     */
    public ZCircleBitmapDisplayer(Integer strokeColor) {
        this(strokeColor,0);
    }


    public ZCircleBitmapDisplayer(Integer strokeColor ,float strokeWidth) {
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }


    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Only ImageViewAware is accepted; any other wrapper throws before a drawable is set.
        if (!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
        imageAware.setImageDrawable(new CircleDrawable(bitmap, strokeColor, strokeWidth));
    }

    public static class CircleDrawable extends Drawable {

        protected float radius;
        protected float strokeRadius;

        protected Bitmap mBitmap;
        protected final Paint paint,strokePaint;
        protected final RectF mRect = new RectF();
        protected final RectF mBitmapRect;
        protected final BitmapShader bitmapShader;
        protected final float strokeWidth ;

        /**
         * Half the bounds width and height; these are the circle's center, and the smaller one is
         * its radius. Both stay 0 until onBoundsChange runs.
         */
        private int tarW;
        private int tarH;
        private Type mType = Type.centerCrop;

        public enum Type{
           center,fitXY,centerCrop
        };

        public CircleDrawable(Bitmap bitmap, Integer strokeColor, float strokeWidth) {
            mBitmap = bitmap;

            radius = Math.min(mBitmap.getWidth(),mBitmap.getHeight())/2;

            // CLAMP repeats the edge pixels beyond the bitmap, so any part of the circle outside
            // the scaled image takes edge colors rather than a tiled copy.
            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mBitmapRect = new RectF(0,0,bitmap.getWidth(),mBitmap.getHeight());

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(bitmapShader);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            if (strokeColor == null) {
                strokePaint = null;
            } else {
                strokePaint = new Paint();
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setColor(strokeColor);
                strokePaint.setStrokeWidth(strokeWidth);
                strokePaint.setAntiAlias(true);
            }

            this.strokeWidth = strokeWidth;
            strokeRadius =  radius - strokeWidth/2;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);

            // A new matrix on each call keeps scale and offset from building up over repeated
            // bounds changes.
            final Matrix mShaderMatrix = new Matrix();

            final int vw = bounds.width();
            final int vh = bounds.height();
            tarW = vw /2;
            tarH = vh /2;

            // centerCrop example: bounds 200x200 and bitmap 100x50 give dx=2 and vbh=100<200, so
            // dy=200/50=4. That gives sx=400 and sy=200; sx differs from vw, so llx=-100 and the
            // image is centered horizontally. A 50x100 bitmap gives dy=4, sx=200 and lly=-100
            // instead.
            switch (mType) {
                case centerCrop :
                    float dx  = vw*1.0f/mBitmap.getWidth();
                    float vbh  = mBitmap.getHeight()*dx ;

                    float dy ;
                    if (vbh < vh) {
                        dy = vh*1.0f/mBitmap.getHeight();
                    } else {
                        dy = dx;
                    }

                    int sx = Math.round(mBitmap.getWidth() * dy);
                    int sy = Math.round(mBitmap.getHeight() * dy);
                    mShaderMatrix.postScale(dy, dy);

                    int llx  = 0;
                    int lly = 0;

                    if (sx == vw) {
                        lly = (sy - vh) * -1 / 2;
                    } else {
                        llx = ( sx - vw) * -1 / 2;
                    }

                    mShaderMatrix.postTranslate( llx,lly);

                    break;
                case center:
                    // The offsets are computed in integers. Bounds 200 and a bitmap 100 give 50; a
                    // bitmap larger than the bounds gives a negative offset, which shows its
                    // unscaled middle.
                    dx = (vw - mBitmap.getWidth())/2;
                    dy = (vh - mBitmap.getHeight())/2;
                    mShaderMatrix.postTranslate(  dx,dy);

                    break ;
                case fitXY:
                    // Width and height scale independently, so the aspect ratio is not kept.
                    dx = vw*1.0f/mBitmap.getWidth() ;
                    dy = vh*1.0f/mBitmap.getHeight() ;
                    mShaderMatrix.postScale(dx,dy);
                    break ;
                default:
                    break;
            }


            bitmapShader.setLocalMatrix(mShaderMatrix);
        }

        @Override
        public void draw(Canvas canvas) {
            // The radius is the smaller half, so the circle fits non-square bounds: 200x100 gives
            // center (100,50) and radius 50.
            canvas.drawCircle(tarW, tarH, Math.min(tarW, tarH), paint);
            if (strokePaint != null) {
                // A stroke straddles its path, so pulling the radius in by half the width keeps
                // the ring inside the fill. Radius 50 and width 4 give a path at 48 that covers 46
                // to 50.
                canvas.drawCircle(tarW, tarH, Math.min(tarW, tarH) - strokeWidth / 2, strokePaint);
            }
        }

        @Override
        public int getOpacity() {
            // The corners outside the circle stay transparent.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and the color filter affect only the bitmap paint, not the ring.
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);

        }
    }
}
