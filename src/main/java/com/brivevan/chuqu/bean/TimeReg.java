/*
 * Start and end of a time span in milliseconds; nothing checks their order.
 */
package com.brivevan.chuqu.bean;

public class TimeReg {
    public long start_ms;
    public long end_ms;
}
