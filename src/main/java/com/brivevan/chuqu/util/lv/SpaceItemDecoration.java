/*
 * Adds fixed gaps between the items of a linear RecyclerView, either horizontally or vertically.
 * The first item gets a leading pad plus a trailing gap. The last item gets only a trailing pad,
 * and the rest get a trailing gap. Every size passes through ZUtil.dp2px.
 */
package com.brivevan.chuqu.util.lv;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivevan.chuqu.util.ZUtil;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * true uses left/right offsets; false uses top/bottom.
     */
    public boolean isHorOrVer;
    public int mSpace;
    public int pad_start, pad_end;

    /**
     * @param isHorOrVer is hor ?
     */
    public SpaceItemDecoration(boolean isHorOrVer, int space_dp) {
        this.isHorOrVer = isHorOrVer;
        mSpace = ZUtil.dp2px(space_dp);
        // Both end pads default to the same size as the gap.
        setPad_stEnd(space_dp);
    }

    /**
     * --default hor
     * --st_pad == 0
     */
    public static SpaceItemDecoration new_hor_st0(int space_dp){
        SpaceItemDecoration decoration = new SpaceItemDecoration(true, space_dp);
        // Sets the leading pad to 0 px directly, with no dp conversion.
        decoration.pad_start = 0;
        return decoration;
    }

    /**
     *  boundary = space_dp;
     */
    public void setPad_stEnd(int space_dp){
        pad_end =  pad_start = ZUtil.dp2px(space_dp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // With a single item, st wins, so that item gets pad_start and mSpace but not pad_end.
        boolean st = parent.getChildAdapterPosition(view) == 0;
        boolean end = parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1;

        if (isHorOrVer) {
            if (st) {
                outRect.left = pad_start;
                outRect.right = mSpace;

            } else if (end) {
                outRect.right = pad_end;
            } else {
                outRect.right = mSpace;
            }
        } else {
            if (st) {
                outRect.top = pad_start;
                outRect.bottom = mSpace;

            } else if (end) {
                outRect.bottom = pad_end;
            } else {
                outRect.bottom = mSpace;
            }
        }

    }

}
