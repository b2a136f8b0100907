/*
 * Builds the article, comment, like, collect and privilege requests for the find screens and posts
 * each one through BaseModel's excutPost. Every method sends the stored login token and an
 * api-version of 1 as headers, puts its parameters in a string map, and passes on the code the
 * caller gave. Replies and failures come back through onResponse and onFailure, which hand the
 * body or exception, with that same code, to the registered listener. Because all requests share
 * that one listener, callers tell concurrent requests apart only by the code they chose.
 */
package com.lanviren.lanviren.activity.find.model;

import android.content.Context;
import android.text.TextUtils;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

public class FindModel extends BaseModel {
    public FindModel(Context context) {
        super(context);
    }

    /**
     * Posts a page request for the article list. type and officeUserId are sent only when
     * non-empty, so null or "" drops the key, while pageIndex is always sent as text (2 becomes
     * "2"). Returns the Call that excutPost gives back.
     */
    public Call getAricleList(int code, String articleType, String officeUserId, int indexPage){
        HashMap<String, String> heads = new HashMap<>();
        // The token is read from shared settings on each call, so a new login takes effect on the
        // next request; an empty string is sent when none is stored.
        heads.put("token", (String) SharedUtils.getParam("token", ""));
        heads.put("api-version", "1");
        HashMap<String, String> contents = new HashMap<>();
        if(!TextUtils.isEmpty(articleType)){
            contents.put("type",articleType);
        }
        if(!TextUtils.isEmpty(officeUserId)){
            contents.put("officeUserId",officeUserId);
        }
        contents.put("pageIndex",String.valueOf(indexPage));
        return excutPost(code, "http://203.0.113.10:8088/attorney/app/articleApi/findArticleList.app",contents,heads);
    }

    //搜索
    public Call SearchArticle(int code,String keyWord,int Index,String officeUserId){
        // Search posts to the same list endpoint as getAricleList, but sends the keyword as
        // content with a fixed page size of 10; keyWord is put even when it is empty.
        HashMap<String, String> heads = new HashMap<>();
        heads.put("token", (String) SharedUtils.getParam("token", ""));
        heads.put("api-version", "1");
        HashMap<String, String> contents = new HashMap<>();
        contents.put("content",keyWord);
        contents.put("pageIndex", String.valueOf(Index));
        contents.put("pageSize",String.valueOf(10));
        if(!TextUtils.isEmpty(officeUserId)){
            contents.put("officeUserId",officeUserId);
        }
        return excutPost(code, "http://203.0.113.10:8088/attorney/app/articleApi/findArticleList.app",contents,heads);
    }
    //详情页面的数据
    public Call getArticleInfo(int code, String id) {
        // Asks for one article's detail by id, always with browseType set to inner.
        HashMap<String, String> heads = new HashMap<>();
        heads.put("token", (String) SharedUtils.getParam("token", ""));
        heads.put("api-version", "1");
        HashMap<String, String> contents = new HashMap<>();
        contents.put("id",id);
        contents.put("browseType","inner");
        return excutPost(code, "http://203.0.113.10:8088/attorney/app/articleApi/findArticleDetail.app",contents,heads);
    }

    //获取标题分类数据
    public Call getTitleList(int code) {
        // Only the type key is sent, fixed to "article".
        HashMap<String, String> heads = new HashMap<>();
        heads.put("token", (String) SharedUtils.getParam("token", ""));
        heads.put("api-version", "1");
        HashMap<String, String> contents = new HashMap<>();
        contents.put("type","article");
        return excutPost(code, "http://203.0.113.10:8088/attorney/app/constantApi/findAllConstantList.app",contents,heads);
    }
    //主页面的标题数据
    public Call getTitleType(int code,String officeUserId){
        // officeUserId is put as given, so unlike in getAricleList it is sent even when empty.
        HashMap<String, String> heads = new HashMap<>();
        heads.put("token", (String) SharedUtils.getParam("token", ""));
        heads.put("api-version", "1");
        HashMap<String, String> contents = new HashMap<>();
        contents.put("officeUserId",officeUserId);
        return excutPost(code, "http://203.0.113.10:8088/attorney/app/articleApi/findArticleTypeList.app",contents,heads);
    }
    //获取当前用户的权限
    public Call getUserPer(int code) {
        HashMap<String, String> heads = new HashMap<>();
        heads.put("token", (String) SharedUtils.getParam("token", ""));
        heads.put("api-version", "1");
        // There are no body parameters, so null is passed as the content map.
        return excutPost(code, "http://203.0.113.10:8088/attorney/app/attorneyApi/auth/findAttorneyPrivilege.app",null,heads);
    }
    //获取评论列表
    public Call getPinLunList(int code,String articleId,String type,String commentId){
        // This overload also puts commentId, even when it is null; the two-argument form below
        // leaves the key out.
        HashMap<String, String> heads = new HashMap<>();
        heads.put("token", (String) SharedUtils.getParam("token", ""));
        heads.put("api-version", "1");
        HashMap<String, String> content = new HashMap<>();
        content.put("articleId",articleId);
        content.put("type",type);
        content.put("commentId",commentId);
        return excutPost(code,"http://203.0.113.10:8088/attorney/app/commentApi/findArticleCommentList.app",content,heads);
    }
    //获取评论列表
    public Call getPinLunList(int code,String articleId,String type){
        HashMap<String, String> heads = new HashMap<>();
        heads.put("token", (String) SharedUtils.getParam("token", ""));
        heads.put("api-version", "1");
        HashMap<String, String> content = new HashMap<>();
        content.put("articleId",articleId);
        content.put("type",type);
        return excutPost(code,"http://203.0.113.10:8088/attorney/app/commentApi/findArticleCommentList.app",content,heads);
    }
    //获取评论列表带分页的
    public Call getPagePinLunList(int code,String articleId,String type,int pageIndex){
        // Paged variant: adds pageIndex and a fixed pageSize of 10 to the same comment endpoint.
        HashMap<String, String> heads = new HashMap<>();
        heads.put("token", (String) SharedUtils.getParam("token", ""));
        heads.put("api-version", "1");
        HashMap<String, String> content = new HashMap<>();
        content.put("articleId",articleId);
        content.put("type",type);
        content.put("pageIndex",String.valueOf(pageIndex));
        content.put("pageSize",String.valueOf(10));
        return excutPost(code,"http://203.0.113.10:8088/attorney/app/commentApi/findArticleCommentList.app",content,heads);
    }
    //点赞
    public Call saveDianZhan(int code,String objId,String type){
        // objId and type are both sent to the like endpoint exactly as given.
        HashMap<String, String> heads = new HashMap<>();
        heads.put("token", (String) SharedUtils.getParam("token", ""));
        heads.put("api-version", "1");
        HashMap<String, String> content = new HashMap<>();
        content.put("objId",objId);
        content.put("type",type);
        return excutPost(code,"http://203.0.113.10:8088/attorney/app/likeDoApi/auth/likeDo.app",content,heads);
    }
    //保存评论
    public Call savePingLun(int code,String articleId,String commentId,String content){
        HashMap<String, String> heads = new HashMap<>();
        heads.put("token", (String) SharedUtils.getParam("token", ""));
        heads.put("api-version", "1");
        HashMap<String, String> contents = new HashMap<>();
        contents.put("articleId",articleId);
        // commentId is added only when non-null, so a null posts without the key, while any
        // non-null value, even an empty one, is sent.
        if(commentId!=null){
            contents.put("commentId",commentId);
        }
        contents.put("content",content);
        return excutPost(code,"http://203.0.113.10:8088/attorney/app/commentApi/auth/saveComment.app",contents,heads);
    }
    //收藏与取消
    public  Call ShouChang(int code,String objId){
        HashMap<String, String> heads = new HashMap<>();
        heads.put("token", (String) SharedUtils.getParam("token", ""));
        heads.put("api-version", "1");
        HashMap<String, String> contents = new HashMap<>();
        // Only objId is sent; no flag says whether to add or to remove the item.
        contents.put("objId",objId);
        return excutPost(code,"http://203.0.113.10:8088/attorney/app/collectApi/auth/changeCollect.app",contents,heads);
    }
    @Override
    protected void onResponse(int code, String data) {
        // The body and the original code are passed through unchanged. A listener must be set with
        // setBackDataLisener before any reply arrives, since it is dereferenced here.
        lisener.backData(data,code);
    }

    @Override
    protected void onFailure(int code, IOException e) {
        // Failures carry the same code, so callers can undo per-request state such as a page step.
        lisener.backFail(e,code);
    }
}
