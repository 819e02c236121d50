// Stand-in for GuideView (stubs/): a small working replacement with only the members this app calls.
package com.blog.www.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay added over the activity's window: a dark mask (builder alpha) with a clear hole at the
 * target view's rect, and each component's view placed beside that rect. A tap on the overlay
 * dismisses it when autoDismiss is set (outside the target only if outsideTouchable). A tap in
 * the hole goes on to the target unless overlayTarget. The visibility listener hears onShown and
 * onDismiss.
 */
public class Guide {
    private final GuideBuilder b;
    private boolean checkLocInWindow = true;
    private Mask mask;

    Guide(GuideBuilder builder) {
        this.b = builder;
    }

    public void setShouldCheckLocInWindow(boolean check) {
        checkLocInWindow = check;
    }

    public void show(Activity activity) {
        if (mask != null || b.target == null) return;
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        int[] r0 = new int[2], t = new int[2];
        root.getLocationInWindow(r0);
        b.target.getLocationInWindow(t);
        Rect hole = new Rect(t[0] - r0[0], t[1] - r0[1], t[0] - r0[0] + b.target.getWidth(), t[1] - r0[1] + b.target.getHeight());
        if (checkLocInWindow && !Rect.intersects(hole, new Rect(0, 0, root.getWidth(), root.getHeight()))) return;
        mask = new Mask(activity, hole);
        LayoutInflater inf = LayoutInflater.from(activity);
        for (Component c : b.components) {
            View v = c.getView(inf);
            if (v == null) continue;
            if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
            mask.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mask.comps.add(c);
        }
        root.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (b.visibilityListener != null) b.visibilityListener.onShown();
    }

    public void dismiss() {
        if (mask == null) return;
        if (mask.getParent() instanceof ViewGroup) ((ViewGroup) mask.getParent()).removeView(mask);
        mask.removeAllViews();
        mask = null;
        if (b.visibilityListener != null) b.visibilityListener.onDismiss();
    }

    private class Mask extends ViewGroup {
        final Rect hole;
        final List<Component> comps = new ArrayList<>();
        private final Path path = new Path();

        Mask(Context ctx, Rect hole) {
            super(ctx);
            this.hole = hole;
            setWillNotDraw(false);
            setClickable(true);
        }

        @Override
        protected void onMeasure(int w, int h) {
            setMeasuredDimension(MeasureSpec.getSize(w), MeasureSpec.getSize(h));
            int cw = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
            int ch = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
            for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(cw, ch);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int bottom) {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                Component c = comps.get(i);
                int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
                int x, y;
                int anchor = c.getAnchor(), fit = c.getFitPosition();
                if (anchor == Component.ANCHOR_LEFT || anchor == Component.ANCHOR_RIGHT) {
                    x = anchor == Component.ANCHOR_LEFT ? hole.left - w : hole.right;
                    y = fit == Component.FIT_START ? hole.top : fit == Component.FIT_END ? hole.bottom - h : hole.centerY() - h / 2;
                } else {
                    y = anchor == Component.ANCHOR_TOP ? hole.top - h : anchor == Component.ANCHOR_BOTTOM ? hole.bottom : hole.centerY() - h / 2;
                    x = fit == Component.FIT_START ? hole.left : fit == Component.FIT_END ? hole.right - w : hole.centerX() - w / 2;
                }
                x += c.getXOffset();
                y += c.getYOffset();
                v.layout(x, y, x + w, y + h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addRect(new RectF(hole), Path.Direction.CW);
            canvas.save();
            canvas.clipPath(path);
            canvas.drawARGB(b.alpha, 0, 0, 0);
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            if (e.getActionMasked() != MotionEvent.ACTION_UP) return true;
            boolean inTarget = hole.contains((int) e.getX(), (int) e.getY());
            if (b.autoDismiss && (inTarget || b.outsideTouchable)) {
                View target = b.target;
                dismiss();
                if (inTarget && !b.overlayTarget && target != null) target.performClick();
            } else if (inTarget && !b.overlayTarget && b.target != null) {
                b.target.performClick();
            }
            return true;
        }
    }
}
