/*
 * Label entry for a user, holding a key, display text and a colour value.
 */
package com.brivevan.chuqu.bean;

public class UserLabel {
    public String key;
    public String label;
    public String colour;
}
