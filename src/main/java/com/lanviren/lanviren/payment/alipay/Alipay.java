/*
 * Runs an Alipay payment for an order string signed by the server. PayTask blocks, so it runs on a
 * worker thread. The resultStatus it returns is then sorted into one of four callbacks on the UI
 * thread.
 */
package com.lanviren.lanviren.payment.alipay;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付，结果回调在主线程
 */
public class Alipay {
    private final Activity activity;

    private Alipay(Activity activity) {
        this.activity = activity;
    }

    public static Alipay getInstance(Context context) {
        // The context must be an Activity, or the cast throws ClassCastException. Each call makes
        // a new instance.
        return new Alipay((Activity) context);
    }

    /**
     * @param payParams 服务端签好的订单信息
     */
    public void doPay(final String payParams, final AlipayResultCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment flow ends, which is why it runs off the UI
                // thread.
                final Map<String, String> result = new PayTask(activity).payV2(payParams, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String status = result.get("resultStatus");
                        if ("9000".equals(status)) {
                            callBack.onSuccess();
                        } else if ("8000".equals(status) || "6004".equals(status)) {
                            callBack.onDealing();
                        } else if ("6001".equals(status)) {
                            callBack.onCancel();
                        } else {
                            // Any other status is passed on as a number: "4000" gives
                            // onError(4000), and a null or non-numeric status gives -1.
                            int code;
                            try {
                                code = Integer.parseInt(status);
                            } catch (NumberFormatException e) {
                                code = -1;
                            }
                            callBack.onError(code);
                        }
                    }
                });
            }
        }).start();
    }

    public interface AlipayResultCallBack {
        void onSuccess();

        void onDealing();

        void onError(int error_code);

        void onCancel();
    }
}
