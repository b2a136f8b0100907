/*
 * Sends the password-change request and the request for a verification code. Both calls attach the
 * cached token and api-version 1, and their results reach the listener through the same onResponse
 * and onFailure forwarding used by the other models.
 */
package com.lanviren.lanviren.activity.my.model;

import android.content.Context;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 修改密码
 */
public class ModifyPwdModel extends BaseModel {
    public ModifyPwdModel(Context mContext) {
        super(mContext);
    }

    /**
     * Posts the caller's map as it is, so the caller must supply every field the server needs;
     * this method adds only the headers.
     */
    public Call modifyPwd(int qingqiu, HashMap<String, String> prams) {
        HashMap<String, String> header = new HashMap<>();
        header.put("token", (String) SharedUtils.getParam("token", ""));
        header.put("api-version", "1");
        return excutPost(qingqiu, "http://203.0.113.1:8088/attorney/app/user/updatePwd.app", prams, header);
    }

    public Call getMessageCode(int qingqiu, String phone, String userId) {
        HashMap<String, String> header = new HashMap<>();
        header.put("token", (String) SharedUtils.getParam("token", ""));
        header.put("api-version", "1");
        HashMap<String, String> prams = new HashMap<>();
        prams.put("userId", userId);
        prams.put("phone", phone);
        prams.put("type", "password");
        // This is the one request in this model sent with excutGet rather than excutPost; type is
        // fixed to password, which ties the code to a password change.
        return excutGet(qingqiu, "http://203.0.113.1:8088/attorney/app/user/member/getMsgCode.app", prams, header);
    }

    @Override
    protected void onResponse(int qingqiu,String result) {
        lisener.backData(result,qingqiu);
    }

    @Override
    protected void onFailure(int qingqiu,IOException e) {
        lisener.backFail(e,qingqiu);
    }
}
