/*
 * Common base that lets a route screen swap between its adapters while still replacing the list
 * and switching between detail and list mode.
 */
package com.brivevan.chuqu.ac.detail.other;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class AdpRouteDetail_Base extends RecyclerView.Adapter {
	public abstract void setLs(List ls);

	public abstract void setMode(boolean isDetailOrList);
}
