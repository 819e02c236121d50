/*
 * Success callback that hands its result over as a bean of type T.
 */
package com.brivevan.chuqu.util.net;

public abstract class AbsOnResT<T> extends AbsOnResCm
{
	public abstract void onSuccess(T bean);
}
