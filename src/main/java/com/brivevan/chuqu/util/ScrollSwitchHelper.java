package com.brivevan.chuqu.util;

import android.support.v7.widget.RecyclerView;

/**
 * Turns RecyclerView scroll deltas into show/hide switches. dy is summed only in the direction
 * that would flip the visible flag; once the sum passes 20 px either way, the flag flips, the
 * listener gets the new value and the sum restarts at zero.
 */
public class ScrollSwitchHelper extends RecyclerView.OnScrollListener {
    private OnScrollSwitch listener;
    private int distance = 0;
    private boolean visible = true;
    private static final int switchYuZhi = 20;

    public interface OnScrollSwitch{
        public void onSwitch(boolean isUp);
    }

    public ScrollSwitchHelper(OnScrollSwitch listener){
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The threshold test runs before this call's dy is added, so the switch fires one callback
        // late: dy 15 then 10 gives 25, and the flip happens on the next call.
        if (distance > switchYuZhi && visible) {
            visible = false;
            listener.onSwitch(visible);
            distance = 0;
        } else if (distance < -switchYuZhi && !visible) {
            visible = true;
            listener.onSwitch(visible);
            distance = 0;
        }
        if( (visible && dy>0) || (!visible && dy<0) ) distance += dy;
    }

}
