/*
 * Receives the WeChat SDK's payment result, shows it in the pay_result layout, announces it inside
 * the app and closes. onCreate registers the app id and hands the launching Intent to
 * handleIntent, as onNewIntent does for later launches, and this triggers onResp. Requests coming
 * from WeChat are ignored.
 */
package com.brivevan.chuqu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brivevan.chuqu.R;
import com.brivevan.chuqu.util.ZToast;
import com.brivevan.chuqu.util.ZUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
    private TextView result_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_result);
        result_text = (TextView) findViewById(R.id.result_title);

        // The third argument turns on the SDK's signature check.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("测试", "onPayFinish, errCode = " + resp.errCode);

        // Only pay responses change the text. Success also broadcasts "paySueecss", limited by
        // setPackage to receivers in this app. Cancel only sets the text, ERR_COMM shows errStr or
        // a fallback, and other codes leave the text as it was.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result_text.setText("支付成功");
                    Intent it = new Intent();
                    it.setAction("paySueecss");
                    it.setPackage(getPackageName());
                    sendBroadcast(it);

                    ZToast.show("支付成功");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result_text.setText("支付失败：您已取消支付");
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    result_text.setText(TextUtils.isEmpty(resp.errStr) ? "支付失败：未知原因" : "支付失败：" + resp.errStr);

                    ZToast.show("支付失败:" + ZUtil.getStrNoNull(resp.errStr));
                    break;
                default:
                    break;
            }
        }
        // Every response, payment or not, finishes the screen and sends "Msg_Pay_Fin" with the raw
        // errCode, so listeners also see cancels and failures.
        finish();
        ZUtil.sendBc("Msg_Pay_Fin", resp.errCode);
    }

    /**
     * Its public (View) signature is the form an android:onClick layout attribute needs.
     */
    public void dismiss(View v) {
        finish();
    }
}
