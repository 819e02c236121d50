/*
 * Callback contract for reading a comment count and adding to it.
 */
package com.brivevan.chuqu.ac.detail.other;

public interface ICmtCb {
    int getCmtCnt();
    void addCnt(int i);
}
