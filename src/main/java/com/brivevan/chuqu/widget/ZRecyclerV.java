/*
 * RecyclerView that, after every layout pass, asks its host screen to refresh a top padding
 * through refPadT_ft, so it can only live inside a PostNoticeAc.
 */
package com.brivevan.chuqu.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

import com.brivevan.chuqu.ac.club.PostNoticeAc;

public class ZRecyclerV extends RecyclerView {

    private PostNoticeAc ac;
    private static final String TAG = "ZRecyclerV";

    public ZRecyclerV(Context context) {
        super(context);
        init();
    }

    public ZRecyclerV(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        // The cast throws ClassCastException if the view is inflated with any other context.
        ac = (PostNoticeAc)getContext();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        ac.refPadT_ft();
        Log.d(TAG, "debug>>onLayout_changed:" + changed + "_l:" + l + ",t:" + t + ",r:" + r + ",b:" + b);
    }
}
