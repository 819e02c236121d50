/*
 * Pairs a RouteBean with the navigation paths computed for it and flattens those paths into a
 * single point list. The paths are kept in a list created by this bean, not in the caller's list.
 */
package com.brivevan.chuqu.bean;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
import com.brivevan.chuqu.util.ZUtil;

import java.util.ArrayList;
import java.util.List;

public class CachedRouteBean
{
	public RouteBean	routeB;
	public List<AMapNaviPath> listPaths;

	public CachedRouteBean(RouteBean routeB, List<AMapNaviPath> calculatePaths)
	{
		this.routeB = routeB;
		listPaths = new ArrayList<>();
		ZUtil.addAll(listPaths, calculatePaths);
	}

	public String getRouteID()
	{
		return routeB == null ? "" : routeB.id;
	}
	
	/**
	 * Adds the first coordinate of the very first step once, then the last coordinate of every
	 * step. Two steps therefore give three points. Paths without steps are skipped.
	 */
	public List<NaviLatLng> getRouteSegs()
	{
		ArrayList<NaviLatLng> lsPoints = new ArrayList<>();
		if(ZUtil.isEmpty(listPaths))
		{
			return lsPoints;
		}
		for(AMapNaviPath itPath:listPaths)
		{
			List<AMapNaviStep> listSteps = itPath.getSteps();
			if(ZUtil.isEmpty(listSteps))
			{
				continue;
			}
			for(AMapNaviStep step:listSteps)
			{
				List<NaviLatLng> coords = step.getCoords();
				if(ZUtil.isEmpty(lsPoints))
				{
					ZUtil.addB(lsPoints, ZUtil.getFirstB(coords));
				}
				NaviLatLng las = ZUtil.getLastB(coords);
				ZUtil.addB(lsPoints, las);
			}
		}
		return lsPoints;
	}

}
