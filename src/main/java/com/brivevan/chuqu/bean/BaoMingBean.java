/*
 * Carries one record with its id, type, theme, price, start and end timestamps, day count, gifts,
 * locations, chosen clubs and notice items, and turns it into a JSONObject for sending. Display
 * labels come from string resources followed by the formatted time or the day count. The instance
 * time getters delegate to static versions, so a caller holding only a timestamp gets the same
 * label.
 */
package com.brivevan.chuqu.bean;

import android.text.TextUtils;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

import org.json.JSONObject;

public class BaoMingBean
{
	public String			id;
	public List<GiftBean>		goodList; // 礼品
	public long				startDate;  //开始时间
	public long				endDate; //结束时间
	public int				dateNum;
	public String				theme;
	public float				price;
	public List<HuoDongLocBean>	listLoc;
	public List<ClubBean>			listClubIDs;
	public List<CNoticeItemBean>	listItems;
	public String				type;	// activity是活动

	/**
	 * False when id is null or empty.
	 */
	public boolean hasID()
	{
		return !TextUtils.isEmpty(id);
	}

	/**
	 * True only when type is exactly "activity". A null type gives false.
	 */
	public boolean isHuoD()
	{
		return TextUtils.equals(type, "activity");
	}

	public String getStartTime_pre()
	{
		return getStartTime_pre(startDate);
	}
	public String getEndTime_pre()
	{
		return getEndTime_pre(endDate);
	}
	public String getDur_pre()
	{
		// The day count follows the label, so dateNum 3 yields the label, then "3 天".
		return ZUtil.getString(R.string.huod_huod_chixu_cl) + dateNum + " 天";
	}

	public List<ExImgBean> getLocalImgs_gift()
	{
		return GiftBean.getLocalImgs(goodList);
	}

	/**
	 * Wire keys differ from field names: listLoc goes out as "pointList", listClubIDs as
	 * "objectIds" (only the IDs that ClubBean.getSelIDs returns), and listItems as "picture".
	 */
	public JSONObject getJo()
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("id", id);
			jo.put("type", type);
			jo.put("theme", theme);
			// Price is sent as a string, not a number. For example, 12.5f becomes "12.5".
			jo.put("price", price + "");
			jo.put("startDate", startDate);
			jo.put("dateNum", dateNum);
			jo.put("endDate", endDate);
			
			jo.put("goodList", GiftBean.getJa(goodList));
			jo.put("pointList", HuoDongLocBean.getJa(listLoc));
			jo.put("objectIds", ZUtil.arr2ja(ClubBean.getSelIDs(listClubIDs)));
			jo.put("picture", CNoticeItemBean.getJa_notice(listItems));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return jo;
	}

	
	
	public static String getStartTime_pre(long startDate)
	{
		return ZUtil.getString(R.string.huod_huod_kaishi_cl) + ZUtil.getTimeStr_m_cn(startDate);
	}
	public static String getEndTime_pre(long endDate)
	{
		return ZUtil.getString(R.string.huod_huod_jiezhi_cl) + ZUtil.getTimeStr_m_cn(endDate);
	}
}
