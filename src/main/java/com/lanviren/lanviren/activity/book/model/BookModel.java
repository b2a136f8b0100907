/*
 * Builds authenticated POST requests for a contact and messaging feature: friend groups, friend
 * lists, user search, friend remarks and removal, chat history, user lookups, system broadcasts
 * and report submissions. Every request method assembles the same two headers, puts its arguments
 * into a string form map and passes both, with the caller's what code, to the inherited excutPost,
 * returning its Call. Responses and IO failures come back through onResponse and onFailure. These
 * pass the raw JSON or the exception, with the same what code, to the inherited listener. Callers
 * therefore tell concurrent requests apart only by the what values they chose.
 */
package com.lanviren.lanviren.activity.book.model;

import android.content.Context;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

public class BookModel extends BaseModel {

    public BookModel(Context context) {
        super(context);
    }




    /***
     * 保存好友分组
     *
     * @return
     */
    public Call saveHaoYouLiebiao(int what, String name, String sortId) {
        // The token is read from shared preferences on every call, so a token saved after login is
        // used by the next request. When none is stored, the header is sent as an empty string.
        // The same header block is repeated in every request method below.
        HashMap<String, String> headers = new HashMap<>();

        headers.put("token", (String) SharedUtils.getParam("token", ""));
        headers.put("api-version", "1");

        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        // When sortId is null the id key is left out of the form entirely rather than being sent
        // with an empty value.
        if (sortId != null) {
            map.put("id", sortId);
        }


        return excutPost(what, "http://203.0.113.10:8088/attorney/app/teamApi/auth/changeTeam.app", map, headers);
    }

    /***
     * 获取好友分组列表
     *
     * @return
     */
    public Call getHaoYouList(int what, String type) {
        HashMap<String, String> headers = new HashMap<>();

        headers.put("token", (String) SharedUtils.getParam("token", ""));
        headers.put("api-version", "1");

        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);

        return excutPost(what, "http://203.0.113.10:8088/attorney/app/teamApi/auth/findTeamList.app", map, headers);
    }

    /***
     * 删除好友分组
     *
     * @return
     */
    public Call DeleteHaoYouList(int what, String teamId) {
        HashMap<String, String> headers = new HashMap<>();

        headers.put("token", (String) SharedUtils.getParam("token", ""));
        headers.put("api-version", "1");

        HashMap<String, String> map = new HashMap<>();
        map.put("teamId", teamId);

        return excutPost(what, "http://203.0.113.10:8088/attorney/app/teamApi/auth/deleteTeam.app", map, headers);
    }


    /***
     * 获取好友列表
     *
     * @return
     */
    public Call getBookHaoYouList(int what, int pager) {
        HashMap<String, String> headers = new HashMap<>();

        headers.put("token", (String) SharedUtils.getParam("token", ""));
        headers.put("api-version", "1");

        HashMap<String, String> map = new HashMap<>();
        map.put("pageIndex", String.valueOf(pager));
        // The page size is fixed at 1000, so page 1 alone asks for up to 1000 entries, and pager
        // only matters beyond that.
        map.put("pageSize", String.valueOf(1000));

        return excutPost(what, "http://203.0.113.10:8088/attorney/app/infoTeamApi/auth/findInfoTeamList.app", map, headers);
    }

    /***
     *
     * 搜索用户
     * @return
     */
    public Call SearchHaoYou(int what, String searchType, String content, int pager) {
        HashMap<String, String> headers = new HashMap<>();

        headers.put("token", (String) SharedUtils.getParam("token", ""));
        headers.put("api-version", "1");

        HashMap<String, String> map = new HashMap<>();
        map.put("type", searchType);
        // This endpoint takes the page number under the indexPage key, not the pageIndex key used
        // by the other paged calls. For example, pager 3 is sent as the string "3" next to a fixed
        // page size of 10.
        map.put("indexPage", String.valueOf(pager));
        map.put("content", content);
        map.put("pageSize", String.valueOf(10));

        return excutPost(what, "http://203.0.113.10:8088/attorney/app/infoTeamApi/auth/findUserList.app", map, headers);
    }


    /***
     *
     * 添加好友备注
     * @return
     */
    public Call addHaoYou(int what, String userId, String typeId, String remark) {
        HashMap<String, String> headers = new HashMap<>();

        headers.put("token", (String) SharedUtils.getParam("token", ""));
        headers.put("api-version", "1");

        HashMap<String, String> map = new HashMap<>();
        // All three values go into the form as given, with no null check, unlike the id handling
        // in saveHaoYouLiebiao.
        map.put("userId", userId);
        map.put("typeId", typeId);
        map.put("userRemark", remark);


        return excutPost(what, "http://203.0.113.10:8088/attorney/app/infoTeamApi/auth/changeInfoTeam.app", map, headers);
    }


    /***
     *
     * 删除用户
     * @return
     */
    public Call deleteUser(int what, String infoTeamId, String easemobConversationId) {
        HashMap<String, String> headers = new HashMap<>();

        headers.put("token", (String) SharedUtils.getParam("token", ""));
        headers.put("api-version", "1");

        HashMap<String, String> map = new HashMap<>();
        // Both identifiers travel in the same request, and neither is checked for null.
        map.put("infoTeamId", infoTeamId);
        map.put("easemobConversationId", easemobConversationId);


        return excutPost(what, "http://203.0.113.10:8088/attorney/app/infoTeamApi/auth/deleteInfoTeam.app", map, headers);
    }

    /***
     *
     * 拉取聊天记录
     *
     * @return
     */
    public Call getMessage(int what, String targetAccount, String timestamp, int pager) {
        HashMap<String, String> headers = new HashMap<>();

        headers.put("token", (String) SharedUtils.getParam("token", ""));
        headers.put("api-version", "1");

        HashMap<String, String> map = new HashMap<>();
        map.put("targetAccount", targetAccount);
        map.put("timestamp", timestamp);
        map.put("pageIndex", String.valueOf(pager));
        // This page size is far larger than any other in this class, so a single call asks for up
        // to 1000000 entries from the given timestamp.
        map.put("pageSize", "1000000");

        return excutPost(what, "http://203.0.113.10:8088/attorney/app/easemobMsgLog/auth/findLogList", map, headers);
    }


    /***
     *
     * 获取目标用户的信息
     *
     * @return
     */
    public Call getTagatUserInfo(int what, String account, String useraccount) {


        HashMap<String, String> headers = new HashMap<>();

        headers.put("token", (String) SharedUtils.getParam("token", ""));
        headers.put("api-version", "1");

        HashMap<String, String> map = new HashMap<>();
        // Both account values come from the caller; nothing here fills them from the saved login.
        map.put("account", account);
        map.put("targetAccount", useraccount);


        return excutPost(what, "http://203.0.113.10:8088/attorney/app/user/getUserInfoByAccount.app", map, headers);
    }


    /***
     *
     * 获取系统消息
     *
     * @return
     */
    public Call getSystemMessge(int what, int pageNum) {
        HashMap<String, String> headers = new HashMap<>();

        headers.put("token", (String) SharedUtils.getParam("token", ""));
        headers.put("api-version", "1");

        HashMap<String, String> map = new HashMap<>();
        map.put("pageIndex", String.valueOf(pageNum));
        // Pages are fixed at 10 entries, and pageNum is passed through unchanged.
        map.put("pageSize", "10");

        return excutPost(what, "http://203.0.113.10:8088/attorney/app/broadcastApi/auth/findBroadcastList.app", map, headers);
    }


    /**
     * 举报
     *
     * @return
     */
    public Call BaoAn(int what, String account, String consultWay) {

        HashMap<String, String> headers = new HashMap<>();

        headers.put("token", (String) SharedUtils.getParam("token", ""));
        headers.put("api-version", "1");

        HashMap<String, String> map = new HashMap<>();
        map.put("consultWay", consultWay);
        // The caller's account argument is sent as userAccount, while the account key is filled
        // from the login account saved in shared preferences, so the two are easy to swap by
        // mistake. selectType is always sent as 0.
        map.put("userAccount", account);
        map.put("account", (String) SharedUtils.getParam("account", ""));
        map.put("selectType", "0");


        return excutPost(what, "http://203.0.113.10:8088/attorney/app/reportLogApi/auth/saveReportLog.app", map, headers);
    }


    /***
     *
     * 按账号获取用户信息
     *
     * @return
     */
    public Call getUserInfo(int what, String account) {


        HashMap<String, String> headers = new HashMap<>();

        headers.put("token", (String) SharedUtils.getParam("token", ""));
        headers.put("api-version", "1");

        HashMap<String, String> map = new HashMap<>();
        map.put("account", account);


        return excutPost(what, "http://203.0.113.10:8088/attorney/app/user/getUserByAccount.app", map, headers);
    }


    @Override
    protected void onResponse(int what, String json) {
        // Forwards the raw response body unparsed, together with the request's what code, and
        // leaves parsing to the listener. lisener is the inherited listener field, so a response
        // that arrives before it is set would dereference null.
        lisener.backData(json, what);
    }

    @Override
    protected void onFailure(int what, IOException e) {
        // Failures carry the same what code, so the listener can undo state tied to that
        // particular request.
        lisener.backFail(e, what);
    }
}
