/*
 * Checks a phone number's format locally and requests an SMS code with two chained POSTs through
 * the shared OkHttpManager. The first POST fetches the server time, whose data value is then sent
 * with the phone fields to the code URL. Both stages report only through the listener from
 * setSecurityCodeLisener, on the main thread, so it must be set before SecurityCode is called.
 */
package com.quadevan.libary.util.verify;

import android.content.Context;
import android.text.TextUtils;

import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.util.network.OkHttpManager;

import java.io.IOException;
import java.util.HashMap;

/**
 * 手机号校验与获取短信验证码：先取服务器时间，再带上时间请求验证码
 */
public class UserVerify {
    private OkHttpManager manager;
    private SecurityCodeLisener lisener;

    public UserVerify(Context context) {
        manager = OkHttpManager.getInstance(context);
    }

    public void setSecurityCodeLisener(SecurityCodeLisener lisener) {
        this.lisener = lisener;
    }

    /**
     * 11 位大陆手机号
     */
    public boolean VerifyAccount(String phone) {
        // matches needs the whole string to fit: a leading 1, a second digit from 3 to 9 and nine
        // further digits.
        return !TextUtils.isEmpty(phone) && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * timestampUrl 返回 {"resultState":"1","data":"<服务器时间毫秒>"}；随后向 msgCodeUrl 提交
     * phone、userType、type、timestamp（以及非空的 userId）。验证码接口的返回交给 SecurityCodeSuccess；
     * 网络异常或无法解析的回复（IOException）、取时间失败（回复原文）交给 SecurityCodeFail。
     */
    public void SecurityCode(String timestampUrl, final String msgCodeUrl, final String phone, final String userType,
                             final String userId, final String type) {
        // params is null, so the time request is a POST with an empty form body.
        manager.executPost(timestampUrl, null, null, new OkHttpManager.RequestCallBackLisner() {
            @Override
            public void onResponse(String body) {
                Time time;
                try {
                    time = GsonUtil.BeanFormToJson(body, Time.class);
                } catch (RuntimeException e) {
                    time = null;
                }
                if (time == null) {
                    lisener.SecurityCodeFail(new IOException("bad reply: " + body));
                    return;
                }
                if (!"1".equals(time.resultState) || time.data == null) {
                    // Here the argument is the reply String, not an exception, so listeners must
                    // tell failures apart by type.
                    lisener.SecurityCodeFail(body);
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("phone", phone);
                params.put("userType", userType);
                params.put("type", type);
                params.put("timestamp", time.data);
                // A null userId, like any null value, is dropped by executPost instead of being
                // sent.
                params.put("userId", userId);
                manager.executPost(msgCodeUrl, params, null, new OkHttpManager.RequestCallBackLisner() {
                    @Override
                    public void onResponse(String body) {
                        // Any reply from the code URL counts as success, whatever its content; the
                        // caller inspects the body.
                        lisener.SecurityCodeSuccess(body);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        lisener.SecurityCodeFail(e);
                    }
                });
            }

            @Override
            public void onFailure(IOException e) {
                lisener.SecurityCodeFail(e);
            }
        });
    }

    /**
     * Gson fills these fields by name; any other JSON fields are ignored.
     */
    private static class Time {
        String resultState;
        String data;
    }

    public interface SecurityCodeLisener {
        void SecurityCodeSuccess(Object result);

        void SecurityCodeFail(Object result);
    }
}
