/*
 * Fetches a paged card list for a lawyer, a law office or a partner institution through one
 * method, with the endpoint chosen by the caller. Results are forwarded to the listener with their
 * request code.
 */
package com.lanviren.lanviren.activity.my.model;

import android.content.Context;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Unlike the other models, this one holds no endpoint of its own; it only shapes the parameters.
 */
public class NameCardModel extends BaseModel {
    public NameCardModel(Context mContext) {
        super(mContext);
    }

    //获取律师||律所||合作机构
    public Call getCardInfo(int qingqiu, String url, String id, int page){
        HashMap<String, String> header = new HashMap<>();
        header.put("token", (String) SharedUtils.getParam("token", ""));
        header.put("api-version", "1");
        HashMap<String, String> prams = new HashMap<>();
        prams.put("userId",id);
        prams.put("pageIndex",String.valueOf(page));
        prams.put("pageSize","10");
        // url is passed through unchecked, so one method serves several endpoints that share the
        // userId, pageIndex and pageSize parameters, with ten rows per page.
        return excutPost(qingqiu,url,prams,header);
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
