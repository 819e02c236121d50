/*
 * Whether the toggle is needed is decided in onMeasure. When the relayout flag is set by setText
 * or a click, the text is measured once with unlimited lines. Only if it runs past the collapsed
 * limit are its lines capped while collapsed, the toggle shown and the layout measured again. A
 * click flips the collapsed flag, relabels the toggle and tells the optional listener the new
 * state. The children are looked up lazily, so setText works before or after inflation.
 */
package com.brivevan.chuqu.widget;

// A text shown collapsed to a few lines with a "展开"/"收起" toggle below it when it is longer.
// Uses the first TextView child (from the layout) as the text and the second child as the
// toggle; creates whichever is missing.

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    /** Told when the user expands or collapses the text. */
    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    /**
     * Text longer than this gets the toggle, and while collapsed exactly this many lines show.
     */
    private static final int MaxCollapsedLines = 3;

    private TextView tv;
    private TextView btn;
    private boolean collapsed = true;
    /**
     * This flag is true when the next measure must recount lines, and it starts true so the first
     * measure does so.
     */
    private boolean relayout = true;
    private OnExpandStateChangeListener ls;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        // This guard lets initViews run safely from inflation, setText and every measure.
        if (tv != null) return;
        View c0 = getChildCount() > 0 ? getChildAt(0) : null;
        View c1 = getChildCount() > 1 ? getChildAt(1) : null;
        if (c0 instanceof TextView) {
            tv = (TextView) c0;
        } else {
            tv = new TextView(getContext());
            addView(tv, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (c1 instanceof TextView) {
            btn = (TextView) c1;
        } else {
            btn = new TextView(getContext());
            btn.setGravity(Gravity.END);
            addView(btn, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        btn.setOnClickListener(this);
        refBtn();
    }

    public void setText(CharSequence text) {
        initViews();
        relayout = true;
        tv.setText(text);
        // Null or empty text hides the whole widget, and onMeasure then skips the line check.
        setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        requestLayout();
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener ls) {
        this.ls = ls;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the toggle is hidden, since short text has nothing to expand.
        if (btn.getVisibility() != VISIBLE) return;
        collapsed = !collapsed;
        refBtn();
        relayout = true;
        requestLayout();
        // The listener receives the expanded state, which is the inverse of collapsed.
        if (ls != null) ls.onExpandStateChanged(tv, !collapsed);
    }

    private void refBtn() {
        btn.setText(collapsed ? "展开" : "收起");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        initViews();
        // Without a relayout, the max lines and toggle visibility from the last check are kept.
        if (!relayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        relayout = false;
        // measure the whole text first to learn whether it needs the toggle
        btn.setVisibility(GONE);
        tv.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Text of three lines or fewer keeps the toggle GONE and the first measure stands. Five
        // lines while collapsed are capped to three and show the toggle.
        if (tv.getLineCount() <= MaxCollapsedLines) return;
        if (collapsed) tv.setMaxLines(MaxCollapsedLines);
        btn.setVisibility(VISIBLE);
        // A second pass is needed because the line cap and the now visible toggle change the
        // measured sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
