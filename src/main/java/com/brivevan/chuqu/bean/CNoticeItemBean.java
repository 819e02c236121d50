/*
 * Models one piece of notice content, either a text item or an image item that uses the url,
 * isLocal and size fields it inherits. Static helpers work on an ordered list of these items.
 * getLs_fillEmp normalizes the list so that text slots surround the images. mergeLast and
 * delEmpTxt_lin tidy neighbouring text items while editing. parseItems_et reads text out of an
 * editor's content. The remaining helpers filter, count, index and serialize the list. Items are
 * shared by reference, so merging changes the description of an existing bean in place.
 */
package com.brivevan.chuqu.bean;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.brivevan.chuqu.util.ZUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CNoticeItemBean extends ExImgBean
{
	private static final String	TAG	= "CNoticeItemBean";

	public String	type;
	public static final String	Type_txt	= "txt";
	public static final String	Type_img	= "img";
	
	public String	description;

	public static CNoticeItemBean newTxt()
	{
		return newTxt("");
	}

	public static CNoticeItemBean newTxt(String htmlOrTvcontent)
	{
		CNoticeItemBean bean = new CNoticeItemBean();
		bean.type = Type_txt;
		bean.description = htmlOrTvcontent;
		return bean;
	}

	public static CNoticeItemBean newImg(String imgPath, boolean isLocal)
	{
		CNoticeItemBean bean = new CNoticeItemBean();
		bean.type = Type_img;
		bean.url = imgPath;
		bean.isLocal = isLocal;
		return bean;
	}

	/**
	 * Each image path gets an empty text after it, so two paths give four items.
	 */
	public static List<CNoticeItemBean> fromTImageLs_pair(List<String> listOfTImgs)
	{
		List<CNoticeItemBean> re = new ArrayList<>();
		if(ZUtil.isEmpty(listOfTImgs))
		{
			return re;
		}
		for(String itImg:listOfTImgs)
		{
			re.add(CNoticeItemBean.newImg(itImg, true));
			re.add(CNoticeItemBean.newTxt(""));
		}
		return re;
	}

	/**
	 * Returns a new list in which every image has a text item before and after it. Runs of texts
	 * collapse into one. For example, [A, B, t1, t2] becomes [empty, A, empty, B, "t1\nt2"]. An
	 * empty or null input gives one empty text. Merged text is written into the original t1 bean.
	 */
	public static List<CNoticeItemBean> getLs_fillEmp(List<CNoticeItemBean> noticeItems)
	{
		List<CNoticeItemBean> re = new ArrayList<>();
		if(ZUtil.isEmpty(noticeItems))
		{
			addEmpTxt(re);
			return re;
		}
		int size = ZUtil.getSize(noticeItems);
		for(int i=0;i<size;i++)
		{
			CNoticeItemBean itBean = noticeItems.get(i);
			if(i == 0 && itBean.isImg())
			{
				addEmpTxt(re);
			}
			re.add(itBean);
			if(i == size - 1)
			{
				if(itBean.isImg())
				{
					addEmpTxt(re);
				}
			}
			else
			{
				CNoticeItemBean nextBean = noticeItems.get(i + 1);
				if(itBean.isImg() && nextBean.isImg())
				{
					addEmpTxt(re);
				}
				else if(itBean.isTxt() && nextBean.isTxt())
				{
					// Each following text is added and merged into the current one, and i skips it so it
					// is not added twice.
					do
					{
						re.add(noticeItems.get(i + 1));
						mergeLast(re, re.size() - 1);
						i += 1;
					}
					while(i + 1 < size && noticeItems.get(i + 1).isTxt());
				}
			}
		}
		return re;
	}

	public static void addEmpTxt(List<CNoticeItemBean> re)
	{
		re.add(CNoticeItemBean.newTxt());
	}

	/**
	 * A newline goes between the two only when both are non-empty. So "a" plus "b" gives "a\nb",
	 * and "" plus "b" gives "b".
	 */
	public void appendTv_txt(CNoticeItemBean bnext)
	{
		boolean imm = isEmpty() || bnext.isEmpty();
		description = ZUtil.getStrNoNull(description) + (imm ? "" : "\n") + ZUtil.getStrNoNull(bnext.description);
	}
	
	/**
	 * Image items are empty when they have no url. Every other item, including one with a null
	 * type, is judged by its description.
	 */
	public boolean isEmpty()
	{
		if(isImg())
		{
			return TextUtils.isEmpty(url);
		}
		return TextUtils.isEmpty(description);
	}

	@Override
	public String getUrl_pre()
	{
		return isLocal ? "file://" + url : url;
	}

	@Override
	public JSONObject getJo()
	{
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("type", type);
			jo.put("description", description);
			jo.put("url", url);
			jo.put("width", width);
			jo.put("height", height);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return jo;
	}
	
	public boolean isTxt()
	{
		return TextUtils.equals(Type_txt, type);
	}
	public boolean isImg()
	{
		return TextUtils.equals(Type_img, type);
	}

	public String getHtml()
	{
		String re = "";
		// An image with an empty url produces an empty string rather than a tag.
		if(isImg())
		{
			if(!TextUtils.isEmpty(url))
			{
				re = "<p style='text-align:center;'><img src='" + url + "'></p>";
			}
		}
		else
		{
			re = description;
		}
		return re;
	}

	/**
	 * The Editable must be a SpannableStringBuilder, or the cast throws. Each image span in the
	 * caller's text is replaced by the "_x_" marker, so that text is changed. Only the non-empty
	 * text pieces between markers become items. String.split drops trailing empty pieces.
	 */
	public static List<CNoticeItemBean> parseItems_et(Editable etText)
	{
		SpannableStringBuilder ssb = (SpannableStringBuilder) etText;
		int end = ssb.length();
		ImageSpan[] spansImg = ssb.getSpans(0, end, ImageSpan.class);
		int size = ZUtil.getSize(spansImg);
		for(int i=0;i<size;i++)
		{
			ImageSpan itIm = spansImg[i];
			int ibegin = ssb.getSpanStart(itIm);
			int iend = ssb.getSpanEnd(itIm);
			ssb.replace(ibegin, iend, "_x_");
		}
		String ct = ssb.toString();

		String[] cts = ct.split("_x_");
		List<CNoticeItemBean> items = new ArrayList<>();
		int size1 = ZUtil.getSize(cts);
		int idx_sp = 0;
		for(int i=0;i<size1;i++)
		{
			String itStr = cts[i];
			if(!TextUtils.isEmpty(itStr))
			{
				items.add(newTxt(itStr));
			}
			boolean hasSp = ZUtil.isInRange(spansImg, idx_sp);
			if(hasSp)
			{
				idx_sp += 1;
			}
		}
		return items;
	}

	public static JSONArray getJa_notice(List<CNoticeItemBean> noticeItems)
	{
		JSONArray ja = new JSONArray();
		if(ZUtil.isEmpty(noticeItems))
		{
			return ja;
		}
		for(CNoticeItemBean itBean:noticeItems)
		{
			ja.put(itBean.getJo());
		}
		return ja;
	}

	/**
	 * isFrt true returns the first text item, and false returns the first item that is not text.
	 * The result is null when none exists.
	 */
	public static CNoticeItemBean getB0(List<CNoticeItemBean> fd_noticeItems, boolean isFrt)
	{
		if(ZUtil.isEmpty(fd_noticeItems))
		{
			return null;
		}
		for(CNoticeItemBean itBean:fd_noticeItems)
		{
			if(isFrt == itBean.isTxt())
			{
				return itBean;
			}
		}
		return null;
	}

	/**
	 * Only when the items at last and last - 1 are both text is the later one appended into the
	 * earlier one and removed.
	 */
	public static void mergeLast(List<CNoticeItemBean> lsBeans, int last)
	{
		if(ZUtil.isInRange(lsBeans, last))
		{
			CNoticeItemBean bend = lsBeans.get(last);
			if(bend.isTxt())
			{
				int before_idx = last - 1;
				if(ZUtil.isInRange(lsBeans, before_idx))
				{
					CNoticeItemBean bbefore = lsBeans.get(before_idx);
					if(bbefore.isTxt())
					{
						bbefore.appendTv_txt(bend);
						lsBeans.remove(last);
					}
				}
			}
		}
	}

	/**
	 * Removes an empty text at tar only if the item after it, checked first, or the item before it
	 * is also an empty text. For example, in [empty, empty, img], tar 1 is removed because of its
	 * earlier neighbour.
	 */
	public static void delEmpTxt_lin(List<CNoticeItemBean> lsBe, int tar)
	{
		if(ZUtil.isInRange(lsBe, tar))
		{
			CNoticeItemBean itBean = lsBe.get(tar);
			if(itBean.isTxt() && itBean.isEmpty())
			{
				int next = tar + 1;
				if(ZUtil.isInRange(lsBe, next))
				{
					CNoticeItemBean nextb = lsBe.get(next);
					if(nextb.isTxt() && nextb.isEmpty())
					{
						lsBe.remove(tar);
						return;
					}
				}
				int befor = tar - 1;
				if(ZUtil.isInRange(lsBe, befor))
				{
					CNoticeItemBean nextb = lsBe.get(befor);
					if(nextb.isTxt() && nextb.isEmpty())
					{
						lsBe.remove(tar);
					}
				}
			}
		}
	}

	/**
	 * Uses the same text versus non-text split as getB0.
	 */
	public static int getBeanCnt(List<CNoticeItemBean> fd_noticeBeans, boolean isFrt)
	{
		if(ZUtil.isEmpty(fd_noticeBeans))
		{
			return 0;
		}
		int cnt = 0;
		for(CNoticeItemBean itBean:fd_noticeBeans)
		{
			if(isFrt == itBean.isTxt())
			{
				cnt += 1;
			}
		}
		return cnt;
	}

	public static boolean hasCt(List<CNoticeItemBean> fd_noticeBeans)
	{
		if(ZUtil.isEmpty(fd_noticeBeans))
		{
			return false;
		}
		for(CNoticeItemBean itBean:fd_noticeBeans)
		{
			if(!itBean.isEmpty())
			{
				return true;
			}
		}
		return false;
	}

	public static List<CNoticeItemBean> getBeans(List<CNoticeItemBean> fd_noticeItems, boolean isFrt)
	{
		List<CNoticeItemBean> beans = new ArrayList<>();
		if(ZUtil.isEmpty(fd_noticeItems))
		{
			return beans;
		}
		for(CNoticeItemBean itBean:fd_noticeItems)
		{
			if(isFrt == itBean.isTxt())
			{
				beans.add(itBean);
			}
		}
		return beans;
	}

	/**
	 * Gives the zero-based position of an image among the images only. For example, in [txt, img,
	 * txt, img], inor 3 gives 1. The result is -1 when inor is out of range or not an image.
	 */
	public static int getImgI(List<CNoticeItemBean> fd_noticeBeans, int inor)
	{
		boolean inRan = ZUtil.isInRange(fd_noticeBeans, inor);
		if(inRan)
		{
			CNoticeItemBean itBean = fd_noticeBeans.get(inor);
			boolean isImg = itBean.isImg();
			if(isImg)
			{
				int size = ZUtil.getSize(fd_noticeBeans);
				int i_img = -1;
				for(int i=0;i<=inor;i++)
				{
					CNoticeItemBean curBean = fd_noticeBeans.get(i);
					boolean isImg1 = curBean.isImg();
					if(isImg1)
					{
						i_img += 1;
					}
				}
				return i_img;
			}
		}
		return -1;
	}

	/**
	 * The urls pass through getUrl_pre, so local images come back with the file scheme.
	 */
	public static List<String> getImgLs(List<CNoticeItemBean> fd_noticeBeans)
	{
		List<String> re_urls = new ArrayList<>();
		if(ZUtil.isEmpty(fd_noticeBeans))
		{
			return re_urls;
		}
		for(CNoticeItemBean itBean:fd_noticeBeans)
		{
			if(itBean.isImg())
			{
				re_urls.add(itBean.getUrl_pre());
			}
		}
		return re_urls;
	}

	public static List<CNoticeItemBean> getBeans_noEmp(List<CNoticeItemBean> fd_noticeItems)
	{
		List<CNoticeItemBean> re_items = new ArrayList<>();
		if(ZUtil.isEmpty(fd_noticeItems))
		{
			return re_items;
		}
		for(CNoticeItemBean itBean:fd_noticeItems)
		{
			if(!itBean.isEmpty())
			{
				re_items.add(itBean);
			}
		}
		return re_items;
	}
}
