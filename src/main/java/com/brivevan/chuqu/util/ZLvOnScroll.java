/*
 * Scroll listener that reports the first visible item position each time scrolling comes to rest,
 * for subclasses to treat as the selected page. Positions come from the LinearLayoutManager given
 * at construction, which must be the one attached to the watched RecyclerView.
 */
package com.brivevan.chuqu.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class ZLvOnScroll extends RecyclerView.OnScrollListener{
    private static final String TAG = "ZLvOnScroll";
    
    private LinearLayoutManager lm;

    public ZLvOnScroll(LinearLayoutManager _lm){
        lm = _lm;
    }
    
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if(newState == RecyclerView.SCROLL_STATE_IDLE){
            int firstVisi = lm.findFirstVisibleItemPosition();
            // The position is -1 (NO_POSITION) when no item is visible, for example in an empty
            // list, so no callback is made.
            if(firstVisi < 0)
                return;
            onPageSel(firstVisi);
        }
    }
        
    abstract public void onPageSel(int position);

}
