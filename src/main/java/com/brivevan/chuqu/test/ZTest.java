package com.brivevan.chuqu.test;

// Values for debug runs: the mock location (Shichahai, Beijing) and a counter in the home log.

import com.amap.api.maps.model.LatLng;

public class ZTest {
    /** Shichahai, Beijing (GCJ-02). */
    public static final LatLng Loc_ShiChaHai = new LatLng(39.9405, 116.3869);
    /** Counts home AI refreshes (log only). */
    public static int I_Home_RefAI = 0;
}
