/*
 * Callback for guide buttons; what is one of the Btn_ codes.
 */
package com.brivevan.chuqu.util.newbie;

public interface IOnNewbie {
    public final static int Btn_Skip = 1;
    public final static int Btn_Next = 2;
    public final static int Btn_Finish = 3;
    void onClick(int what);
}
