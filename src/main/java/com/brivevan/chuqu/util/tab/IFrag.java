/*
 * Callback telling the implementer whether it is now selected.
 */
package com.brivevan.chuqu.util.tab;

public interface IFrag {
    public void onSelFrag(boolean isSel);

}
