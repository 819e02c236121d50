// Stand-in for SmartRefreshLayout 1.0.x (stubs/): a small working replacement with only the members
// this app calls. A plain text footer: the text follows the pull state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsFooter extends InternalClassics implements RefreshFooter {

    public static final String TEXT_PULL = "\u4e0a\u62c9\u52a0\u8f7d\u66f4\u591a";
    public static final String TEXT_RELEASE = "\u91ca\u653e\u7acb\u5373\u52a0\u8f7d";
    public static final String TEXT_LOADING = "\u6b63\u5728\u52a0\u8f7d...";
    public static final String TEXT_FINISH = "\u52a0\u8f7d\u5b8c\u6210";

    public ClassicsFooter(Context context) {
        super(context, TEXT_PULL);
    }
}
