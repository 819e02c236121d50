// Stand-in for ScrollableLayout (stubs/): a small working replacement with only the members this app calls.
package com.scrollablelayoutlib;

import android.view.View;

/** Knows the list of the page shown now, to tell whether that list is scrolled to its top. */
public class ScrollableHelper {
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    /** True when there is no list or it cannot scroll further up. */
    public boolean isTop() {
        View v = container == null ? null : container.getScrollableView();
        return v == null || !v.canScrollVertically(-1);
    }
}
