/*
 * Callback that receives two POIBean values at once: a current place and a destination.
 */
package com.brivevan.chuqu.ac.custom.other;

import com.brivevan.chuqu.bean.POIBean;

public interface IOnSetLoc2 {
    void onSetLoc(POIBean here,POIBean dest);
}
