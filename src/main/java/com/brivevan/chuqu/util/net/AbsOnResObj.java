/*
 * Success callback that gets the reply's data as an untyped value.
 */
package com.brivevan.chuqu.util.net;

public abstract class AbsOnResObj extends AbsOnResCm
{
	public abstract void onSuccess(Object obj);
}
