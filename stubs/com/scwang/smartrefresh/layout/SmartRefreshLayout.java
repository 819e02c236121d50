// Stand-in for SmartRefreshLayout 1.0.x (stubs/): a small working replacement with only the members
// this app calls. A ViewGroup holding one content child (laid out full size) with a header above it
// and a footer below it. A vertical drag past the header's (footer's) height, when the content
// cannot scroll further that way, starts a refresh (load-more) and calls the listener; so does
// autoRefresh. finishRefresh/finishLoadmore end it. Headers and footers come from the static
// creators (default: ClassicsHeader/ClassicsFooter) when the layout is attached.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Keeps one state (idle, refreshing or loading) and one pixel offset, spinner, which onLayout adds
 * to the top of the content, header and footer, so changing it and requesting layout moves all
 * three together. Touch handling turns a vertical drag into an offset of half its distance.
 * Releasing past the threshold (the header or footer height, but at least 60dp) starts the refresh
 * or load, and finishRefresh or finishLoadmore returns the layout to idle. The offset changes in
 * jumps, unlike the library, which animates it.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshHeaderCreater headerCreater;
    private static DefaultRefreshFooterCreater footerCreater;

    private static final int STATE_NONE = 0, STATE_REFRESHING = 1, STATE_LOADING = 2;
    private static final int DRAG_NONE = 0, DRAG_DOWN = 1, DRAG_UP = 2;

    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableLoadmoreWhenContentNotFull = false;

    private int state = STATE_NONE;
    private boolean autoRefreshPending;
    /** Content offset in pixels: above 0 while pulled down, below 0 while pulled up. */
    private int spinner;
    private int dragMode = DRAG_NONE;
    private float downX, downY;
    private final int touchSlop;
    private final int minThreshold;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        headerCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        footerCreater = creater;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    /** Allows pulling up for more when the content is too short to scroll (off by default). */
    public SmartRefreshLayout setEnableLoadmoreWhenContentNotFull(boolean enable) {
        enableLoadmoreWhenContentNotFull = enable;
        return this;
    }

    /**
     * Starts a refresh after the delay (on the main thread), as if the user had pulled.
     *
     * @return false when refresh is disabled or a refresh/load is already under way or pending
     */
    public boolean autoRefresh(int delayed) {
        if (state != STATE_NONE || !enableRefresh || autoRefreshPending) return false;
        autoRefreshPending = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                autoRefreshPending = false;
                // Jumps straight to the refreshing offset and calls the listener, whereas the
                // library first animates the header open.
                if (state == STATE_NONE) startRefresh();
            }
        }, Math.max(0, delayed));
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (state == STATE_REFRESHING) {
            state = STATE_NONE;
            setText(header, ClassicsHeader.TEXT_FINISH);
            // Sets the offset back to 0 at once, so the finish text is barely seen; the library
            // animates the header closed instead.
            moveSpinner(0);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        if (state == STATE_LOADING) {
            state = STATE_NONE;
            setText(footer, ClassicsFooter.TEXT_FINISH);
            moveSpinner(0);
        }
        return this;
    }

    private void startRefresh() {
        state = STATE_REFRESHING;
        setText(header, ClassicsHeader.TEXT_REFRESHING);
        moveSpinner(headerThreshold());
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        state = STATE_LOADING;
        setText(footer, ClassicsFooter.TEXT_LOADING);
        moveSpinner(-footerThreshold());
        if (loadmoreListener != null) loadmoreListener.onLoadmore(this);
    }

    // ---- children -------------------------------------------------------------------------

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof RefreshHeader && header == null) header = (RefreshHeader) v;
            else if (v instanceof RefreshFooter && footer == null) footer = (RefreshFooter) v;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (header == null) {
            header = headerCreater != null ? headerCreater.createRefreshHeader(getContext(), this)
                    : new ClassicsHeader(getContext());
            addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (footer == null) {
            footer = footerCreater != null ? footerCreater.createRefreshFooter(getContext(), this)
                    : new ClassicsFooter(getContext());
            addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if ((header == null || v != header.getView()) && (footer == null || v != footer.getView())) return v;
        }
        return null;
    }

    /**
     * Only the classic text views show the pull state. A header or footer from a creator that is
     * not an InternalClassics gets no state changes here, unlike the library, which reports every
     * state change to any header or footer through its interface.
     */
    private static void setText(Object headerOrFooter, String text) {
        if (headerOrFooter instanceof RefreshHeader) headerOrFooter = ((RefreshHeader) headerOrFooter).getView();
        else if (headerOrFooter instanceof RefreshFooter) headerOrFooter = ((RefreshFooter) headerOrFooter).getView();
        if (headerOrFooter instanceof InternalClassics) {
            ((TextView) headerOrFooter).setText(text);
        }
    }

    private int headerThreshold() {
        int h = header != null ? header.getView().getMeasuredHeight() : 0;
        return Math.max(h, minThreshold);
    }

    private int footerThreshold() {
        int h = footer != null ? footer.getView().getMeasuredHeight() : 0;
        return Math.max(h, minThreshold);
    }

    private void moveSpinner(int value) {
        if (spinner != value) {
            spinner = value;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int innerW = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
        int innerH = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom());
        boolean freeHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED;
        View c = content();
        int contentH = innerH;
        if (c != null) {
            c.measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY), freeHeight
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(innerH, MeasureSpec.EXACTLY));
            if (freeHeight) contentH = c.getMeasuredHeight();
        }
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (header != null) header.getView().measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY), free);
        if (footer != null) footer.getView().measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY), free);
        setMeasuredDimension(resolveSize(innerW + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + spinner;
        View c = content();
        int contentH = 0;
        if (c != null) {
            contentH = c.getMeasuredHeight();
            c.layout(left, top, left + c.getMeasuredWidth(), top + contentH);
        }
        if (header != null) {
            View h = header.getView();
            h.layout(left, top - h.getMeasuredHeight(), left + h.getMeasuredWidth(), top);
        }
        if (footer != null) {
            View f = footer.getView();
            f.layout(left, top + contentH, left + f.getMeasuredWidth(), top + contentH + f.getMeasuredHeight());
        }
    }

    // ---- touch ----------------------------------------------------------------------------

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragMode = DRAG_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragMode != DRAG_NONE || startDrag(ev);
            default:
                return dragMode != DRAG_NONE;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragMode = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_NONE && !startDrag(ev)) return true;
                int s = (int) ((ev.getY() - downY) / 2);
                if (dragMode == DRAG_DOWN) {
                    s = Math.min(Math.max(0, s), 3 * headerThreshold());
                    setText(header, s >= headerThreshold() ? ClassicsHeader.TEXT_RELEASE : ClassicsHeader.TEXT_PULL);
                } else {
                    s = Math.max(Math.min(0, s), -3 * footerThreshold());
                    setText(footer, -s >= footerThreshold() ? ClassicsFooter.TEXT_RELEASE : ClassicsFooter.TEXT_PULL);
                }
                moveSpinner(s);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragMode == DRAG_DOWN && spinner >= headerThreshold()) startRefresh();
                else if (dragMode == DRAG_UP && -spinner >= footerThreshold()) startLoadmore();
                else if (dragMode != DRAG_NONE) moveSpinner(0);
                dragMode = DRAG_NONE;
                return true;
            default:
                return true;
        }
    }

    /** Begins a pull when the move is mostly vertical and the content cannot scroll that way. */
    private boolean startDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        float dx = ev.getX() - downX;
        if (state != STATE_NONE || Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(dx)) return false;
        View c = content();
        if (dy > 0 && enableRefresh && (c == null || !c.canScrollVertically(-1))) {
            dragMode = DRAG_DOWN;
        } else if (dy < 0 && enableLoadmore && (c == null || !c.canScrollVertically(1))) {
            boolean full = c != null && c.canScrollVertically(-1);
            if (!full && !enableLoadmoreWhenContentNotFull) return false;
            dragMode = DRAG_UP;
        } else {
            return false;
        }
        downY = dy > 0 ? downY + touchSlop : downY - touchSlop;
        return true;
    }
}
