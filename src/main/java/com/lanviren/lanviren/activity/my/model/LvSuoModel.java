/*
 * Builds the requests for a law office's profile, members, cases, constants and statistics. Each
 * public method fills a header map with the cached token and api-version 1, fills a parameter map
 * and posts both through the inherited excutPost, returning the okhttp Call so the caller can
 * cancel it. Replies come back through onResponse or onFailure, which pass the body or the
 * exception to the inherited lisener along with a qingqiu request code, the same kind of int every
 * method here hands to excutPost. The token is read again on every call, so a token stored after
 * login is used by the next request.
 */
package com.lanviren.lanviren.activity.my.model;

import android.content.Context;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 律所
 */
public class LvSuoModel extends BaseModel {
    /**
     * Holds no state of its own; the Context goes straight to BaseModel.
     */
    public LvSuoModel(Context mContext) {
        super(mContext);
    }
    /**
     * 获取律所信息
     */
    public Call getLvSuoInfo(int qingqiu,String officeUserId){
        HashMap<String,String> header=new HashMap<>();
        // getParam falls back to an empty string, so the token header is still sent, empty, before
        // any token has been stored; the cast expects the cached value to be a String.
        header.put("token", (String) SharedUtils.getParam("token",""));
        header.put("api-version","1");
        HashMap<String,String> prams=new HashMap<>();
        prams.put("officeUserId",officeUserId);
        return excutPost(qingqiu,"http://203.0.113.1:8088/attorney/app/attorneyOfficeApi/findOfficeDetail.app",prams,header);
    }
    /**
     * 成员信息
     */
    public Call getChengYuan(int qingqiu,String officeUserId,int page){
        HashMap<String,String> header=new HashMap<>();
        header.put("token", (String) SharedUtils.getParam("token",""));
        header.put("api-version","1");
        HashMap<String,String> prams=new HashMap<>();
        prams.put("officeUserId",officeUserId);
        // page is sent as decimal text and the page size is fixed at 10, so page 3 asks for the
        // third block of ten members; the caller decides whether numbering starts at 0 or 1.
        prams.put("pageIndex",page+"");
        prams.put("pageSize","10");
        return excutPost(qingqiu,"http://203.0.113.1:8088/attorney/app/attorneyApi/findOfficeAttorneyList.app",prams,header);
    }
    /**
     * 获取案例列表
     */
    public Call getCaseList(int qingqiu,String type,String officeUserId, int page){
        HashMap<String,String> header=new HashMap<>();
        header.put("token", (String) SharedUtils.getParam("token",""));
        header.put("api-version","1");
        HashMap<String,String> prams=new HashMap<>();
        prams.put("officeUserId",officeUserId);
        prams.put("pageIndex",page+"");
        prams.put("pageSize","10");
        // type narrows the case list; the paging works the same as in getChengYuan.
        prams.put("type",type);
        return excutPost(qingqiu,"http://203.0.113.1:8088/attorney/app/attorneyProjectApi/findOfficeProjectList.app",prams,header);
    }
    /**
     * 获取系统常量
     */
    public Call getSystemParment(int qingqiu){
        HashMap<String,String> header=new HashMap<>();
        header.put("token",(String)SharedUtils.getParam("token",""));
        header.put("api-version","1");
        HashMap<String,String> prams=new HashMap<>();
        // Same endpoint as getSystemAnLi; the type value, article here and field there, is the
        // only difference between the two requests.
        prams.put("type","article");
        return excutPost(qingqiu,"http://203.0.113.1:8088/attorney/app/constantApi/findAllConstantList.app",prams,header);
    }
    /**
     * 获取案例类型
     */
    public Call getSystemAnLi(int qingqiu){
        HashMap<String,String> header=new HashMap<>();
        header.put("token",(String)SharedUtils.getParam("token",""));
        header.put("api-version","1");
        HashMap<String,String> prams=new HashMap<>();
        prams.put("type","field");
        return excutPost(qingqiu,"http://203.0.113.1:8088/attorney/app/constantApi/findAllConstantList.app",prams,header);
    }
    /**
     * 获取标签
     */
    public Call getTiteType(int qingqiu,String officeUserId){
        HashMap<String,String> header=new HashMap<>();
        header.put("token",(String)SharedUtils.getParam("token",""));
        header.put("api-version","1");
        HashMap<String,String> prams=new HashMap<>();
        prams.put("officeUserId",officeUserId);
        return excutPost(qingqiu,"http://203.0.113.1:8088/attorney/app/attorneyProjectApi/findOfficeProjectTypesList.app",prams,header);
    }
    /**
     * 获取数据统计
     */
    public Call ShuJuTongJi(int qingqiu,String starTime,String endTime){
        HashMap<String,String> header=new HashMap<>();
        header.put("token",(String)SharedUtils.getParam("token",""));
        header.put("api-version","1");
        HashMap<String,String> prams=new HashMap<>();
        // Both times are passed through unchanged as strings, and no format or order is checked
        // here.
        prams.put("startTime",starTime);
        prams.put("endTime",endTime);
        return excutPost(qingqiu,"http://203.0.113.1:8088/attorney/app/attorneyApi/auth/findCountAttorneyOffice.app",prams,header);
    }
    /**
     * 获取案件详情
     */
    public Call getAnLiINFO(int qingqiu ,String Id){
        HashMap<String,String> header=new HashMap<>();
        header.put("token",(String)SharedUtils.getParam("token",""));
        header.put("api-version","1");
        HashMap<String,String> prams=new HashMap<>();
        // The parameter key is lower-case id, whatever the casing of the argument name.
        prams.put("id",Id);
        return excutPost(qingqiu,"http://203.0.113.1:8088/attorney/app/attorneyProjectApi/findOfficeProjectDetail.app",prams,header);
    }


    /**
     * Forwards the raw response string unparsed; lisener comes from BaseModel and must already be
     * set when a reply arrives, or this line throws a NullPointerException.
     */
    @Override
    protected void onResponse(int qingqiu,String result) {
        lisener.backData(result,qingqiu);
    }

    /**
     * Passes the IOException on unchanged, with the request code, so the listener can tell which
     * request failed.
     */
    @Override
    protected void onFailure(int qingqiu,IOException e) {
        lisener.backFail(e,qingqiu);
    }
}
