package com.brivevan.chuqu.iface;

import android.view.View;

public interface IOnInnerClick {
    /**
     * pos_adp is the adapter position of the row holding the clicked inner view.
     */
    void onClickItem(View viewInnerItem, int pos_adp);
}
