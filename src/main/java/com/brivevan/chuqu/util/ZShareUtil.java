/*
 * Builds share links and share dialogs for trips, footprints, club notices, places and the app
 * itself, and hands the chosen WeChat target to the Umeng share SDK. Each showShare_* method turns
 * a bean into a title, description, link and thumbnail and passes them to the eight-argument
 * showDlg_share. That dialog can also build a poster view with a QR code of the same link, which
 * the user can save to the album. A WeChat share also reports a share count to the server, and a
 * successful report fires the static onShare_ex hook. The hosting Activity must forward its
 * onActivityResult here so the SDK can finish its flow.
 */
package com.brivevan.chuqu.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.bean.ClubNoticeBean;
import com.brivevan.chuqu.bean.POIBean;
import com.brivevan.chuqu.bean.RouteBean;
import com.brivevan.chuqu.bean.UserBaseBean;
import com.brivevan.chuqu.bean.ZuJiBean;
import com.brivevan.chuqu.iface.IMarkerBean;
import com.brivevan.chuqu.util.net.AbsOnRes;
import com.brivevan.chuqu.util.net.AbsOnResObj;
import com.brivevan.chuqu.util.net.ZNetImpl;
import com.brivevan.chuqu.util.net.ZNetimpl_Bury;
import com.brivevan.chuqu.widget.ZTvImgAvaterV;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import org.json.JSONObject;

//分享功能工具
public class ZShareUtil {
	private static final String TAG = ZShareUtil.class.getSimpleName();
	/**
	 * Size passed to ZQRUtil.genQR for every poster QR code.
	 */
	private static final int QR_W = 65;

	//分享类型传递
	public static final String ShareT_travel = "travel";
	public static final String ShareT_club = "club";
	public static final String ShareT_poi = "poi";
	public static final String ShareT_track = "track";
	public static final String ShareT_temp = "temp";//野点

	//外部进行分享后 扩展回调：
	public static IOnShare onShare_ex;

	/**
	 * Callback with no arguments, fired after the server accepts a share-count report.
	 */
	public interface IOnShare{
		public void onShare();
	}

	/**
	 * Builds base?id=bID&userId=uid&type=shareT&uuid=hash, for example
	 * ...?id=42&userId=<uid>&type=poi&uuid=<md5>. The uuid is an md5 of the current time string
	 * joined with the user id, so two calls at different times give different links for the same
	 * item. bID is appended without URL encoding.
	 */
	public static String getUrl(String shareT, String bID){
		String uuid = ZAIUtil.md5( ZUtil.getTime_s() + ZStore.getMyUID());
		String url = ZConfig.getShareUrl() + "?id=" + bID + "&userId="+ ZStore.getMyUID()+"&type="+shareT+"&uuid="+uuid;
		return url;
	}

	//---share_app--------------
	public static void showShare_app(Activity ac){
		String t = "出去-你的专属出行智能";
		String ct = "人工智能定制师，一键智能行程，数据个性匹配";
		showDlg_share(ac, t, ct, ZConfig.getShareUrl_app());
	}

	//---track--------------
	public static void showShare_zuji(Activity ac, ZuJiBean bean){
		// An empty footprint body falls back to a fixed placeholder sentence as the title.
		String t = ZUtil.getStrOr(bean.body, "来不及说点什么光顾着玩了");
		String ct = "分享出去APP上的足迹\n" + bean.getPOIOrAddr();
		String url =  getUrl(ShareT_track, bean.id);
		String url_bm = bean.getImgUrl0_60dp();
		showDlg_share(ac, t, ct, url, url_bm, ShareT_track, bean.id, bean);
	}

	//-----travel------------
	public static void showShare_travel(Activity ac, RouteBean bean){
		String t = bean.theme;
		String ct = "分享出去APP上的行程\n"
				 + bean.totalDay + "天 | "
				 + bean.getStationCnt() + "地点 | "
				 + bean.getTotalDis_f1() + "公里";
		String url = getUrl(ShareT_travel, bean.id);
		String url_bm = bean.getImgUrl0_60dp();
		showDlg_share(ac, t, ct, url, url_bm, ShareT_travel, bean.id, bean);
	}

	//-----club------------
	public static void showShare_notice(Activity ac, ClubNoticeBean bean){
		String t = bean.theme;
		String ct = bean.getTxt0_trim();
		String url = getUrl(ShareT_club, bean.id);
		String url_bm = bean.getImg0_60dp();
		showDlg_share(ac, t, ct, url, url_bm, ShareT_club, bean.id, bean);
	}

	//-----poi------------
	public static void showShare_poi(Activity ac, POIBean bean){
		// Places flagged by isYeDian are shared under the temp type, so both the link and the
		// count request use temp instead of poi.
		String shareT = bean.isYeDian() ? ShareT_temp : ShareT_poi;
		String t = bean.getNameOrAddr();
		String ct = "分享出去APP上的好地方\n" + bean.getTagsStr_3Shu();
		String url = getUrl(shareT, bean.id);
		String url_bm = bean.getImgUrl0_60dp();
		showDlg_share(ac, t, ct, url, url_bm, shareT, bean.id, bean);
	}

	//显示分享弹框，不带海报
	public static void showDlg_share(final Activity ac, final String title, final String ct, final String url){
		// Passes an empty share type, id and thumbnail and a null object. As a result
		// reqAddShareCnt returns early, no tracking point is sent, the launcher icon is the
		// thumbnail and the poster button is hidden.
		showDlg_share(ac, title, ct, url, "", "", "", null);
	}

	 /**
	  * @param obj 分享Obj 可以在很多地方点分享，不止是点击marker
	  */
	public static void showDlg_share(final Activity ac, final String title, final String ct, final String url, final String url_bm, final String shareT, final String bID, Object obj){
		Log.d(TAG, "debug>>showDlg_share_t:" + title + "_ct:" + ct + "_url:" + url);
		final IMarkerBean marker;
		if(obj instanceof IMarkerBean) {
			marker = (IMarkerBean) obj;
		}else{
			marker = null;
		}

		LayoutInflater inflater = LayoutInflater.from(ac);
		ViewGroup lo_dlg = (ViewGroup) inflater.inflate(R.layout.share_dlg, null);

		final Dialog dlg = new Dialog(ac, R.style.BottomDialog);
		dlg.setContentView(lo_dlg);
		//控制宽，让到底
		ViewGroup.LayoutParams lp = lo_dlg.getLayoutParams();
		lp.width = ZUtil.getScreenW();
		lp.height = ZUtil.getScreenH_noSBar();
		lo_dlg.setLayoutParams(lp);

		//修改动画样式
		dlg.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();

		// Each WeChat button closes the dialog, starts the share, then sends the share-count
		// request. The request goes out on click, whether or not the user later completes the
		// share in WeChat.
		lo_dlg.findViewById(R.id.btnWx).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dlg.dismiss();
				doShare(ac, SHARE_MEDIA.WEIXIN, title, ct, url, url_bm);
				reqAddShareCnt(shareT, bID);

				if(marker != null){//分享到微信好友
					// The second argument names the channel in the tracking point: weixinFriend,
					// weixinFriendsCircle or save.
					ZNetimpl_Bury.buryPt_share(marker, "weixinFriend");
				}
			}
		});
		lo_dlg.findViewById(R.id.btnWxQuan).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dlg.dismiss();
				doShare(ac, SHARE_MEDIA.WEIXIN_CIRCLE, title, ct, url, url_bm);
				reqAddShareCnt(shareT, bID);

				if(marker != null){//分享到微信朋友圈
					ZNetimpl_Bury.buryPt_share(marker, "weixinFriendsCircle");
				}
			}
		});

		final View loPost;
		View btnPost = lo_dlg.findViewById(R.id.btnPost);
		// Each initLoPost_* call adds its poster view to lo_dlg, so the poster appears inside the
		// sheet behind the buttons. The branch order matters only if a bean class extends another
		// listed one.
		if(obj instanceof POIBean) {
			loPost = initLoPost_poi(ac, lo_dlg, (POIBean) obj, url);
		}else if(obj instanceof ZuJiBean){
			loPost = initLoPost_zuji(ac, lo_dlg, (ZuJiBean) obj, url);
		}else if(obj instanceof RouteBean){
			loPost = initLoPost_route(ac, lo_dlg, (RouteBean) obj, url);
		}else if(obj instanceof ClubNoticeBean){
			loPost = initLoPost_ggao(ac, lo_dlg, (ClubNoticeBean) obj, url);
		}else{
			loPost = null;
		}
		// The save button is hidden when no poster was built, so its listener is only reachable
		// when loPost is non-null.
		ZUtil.showOrGone(btnPost, loPost != null);
		btnPost.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dlg.dismiss();
				if(marker != null){//保存本地
					ZNetimpl_Bury.buryPt_share(marker, "save");
				}

				// Renders the poster view into its drawing cache bitmap and passes that bitmap to
				// ZFileMnger.save2Album.
				loPost.setDrawingCacheEnabled(true);
				loPost.buildDrawingCache();
				Bitmap B = loPost.getDrawingCache();
				ZFileMnger.save2Album(ac, B);
			}
		});

		lo_dlg.findViewById(R.id.btnCancel_dlg).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * Club notice poster. It reuses the poster_poi layout and also shows the club avatar, which
	 * the other posters leave as the layout defines it.
	 */
	private static View initLoPost_ggao(Context ac, ViewGroup lo_dlg, ClubNoticeBean bean, String url) {
		LayoutInflater inflater = LayoutInflater.from(ac);
		View lo_posterView = inflater.inflate(R.layout.poster_poi, lo_dlg, false);

		ImageView imgMain = lo_posterView.findViewById(R.id.imgMain);
		ZTvImgAvaterV imgAvater = lo_posterView.findViewById(R.id.imgAvater);

		TextView tvTag = lo_posterView.findViewById(R.id.tvTag);
		TextView tvTheme = lo_posterView.findViewById(R.id.tvTheme);
		TextView tvUser = lo_posterView.findViewById(R.id.tvUser);
		TextView tvType = lo_posterView.findViewById(R.id.tvType);

		ImageView imgQR = lo_posterView.findViewById(R.id.imgQR);
		ImageView imgClub = lo_posterView.findViewById(R.id.imgAvater_club);
		lo_dlg.addView(lo_posterView);

		// Avatar and nickname are filled only for a logged-in user. Otherwise the layout's own
		// defaults stay.
		UserBaseBean user = ZStore.getUser();
		if(ZStore.isLogin()){
			imgAvater.setImgName0(user.avatar, user.nickName);
			ZUtil.setTv(tvUser, user.nickName);
		}
		ZUtil.setTv(tvType, getPostTypeStr(bean.getTypeStr()));
		ZUtil.setTv(tvTheme, bean.theme);
		ZUtil.setTv(tvTag, bean.getClubName());
		// The QR code encodes the same share link, so scanning the poster opens the same page as
		// the WeChat share.
		imgQR.setImageBitmap(ZQRUtil.genQR(url, QR_W));
		ZUtil.showOrGone(imgClub, true);
		ZImgUtil.setImgUrl_club(imgClub, bean.getClubAvater());

		String url_imgMain = bean.getImg0();
		// A null or empty image URL hides the main image, and scaleLoPost then uses the larger top
		// margin.
		boolean hasImgMain = !TextUtils.isEmpty(url_imgMain);
		if(hasImgMain) {
			ZImgUtil.setImgUrl(imgMain, url_imgMain);
		}

		ZUtil.showOrGone(imgMain, hasImgMain);
		scaleLoPost(lo_posterView, hasImgMain);
		return lo_posterView;
	}

	/**
	 * Footprint poster. It uses its own poster_zuji layout and puts a place-type drawable beside
	 * the place text via setDrLR.
	 */
	private static View initLoPost_zuji(Context ac, ViewGroup lo_dlg, ZuJiBean bean, String url) {
		LayoutInflater inflater = LayoutInflater.from(ac);
		View lo_posterView = inflater.inflate(R.layout.poster_zuji, lo_dlg, false);

		ImageView imgMain = lo_posterView.findViewById(R.id.imgMain);
		ZTvImgAvaterV imgAvater = lo_posterView.findViewById(R.id.imgAvater);

		TextView tvTag = lo_posterView.findViewById(R.id.tvTag);
		TextView tvTheme = lo_posterView.findViewById(R.id.tvTheme);
		TextView tvUser = lo_posterView.findViewById(R.id.tvUser);
		TextView tvType = lo_posterView.findViewById(R.id.tvType);

		ImageView imgQR = lo_posterView.findViewById(R.id.imgQR);
		lo_dlg.addView(lo_posterView);

		UserBaseBean user = ZStore.getUser();
		if(ZStore.isLogin()){
			imgAvater.setImgName0(user.avatar, user.nickName);
			ZUtil.setTv(tvUser, user.nickName);
		}
		ZUtil.setTv(tvType, getPostTypeStr("足迹"));
		ZUtil.setTv(tvTheme, bean.getBody_orDef());
		ZUtil.setTv(tvTag, bean.getPOIOrAddr());
		ZUtil.setDrLR(tvTag, bean.getBm_poiT_sq(), true);
		imgQR.setImageBitmap(ZQRUtil.genQR(url, QR_W));

		String url_imgMain = bean.getImgUrl0();
		boolean hasImgMain = !TextUtils.isEmpty(url_imgMain);
		if(hasImgMain) {
			ZImgUtil.setImgUrl(imgMain, url_imgMain);
		}

		ZUtil.showOrGone(imgMain, hasImgMain);
		scaleLoPost(lo_posterView, hasImgMain);
		return lo_posterView;
	}

	/**
	 * Place poster. The tag line uses getTagsStr_Shu_4 here, while the share description uses
	 * getTagsStr_3Shu.
	 */
	private static View initLoPost_poi(Context ac, ViewGroup lo_dlg, POIBean bean, String url) {
		LayoutInflater inflater = LayoutInflater.from(ac);
		View lo_posterView = inflater.inflate(R.layout.poster_poi, lo_dlg, false);

		ImageView imgMain = lo_posterView.findViewById(R.id.imgMain);
		ZTvImgAvaterV imgAvater = lo_posterView.findViewById(R.id.imgAvater);

		TextView tvTag = lo_posterView.findViewById(R.id.tvTag);
		TextView tvTheme = lo_posterView.findViewById(R.id.tvTheme);
		TextView tvUser = lo_posterView.findViewById(R.id.tvUser);
		TextView tvType = lo_posterView.findViewById(R.id.tvType);

		ImageView imgQR = lo_posterView.findViewById(R.id.imgQR);
		lo_dlg.addView(lo_posterView);

		UserBaseBean user = ZStore.getUser();
		if(ZStore.isLogin()){
			imgAvater.setImgName0(user.avatar, user.nickName);
			ZUtil.setTv(tvUser, user.nickName);
		}
		ZUtil.setTv(tvType, getPostTypeStr("地点"));
		ZUtil.setTv(tvTheme, bean.name);
		ZUtil.setTv(tvTag, bean.getTagsStr_Shu_4());
		imgQR.setImageBitmap(ZQRUtil.genQR(url, QR_W));

		String url_imgMain = bean.getImgUrl();
		boolean hasImgMain = !TextUtils.isEmpty(url_imgMain);
		if(hasImgMain) {
			ZImgUtil.setImgUrl(imgMain, url_imgMain);
		}

		ZUtil.showOrGone(imgMain, hasImgMain);
		scaleLoPost(lo_posterView, hasImgMain);
		return lo_posterView;
	}

	/**
	 * Route poster. The main image is not read from the bean but requested from the server by
	 * route id and cover URL. It is set only when that request succeeds, so it can appear after
	 * the dialog is already showing.
	 */
	private static View initLoPost_route(Context ac, ViewGroup lo_dlg, RouteBean bean, String url) {
		LayoutInflater inflater = LayoutInflater.from(ac);
		View lo_posterView = inflater.inflate(R.layout.poster_poi, lo_dlg, false);

		final ImageView imgMain = lo_posterView.findViewById(R.id.imgMain);
		ZTvImgAvaterV imgAvater = lo_posterView.findViewById(R.id.imgAvater);

		TextView tvTag = lo_posterView.findViewById(R.id.tvTag);
		TextView tvTheme = lo_posterView.findViewById(R.id.tvTheme);
		TextView tvUser = lo_posterView.findViewById(R.id.tvUser);
		TextView tvType = lo_posterView.findViewById(R.id.tvType);

		ImageView imgQR = lo_posterView.findViewById(R.id.imgQR);
		lo_dlg.addView(lo_posterView);

		UserBaseBean user = ZStore.getUser();
		if(ZStore.isLogin()){
			imgAvater.setImgName0(user.avatar, user.nickName);
			ZUtil.setTv(tvUser, user.nickName);
		}
		ZUtil.setTv(tvType, getPostTypeStr("行程"));
		ZUtil.setTv(tvTheme, bean.theme);
		ZUtil.setTv(tvTag, bean.getDayStDis_share());
		imgQR.setImageBitmap(ZQRUtil.genQR(url, QR_W));

		ZNetImpl.getPostImg_route(bean.id, bean.getImgUrl(), new AbsOnResObj(){
			@Override public void onSuccess(Object retObj) {
				// getStrNoNull turns the returned object into a string for setImgUrl.
				String imgPostUrl = ZUtil.getStrNoNull(retObj);
				ZImgUtil.setImgUrl(imgMain, imgPostUrl);
			}
		});
		// Always laid out as if an image exists, because the image arrives later.
		scaleLoPost(lo_posterView, true);//默认必有图

		return lo_posterView;
	}

	private static String getPostTypeStr(String type){
		return "分享出去的" + type;
	}

	/**
	 * Shrinks the poster to 55% on both axes. The top margin is -100 when there is a main image
	 * and 150 when there is not, which moves the shorter text-only poster down.
	 */
	private static void scaleLoPost(View lo_posterView, boolean hasImgMain) {
		float innerScale = 0.55f;
		lo_posterView.setScaleX(innerScale);
		lo_posterView.setScaleY(innerScale);
		ZUtil.setMarginT(lo_posterView, hasImgMain ? -100 : 150);
	}

	//显示分享弹框
	public static void showDlg_share(final Activity activity, final String title, final String content, final String url, final String url_bg, UMShareListener listener) {
		ShareBoardConfig config = new ShareBoardConfig();
		//分享面板图标形状
		config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
		UMWeb web = new UMWeb(url);

		UMImage img;
		// A null or empty thumbnail URL falls back to the launcher icon resource.
		if(!TextUtils.isEmpty(url_bg)) {
			img = new UMImage(activity, url_bg);
		}else{
			img = new UMImage(activity, R.mipmap.ic_launcher_m);
		}
		web.setThumb(img);

		web.setTitle(title);
		web.setDescription(content);

		new ShareAction(activity)
			.withMedia(web)
			.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
			.setCallback(listener)
			.open(config);
	}

	//直接调起分享.
	public static void doShare(Activity ac, SHARE_MEDIA shareMedia, String title, String ct, String url) {
		doShare(ac, shareMedia, title, ct, url, null);
	}

	/**
	 * Shares straight to one platform with no board, and reports through the shared onShare
	 * listener.
	 */
	public static void doShare(final Activity ac, SHARE_MEDIA media, final String title, final String ct, String url, String url_bm) {
		UMWeb web = new UMWeb(url);

		final UMImage img;
		if(!TextUtils.isEmpty(url_bm)) {
			img = new UMImage(ac, url_bm);
		}else{
			img = new UMImage(ac, R.mipmap.ic_launcher_m);
		}

		web.setThumb(img);
		web.setTitle(title);
		web.setDescription(ct);

		new ShareAction(ac)
			.setPlatform(media)
			.withMedia(web)
			.setCallback(onShare).share();
	}

	/**
	 * Default listener for doShare: it logs every stage and shows a success toast only in
	 * onResult. Errors are printed and cancels are only logged, so the user sees nothing in those
	 * cases.
	 */
	static UMShareListener onShare = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {
			Log.d(TAG, "debug>>share_onStart");
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d(TAG, "debug>>share_onRst");
			ZToast.show("分享成功!");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Log.d(TAG, "debug>>share_onErr");
			t.printStackTrace();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Log.d(TAG, "debug>>share_onCancel");
		}
	};

	/**
	 * Returns early on a null or empty type, which is the case for the app share path. The hook
	 * runs only on a successful response, and failures are silent.
	 */
	private static void reqAddShareCnt(String shareT, String bID) {
		if(TextUtils.isEmpty(shareT)){
			return;
		}
		ZNetImpl.shareEnc(shareT, bID, new AbsOnRes() {
			@Override public void onSuccess(JSONObject retObj) {
				if(onShare_ex != null){
					onShare_ex.onShare();
				}
			}
		});
	}

	/**
	 * Must be called from the hosting Activity's onActivityResult. Umeng's UMShareAPI relies on it
	 * to deliver results from the WeChat flow back to the share listeners.
	 */
	public static void onActivityResult(Activity ac, int requestCode, int resultCode, Intent data) {
		UMShareAPI.get(ac).onActivityResult(requestCode, resultCode, data);
	}
}
