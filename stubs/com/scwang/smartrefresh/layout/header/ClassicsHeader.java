// Stand-in for SmartRefreshLayout 1.0.x (stubs/): a small working replacement with only the members
// this app calls. A plain text header: the text follows the pull state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsHeader extends InternalClassics implements RefreshHeader {

    public static final String TEXT_PULL = "\u4e0b\u62c9\u5237\u65b0";
    public static final String TEXT_RELEASE = "\u91ca\u653e\u7acb\u5373\u5237\u65b0";
    public static final String TEXT_REFRESHING = "\u6b63\u5728\u5237\u65b0...";
    public static final String TEXT_FINISH = "\u5237\u65b0\u5b8c\u6210";

    public ClassicsHeader(Context context) {
        super(context, TEXT_PULL);
    }
}
