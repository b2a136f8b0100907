/*
 * Reads and saves the lawyer's own profile, reads a personal card by user id, saves the ID-card
 * number and reads the user's permissions. Each method attaches the cached token and api-version 1
 * and posts through excutPost, and replies come back through the forwarding onResponse and
 * onFailure.
 */
package com.lanviren.lanviren.activity.my.model;

import android.content.Context;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 获取律师个人信息
 */
public class UserInfoModel extends BaseModel {
    public UserInfoModel(Context mContext) {
        super(mContext);
    }

    /**
     * Uses a different endpoint from MyModel.getUserInfo, with no parameters, so the token alone
     * picks the user.
     */
    public Call getUserInfo(int qingqiu) {
        HashMap<String, String> header = new HashMap<>();
        header.put("token", (String) SharedUtils.getParam("token", ""));
        header.put("api-version","1");
        return excutPost(qingqiu, "http://203.0.113.1:8088/attorney/app/attorneyApi/auth/findAttorneyInfo.app", null, header);
    }

    /**
     * 保存个人信息
     */
    public Call SaveUserInfo(int qingqiu, HashMap<String, String> stringMap) {
        HashMap<String, String> header = new HashMap<>();
        header.put("token", (String) SharedUtils.getParam("token", ""));
        header.put("api-version","1");
        // The caller's map is posted whole; this differs from saveUserInfo below only in letter
        // case and endpoint, so check which of the two a caller means.
        return excutPost(qingqiu, "http://203.0.113.1:8088/attorney/app/attorneyApi/auth/changeAttorney.app", stringMap, header);
    }

    /**
     * 获取个人名片
     */
    public void getUserCardInfo(int qingqiu, String id) {
        // Returns void, so the caller cannot cancel this request; the card arrives through
        // onResponse.
        HashMap<String, String> header = new HashMap<>();
        header.put("token", (String) SharedUtils.getParam("token", ""));
        header.put("api-version","1");
        HashMap<String, String> prams = new HashMap<>();
        prams.put("userId", id);
        excutPost(qingqiu, "http://203.0.113.1:8088/attorney/app/attorneyApi/findAttorneyCardInfo.app", prams, header);
    }

    /**
     * 保存idCard
     */
    public Call saveUserInfo(int qingqiu, String idCard) {
        HashMap<String, String> header = new HashMap<>();
        header.put("token", (String) SharedUtils.getParam("token", ""));
        header.put("api-version","1");
        HashMap<String, String> prams = new HashMap<>();
        // Only the idCard field is sent, and it goes to a separate endpoint from the general
        // profile save.
        prams.put("idCard", idCard);
        return excutPost(qingqiu, "http://203.0.113.1:8088/attorney/app/attorneyApi/auth/changeAuthInfo.app", prams, header);
    }

    /**
     * 获取用户权限
     */
    public Call getUserPer(int qingqiu) {
        HashMap<String, String> header = new HashMap<>();
        header.put("token", (String) SharedUtils.getParam("token", ""));
        header.put("api-version", "1");
        // Same endpoint and headers as MyModel.getUserPer; either class can load the permissions.
        return excutPost(qingqiu, "http://203.0.113.1:8088/attorney/app/attorneyApi/auth/findAttorneyPrivilege.app", null, header);
    }
    @Override
    protected void onResponse(int qingqiu, String result) {
        lisener.backData(result,qingqiu);
    }

    @Override
    protected void onFailure(int qingqiu, IOException e) {
        lisener.backFail(e,qingqiu);
    }


}
