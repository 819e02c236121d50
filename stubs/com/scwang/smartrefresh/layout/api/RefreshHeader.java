// Stand-in for SmartRefreshLayout 1.0.x (stubs/): a small working replacement with only the members
// this app calls. A header view shown above the content while pulling down.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();
}
