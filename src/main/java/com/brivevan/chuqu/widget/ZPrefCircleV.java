/*
 * Draws a thick ring split into coloured segments by a list of CustDimBean dots, each placed at
 * its endAg angle in degrees, and lets the user drag a dot around the ring. onLayout derives the
 * ring geometry, onDraw paints the segments and then the dots with their bitmaps, and onTouchEvent
 * moves, merges or removes dots in the shared list, tracking the dragged dot in curB and reporting
 * through the IOnPrefCircle listener. Angles follow Canvas.drawArc, clockwise from the three
 * o'clock position, and getAg_360 converts touches into the same system.
 */
package com.brivevan.chuqu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.brivevan.chuqu.bean.CustDimBean;
import com.brivevan.chuqu.bean.ZMath;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

public class ZPrefCircleV extends AppCompatImageView {

    public static int MinRate_5 = 5;

    private final String TAG = ZPrefCircleV.class.getSimpleName();
    Paint pt = new Paint();

    private float percent = 0.7f;
    private int StrokeW = ZUtil.dp2px(45);
    private int StrokeW2 = StrokeW / 2;
    private float width;
    private float halfWidth;
    private int Ring_Bg = 0xFFFAF8F4;
    private int Cl_Gray = 0x11000000;
    private int Cl_Blue = 0xFF638CC4;
    private int Cl_Pink = 0xFFF29796;
    private int Cl_Purple = 0xFF9D7CF6;
    private float Ag_180 = 180f;
    private float Ag_360 = 360f;
    /**
     * Angular width, in degrees, of one round dot on the ring's centre line; onDraw treats the
     * first and last dots as overlapping when they are closer than this.
     */
    private float agDot;
    private List<CustDimBean> list;

    private final int Mask_WhiteP20 = 0x33000000 | 0xFFFFFF;
    private int imgW2 = ZUtil.dp2px(10);

    public ZPrefCircleV(Context context) {
        super(context);
        zInit();
    }

    public ZPrefCircleV(Context context, AttributeSet attrs) {
        super(context, attrs);
        zInit();
    }

    private void zInit() {
        pt.setAntiAlias(true);
        pt.setStyle(Paint.Style.STROKE);
        pt.setStrokeWidth(StrokeW);
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!changed) return;

        width = getWidth();
        halfWidth = width / 2;
        // The asin of half the stroke over the centre-line radius is half the dot's angle.
        // Example: if width is 300 px and StrokeW is 90 px, asin(45 / 105) ≈ 0.443 rad ≈ 25.4°, so
        // agDot ≈ 50.8°. It is only recomputed when the layout changed.
        agDot = agPI2du((float)Math.asin(StrokeW2/(halfWidth - StrokeW2))) * 2;

        Log.d(TAG, "debug>>onLayout_w:" + width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawArcs(canvas);

        int size = ZUtil.getSize(list);
        // Drawing from last to first leaves the first dot on top where neighbours overlap; the
        // block below then redraws the last dot over the first when getAgGap_360 puts those two
        // closer than agDot.
        for (int i = size - 1; i >= 0; i--) {
            CustDimBean b = list.get(i);
            drawDot(canvas, b.endAg, b.color, b.getBm(), isCurB(b));
        }

        if (size >= 2) {
            CustDimBean b = list.get(list.size() - 1);
            CustDimBean b0 = list.get(0);
            boolean isClosed = CustDimBean.getAgGap_360(b.endAg, b0.endAg) < agDot;
            if (isClosed) drawDot(canvas, b.endAg, b.color, b.getBm(), isCurB(b));
        }
    }

    private float agPI2du(float ag_PI) {return (float)(ag_PI * Ag_360 / (2 * Math.PI));}

    private float du2agPI(float ag_du) {return (float)(ag_du / Ag_360 * 2 * Math.PI);}

    private void drawArcs(Canvas canvas) {
        int size = ZUtil.getSize(list);
        // A single dot owns the whole ring as a full 360° arc; with a size of zero the loop below
        // does not run and nothing is drawn.
        if (size == 1) {
            CustDimBean b = list.get(0);
            drawArc(canvas, b.endAg, Ag_360, b.color, isCurB(b));
            return;
        }

        for (int i = 0; i < size; i++) {
            boolean isLast = i == size-1;
            CustDimBean b  = list.get(i);
            CustDimBean b1 = list.get(isLast ? 0 : i+1);

            // Each segment runs from a dot to the next one, wrapping from last to first, and takes
            // the next dot's colour; a negative span crosses 0°, e.g. 300° to 60° gives -240 + 360
            // = 120°.
            float sweepAg = b1.endAg - b.endAg;
            if (sweepAg < 0) sweepAg += Ag_360;
            drawArc(canvas, b.endAg, sweepAg, b1.color, isCurB(b1));
        }
    }

    private void drawArc_halfRd(Canvas canvas, float ag, float dt, int color) {
        pt.setColor(color);
        RectF r = new RectF(StrokeW2, StrokeW2, width - StrokeW2, width - StrokeW2);

        pt.setStrokeCap(Paint.Cap.BUTT);
        canvas.drawArc(r, /*startAg*/ag, /*sweepAg*/dt, false, pt);
        pt.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawArc(r, /*startAg*/ag + dt, /*sweepAg*/0.1f, false, pt);
    }

    private void drawArc(Canvas canvas, float ag, float dt, int color, boolean isCurB) {
        pt.setColor(color);
        RectF r = new RectF(StrokeW2, StrokeW2, width - StrokeW2, width - StrokeW2);

        pt.setStrokeCap(Paint.Cap.BUTT);
        canvas.drawArc(r, /*startAg*/ag, /*sweepAg*/dt, false, pt);

        if (isCurB) {
            pt.setColor(Mask_WhiteP20);
            canvas.drawArc(r, /*startAg*/ag, /*sweepAg*/dt, false, pt);
        }
    }

    private void drawDot(Canvas canvas, float ag, int color, Bitmap bmPhoto, boolean isCurB) {
        pt.setColor(color);
        RectF r = new RectF(StrokeW2, StrokeW2, width-StrokeW2, width-StrokeW2);
        //画小点
        pt.setStrokeCap(Paint.Cap.ROUND);
        // A 0.1° arc with a round cap renders as a circle as wide as the stroke, which forms the
        // dot.
        canvas.drawArc(r, /* startAng */ag,  0.1f, false, pt);

        if (isCurB) {
            pt.setColor(Mask_WhiteP20);
            canvas.drawArc(r, /* startAng */ag,  0.1f, false, pt);
        }

        pt.setColor(color);
        // In radians, the bitmap's top-left is placed on the ring's centre line at this angle,
        // shifted left and up by imgW2 so an image 2 × imgW2 wide sits centred on the dot.
        ag = du2agPI(ag);
        float r2 = getWidth() / 2;
        float r2_img = r2 - StrokeW2;
        float x1 = r2_img * (float)Math.cos(ag) + r2 - imgW2;
        float x2 = r2_img * (float)Math.sin(ag) + r2 - imgW2;
        canvas.drawBitmap(bmPhoto, x1, x2, pt);
    }

    /**
     * Set when the touch began outside the ring or a dot was merged or removed; later MOVE events
     * return early, skipping the report, the lastAg_cs update and the redraw, until a DOWN inside
     * the ring.
     */
    private boolean isEnd;
    private float lastAg_cs;
    public IOnPrefCircle ls;
    private CustDimBean curB;
    /**
     * Gap between the touch and the grabbed dot at DOWN, from ZMath.getAgGap_u180; a free drag
     * subtracts it from the finger angle so the dot does not jump under the finger.
     */
    private float agOffset;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // item reported to the listener after the event
        CustDimBean b_cs = curB;
        float ag = getAg_360(event.getX(), event.getY());
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (ls != null) ls.onTouchDown();
                boolean isInRing = isInRing(event.getX(), event.getY());
                if (!isInRing) {
                    isEnd = true;//用于屏蔽点圆环外的触摸
                } else {
                    isEnd = false;
                    curB = getBeanInAg(ag);
                    b_cs = curB;
                    // Only a touch inside some bean's angle range picks a dot; otherwise curB
                    // stays null and MOVE does nothing.
                    if (curB != null) agOffset = ZMath.getAgGap_u180(ag, curB.endAg);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // On release, a dot left too close to a neighbour, as judged by ZMath.isInP5, is
                // set 18° from it on the side ZMath.isClockWise gives; the next dot is checked
                // first, the previous one only when there are at least three dots.
                if (curB != null && getDotCnt() >= 2) {
                    CustDimBean b = CustDimBean.getNextB(list, curB);
                    boolean is5 = ZMath.isInP5(curB.endAg, b.endAg);
                    if (is5)
                        curB.endAg = ZMath.isClockWise(curB.endAg, b.endAg)
                                ? (b.endAg - 18) : (b.endAg + 18);
                    else if (getDotCnt() >= 3){
                        b = CustDimBean.getLastB(list, curB);
                        is5 = ZMath.isInP5(curB.endAg, b.endAg);
                        if (is5)
                            curB.endAg = ZMath.isClockWise(curB.endAg, b.endAg)
                                    ? (b.endAg - 18) : (b.endAg + 18);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (isEnd) return true;
                if (curB == null) break;

                //1.移到下一圆点, 距离够近则吸附
                CustDimBean b = CustDimBean.getNextB(list, curB);
                if (b != null) {
                    float agNext = ZMath.addAg_360(b.endAg, agOffset);
                    // Neighbours are shifted by agOffset to compare with the finger angle; since
                    // DOWN stored its own angle in lastAg_cs, the first MOVE tests the sweep from
                    // the grab point.
                    boolean isSweep = ZMath.isSweep(lastAg_cs, ag, agNext);
                    if (isSweep) {
                        boolean isClockWise = ZMath.isClockWise(lastAg_cs, ag);
                        // With two dots, passing the next one when ZMath.isClockWise reports false
                        // deletes the dragged dot and reports the other; otherwise the dragged dot
                        // takes the next dot's angle and the next dot is removed.
                        if (getDotCnt() == 2 && !isClockWise) {
                            removeItem(curB);
                            curB = null;
                            isEnd = true;
                            b_cs = b;
                            break;
                        } else {
                            curB.endAg = b.endAg;
                            removeItem(b);
                            isEnd = true;
                            break;
                        }
                    }
                }
                //2.越过前一圆点则删除
                b = CustDimBean.getLastB(list, curB);
                if (b != null) {
                    float agLast = ZMath.addAg_360(b.endAg, agOffset);
                    boolean isSweep = ZMath.isSweep(lastAg_cs, ag, agLast);
                    if (isSweep) {
                        removeItem(curB);
                        curB = null;
                        isEnd = true;
                        b_cs = b;
                        break;
                    }
                }
                //3.自由滑动
                curB.endAg = ZMath.addAg_360(ag, -agOffset);
                break;
            }
        }
        // Reports the bean this event settled on: the grabbed dot, the neighbour left after a
        // removal, or curB as it stood before the event; on UP it is reported before being
        // cleared.
        refCurItem(b_cs);
        if (action == MotionEvent.ACTION_UP) {
            curB = null;
        }
        lastAg_cs = ag;
        invalidate();
        Log.d(TAG, "debug>>onTouchEvent_act:" + action);
        return true;
    }

    private float getAg_360(float x, float y) {
        // atan2 gives -180° to 180°; negatives gain 360 so the result lies in [0°, 360°). Example:
        // a touch straight above the centre gives -90°, stored as 270°, which is where drawArc
        // draws the top of the ring.
        float ag = (float)(Math.atan2(y - halfWidth, x - halfWidth) * Ag_360 / (2 * Math.PI));
        return ag < 0
                ? ag + Ag_360 //此处完成+-度数的平滑处理, 跨过360度
                : ag;
    }

    private boolean isInRing(float x, float y) {
        float dis = (float)Math.sqrt((x-halfWidth)*(x-halfWidth) + (y-halfWidth)*(y-halfWidth));
        return (dis < halfWidth) && (dis > halfWidth - StrokeW);
    }

    private void refCurItem(CustDimBean b) {
        if (b != null && ls != null) ls.onRefCurItem(b);
    }

    private void removeItem(CustDimBean b) {
        list.remove(b);
        if (ls != null) ls.onRemove(b);
    }

    public void reset() {
        list = CustDimBean.getLs();
        invalidate();
    }

    private int getDotCnt() {
        return ZUtil.getSize(list);
    }

    /**
     * Keeps the caller's list object itself, so dots removed by dragging also vanish from that
     * list.
     */
    public void setList(List<CustDimBean> ls0) {
        list = ls0;
        invalidate();
    }

    public CustDimBean getBeanInAg(float ag_click) {
        int size = ZUtil.getSize(list);
        for (int i = 0; i < size; i++) {
            CustDimBean b = list.get(i);
            if (b.isInAngle(ag_click)) return b;
        }

        return null;
    }

    public boolean isCurB(CustDimBean b) {
        return (b == curB);
    }

    public interface IOnPrefCircle {
        void onRefCurItem(CustDimBean b);
        void onRemove(CustDimBean b);
        void onTouchDown();
    }
}
