/*
 * Holds a server version-check result. Whether an update exists depends on comparing version with
 * the running app version. The static newVer is shared app-wide, and hasNewVer gives false until
 * it is set.
 */
package com.brivevan.chuqu.bean;

import com.brivevan.chuqu.util.ZUtil;

public class CheckVerBean
{
	public String	version;
	public String	onlineTime;
	public String	review;
	public String	remark;
	public boolean	forcible;
	public String	url;
	
	public boolean has_up()
	{
		// A positive comparison result means the server version is newer.
		return ZUtil.compareVer(version, ZUtil.getVer()) > 0;
	}
	
	public boolean force_up()
	{
		return forcible;
	}
	
	public boolean tip_up()
	{
		return true;
	}
	
	public String getUrl()
	{
		return url;
	}

	public static CheckVerBean newVer;
	public static boolean hasNewVer()
	{
		return newVer != null ? newVer.has_up() : false;
	}
}
