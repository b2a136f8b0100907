/*
 * Builds the personal-centre requests: profile, logout, third-party binding, comments, favourites,
 * feedback, constants, binding state, permissions and update checks. Each method builds headers
 * from the cached token and api-version 1, optionally a parameter map, and hands both to
 * excutPost. Every result reaches the caller only through onResponse or onFailure, tagged with the
 * qingqiu code. Most methods return the Call for cancellation, but updataApp discards it.
 */
package com.lanviren.lanviren.activity.my.model;

import android.content.Context;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 个人中心Model
 */
public class MyModel extends BaseModel {

    public MyModel(Context mContext) {
        super(mContext);
    }

    public Call getUserInfo(int qingqiu) {
        HashMap<String, String> header = new HashMap<>();
        header.put("token", (String) SharedUtils.getParam("token", ""));
        header.put("api-version", "1");
        // Passes null instead of a parameter map because this request needs only the token to
        // identify the user.
        return excutPost(qingqiu, "http://203.0.113.1:8088/attorney/app/attorneyApi/auth/findAttorneyMyInfo.app", null, header);
    }

    public Call ExitApp(int qingqiu) {
        HashMap<String, String> header = new HashMap<>();
        header.put("token", (String) SharedUtils.getParam("token", ""));
        header.put("api-version", "1");
        // Sends no parameters, so the server logs out whichever session the token belongs to; the
        // token stays in SharedUtils, so nothing here clears local login state.
        return excutPost(qingqiu, "http://203.0.113.1:8088/attorney/app/user/exitLogin.app", null, header);
    }

    public Call bindLogin(int qingqiu, HashMap<String, String> stringMap) {
        HashMap<String, String> header = new HashMap<>();
        header.put("api-version", "1");
        header.put("token", (String) SharedUtils.getParam("token", ""));
        // The caller's map is posted unchanged, so it must already carry every binding field.
        return excutPost(qingqiu, "http://203.0.113.1:8088/attorney/app/user/thirdBind.app", stringMap, header);
    }

    public Call savePinglun(int qingqiu, String id, String topicCommentId, String content) {
        HashMap<String, String> header = new HashMap<>();
        header.put("api-version", "1");
        header.put("token", (String) SharedUtils.getParam("token", ""));
        HashMap<String, String> prams = new HashMap<>();
        prams.put("articleId", id);
        prams.put("commentId", topicCommentId);//回复给回复  该字段传回复ID  回复给评论  该字段传评论ID
        prams.put("content", content);
        return excutPost(qingqiu, "http://203.0.113.1:8088/attorney/app/commentApi/auth/saveComment.app", prams, header);
    }

    /**
     * Unlike the other methods, this one sends no token header, only api-version, and userType is
     * fixed to attorney.
     */
    public Call ShouQuan(int qingqiu) {
        HashMap<String, String> header = new HashMap<>();
        header.put("api-version", "1");
        HashMap<String, String> prams = new HashMap<>();
        prams.put("userType", "attorney");
        return excutPost(qingqiu, "http://203.0.113.1:8088/attorney/app/user/getAuthInfo.app", prams, header);
    }

    /**
     * 获取用户权限
     */
    public Call getUserPer(int qingqiu) {
        HashMap<String, String> header = new HashMap<>();
        header.put("token", (String) SharedUtils.getParam("token", ""));
        header.put("api-version", "1");
        return excutPost(qingqiu, "http://203.0.113.1:8088/attorney/app/attorneyApi/auth/findAttorneyPrivilege.app", null, header);
    }

    /**
     * 我的评论
     */
    public Call getMyPingLunList(int qingqiu, int page) {
        HashMap<String, String> header = new HashMap<>();
        header.put("token", (String) SharedUtils.getParam("token", ""));
        header.put("api-version", "1");
        HashMap<String, String> prams = new HashMap<>();
        // The paging parameters follow the same pattern as the other list calls: page as text and
        // a fixed page size of 10.
        prams.put("pageIndex", String.valueOf(page));
        prams.put("pageSize", String.valueOf(10));
        return excutPost(qingqiu, "http://203.0.113.1:8088/attorney/app/commentApi/auth/findAttorneyMyCommentList.app", prams, header);
    }

    /**
     * 删除评论
     */
    public Call DeleteComment(int qingqiu, String id) {
        HashMap<String, String> header = new HashMap<>();
        header.put("token", (String) SharedUtils.getParam("token", ""));
        header.put("api-version", "1");
        HashMap<String, String> prams = new HashMap<>();
        // String.valueOf turns a null id into the text "null" instead of failing, so a missing id
        // still produces a request.
        prams.put("commentId", String.valueOf(id));
        return excutPost(qingqiu, "http://203.0.113.1:8088/attorney/app/commentApi/auth/deleteComment.app", prams, header);
    }

    /**
     * 我的收藏
     */
    public Call getMyShouChang(int qingqiu, int page) {
        HashMap<String, String> header = new HashMap<>();
        header.put("token", (String) SharedUtils.getParam("token", ""));
        header.put("api-version", "1");
        HashMap<String, String> prams = new HashMap<>();
        prams.put("pageIndex", String.valueOf(page));
        prams.put("pageSize", String.valueOf(10));
        return excutPost(qingqiu, "http://203.0.113.1:8088/attorney/app/collectApi/auth/findCollectList.app", prams, header);
    }

    /**
     * 取消收藏   收藏
     */
    public Call ShouChang(int qingqiu, String id) {
        HashMap<String, String> header = new HashMap<>();
        header.put("token", (String) SharedUtils.getParam("token", ""));
        header.put("api-version", "1");
        HashMap<String, String> prams = new HashMap<>();
        prams.put("objId", id);
        return excutPost(qingqiu, "http://203.0.113.1:8088/attorney/app/collectApi/auth/changeCollect.app", prams, header);
    }

    /**
     * 评论管理
     */
    public Call PingLunGuanLi(int qingqiu, int page) {
        HashMap<String, String> header = new HashMap<>();
        header.put("token", (String) SharedUtils.getParam("token", ""));
        header.put("api-version", "1");
        HashMap<String, String> prams = new HashMap<>();
        prams.put("pageIndex", String.valueOf(page));
        prams.put("pageSize", String.valueOf(10));
        return excutPost(qingqiu, "http://203.0.113.1:8088/attorney/app/commentApi/auth/findAttorneyManageCommentList.app", prams, header);
    }

    /**
     * 发表反馈
     */
    public Call FanKui(int qingqiu, String content) {
        HashMap<String, String> header = new HashMap<>();
        header.put("token", (String) SharedUtils.getParam("token", ""));
        header.put("api-version", "1");
        HashMap<String, String> prams = new HashMap<>();
        prams.put("content", content);
        return excutPost(qingqiu, "http://203.0.113.1:8088/attorney/app/feedbackApi/auth/saveFeedback.app", prams, header);
    }

    /**
     * 获取常量
     */
    public Call getSysParment(int qingqiu, String type, String codeKey) {
        HashMap<String, String> header = new HashMap<>();
        header.put("token", (String) SharedUtils.getParam("token", ""));
        header.put("api-version", "1");
        HashMap<String, String> prams = new HashMap<>();
        // type and codeKey are sent as given; when codeKey is null the map holds a null value, and
        // what excutPost does with it is up to BaseModel.
        prams.put("type", type);
        prams.put("codeKey", codeKey);
        return excutPost(qingqiu, "http://203.0.113.1:8088/attorney/app/codeApi/findCode.app", prams, header);
    }

    /**
     * 获取绑定状态
     */
    public Call BindStatus(int qingqiu) {
        HashMap<String, String> header = new HashMap<>();
        header.put("token", (String) SharedUtils.getParam("token", ""));
        header.put("api-version", "1");
        return excutPost(qingqiu, "http://203.0.113.1:8088/attorney/app/user/auth/findBindState.app", null, header);
    }

    /**
     * 检查app更新
     */
    public void updataApp(int qingqiu, String version, String type) {
        HashMap<String, String> header = new HashMap<>();
        header.put("api-version", "1");
        header.put("token", (String) SharedUtils.getParam("token", ""));
        HashMap<String, String> prams = new HashMap<>();
        prams.put("version", version);
        prams.put("type", type);
        excutPost(qingqiu, "http://203.0.113.1:8088/attorney/app/codeApi/checkUpdate.app", prams, header);
    }
    /**
     * Every request in this class ends here on success; the listener gets the unparsed body and
     * must branch on qingqiu.
     */
    @Override
    protected void onResponse(int qingqiu,String result) {
        lisener.backData(result,qingqiu);
    }

    @Override
    protected void onFailure(int qingqiu,IOException e) {
        lisener.backFail(e,qingqiu);
    }
}
