/*
 * Starts a WeChat payment from the server's JSON parameters and routes WeChat's reply back to the
 * caller. getInstance(context, appId) creates and registers the SDK handle and keeps it in a
 * static field. doPay stores the caller's callback, and WXPayEntryActivity later reaches the same
 * instance through getInstance() to call onResp. Each callback gets at most one reply.
 */
package com.lanviren.lanviren.payment.weixin;

import android.content.Context;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付，结果由 wxapi.WXPayEntryActivity 交回
 */
public class WXPay {
    public static final int NO_OR_LOW_WX = 1;   //未安装微信或版本过低
    public static final int ERROR_PAY_PARAM = 2;  //支付参数错误
    public static final int ERROR_PAY = 3;  //支付失败

    /**
     * Replaced on every getInstance(context, appId) call. getInstance() returns null until one has
     * run.
     */
    private static WXPay mWXPay;
    private final IWXAPI api;
    private WXPayResultCallBack callBack;

    private WXPay(Context context, String appId) {
        // The application context keeps the SDK handle from holding the calling Activity.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), null);
        api.registerApp(appId);
    }

    public static WXPay getInstance(Context context, String appId) {
        mWXPay = new WXPay(context, appId);
        return mWXPay;
    }

    public static WXPay getInstance() {
        return mWXPay;
    }

    public IWXAPI getWXApi() {
        return api;
    }

    /**
     * @param payParam 服务端返回的支付参数 JSON：appid, partnerid, prepayid, package, noncestr, timestamp, sign
     */
    public void doPay(String payParam, WXPayResultCallBack callBack) {
        this.callBack = callBack;
        // Fails at once with NO_OR_LOW_WX, before any parsing, when WeChat is missing or its
        // supported API level is below the payment minimum.
        if (!api.isWXAppInstalled() || api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            callBack.onError(NO_OR_LOW_WX);
            return;
        }
        try {
            JSONObject param = new JSONObject(payParam);
            PayReq req = new PayReq();
            req.appId = param.getString("appid");
            req.partnerId = param.getString("partnerid");
            req.prepayId = param.getString("prepayid");
            req.packageValue = param.getString("package");
            req.nonceStr = param.getString("noncestr");
            req.timeStamp = param.getString("timestamp");
            req.sign = param.getString("sign");
            api.sendReq(req);
        } catch (JSONException e) {
            // Reached on malformed JSON or when any of the seven keys is absent, because getString
            // throws for a missing key.
            callBack.onError(ERROR_PAY_PARAM);
        }
    }

    /**
     * 微信返回的支付结果：0 成功，-2 取消，其余失败
     */
    public void onResp(int errCode) {
        if (callBack == null) {
            return;
        }
        if (errCode == 0) {
            callBack.onSuccess();
        } else if (errCode == -2) {
            callBack.onCancel();
        } else {
            callBack.onError(ERROR_PAY);
        }
        // Cleared so that a second reply for the same payment does not call the callback again.
        callBack = null;
    }

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error_code);

        void onCancel();
    }
}
