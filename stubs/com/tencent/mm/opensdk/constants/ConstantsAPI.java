// Stand-in for the WeChat OpenSDK (stubs/): a small replacement with only the members this app calls.
// WeChat itself is not on this machine; see openapi/WXApiStandIn.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_GETMESSAGE_FROM_WX = 3;
    public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;
    public static final int COMMAND_PAY_BY_WX = 5;
    public static final int COMMAND_LAUNCH_BY_WX = 6;

    private ConstantsAPI() {
    }
}
