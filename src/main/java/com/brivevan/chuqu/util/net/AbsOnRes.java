/*
 * Success callback that gets the reply's data as a JSONObject.
 */
package com.brivevan.chuqu.util.net;

import org.json.JSONObject;

public abstract class AbsOnRes extends AbsOnResCm
{
	public abstract void onSuccess(JSONObject jo);
}
