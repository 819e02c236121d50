// Stand-in for SmartRefreshLayout 1.0.x (stubs/): a small working replacement with only the members
// this app calls. A plain text header: the text follows the pull state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class ClassicsHeader extends TextView implements RefreshHeader {

    public static final String TEXT_PULL = "\u4e0b\u62c9\u5237\u65b0";
    public static final String TEXT_RELEASE = "\u91ca\u653e\u7acb\u5373\u5237\u65b0";
    public static final String TEXT_REFRESHING = "\u6b63\u5728\u5237\u65b0...";
    public static final String TEXT_FINISH = "\u5237\u65b0\u5b8c\u6210";

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setText(TEXT_PULL);
    }

    @Override
    public View getView() {
        return this;
    }
}
