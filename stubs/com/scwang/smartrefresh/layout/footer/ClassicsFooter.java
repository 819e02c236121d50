// Stand-in for SmartRefreshLayout 1.0.x (stubs/): a small working replacement with only the members
// this app calls. A plain text footer: the text follows the pull state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends TextView implements RefreshFooter {

    public static final String TEXT_PULL = "\u4e0a\u62c9\u52a0\u8f7d\u66f4\u591a";
    public static final String TEXT_RELEASE = "\u91ca\u653e\u7acb\u5373\u52a0\u8f7d";
    public static final String TEXT_LOADING = "\u6b63\u5728\u52a0\u8f7d...";
    public static final String TEXT_FINISH = "\u52a0\u8f7d\u5b8c\u6210";

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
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
