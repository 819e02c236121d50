// Stand-in for SmartRefreshLayout 1.0.x (stubs/): a small working replacement with only the members
// this app calls. The layout as the listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Ends the refresh spinner. */
    RefreshLayout finishRefresh();

    /** Ends the load-more spinner. */
    RefreshLayout finishLoadmore();
}
