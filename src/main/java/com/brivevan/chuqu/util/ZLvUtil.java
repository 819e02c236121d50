/*
 * Holds view-type constants for list adapters and builds a horizontal, non-reversed
 * LinearLayoutManager.
 */
package com.brivevan.chuqu.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class ZLvUtil {
    /* list item view types */
    public static int ItemT_Header = 1;
    public static int ItemT_Def = 2;
    public static LinearLayoutManager getLm_Hor(Context cx){
        return new LinearLayoutManager(cx, LinearLayoutManager.HORIZONTAL, false);
    }
    
}
