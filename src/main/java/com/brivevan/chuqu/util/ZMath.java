/*
 * Rounds a double to two decimals, half up, and returns it as a float.
 */
package com.brivevan.chuqu.util;

import java.math.BigDecimal;

public class ZMath {

    public static float getFloat2_rd(double d){
        BigDecimal b1 = new BigDecimal(d);
        return b1.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
