/*
 * Callback that receives a chosen location as any ISearchAll value.
 */
package com.brivevan.chuqu.ac.custom.other;

import com.brivevan.chuqu.bean.ISearchAll;

public interface IOnSetLocB {
    void onSetLoc(ISearchAll b);
}
