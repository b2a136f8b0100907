// Stand-in for the Alipay SDK's AuthTask. com.alipay.sdk:alipaysdk-android is served (15.8.12), but
// without the Alipay app it signs in through Alipay's servers and a web page, which cannot be reached
// here (only the registries and loopback are). Signs in as the account named by the system property
// lanviren.oauth.alipay, else answers "4000" (no Alipay client).
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    /** authInfo is the signed query string from the server; the result lists the account as user_id. */
    public synchronized Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        String account = System.getProperty("lanviren.oauth.alipay");
        if (account == null || account.isEmpty()) {
            result.put("resultStatus", "4000");
            result.put("memo", "未安装支付宝客户端");
            result.put("result", "");
        } else {
            String appId = Uri.parse("?" + authInfo).getQueryParameter("app_id");
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", "success=true&result_code=200&app_id=" + appId + "&user_id=" + account);
        }
        return result;
    }
}
