/*
 * Lets a pager listener react only to the events it overrides; scroll progress and scroll-state
 * changes are ignored otherwise.
 */
package com.brivevan.chuqu.util;

// ViewPager.OnPageChangeListener with empty methods; subclasses override onPageSelected.

import android.support.v4.view.ViewPager;

public abstract class AbsOnPageChange implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
