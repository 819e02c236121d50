/*
 * Contract for fragments that run a paged keyword search on request.
 */
package com.brivevan.chuqu.ac.search.other;

public interface IFragSearch {
    void reqSearchPOI(boolean isRef, String kw);
}
