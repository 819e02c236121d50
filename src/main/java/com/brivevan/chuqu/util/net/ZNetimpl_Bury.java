/*
 * Sends analytics events. Each method builds {"eventId": name, "eventValue": object} and posts it
 * to /app/buryingPoint through ZNet.doPost with showErr false and an empty onSuccess, so the user
 * never sees a result or an error. The JSON is built inside a try that catches any Exception and
 * prints it; the post is then still sent with whatever the object holds so far. Four of the seven
 * methods take eventValue from the POI's getJo_maiDian, and three of those add fields to it.
 */
package com.brivevan.chuqu.util.net;

import com.brivevan.chuqu.bean.ExImgBean;
import com.brivevan.chuqu.bean.PRouteSearchBean;
import com.brivevan.chuqu.iface.IMarkerBean;
import com.brivevan.chuqu.util.ZUtil;

import java.util.List;

import org.json.JSONObject;

/** 埋点事件 */
public class ZNetimpl_Bury {

	/** 注册 */
	public static final String BuryEv_register = "register";
	/** 路线添加行程 */
	public static final String BuryEv_add = "add";
	/** 多维度路线规划 */
	public static final String BuryEv_dna = "coldStartSelectDim";
	/** poi想去操作,{"wantGo":状态(1=加入想去列表;0=移除想去列表)，必传} */
	public static final String BuryEv_xiangQu = "wantGo";
	/** poi去过操作,{"gone":状态(1=加入去过列表;0=移除去过列表)，必传} */
	public static final String BuryEv_quGuo = "gone";
	/** poi钉住操作,{"mustGo":状态(1=加入去过列表;0=移除去过列表)，必传} */
	public static final String BuryEv_pin = "mustGo";
	/** 删除POI,{"delete":1,poi删除，必传}  */
	public static final String BuryEv_delete = "delete";
	/** 修改出发,{"startPoint":poiId，必传}   */
	public static final String BuryEv_start = "startPoint";
	/** 点击导航 */
	public static final String BuryEv_DaoHang = "navigate";

	/** 分享微信好友 */
	public static final String Bury_ShareTo_WX = "weixinFriend";
	/** 分享微信朋友圈 */
	public static final String Bury_ShareTo_WXQuan = "weixinFriendsCircle";
	/** 保存海报 */
	public static final String Bury_ShareTo_savePost = "save";

	/** POI行为 */
	public static final String BuryEv_poiBehavior = "poiBehavior";

	/** 创建行程后拉起分享，并点击好友、朋友圈  */
	public static final String BuryEv_joinJourney = "joinJourney";

	/** POI分享 */
	public static final String BuryEv_poiShare = "poiShare";

	/** 一般情况下事件带了poi信息 */
	public static void buryPt(String buryEv, IMarkerBean poi){
		// Unlike buryPt_share, buryPt_quGuo and buryPt_behavior, this method sends nothing when
		// poi is null.
		if(poi == null){
			return;
		}

		JSONObject jo = new JSONObject();
		try
		{
			jo.put("eventId", buryEv);
			jo.put("eventValue", poi.getJo_maiDian());
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		ZNet.doPost("/app/buryingPoint", jo, new AbsOnRes()
		{
			@Override
			public void onSuccess(JSONObject jo)
			{

			}
		}, false);
	}

	/** 注册成功埋点 */
	public static void buryPt_reg(){
		// eventValue here is {"register":1}, built without any POI.
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("eventId", BuryEv_register);
			JSONObject joValue = new JSONObject();
			joValue.put(BuryEv_register, 1);
			jo.put("eventValue", joValue);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		ZNet.doPost("/app/buryingPoint", jo, new AbsOnRes()
		{
			@Override
			public void onSuccess(JSONObject jo)
			{

			}
		}, false);
	}

	/**
	 * A null poi throws inside the try; the catch prints the exception, and the post goes out with
	 * only eventId set.
	 */
	public static void buryPt_share(IMarkerBean poi, String shareTo){
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("eventId", BuryEv_poiShare);
			JSONObject joValue = poi.getJo_maiDian();
			joValue.put("shareTo", shareTo);
			jo.put("eventValue", joValue);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		ZNet.doPost("/app/buryingPoint", jo, new AbsOnRes()
		{
			@Override
			public void onSuccess(JSONObject jo)
			{

			}
		}, false);

	}

	/** 带多一点评论或打分的事件 */
	public static void buryPt_quGuo(String buryEv, IMarkerBean poi,
									float score, String content, List<ExImgBean> images){
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("eventId", buryEv);

			JSONObject joValue = poi.getJo_maiDian();

			//传递部分将内容提交给后台
			joValue.put("poiScore", score >0 ? score : "");
			joValue.put("poiContent", content);
			joValue.put("poiImage", ExImgBean.getJa_url(images));

			jo.put("eventValue", joValue);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		ZNet.doPost("/app/buryingPoint", jo, new AbsOnRes()
		{
			@Override
			public void onSuccess(JSONObject jo)
			{

			}
		}, false);

	}

	/** 筛子点击  */
	public static void buryPt_dice(boolean isLeft){
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("eventId", "dice");

			JSONObject joValue = new JSONObject();
			// The route search singleton writes the event fields into joValue, with isLeft passed
			// along to choose them.
			PRouteSearchBean.getThis().fillJo_maiDian(joValue, isLeft);

			jo.put("eventValue", joValue);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		ZNet.doPost("/app/buryingPoint", jo, new AbsOnRes()
		{
			@Override
			public void onSuccess(JSONObject jo)
			{

			}
		}, false);
	}

	/** 路线规划按钮点击 */
	public static void buryPt_dna(List<String> strList){
		// When ZUtil.isEmpty reports the list empty, no event is sent.
		if (ZUtil.isEmpty(strList)) {
			return;
		}

		JSONObject jo = new JSONObject();
		try
		{
			jo.put("eventId", BuryEv_dna);

			JSONObject joValue = new JSONObject();
			joValue.put("dims", ZUtil.arr2ja(strList));
			jo.put("eventValue", joValue);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		ZNet.doPost("/app/buryingPoint", jo, new AbsOnRes()
		{
			@Override
			public void onSuccess(JSONObject jo)
			{

			}
		}, false);

	}

	/** POI行为摘要 */
	public static void buryPt_behavior(IMarkerBean poi,
									   float stayTime, int slideImage, boolean openDetail){
		JSONObject jo = new JSONObject();
		try
		{
			jo.put("eventId", ZNetimpl_Bury.BuryEv_poiBehavior);

			JSONObject joMaiDian = poi.getJo_maiDian();

			joMaiDian.put("slideImage", slideImage);
			// openDetail is sent as 1 or 0 rather than as a JSON boolean.
			joMaiDian.put("openDetail", openDetail ? 1 : 0);
			joMaiDian.put("stayTime", ZUtil.getFloat3(stayTime));

			jo.put("eventValue", joMaiDian);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		ZNet.doPost("/app/buryingPoint", jo, new AbsOnRes()
		{
			@Override
			public void onSuccess(JSONObject jo)
			{

			}
		}, false);

	}


}
