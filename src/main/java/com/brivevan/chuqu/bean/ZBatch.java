/*
 * Counts successful completions against an expected total. addOk increments the count and reports
 * whether the total has been reached, and a total of 0 or less counts as complete at once.
 */
package com.brivevan.chuqu.bean;

public class ZBatch {
    public int totalCnt;
    public int cnt_ok;
    public boolean fail = false;

    public ZBatch(int totalCnt) {
        this.totalCnt = totalCnt;
    }

    public boolean addOk() {
        cnt_ok++;
        return isAllOk();
    }

    public boolean isAllOk() {
        return cnt_ok >= totalCnt;
    }
}
