/*
 * Base class for network data models. Subclasses send requests through excutGet or excutPost with
 * an integer tag. Each call wraps the tag in a ModelCallBackLisener that OkHttpManager calls back.
 * The listener hands the tag to the abstract onResponse or onFailure, so one model can tell
 * several requests apart. A BackDataLisener can be stored for passing results on, and a
 * LoadingUtil shows a progress dialog.
 */
package com.quadevan.libary.layout.model;

import android.content.Context;

import com.quadevan.libary.util.app.LoadingUtil;
import com.quadevan.libary.util.network.OkHttpManager;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 基类数据模型
 */
public abstract class BaseModel {
    /**
     * Stored only by setBackDataLisener; nothing in this class calls it, so it is left to
     * subclasses.
     */
    public BackDataLisener lisener;
    private OkHttpManager okHttpManager;
    private LoadingUtil wating;
    private Context context;

    public BaseModel(Context context) {
        this.context = context;
        okHttpManager = OkHttpManager.getInstance(context);
        wating = new LoadingUtil(context);

    }


    /**
     * The returned okhttp3 Call lets the caller cancel the request; this overload sends no extra
     * headers.
     */
    protected Call excutGet(int requestTag, String url, HashMap<String, String> params) {
        return okHttpManager.executGet(url, params, null, new ModelCallBackLisener(requestTag));
    }

    protected Call excutGet(int requestTag, String url, HashMap<String, String> params, HashMap<String,
            String> heads) {
        return okHttpManager.executGet(url, params, heads, new ModelCallBackLisener(requestTag));
    }


    protected Call excutPost(int requestTag, String url, HashMap<String, String> params) {
        return okHttpManager.executPost(url, params, null, new ModelCallBackLisener(requestTag));
    }

    protected Call excutPost(int requestTag, String url, HashMap<String, String> params, HashMap<String,
            String> heads) {
        return okHttpManager.executPost(url, params, heads, new ModelCallBackLisener(requestTag));
    }


    public void startLoading(boolean iscancelable) {
        wating.startProgressDialog(iscancelable);
    }

    public void stopLoading() {
        wating.stopProgressDialog();
    }


    protected abstract void onFailure(int tag, IOException e);

    protected abstract void onResponse(int tag, String body);

    public void setBackDataLisener(BackDataLisener lisener) {
        this.lisener = lisener;
    }

    public interface BackDataLisener<T> {
        void backData(T t, int requestTag);

        void backFail(IOException e, int requestTag);
    }

    /**
     * Inner (non-static) class, so each instance is tied to its model and can reach the outer
     * onResponse and onFailure; tag is fixed per request.
     */
    public class ModelCallBackLisener implements OkHttpManager.RequestCallBackLisner {
        private int tag;

        public ModelCallBackLisener(int tag) {
            this.tag = tag;
        }

        @Override
        public void onResponse(String body) {
            BaseModel.this.onResponse(tag, body);
        }

        @Override
        public void onFailure(IOException e) {
            BaseModel.this.onFailure(tag, e);

        }
    }
}
