/*
 * Draws a progress ring over the image: first a full background circle, then an arc from the top
 * whose sweep is percent of 360 degrees.
 */
package com.brivevan.chuqu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.util.ZUtil;

public class ZCircleV extends AppCompatImageView {

    private float percent=0;
    private int StrokeW = ZUtil.dp2px(4),
            StrokeW2 = StrokeW/2;
    private int Ring_Bg = ZUtil.getColor(R.color.gray_344),
            Ring_C0 = ZUtil.getColor(R.color.yellow_fd4),
            Ring_C1 = 0xffd0b070;

    public ZCircleV(Context context) {
        super(context);
    }
    public ZCircleV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * cur is a fraction, not a percentage: 0.25 draws a 90-degree arc; invalidate triggers the
     * redraw.
     */
    public void setPercent(float cur){
        percent = cur;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint ring_bg = new Paint();
        ring_bg.setAntiAlias(true);
        ring_bg.setStyle(Paint.Style.STROKE);
        ring_bg.setStrokeWidth(StrokeW);
        ring_bg.setColor(Ring_Bg);
        ring_bg.setStrokeCap(Paint.Cap.ROUND);//Paint.Cap.ROUND圆角
        // The radius subtracts the stroke width, so the centered stroke stays inside the view
        // bounds.
        canvas.drawCircle(getWidth()/2,getHeight()/2,(getWidth()-StrokeW)/2,ring_bg);//圆心，半径

        ring_bg.setColor(Ring_C0);

        float sweepAngle = percent*360f;

        // The oval is inset by half the stroke for the same reason; -90 starts the arc at twelve
        // o'clock, and it sweeps clockwise.
        canvas.drawArc(new RectF(StrokeW2,StrokeW2,getWidth()-StrokeW2, getHeight()-StrokeW2),
                -90f,sweepAngle,false,ring_bg);
    }



}
