/*
 * Pairs a marker key with the display key it was last drawn with, so a caller can compare it
 * through isDisKey.
 */
package com.brivevan.chuqu.supermap;

import android.text.TextUtils;

public class MkObj {
    public String key;
    public String disKey;

    public MkObj(String key,String disKey) {
        this.key=key;
        this.disKey=disKey;
    }

    /**
     * Null-tolerant comparison, so two null display keys count as equal.
     */
    public boolean isDisKey(String disKeyA){
        return TextUtils.equals(disKey,disKeyA);
    }
}
