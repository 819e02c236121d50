/*
 * Tab strip that replaces each tab's label with an inflated TextView, hides the selection
 * indicator and enlarges the selected tab's text. A selection listener calls setTabTv, giving the
 * chosen tab 22 sp and the selected state and the others 15 sp, while the colour state list set in
 * zInit reacts to that state. zInit must run after the tabs are added.
 */
package com.brivevan.chuqu.widget;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.util.ZUtil;

public class ZTabLayout extends TabLayout {

    public static final int CSel_899_White = R.color.selc_899_white;
    private Activity ac;

    public ZTabLayout(Context context) {
        super(context);
        init();
    }

    public ZTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The context must be an Activity, or the cast fails.
        ac = (Activity)getContext();

        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // Tabs without a custom view, as before zInit, are skipped.
                if (tab.getCustomView() == null) return;
                ZTabLayout.setTabTv((TextView)tab.getCustomView(), true);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                if (tab.getCustomView() == null) return;
                ZTabLayout.setTabTv((TextView)tab.getCustomView(), false);
            }

            @Override
            public void onTabReselected(Tab tab) {
                if (tab.getCustomView() == null) return;
                ZTabLayout.setTabTv((TextView)tab.getCustomView(), true);
            }
        });
        setTabTextColors(ZUtil.getColor(R.color.gray_9b), ZUtil.getColor(R.color.gray_344));
        setSelectedTabIndicatorHeight(0);
    }

    public void zInit(String[] arrTab) {
        int cnt = getTabCount();
        for (int i = 0; i < cnt; i++) {
            TabLayout.Tab tab = getTabAt(i);
            TextView tv = (TextView)LayoutInflater.from(ac).inflate(R.layout.tab_item, null);
            // arrTab needs at least one entry per tab; entry i labels tab i.
            tv.setText(arrTab[i]);
            tv.setTextColor(getResources().getColorStateList(CSel_899_White));
            tab.setCustomView(tv);

            // Tab 0 is styled as selected directly rather than waiting for a selection event.
            if (i == 0) ZTabLayout.setTabTv(tv, true);
        }
    }

    public void setTvColor_resSel(int resId_selc) {
        int cnt = getTabCount();
        for (int i = 0; i < cnt; i++) {
            TabLayout.Tab tab = getTabAt(i);
            // Assumes zInit has already given every tab its TextView.
            TextView tv = (TextView)tab.getCustomView();
            tv.setTextColor(getResources().getColorStateList(resId_selc));
        }
    }

    public static void setTabTv(TextView tv, boolean isSelected) {
        tv.setTextSize(isSelected ? 22 : 15);
        tv.setSelected(isSelected);
    }
}
