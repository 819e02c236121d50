// Stand-in for the WeChat OpenSDK (stubs/): a small replacement with only the members this app calls.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/** WeChat sign-in: the app asks for a one-time code and gets it back in Resp. */
public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
        /** The redirect address of this answer; unique per answer. */
        public String url;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDAUTH;
        }

        @Override
        public void toBundle(Bundle b) {
            super.toBundle(b);
            b.putString("_standin_wx_auth_code", code);
            b.putString("_standin_wx_auth_state", state);
            b.putString("_standin_wx_auth_url", url);
        }

        @Override
        public void fromBundle(Bundle b) {
            super.fromBundle(b);
            code = b.getString("_standin_wx_auth_code");
            state = b.getString("_standin_wx_auth_state");
            url = b.getString("_standin_wx_auth_url");
        }
    }
}
