// Stand-in for the WeChat OpenSDK (stubs/): a small replacement with only the members this app calls.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

/** A response WeChat returns to the app's callback activity. */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    /** Extra that holds the response type; handleIntent looks for it. */
    public static final String KEY_TYPE = "_standin_wx_resp_type";

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();

    /** Writes the fields into extras (the stand-in's own simple format). */
    public void toBundle(Bundle b) {
        b.putInt(KEY_TYPE, getType());
        b.putInt("_standin_wx_resp_errCode", errCode);
        b.putString("_standin_wx_resp_errStr", errStr);
        b.putString("_standin_wx_resp_transaction", transaction);
        b.putString("_standin_wx_resp_openId", openId);
    }

    public void fromBundle(Bundle b) {
        errCode = b.getInt("_standin_wx_resp_errCode");
        errStr = b.getString("_standin_wx_resp_errStr");
        transaction = b.getString("_standin_wx_resp_transaction");
        openId = b.getString("_standin_wx_resp_openId");
    }
}
