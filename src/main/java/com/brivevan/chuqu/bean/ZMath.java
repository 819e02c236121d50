/*
 * Angle helpers in degrees: one wraps a sum into [0,360), another takes the signed shortest
 * difference in [-180,180], and the direction and sweep tests are built on that difference.
 */
package com.brivevan.chuqu.bean;

public class ZMath {
    public static final float Ag_360 = 360f;
    /**
     * This is 5 percent of a full turn, 18 degrees. isInP5 compares the raw difference without
     * wrapping, so 359 and 1 (difference 358) do not count as close.
     */
    public static final float Ag_p5 = 5 * 360f / 100;

    public static boolean isInP5(float a1, float a2) {
        return Math.abs(a1 - a2) < Ag_p5;
    }

    public static boolean isSweep(float a, float start, float end) {
        float ag_st2end = getAgGap_u180(start, end);
        float ag_a2end = getAgGap_u180(a, end);

        // True when a and start lie on opposite sides of end, or either equals end. For start 10
        // and end 50, a = 60 gives gaps -40 and 10, whose product -400 makes it true, while a = 30
        // gives -40 and -20, which makes it false.
        boolean isSweep = ag_st2end * ag_a2end <= 0;
        // Spans of 90 degrees or more between start and end are always rejected.
        if (Math.abs(ag_st2end) >= 90)
            isSweep = false;

        return isSweep;
    }

    public static float addAg_360(float a, float delta) {//[0,360)
        // Only one wrap is applied, so the result lands in [0,360) when a is in range and delta is
        // within one turn; for example, 350 + 20 gives 10.
        float sum = a + delta;
        if (sum >= Ag_360)
            sum -= Ag_360;
        else if (sum < 0)
            sum += Ag_360;
        return sum;
    }

    public static float getAgGap_u180(float a, float b) {//[-180,180]
        float a2b = a - b;
        // For a = 10 and b = 350, the raw -340 is below -180, so 360 is added, giving 20.
        if (a2b > 180)
            a2b -= Ag_360;
        else if (a2b < -180)
            a2b += Ag_360;
        return a2b;
    }

    public static boolean isClockWise(float start, float end) {
        // True when end lies less than 180 degrees ahead of start in increasing-angle order; for
        // example, start 350 and end 10 gives 20, so true.
        return getAgGap_u180(end, start) > 0;
    }
}
