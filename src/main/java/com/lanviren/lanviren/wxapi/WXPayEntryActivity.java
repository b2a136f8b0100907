/*
 * Screen that WeChat opens to return a payment result. It passes the intent to the stored WXPay's
 * API, which calls onResp. onResp forwards the error code to WXPay and closes the screen.
 */
package com.lanviren.lanviren.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanviren.lanviren.payment.weixin.WXPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果页，把结果交给 WXPay
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest intent.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        WXPay pay = WXPay.getInstance();
        // With no WXPay instance, or an intent the SDK does not handle, the screen closes at once
        // instead of staying open and empty.
        if (pay == null || !pay.getWXApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are forwarded, but every response closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WXPay.getInstance().onResp(resp.errCode);
        }
        finish();
    }
}
