// Stand-in for RadarView (stubs/): a small working replacement with only the members this app calls.
package rorbin.q.radarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Radar chart drawn on the canvas: layer polygons, spokes from the centre to each vertex, one
 * filled polygon per RadarData, vertex texts/icons around the outside and each data set's values
 * at its points. showOnlyPoly() keeps only layers, spokes and data polygons (a compact thumbnail).
 * The scale is the largest value. With rotation enabled a horizontal drag turns the chart.
 */
public class RadarView extends View {
    /**
     * The chart always has four layer rings. The library's RadarView takes the layer count from
     * its radar_layer XML attribute.
     */
    private static final int LAYERS = 4;

    private final List<RadarData> data = new ArrayList<>();
    private List<String> vertexText = new ArrayList<>();
    private List<Integer> vertexIcons = new ArrayList<>();
    private float iconMargin, textOffset, textSize;
    private int vertexTextColor = 0xff666666, tvTopColor = 0xff333333;
    private int layerLineColor = 0xffdddddd, vertexLineColor = 0xffcccccc;
    private boolean onlyPoly, rotationEnable = true;
    private float rotation;
    private float lastX;

    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadarView(Context context, AttributeSet attrs) {
        // The attrs are only passed to View, so XML settings such as colours, text size and
        // rotation_enable have no effect here; the field defaults and the setters decide them. The
        // library's RadarView reads these from its own styleable attributes.
        super(context, attrs);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(dp(1));
        textSize = dp(12);
        textOffset = dp(12);
        text.setTextAlign(Paint.Align.CENTER);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void addData(RadarData d) {
        if (d != null) data.add(d);
        invalidate();
    }

    /** Adds a data set with these values if there is none yet; else replaces the first one's values. */
    public void setData_ifNo(List<Float> values) {
        if (data.isEmpty()) data.add(new RadarData(values));
        else data.get(0).setValue(values);
        invalidate();
    }

    /** Draw only the polygons: no vertex texts, icons or value labels. */
    public void showOnlyPoly() {
        onlyPoly = true;
        invalidate();
    }

    public void setVertexText(List<String> texts) {
        vertexText = texts == null ? new ArrayList<String>() : texts;
        invalidate();
    }

    public void setVertexIconResid(List<Integer> ids) {
        vertexIcons = ids == null ? new ArrayList<Integer>() : ids;
        invalidate();
    }

    public void setVertexIconMargin(float margin) {
        iconMargin = margin;
        invalidate();
    }

    public void setVertexTextOffset(float offset) {
        textOffset = offset;
        invalidate();
    }

    public void setVertexTextSize(float size) {
        textSize = size;
        invalidate();
    }

    public void setVertexTextColor(int color) {
        vertexTextColor = color;
        invalidate();
    }

    /** Colour of the value labels drawn at the data points. */
    public void setTvTopColor(int color) {
        tvTopColor = color;
        invalidate();
    }

    /** Colour of the concentric layer polygons. */
    public void setLayerLineColor(int color) {
        layerLineColor = color;
        invalidate();
    }

    /** Colour of the spokes from the centre to each vertex. */
    public void setVertexLineColor(int color) {
        vertexLineColor = color;
        invalidate();
    }

    public void setRotationEnable(boolean enable) {
        rotationEnable = enable;
    }

    private int vertexCount() {
        int n = vertexText.size();
        for (RadarData d : data) n = Math.max(n, d.getValue().size());
        return n;
    }

    private float scaleMax() {
        float m = 0;
        for (RadarData d : data) for (Float f : d.getValue()) if (f != null) m = Math.max(m, f);
        return m > 0 ? m : 1;
    }

    private float angle(int i, int n) {
        return (float) (Math.toRadians(rotation) - Math.PI / 2 + 2 * Math.PI * i / n);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = vertexCount();
        if (n < 3) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float outside = onlyPoly ? 0 : Math.max(textOffset, iconMargin + textSize) + textSize;
        float r = Math.min(cx, cy) - outside - dp(2);
        if (r <= 0) r = Math.min(cx, cy) * 0.6f;

        line.setColor(layerLineColor);
        for (int l = 1; l <= LAYERS; l++) canvas.drawPath(polygon(cx, cy, r * l / LAYERS, null, n, 0), line);
        line.setColor(vertexLineColor);
        for (int i = 0; i < n; i++) {
            double a = angle(i, n);
            canvas.drawLine(cx, cy, cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), line);
        }
        float max = scaleMax();
        for (RadarData d : data) {
            Path p = polygon(cx, cy, r, d.getValue(), n, max);
            fill.setStyle(Paint.Style.FILL);
            fill.setColor(d.getColor());
            fill.setAlpha(0x80);
            canvas.drawPath(p, fill);
            fill.setStyle(Paint.Style.STROKE);
            fill.setAlpha(0xff);
            canvas.drawPath(p, fill);
        }
        if (onlyPoly) return;

        text.setTextSize(textSize);
        float half = (text.descent() + text.ascent()) / 2;
        for (int i = 0; i < n; i++) {
            double a = angle(i, n);
            float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
            if (i < vertexIcons.size() && vertexIcons.get(i) != null) {
                float ir = r + iconMargin + textSize / 2;
                drawIcon(canvas, vertexIcons.get(i), cx + ir * cos, cy + ir * sin, (int) textSize);
            }
            if (i < vertexText.size()) {
                float tr = r + textOffset;
                text.setColor(vertexTextColor);
                canvas.drawText(String.valueOf(vertexText.get(i)), cx + tr * cos, cy + tr * sin - half, text);
            }
        }
        text.setColor(tvTopColor);
        text.setTextSize(textSize * 0.7f);
        for (RadarData d : data) {
            List<Float> v = d.getValue();
            for (int i = 0; i < v.size() && i < n; i++) {
                float f = v.get(i) == null ? 0 : v.get(i);
                float pr = r * Math.min(1f, f / max);
                double a = angle(i, n);
                String s = d.isShowInt() ? String.valueOf(Math.round(f)) : String.valueOf(f);
                canvas.drawText(s, cx + pr * (float) Math.cos(a), cy + pr * (float) Math.sin(a) - dp(3), text);
            }
        }
    }

    /** The polygon through each vertex at radius r (values == null) or at r * value / max. */
    private Path polygon(float cx, float cy, float r, List<Float> values, int n, float max) {
        Path p = new Path();
        for (int i = 0; i < n; i++) {
            float rr = r;
            if (values != null) {
                Float f = i < values.size() ? values.get(i) : null;
                rr = r * Math.max(0f, Math.min(1f, (f == null ? 0 : f) / max));
            }
            double a = angle(i, n);
            float x = cx + rr * (float) Math.cos(a), y = cy + rr * (float) Math.sin(a);
            if (i == 0) p.moveTo(x, y);
            else p.lineTo(x, y);
        }
        p.close();
        return p;
    }

    private void drawIcon(Canvas canvas, int resId, float x, float y, int size) {
        Drawable d;
        try {
            d = getResources().getDrawable(resId);
        } catch (RuntimeException e) {
            return;
        }
        if (d == null) return;
        d.setBounds((int) (x - size / 2f), (int) (y - size / 2f), (int) (x + size / 2f), (int) (y + size / 2f));
        d.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!rotationEnable) return super.onTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                rotation += (e.getX() - lastX) / Math.max(1, getWidth()) * 180f;
                lastX = e.getX();
                invalidate();
                break;
        }
        super.onTouchEvent(e);
        return true;
    }
}
