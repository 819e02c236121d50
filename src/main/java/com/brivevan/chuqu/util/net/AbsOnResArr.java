/*
 * Success callback that gets the reply's data as a JSONArray.
 */
package com.brivevan.chuqu.util.net;

import org.json.JSONArray;

public abstract class AbsOnResArr extends AbsOnResCm
{
	public abstract void onSuccess(JSONArray ja);
}
