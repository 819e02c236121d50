/*
 * Base of all reply callbacks: failure hooks with empty defaults, plus a hook that can take over
 * an error code.
 */
package com.brivevan.chuqu.util.net;

import org.json.JSONObject;

public abstract class AbsOnResCm
{
	public void onFail(){};//访问结束,服务返回非法JsonData 或者网络错误的时候回调
	public void onFail(int code){ onFail(); };
	public boolean processErrCode(int errCode,JSONObject joErr){return false;}//如果需要单独处理错误码(比如顶号提出),覆写此函数

}
