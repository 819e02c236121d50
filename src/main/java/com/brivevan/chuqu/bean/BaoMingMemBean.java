/*
 * Models one person in a group, marked by role as either Role_BaoMingRen or Role_SuiYuan. It
 * builds multi-line descriptions for display and serializes members to JSON. Static list helpers
 * find the single Role_BaoMingRen entry, filter out the others and check for any nickname. Lists
 * may be null or empty; each helper then returns an empty result, false or null.
 */
package com.brivevan.chuqu.bean;

import android.text.TextUtils;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.util.ZUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaoMingMemBean
{
	public String	idCard;
	public String	name;
	public String	phone;
	public String	eNickName;
	
	/**
	 * setRole_baoM only stores 1 or 2. A freshly constructed bean keeps 0, which isBaoMRen treats
	 * as not Role_BaoMingRen.
	 */
	public int	role;
	
	public static final int Role_BaoMingRen 	= 1;
	public static final int Role_SuiYuan 	= 2;

	/**
	 * Members built here always get Role_SuiYuan.
	 */
	public static BaoMingMemBean newSuiX(String eNickName, String idCard)
	{
		BaoMingMemBean bean = new BaoMingMemBean();
		bean.setRole_baoM(false);
		bean.eNickName = eNickName;
		bean.idCard = idCard;
		return bean;
	}
	
	public boolean hasEZu()
	{
		return !TextUtils.isEmpty(eNickName);
	}
	public String getStr_ezu_idc()
	{
		return ZUtil.getStr2_2line(eNickName, idCard);
	}

	public void setRole_baoM(boolean isBaoMRen)
	{
		role = isBaoMRen ? Role_BaoMingRen : Role_SuiYuan;
	}
	public boolean isBaoMRen()
	{
		return role == Role_BaoMingRen;
	}
	/**
	 * Starts with name and phone. A newline follows only when a nickname or ID card exists, and
	 * then the nickname and ID card lines are joined under it with their prefixes.
	 */
	public String getBaoMRen_desc()
	{
		String ls = name + ZUtil.getPreStr_orEmp(phone, "  ");
		boolean showTh ;
		{
			boolean hasNm = hasEZu();
			boolean hasId = !TextUtils.isEmpty(idCard);
			showTh = hasNm|| hasId;
		}
		if(showTh)
		{
			ls += "\n";
		}
		{
			String eZu = ZUtil.getPreStr_orEmp(eNickName, ZUtil.getString(R.string.baom_ezu_nickname_2k));
			ls = ZUtil.getStr2_2line(ls, eZu);
		}
		{
			String id = ZUtil.getPreStr_orEmp(idCard, "身份证号  ");
			ls = ZUtil.getStr2_2line(ls, id);
		}
		return ls;
	}
	public String getSuiX_desc()
	{
		String eZu = ZUtil.getPreStr_orEmp(eNickName, ZUtil.getString(R.string.baom_sx_xingming_2k));
		String id = ZUtil.getPreStr_orEmp(idCard, "身份证号  ");
		return ZUtil.getStr2_2line(eZu, id);
	}

	public JSONObject getJo()
	{
		JSONObject jo = new JSONObject();
		try
		{
			// The key is "enickName", in lower case, not the field name.
			jo.put("enickName", eNickName);
			jo.put("idCard", idCard);
			jo.put("name", name);
			jo.put("phone", phone);
			jo.put("role", role);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return jo;
	}

	public static JSONArray getJa(List<BaoMingMemBean> listFmem)
	{
		JSONArray ja = new JSONArray();
		if(ZUtil.isEmpty(listFmem))
		{
			return ja;
		}
		for(BaoMingMemBean itBean:listFmem)
		{
			ja.put(itBean.getJo());
		}
		return ja;
	}

	/**
	 * Keeps every member whose role is not Role_BaoMingRen, so a role of 0 is kept too.
	 */
	public static List<BaoMingMemBean> getSuiXs(List<BaoMingMemBean> listFmem)
	{
		List<BaoMingMemBean> ls = new ArrayList<>();
		if(ZUtil.isEmpty(listFmem))
		{
			return ls;
		}
		for(BaoMingMemBean itBean:listFmem)
		{
			if(!itBean.isBaoMRen())
			{
				ls.add(itBean);
			}
		}
		return ls;
	}

	/**
	 * For example, 2 gives "随行人2".
	 */
	public static String getSuiX_str(int tani)
	{
		return "随行人" + tani;
	}

	/**
	 * Returns the first Role_BaoMingRen member in list order, or null when there is none.
	 */
	public static BaoMingMemBean getMem_baoM(List<BaoMingMemBean> listFmem)
	{
		int size = ZUtil.getSize(listFmem);
		for(int i=0;i<size;i++)
		{
			BaoMingMemBean itBean = listFmem.get(i);
			if(itBean.isBaoMRen())
			{
				return itBean;
			}
		}
		return null;
	}

	/**
	 * True as soon as any member has a non-empty eNickName.
	 */
	public static boolean hasEZu1(List<BaoMingMemBean> listMems)
	{
		if(ZUtil.isEmpty(listMems))
		{
			return false;
		}
		for(BaoMingMemBean itBean:listMems)
		{
			if(itBean.hasEZu())
			{
				return true;
			}
		}
		return false;
	}
}
