// Stand-in for the WeChat OpenSDK (stubs/): the test switch of the pay stand-in.
package com.tencent.mm.opensdk.openapi;

/**
 * Decides how the WeChat stand-in answers a PayReq. By default every payment ends unpaid
 * (errCode -2, user cancelled). Only test code may set {@link #paid} to true; nothing in the app
 * or in the stand-ins sets it.
 */
public final class WXPayStandIn {

    /** True: pay requests answer ERR_OK (0). False (default): ERR_USER_CANCEL (-2). */
    public static volatile boolean paid = false;

    private WXPayStandIn() {
    }
}
