/*
 * Builds authenticated POST requests to the backend: each method fills a header map and, for most
 * endpoints, a form-parameter map, then passes both with a caller-chosen request code to the base
 * class's excutPost. Every method except saveAppLancher puts the stored token and an api-version
 * of "1" in the headers. The token is read from SharedUtils on every call, so a token saved after
 * login is used by the next request without recreating the model. Replies and IO failures come
 * back through onResponse and onFailure, which forward them to the base-class listener with the
 * same request code, so one listener can tell concurrent requests apart by that code.
 */
package com.lanviren.lanviren.activity.home.model;

import android.content.Context;
import android.text.TextUtils;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.StringUtils;
import com.quadevan.libary.util.cache.SharedUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

public class HomeModel extends BaseModel {
    public HomeModel(Context context) {
        super(context);
    }

    public Call getHomeInfo(int requestCOde) {
        HashMap<String, String> heards = new HashMap<>();
        // The default of "" means that with no stored token the header is still sent, with an
        // empty value.
        heards.put("token", (String) SharedUtils.getParam("token", ""));
        heards.put("api-version", "1");
        // Passing null as the parameter map sends a request with headers only; the account is
        // identified solely by the token header.
        return excutPost(requestCOde, "http://203.0.113.10:8088/attorney/app/user/auth/findAttorneyHome.app", null, heards);
    }

    /**
     * Shares its name with the one-argument overload below, which calls a different endpoint with
     * type fixed to "good", so callers pick the endpoint by argument count.
     */
    public Call getSystemParment(int requestCode, String type, String codeKey) {
        HashMap<String, String> heards = new HashMap<>();
        heards.put("token", (String) SharedUtils.getParam("token", ""));
        heards.put("api-version", "1");
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("codeKey", codeKey);
        return excutPost(requestCode, "http://203.0.113.10:8088/attorney/app/codeApi/findCode.app", map, heards);
    }

    public Call getUserInfo(int requestCode, String account) {
        HashMap<String, String> heards = new HashMap<>();
        heards.put("token", (String) SharedUtils.getParam("token", ""));
        heards.put("api-version", "1");
        HashMap<String, String> map = new HashMap<>();
        map.put("account", account);
        return excutPost(requestCode, "http://203.0.113.10:8088/attorney/app/user/getUserByAccount.app", map, heards);
    }

    /**
     * The int arguments become strings and the page size is fixed at 10; for example type 2 and
     * pageNum 3 send state "2", pageIndex "3" and pageSize "10".
     */
    public Call getZhiXunJiLuList(int requestCode, int type, int pageNum) {
        HashMap<String, String> heards = new HashMap<>();
        heards.put("token", (String) SharedUtils.getParam("token", ""));
        heards.put("api-version", "1");
        HashMap<String, String> map = new HashMap<>();
        map.put("state", String.valueOf(type));
        map.put("pageIndex", String.valueOf(pageNum));
        map.put("pageSize", String.valueOf(10));
        return excutPost(requestCode, "http://203.0.113.10:8088/attorney/app/consultLogApi/auth/findConsultLogByAttorneyList.app", map, heards);

    }

    /**
     * The phones argument is sent unchanged as a single field, so any joining of several numbers
     * is up to the caller.
     */
    public Call TongXunLv(int requestCode, String phones) {
        HashMap<String, String> heards = new HashMap<>();
        heards.put("token", (String) SharedUtils.getParam("token", ""));
        heards.put("api-version", "1");
        HashMap<String, String> map = new HashMap<>();
        map.put("phones", phones);
        return excutPost(requestCode, "http://203.0.113.10:8088/attorney/app/infoTeamApi/auth/findIsExistAccountList.app", map, heards);
    }

    public Call getSystemParment(int requestCode) {
        HashMap<String, String> heards = new HashMap<>();
        heards.put("token", (String) SharedUtils.getParam("token", ""));
        heards.put("api-version", "1");
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "good");
        return excutPost(requestCode, "http://203.0.113.10:8088/attorney/app/constantApi/findAllConstantList.app", map, heards);
    }

    /**
     * The caller's map is passed straight to excutPost as the body, so this method adds no fields
     * and the caller supplies every key the endpoint needs.
     */
    public Call SaveZhiXin(int requestCode, HashMap<String, String> map) {
        HashMap<String, String> heards = new HashMap<>();
        heards.put("token", (String) SharedUtils.getParam("token", ""));
        heards.put("api-version", "1");
        return excutPost(requestCode, "http://203.0.113.10:8088/attorney/app/consultLogApi/auth/replyConsultLog.app", map, heards);
    }

    public Call ZhiXunInfo(int requestCode, String id) {
        HashMap<String, String> heards = new HashMap<>();
        heards.put("token", (String) SharedUtils.getParam("token", ""));
        heards.put("api-version", "1");
        HashMap<String, String> map = new HashMap<>();
        map.put("consultLogId", id);
        return excutPost(requestCode, "http://203.0.113.10:8088/attorney/app/consultLogApi/auth/findConsultLogDetail.app", map, heards);
    }

    public Call ModifyZhiXunStatus(int requestCode, String id) {
        HashMap<String, String> heards = new HashMap<>();
        heards.put("token", (String) SharedUtils.getParam("token", ""));
        heards.put("api-version", "1");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        return excutPost(requestCode, "http://203.0.113.10:8088/attorney/app/consultLogApi/auth/updateConsultLogState.app", map, heards);
    }

    /**
     * Like getHomeInfo, this sends no body parameters; the list is selected by the token header
     * alone.
     */
    public Call SessionList(int requestCode) {
        HashMap<String, String> heards = new HashMap<>();
        heards.put("token", (String) SharedUtils.getParam("token", ""));
        heards.put("api-version", "1");
        return excutPost(requestCode, "http://203.0.113.10:8088/attorney/app/easemobConversation/auth/getConversationList", null, heards);
    }

    /**
     * Only id is always sent; each other argument is added only when TextUtils.isEmpty is false,
     * so a null or "" argument leaves that key out of the body. Argument-to-key mapping: isTop to
     * sticky, number to unReadNum, username to remarks, note to msg, time to updateTime.
     */
    public Call ModifyHuiHuaList(int requestCode, String id, String isTop, String note, String time, String number, String username) {
        HashMap<String, String> heards = new HashMap<>();
        heards.put("token", (String) SharedUtils.getParam("token", ""));
        heards.put("api-version", "1");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        if (!TextUtils.isEmpty(isTop)) {
            map.put("sticky", isTop);
        }
        if (!TextUtils.isEmpty(number)) {
            map.put("unReadNum", number);
        }
        if (!TextUtils.isEmpty(username)) {
            map.put("remarks", username);
        }
        if (!TextUtils.isEmpty(note)) {
            map.put("msg", note);
        }
        if (!TextUtils.isEmpty(time)) {
            // time must be a decimal long such as "1700000000000"; any other text makes
            // Long.parseLong throw NumberFormatException before a request is built. The number is
            // then formatted by StringUtils.getMessageTime before sending.
            map.put("updateTime", StringUtils.getMessageTime(Long.parseLong(time)));
        }
        return excutPost(requestCode, "http://203.0.113.10:8088/attorney/app/easemobConversation/auth/updateConversation", map, heards);
    }

    /**
     * The data string is sent as one field named data, unchanged.
     */
    public Call addHuiHua(int requestCode, String data) {
        HashMap<String, String> heards = new HashMap<>();
        heards.put("token", (String) SharedUtils.getParam("token", ""));
        heards.put("api-version", "1");
        HashMap<String, String> map = new HashMap<>();
        map.put("data", data);
        return excutPost(requestCode, "http://203.0.113.10:8088/attorney/app/easemobConversation/auth/saveConversation", map, heards);
    }

    /**
     * Sends only the id to the conversation-info endpoint.
     */
    public Call cleanHuiHuaStatus(int requestCode, String id) {
        HashMap<String, String> heards = new HashMap<>();
        heards.put("token", (String) SharedUtils.getParam("token", ""));
        heards.put("api-version", "1");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        return excutPost(requestCode, "http://203.0.113.10:8088/attorney/app/easemobConversation/auth/getConversationInfo", map, heards);

    }

    public Call deleteHuiHua(int requestCode, String id) {
        HashMap<String, String> heards = new HashMap<>();
        heards.put("token", (String) SharedUtils.getParam("token", ""));
        heards.put("api-version", "1");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        return excutPost(requestCode, "http://203.0.113.10:8088/attorney/app/easemobConversation/auth/deleteConversation", map, heards);
    }

    /**
     * Sends userId and userRemark to the team-info endpoint, unlike ModifyUserName2, which sends a
     * different key set to another endpoint.
     */
    public Call ModifyUserName(int requestCode, String userId, String username) {
        HashMap<String, String> heards = new HashMap<>();
        heards.put("token", (String) SharedUtils.getParam("token", ""));
        heards.put("api-version", "1");
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userRemark", username);
        return excutPost(requestCode, "http://203.0.113.10:8088/attorney/app/infoTeamApi/auth/changeInfoTeam.app", map, heards);
    }


    /**
     * Hits the same update endpoint as ModifyHuiHuaList and sends the same body as that method
     * would when only id and username are non-empty: id plus remarks.
     */
    public Call ModifyUserName2(int requestCode, String id, String username) {
        HashMap<String, String> heards = new HashMap<>();
        heards.put("token", (String) SharedUtils.getParam("token", ""));
        heards.put("api-version", "1");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("remarks", username);
        return excutPost(requestCode, "http://203.0.113.10:8088/attorney/app/easemobConversation/auth/updateConversation", map, heards);
    }

    /**
     * Mixes caller values with the account stored in SharedUtils, which defaults to ""; selectType
     * is always "1".
     */
    public Call BaoAn(int requestCode, String userAccount, String type) {
        HashMap<String, String> heards = new HashMap<>();
        heards.put("token", (String) SharedUtils.getParam("token", ""));
        heards.put("api-version", "1");
        HashMap<String, String> map = new HashMap<>();
        map.put("consultWay", type);
        map.put("userAccount", userAccount);
        map.put("account", (String) SharedUtils.getParam("account", ""));
        map.put("selectType", "1");
        return excutPost(requestCode, "http://203.0.113.10:8088/attorney/app/reportLogApi/auth/saveReportLog.app", map, heards);
    }


    /**
     * The account argument is sent under the key userAccount, not account.
     */
    public Call getUserVip(int requestCode, String account) {
        HashMap<String, String> heards = new HashMap<>();
        heards.put("token", (String) SharedUtils.getParam("token", ""));
        heards.put("api-version", "1");
        HashMap<String, String> map = new HashMap<>();
        map.put("userAccount", account);
        return excutPost(requestCode, "http://203.0.113.10:8088/attorney/app/vipLogApi/auth/findUserVipByAccount.app", map, heards);
    }

    /**
     * The body always carries userType "attorney" next to the two ids.
     */
    public Call saveAppLancher(int requestCode, String userId, String officeUserId) {
        HashMap<String, String> heards = new HashMap<>();
        String token = (String) SharedUtils.getParam("token", "");
        heards.put("api-version", "1");

        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("userType", "attorney");
        map.put("officeUserId", officeUserId);
        return excutPost(requestCode, "http://203.0.113.10:8088/attorney/app/user/loginCount.app", map, heards);

    }

    /**
     * Returns nothing, so the caller cannot cancel this request; its result reaches the caller
     * only through the listener under requestCode.
     */
    public void getUserCardInfo(int requestCode, String userId) {
        HashMap<String, String> heards = new HashMap<>();
        heards.put("token", (String) SharedUtils.getParam("token", ""));
        heards.put("api-version", "1");

        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        excutPost(requestCode, "http://203.0.113.10:8088/attorney/app/attorneyApi/findAttorneyCardInfo.app", map, heards);

    }

    /**
     * Forwards the raw response body, note the argument order (body first, then code); the
     * listener must be set before any request completes.
     */
    @Override
    protected void onResponse(int requestCode, String str) {
        lisener.backData(str, requestCode);
    }

    /**
     * Failures carry the IOException and the same request code, so the listener can stop the
     * loading state tied to that code.
     */
    @Override
    protected void onFailure(int requestCode, IOException e) {
        lisener.backFail(e, requestCode);
    }


}
