/*
 * Sets grid cell offsets so every column ends up with equal width and gaps of exactly spacing
 * between columns. includeEdge also adds spacing on the outer sides and at the top and bottom. An
 * optional header at adapter position 0 gets no offset, and the position is shifted down so the
 * header doesn't count in the column math. getItemW estimates a cell width from the screen width.
 */
package com.brivevan.chuqu.util.lv;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivevan.chuqu.util.ZUtil;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private boolean hasHeader = false;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, boolean hasHeader) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.hasHeader = hasHeader;
    }

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this(spanCount, spacing, includeEdge, false);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        if (hasHeader) {
            if (position == 0){
                //如果是头部局,直接跳过
                super.getItemOffsets(outRect, view, parent, state);
                return;
            }
            --position;
        }
        int column = position % spanCount;

        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: column 0 gets left 30 and right 10, column
            // 1 gets 20 and 20, column 2 gets 10 and 30. Each cell gives up 40, and every gap is
            // 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            // With edges, only the first row gets a top gap; every row gets a bottom gap.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Same example without edges: 0/20, 10/10 and 20/0, so the outer sides stay flush.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;

            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }

    public static int getItemW(int spanCnt, int spacing, int edge_p){
        final int mScreenWidth = ZUtil.getScreenW();
        // Integer division floors the result: a screen of 1080, edge 40, 3 columns and spacing 20
        // give (1080-40-40)/3=333.
        int cellW = (mScreenWidth - edge_p - (spanCnt - 1)*spacing)/spanCnt ;
        return cellW;
    }
}
