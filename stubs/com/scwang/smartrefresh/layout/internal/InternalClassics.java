// Stand-in for SmartRefreshLayout 1.0.x (stubs/): a small working replacement with only the members
// this app calls. The body ClassicsHeader and ClassicsFooter share: a plain centred text view whose
// text follows the pull state.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public abstract class InternalClassics extends TextView {

    protected InternalClassics(Context context, String text) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setText(text);
    }

    public View getView() {
        return this;
    }
}
