/*
 * Wraps AndroidNetworking requests to ZConfig.baseUrl and turns each reply into calls on an
 * AbsOnResCm callback. Each verb helper builds its request with fresh headers from getHeaders. A
 * parsed reply goes through processErr(JSONObject), and only if that finds no error does procCb
 * pick onSuccess by callback type, passing it the "root" field. Transport failures go through
 * processErr(ANError), which sends a JSON error body into the same checks. A 401 logs the user out
 * in ZStore, and the storeCookie calls write the token that the next getHeaders reads.
 */
package com.brivevan.chuqu.util.net;

import android.text.TextUtils;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.brivevan.chuqu.util.ZConfig;
import com.brivevan.chuqu.util.ZStore;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZNet
{

	/* 返回字段 */
	public static final String Field_Code = "code";
	/**
	 * Key of the payload in a reply; procCb and both storeCookie calls read it, so data under any
	 * other key reaches onSuccess as null.
	 */
	public static final String Field_Data = "root";
	public static final String Field_ErrMsg = "msg";

	/**
	 * Holds the same value as Err_TokenInvalid, which is what processErr compares against;
	 * RetCode_OK is the only code processErr accepts as success.
	 */
	static final int RetCode_TokenFail = 401;
	static final int RetCode_OK = 200;
	public static final int RetCode_XX_NoChp = 10;

	private static final String Tag = ZNet.class.getName();
	public static final String Key_openId = "openId";
	public static final String Token = "accessToken";
	/**
	 * Response header whose value doGet_storeCookie stores as the token.
	 */
	public static final String Token_Res = "Set-Cookie";

	public static final int Err_TokenInvalid = 401;//登录失效

	/**
	 * Local codes passed to onFail(int); being negative, they stay apart from the server codes 200
	 * and 401 checked here.
	 */
	public static final int Err_NetErr = -100;
	public static final int Err_Cancel = -101;

	/**
	 * A GET that, once processErr passes, saves the Set-Cookie header as the token before calling
	 * onSuccess with "root", so the callback already runs under the new token. It returns the
	 * request so it can be passed to cancelReq.
	 */
	public static ANRequest doGet_storeCookie(String url , Map<String, String> map , final AbsOnRes onRes){
		ANRequest anRequest = AndroidNetworking.get(ZConfig.baseUrl + url)
				.addHeaders(getHeaders())
				.addQueryParameter(map)
				.build();

		anRequest.getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
			@Override
			public void onResponse(Response okHttpResponse, JSONObject response) {
				if (processErr(response, onRes)) {
					return;
				}

				//保存cookie
				String cookie = okHttpResponse.header(ZNet.Token_Res);
				ZStore.getThis().setToken(ZUtil.getStrNoNull(cookie));
				Log.d(Tag, "debug>>cookie_stored");

				JSONObject joRes = response.optJSONObject(ZNet.Field_Data);
				onRes.onSuccess(joRes);
			}

			@Override
			public void onError(ANError e) {
				processErr(e, onRes);
			}
		});
		return anRequest;
	}

	/**
	 * The map is built anew for each request, so a token or openId stored by an earlier call is
	 * sent right away; the token header carries whatever getTokenFull returns.
	 */
	private static Map<String, String> getHeaders() {
		Map<String,String> headers = new HashMap<>();

		String tokenFull = ZStore.getThis().getTokenFull();
		headers.put(ZNet.Token, tokenFull);
		headers.put(ZNet.Key_openId, ZStore.getThis().getOpenId());
		headers.put("deviceId", ZStore.getIMEI());
		headers.put("virtualId", ZStore.getVirtualID());
		headers.put("deviceType", "android");
		headers.put("versionNumber", ZUtil.getVer());
		return headers;
	}

	/**
	 * A login-style POST. On a clean reply it reads accessToken and openId from the "root" object,
	 * stores both, runs ZStore.doLogin and only then calls onSuccess. A reply with no "root"
	 * object ends in onFail() instead.
	 */
	public static void doPost_storeCookie(String path, JSONObject jo,
										  final AbsOnRes onRes){
		AndroidNetworking.post(ZConfig.baseUrl + path)
				.addHeaders(getHeaders())
				.addJSONObjectBody(jo)
				.build()
				.getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
					@Override
					public void onResponse(Response okHttpResponse, JSONObject response) {

						if (processErr(response, onRes)) {
							return;
						}

						JSONObject joRes = response.optJSONObject(ZNet.Field_Data);
						if(joRes == null){
							String msg = response.optString(ZNet.Field_ErrMsg);
							if (!TextUtils.isEmpty(msg)) {
								ZToast.show(msg);
							}
							onRes.onFail();
						}else{

							String token = joRes.optString(ZNet.Token);
							ZStore.getThis().setOpenId(joRes.optString(ZNet.Key_openId));
							ZStore.getThis().setToken(ZUtil.getStrNoNull(token));
							ZStore.doLogin();

							onRes.onSuccess(joRes);
						}
					}

					@Override
					public void onError(ANError e) {
						processErr(e, onRes);
					}
				});
	}

	/**
	 * Overload that shows errors by default.
	 */
	public static ANRequest doGet(String url , Map<String, String> map , final AbsOnResCm onRes){
		return doGet(url, map, onRes, true);
	}

	public static ANRequest doGet(String url , Map<String, String> map , final AbsOnResCm onRes, final boolean showErr){
		ANRequest anRequest = AndroidNetworking.get(ZConfig.baseUrl + url)
				.addHeaders(getHeaders())
				.addQueryParameter(map)
				.build();

		anRequest.getAsJSONObject(new JSONObjectRequestListener() {
			@Override
			public void onResponse(JSONObject response) {
				if(processErr(response, onRes, showErr)){
					return;
				}

				procCb(response, onRes);
			}

			@Override
			public void onError(ANError e) {
				processErr(e, onRes, showErr);
			}
		});
		return anRequest;
	}

	/**
	 * Takes a full URL rather than a path under baseUrl, and sends none of the app headers. The
	 * reply skips processErr: whatever the "results" field holds goes straight to onSuccess. Only
	 * a transport error reaches onFail(), and that call carries no code.
	 */
	public static ANRequest doGet_fullP(String url , Map<String, String> map , final AbsOnResCm onRes, final boolean showErr){
		ANRequest anRequest = AndroidNetworking.get(url)
				.addQueryParameter(map)
				.build();

		anRequest.getAsJSONObject(new JSONObjectRequestListener() {
			@Override
			public void onResponse(JSONObject response) {
				if(onRes instanceof AbsOnRes){
					((AbsOnRes) onRes).onSuccess(response.optJSONObject("results"));
				}else if(onRes instanceof AbsOnResObj){
					((AbsOnResObj) onRes).onSuccess(response.opt("results"));
				}else if(onRes instanceof AbsOnResArr){
					((AbsOnResArr) onRes).onSuccess(response.optJSONArray("results"));
				}
			}

			@Override
			public void onError(ANError e) {
				if (showErr) {
					ZToast.show(ZUtil.getStrNoNull(e.getErrorDetail()));
				}
				onRes.onFail();
			}
		});
		return anRequest;
	}

	/**
	 * Dispatches on the callback's runtime type, reading "root" as a JSONObject, as any value or
	 * as a JSONArray. The org.json opt calls yield null when the field is missing or of another
	 * type. Subclasses other than these three, AbsOnResT among them, get no success call here.
	 */
	private static void procCb(JSONObject jo, final AbsOnResCm onRes) {
		if(onRes instanceof AbsOnRes){
			((AbsOnRes) onRes).onSuccess(jo.optJSONObject(ZNet.Field_Data));
		}else if(onRes instanceof AbsOnResObj){
			((AbsOnResObj) onRes).onSuccess(jo.opt(ZNet.Field_Data));
		}else if(onRes instanceof AbsOnResArr){
			((AbsOnResArr) onRes).onSuccess(jo.optJSONArray(ZNet.Field_Data));
		}
	}

	/**
	 * A form-body POST. The cast changes only the static type of the map; Java converts none of
	 * its values.
	 */
	public static void doPost(String path, Map<String, Object> map,
							  final AbsOnResCm onRes){
		AndroidNetworking.post(ZConfig.baseUrl + path)
				.addHeaders(getHeaders())
				.addBodyParameter((Map<String, String>) (Map) map)
				.build()
				.getAsJSONObject(new JSONObjectRequestListener() {
					@Override
					public void onResponse(JSONObject response) {

						if (processErr(response, onRes)) {
							return;
						}

						procCb(response, onRes);
					}

					@Override
					public void onError(ANError e) {
						processErr(e, onRes);
					}
				});
	}

	/** 默认提示错误 */
	public static ANRequest doPost(String path, JSONObject jo,
								   final AbsOnResCm onRes){
		// Overload that shows errors by default.
		return doPost(path, jo, onRes, true);
	}

	/**
	 * A JSON-body POST that returns its request for cancelReq. showErr only turns off the toasts;
	 * onFail still runs.
	 */
	public static ANRequest doPost(String path, JSONObject jo,
								   final AbsOnResCm onRes, final boolean showErr){
		ANRequest anRequest = AndroidNetworking.post(ZConfig.baseUrl + path)
				.addHeaders(getHeaders())
				.addJSONObjectBody(jo)
				.build();

		anRequest.getAsJSONObject(new JSONObjectRequestListener() {
			@Override
			public void onResponse(JSONObject response) {

				if (processErr(response, onRes, showErr)) {
					return;
				}

				procCb(response, onRes);
			}

			@Override
			public void onError(ANError e) {
				processErr(e, onRes, showErr);
			}
		});

		return anRequest;
	}

	/**
	 * Like doGet and doDel, this PUT sends the map as query parameters, while doPut_bodyP sends it
	 * as a form body.
	 */
	public static void doPut(String url , Map<String, String> map , final AbsOnResCm onRes){
		doPut(url, map, onRes, true);
	}

	public static void doPut(String url , Map<String, String> map , final AbsOnResCm onRes, final boolean showErr){
		AndroidNetworking.put(ZConfig.baseUrl + url)
				.addHeaders(getHeaders())
				.addQueryParameter(map)
				.build()
				.getAsJSONObject(new JSONObjectRequestListener() {

					@Override
					public void onResponse(JSONObject response) {
						if(processErr(response, onRes, showErr)){
							return;
						}

						procCb(response, onRes);
					}

					@Override
					public void onError(ANError e) {
						processErr(e, onRes, showErr);
					}
				});
	}

	public static void doDel(String url , Map<String, String> map , final AbsOnResCm onRes){
		doDel(url, map, onRes, true);
	}

	public static void doDel(String url , Map<String, String> map , final AbsOnResCm onRes, final boolean showErr){
		AndroidNetworking.delete(ZConfig.baseUrl + url)
				.addHeaders(getHeaders())
				.addQueryParameter(map)
				.build()
				.getAsJSONObject(new JSONObjectRequestListener() {

					@Override
					public void onResponse(JSONObject response) {
						if(processErr(response, onRes, showErr)){
							return;
						}

						procCb(response, onRes);
					}

					@Override
					public void onError(ANError e) {
						processErr(e, onRes, showErr);
					}
				});
	}

	/** 提交参数给body里 */
	public static void doPut_bodyP(String url , Map<String, String> map , final AbsOnResCm onRes){
		doPut_bodyP(url, map, onRes, true);
	}

	/**
	 * Same flow as doPut, except the map goes into the request body.
	 */
	public static void doPut_bodyP(String url , Map<String, String> map , final AbsOnResCm onRes, final boolean showErr){
		AndroidNetworking.put(ZConfig.baseUrl + url)
				.addHeaders(getHeaders())
				.addBodyParameter(map)
				.build()
				.getAsJSONObject(new JSONObjectRequestListener() {

					@Override
					public void onResponse(JSONObject response) {
						if(processErr(response, onRes, showErr)){
							return;
						}

						procCb(response, onRes);
					}

					@Override
					public void onError(ANError e) {
						processErr(e, onRes, showErr);
					}
				});
	}

	/** 成功的话返回pathsAndUrls数组 */
	public static void upFile(File file, AbsOnResArr onResArr){
		// Unlike the other calls, success here means a top-level "pathsAndUrls" array, not data
		// under "root".
		AndroidNetworking.upload(ZConfig.baseUrl + "/app/upload/apply")
				.addHeaders(getHeaders())
				.addMultipartFile("file_data", file)
				.build()
				.getAsJSONObject(new JSONObjectRequestListener() {
					@Override
					public void onResponse(JSONObject response) {
						final JSONArray ja = response.optJSONArray("pathsAndUrls");
						if (ZUtil.isEmpty(ja)) {
							// A reply with no array and no error that processErr recognizes still
							// counts as a failure, so onFail() runs.
							if (!processErr(response, onResArr)) {
								onResArr.onFail();
							}
						} else {
							onResArr.onSuccess(ja);
						}
					}

					@Override
					public void onError(ANError error) {
						processErr(error, onResArr);
					}
				});
	}

	/** 成功的话返回pathsAndUrls数组 */
	public static void upFile(List<File> fileList, AbsOnResArr onResArr){
		// Each file becomes a part named after its list index, file_0, file_1 and so on; an empty
		// list sends no file parts.
		Map<String,File> map= new HashMap<>();
		for (int i = 0; i < fileList.size(); i++) {
			map.put("file_"+i,fileList.get(i));
		}
		AndroidNetworking.upload(ZConfig.baseUrl + "/app/upload/apply")
				.addHeaders(getHeaders())
				.addMultipartFile(map)
				.build()
				.getAsJSONObject(new JSONObjectRequestListener() {
					@Override
					public void onResponse(JSONObject response) {
						final JSONArray ja = response.optJSONArray("pathsAndUrls");
						if (ZUtil.isEmpty(ja)) {
							if (!processErr(response, onResArr)) {
								onResArr.onFail();
							}
						} else {
							onResArr.onSuccess(ja);
						}
					}

					@Override
					public void onError(ANError error) {
						processErr(error, onResArr);
					}
				});
	}

	private static boolean processErr(JSONObject response, AbsOnResCm onRes) {
		return processErr(response, onRes, true);
	}

	/** @return 是否有错误 */
	private static boolean processErr(JSONObject response, AbsOnResCm onResFail, boolean showErr) {

		// The checks run in a fixed order, and the first one that matches returns true. A missing
		// "code" shows the whole reply and calls onFail(Err_NetErr). Code 401 calls onFail(401)
		// and then ZStore.doLogout. Any non-empty "msg", even with code 200, calls onFail(). A
		// code other than 200, or IsError true, goes first to processErrCode and otherwise to
		// onFail(code). For example, {"code":200,"root":{}} returns false and reaches procCb.
		// {"code":500} becomes processErrCode(500, reply) and then onFail(500).
		int code = response.optInt(ZNet.Field_Code);
		if (!response.has(ZNet.Field_Code)) {
			if (showErr) {
				ZToast.show(response.toString());
			}

			onResFail.onFail(Err_NetErr);
			return true;
		}

		if (code == ZNet.Err_TokenInvalid) {
			if (showErr) {
				ZToast.show("Token\u5931\u6548,\u8bf7\u91cd\u65b0\u767b\u5f55!");
			}

			onResFail.onFail(code);
			ZStore.doLogout();
			return true;
		}

		String msg = response.optString(ZNet.Field_ErrMsg);
		if (!TextUtils.isEmpty(msg)) {
			if (showErr) {
				ZToast.show(msg);
			}
			onResFail.onFail();
			return true;
		}

		// A missing IsError reads as false, so for replies without it only "code" decides.
		boolean isErr = response.optBoolean("IsError");
		if (code != RetCode_OK || isErr) {
			//按照字段错误的高级处理
			if(onResFail.processErrCode(code, response)){
				return true;
			}

			if (showErr) {
				msg = response.optString(Field_ErrMsg);
				if(!TextUtils.isEmpty(msg)){
					ZToast.show(msg);
				}
			}

			onResFail.onFail(code);
			return true;
		}

		return false;
	}

	/** 网络错误 */
	private static void processErr(ANError error, AbsOnResCm onRes) {
		processErr(error, onRes, true);
	}

	/** 网络错误 */
	private static void processErr(ANError error, AbsOnResCm onRes, boolean showErr) {

		// On HTTP 401 it sets a token message and logs out. For any other error, a body that
		// parses as JSON goes to the JSON processErr, which then handles the toast and onFail, and
		// this method returns. When there is no body, or parsing throws, the exception is printed
		// and the generic path below runs.
		error.printStackTrace();

		/* 当code为401为token失效 */
		String errMsg = "";
		if(error.getErrorCode() == 401){
			errMsg = "Token\u5931\u6548!";
			ZStore.getThis().doLogout();
		}else{
			String str_errJo = error.getErrorBody();
			if(!TextUtils.isEmpty(str_errJo)){
				try {
					JSONObject jo = new JSONObject(str_errJo);
					if(jo != null){
						processErr(jo, onRes, showErr);
						return;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// A cancelled request, recognized by this error detail, shows no toast and reports
		// Err_Cancel; every other error reports Err_NetErr.
		boolean isCancel = "requestCancelledError".equals(error.getErrorDetail());
		if(!isCancel){
			if (showErr) {
				if (!TextUtils.isEmpty(errMsg)) {
					ZToast.show(errMsg);
				} else {
					ZToast.showNetErr();
				}
			}
		}

		onRes.onFail(isCancel? Err_Cancel : Err_NetErr);
	}

	//TODO 处理ZNet.Err_xx等的错误
	public static void processOut(int errCode){

		if (errCode == ZNet.Err_NetErr) {
			ZToast.showNetErr();
		}

	}

	/** 取消访问 */
	public static void cancelReq(ANRequest req){
		// Does nothing for a null or already cancelled request, so calling it more than once is
		// harmless.
		if(req != null && !req.isCanceled()){
			req.cancel(true);
		}
	}

}
