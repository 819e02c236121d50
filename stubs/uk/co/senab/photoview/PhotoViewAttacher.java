// Stand-in for PhotoView (stubs/): a small working replacement with only the members this app calls.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom for an ImageView through its image matrix: the picture is fitted to the view (centre
 * inside), pinch scales it (1x..3x), double tap toggles 1x/2x, a drag pans it while zoomed. A
 * single tap reports onPhotoTap(view, x, y) with x, y as fractions of the picture, or
 * onOutsidePhotoTap() when it misses the picture.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    private static final float MAX_SCALE = 3f;

    private final ImageView view;
    private final Matrix base = new Matrix(), supp = new Matrix(), draw = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestures;
    private OnPhotoTapListener tapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.view = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoomBy(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        gestures = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomBy((getScale() < 1.5f ? 2f : 1f) / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScale() <= 1.01f) return false;
                supp.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        tapListener = listener;
    }

    public float getScale() {
        float[] v = new float[9];
        supp.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    /** Refits the picture to the view and drops any zoom; call after the drawable or size changes. */
    public void update() {
        Drawable d = view.getDrawable();
        int vw = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        int vh = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        base.reset();
        supp.reset();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
            base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private void zoomBy(float factor, float fx, float fy) {
        float s = getScale() * factor;
        if (s < 1f) factor = 1f / getScale();
        else if (s > MAX_SCALE) factor = MAX_SCALE / getScale();
        supp.postScale(factor, factor, fx, fy);
        if (getScale() <= 1.001f) supp.reset();
        apply();
    }

    private void apply() {
        draw.set(base);
        draw.postConcat(supp);
        view.setImageMatrix(draw);
    }

    /** The picture's rect on screen, or null without a picture. */
    private RectF displayRect() {
        Drawable d = view.getDrawable();
        if (d == null) return null;
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        draw.mapRect(r);
        r.offset(view.getPaddingLeft(), view.getPaddingTop());
        return r;
    }

    private void tap(float x, float y) {
        if (tapListener == null) return;
        RectF r = displayRect();
        if (r != null && r.width() > 0 && r.height() > 0 && r.contains(x, y)) {
            tapListener.onPhotoTap(view, (x - r.left) / r.width(), (y - r.top) / r.height());
        } else {
            tapListener.onOutsidePhotoTap();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        boolean handled = scaleDetector.onTouchEvent(e);
        handled |= gestures.onTouchEvent(e);
        if (v.getParent() != null && e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f);
        }
        return handled;
    }
}
