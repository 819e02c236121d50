// Stand-in for SmartRefreshLayout 1.0.x (stubs/): a small working replacement with only the members
// this app calls. A footer view shown below the content while pulling up.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();
}
