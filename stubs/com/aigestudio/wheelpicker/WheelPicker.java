// Stand-in for WheelPicker (stubs/): a small working replacement with only the members this app calls.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. The selected item is drawn in the middle with its neighbours
 * above and below; a vertical drag or fling scrolls it and it settles on an item, then reports it
 * to the OnItemSelectedListener. Setting the position in code does not call the listener.
 */
public class WheelPicker extends View {
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private static final int VISIBLE = 7;

    private List data = new ArrayList();
    private int selected;
    private boolean cyclic;
    private boolean curved;
    private boolean atmospheric;
    private int itemTextColor = 0xff888888;
    private int selectedTextColor = Color.BLACK;
    private OnItemSelectedListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int touchSlop;
    private final int itemHeight;
    private VelocityTracker velocity;
    /** Scroll position in pixels: item i is centred when scrollPos == i * itemHeight. */
    private int scrollPos;
    private float lastY, downY;
    private boolean dragging, settling;

    public WheelPicker(Context context) {
        this(context, null);
    }

    /**
     * Any wheel_ XML attributes are passed to View and otherwise ignored, so text size is fixed at
     * 18sp and colours, cyclic, curved and atmospheric start from the defaults above. The
     * library's WheelPicker reads these settings from its styled attributes.
     */
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = Math.max(1, Math.round(textSize * 2));
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setData(List data) {
        // In this stub a null list is replaced by an empty one and nothing is drawn. The library's
        // setData throws a NullPointerException for null data instead.
        this.data = data == null ? new ArrayList() : data;
        scroller.forceFinished(true);
        settling = false;
        selected = this.data.isEmpty() ? 0 : Math.min(Math.max(selected, 0), this.data.size() - 1);
        scrollPos = selected * itemHeight;
        requestLayout();
        invalidate();
    }

    public List getData() {
        return data;
    }

    public void setSelectedItemPosition(int position) {
        if (data.isEmpty()) return;
        scroller.forceFinished(true);
        settling = false;
        selected = Math.min(Math.max(position, 0), data.size() - 1);
        scrollPos = selected * itemHeight;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selected;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    public void setAtmospheric(boolean atmospheric) {
        this.atmospheric = atmospheric;
        invalidate();
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedTextColor = color;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (Object o : data) widest = Math.max(widest, paint.measureText(String.valueOf(o)));
        int w = resolveSize((int) widest + getPaddingLeft() + getPaddingRight() + itemHeight, widthMeasureSpec);
        int h = resolveSize(itemHeight * VISIBLE + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = data.size();
        if (n == 0) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        int centre = Math.round(scrollPos / (float) itemHeight);
        int half = getHeight() / itemHeight / 2 + 1;
        for (int i = centre - half; i <= centre + half; i++) {
            int idx = cyclic ? ((i % n) + n) % n : i;
            if (idx < 0 || idx >= n) continue;
            float dy = i * itemHeight - scrollPos;
            float ratio = Math.min(1f, Math.abs(dy) / (cy <= 0 ? 1 : cy));
            paint.setColor(i == centre ? selectedTextColor : itemTextColor);
            if (atmospheric) paint.setAlpha(Math.round(255 * (1 - 0.7f * ratio)));
            canvas.save();
            // In this stub, curved mode only squeezes each item's height about its own centre as
            // it moves away from the middle. The library draws curved mode by rotating items in 3D
            // with a Camera.
            if (curved) canvas.scale(1, 1 - 0.5f * ratio * ratio, cx, cy + dy);
            canvas.drawText(String.valueOf(data.get(idx)), cx, cy + dy - (paint.descent() + paint.ascent()) / 2, paint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isEnabled() || data.isEmpty()) return false;
        if (velocity == null) velocity = VelocityTracker.obtain();
        velocity.addMovement(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                scroller.forceFinished(true);
                settling = false;
                dragging = false;
                lastY = downY = e.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(e.getY() - downY) > touchSlop) dragging = true;
                if (dragging) {
                    scrollPos = clamp(scrollPos + Math.round(lastY - e.getY()));
                    lastY = e.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocity.computeCurrentVelocity(1000);
                int vy = Math.round(velocity.getYVelocity());
                velocity.recycle();
                velocity = null;
                if (dragging && Math.abs(vy) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                    int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
                    int max = cyclic ? Integer.MAX_VALUE / 2 : (data.size() - 1) * itemHeight;
                    scroller.fling(0, scrollPos, 0, -vy, 0, 0, min, max);
                    scroller.setFinalY(Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight);
                    settling = true;
                    postOnAnimation(step);
                } else {
                    settle();
                }
                dragging = false;
                return true;
        }
        return true;
    }

    private int clamp(int pos) {
        if (cyclic) return pos;
        return Math.max(0, Math.min(pos, (data.size() - 1) * itemHeight));
    }

    /** Scrolls to the nearest item; at the end the item becomes the selection. */
    private void settle() {
        int target = Math.round(scrollPos / (float) itemHeight) * itemHeight;
        scroller.startScroll(0, scrollPos, 0, target - scrollPos, 200);
        settling = true;
        postOnAnimation(step);
    }

    /** One animation frame of a fling or settle; the last frame selects the item. */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            onStep();
        }
    };

    private void onStep() {
        if (!settling) return;
        if (scroller.computeScrollOffset()) {
            scrollPos = clamp(scroller.getCurrY());
            invalidate();
            if (!scroller.isFinished()) {
                postOnAnimation(step);
                return;
            }
        }
        settling = false;
        int n = data.size();
        if (n == 0) return;
        int i = Math.round(scrollPos / (float) itemHeight);
        int idx = cyclic ? ((i % n) + n) % n : Math.max(0, Math.min(i, n - 1));
        scrollPos = idx * itemHeight;
        invalidate();
        if (idx != selected) {
            selected = idx;
            if (listener != null) listener.onItemSelected(this, data.get(idx), idx);
        }
    }
}
