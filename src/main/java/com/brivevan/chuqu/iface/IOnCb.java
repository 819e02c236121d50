package com.brivevan.chuqu.iface;

/**
 * Generic single-value callback.
 */
public interface IOnCb<T> {
    void onCb(T t);
}
