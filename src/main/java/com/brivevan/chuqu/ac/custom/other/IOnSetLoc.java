/*
 * Callback that receives one chosen point of interest as a POIBean.
 */
package com.brivevan.chuqu.ac.custom.other;

import com.brivevan.chuqu.bean.POIBean;

public interface IOnSetLoc {
    void onSetLoc(POIBean b);
}
