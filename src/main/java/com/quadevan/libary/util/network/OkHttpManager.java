/*
 * Sends HTTP requests through one shared OkHttpClient. executGet puts params into the query string
 * and executPost puts them into a url-encoded form. Both end in execute, which adds headers,
 * rewrites the url through url() and enqueues the call. Results are posted to the main-thread
 * handler before reaching RequestCallBackLisner, and the returned Call lets the caller cancel.
 */
package com.quadevan.libary.util.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求，回调在主线程
 */
public class OkHttpManager {
    private static OkHttpManager manager;
    /**
     * Every request sent by this class times out after 15 s to connect, 30 s to read and 60 s to
     * write.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpManager getInstance(Context context) {
        if (manager == null) {
            manager = new OkHttpManager();
        }
        return manager;
    }

    /**
     * The one place that decides where a request goes: with the system property lanviren.server
     * set (e.g. http://127.0.0.1:8088), a url on the fixed servers http://203.0.113.n:8088 is sent
     * to that server instead. Unset, the url is returned unchanged.
     */
    public static String url(String url) {
        // Read on every call, so setting or clearing the property affects the next request without
        // a restart.
        String server = System.getProperty("lanviren.server");
        if (url == null || server == null || server.isEmpty()) {
            return url;
        }
        // Only a leading match is swapped, so path and query stay; quoteReplacement stops a dollar
        // sign or backslash in the property from being read as a group reference.
        return url.replaceFirst("^http://203\\.0\\.113\\.\\d+:8088", Matcher.quoteReplacement(server));
    }

    public Call executGet(String url, HashMap<String, String> params, HashMap<String, String> heads, RequestCallBackLisner callBack) {
        // HttpUrl.parse gives null for a malformed or non-http(s) url, which then fails here with
        // a NullPointerException; execute runs url() again on the already rewritten string.
        HttpUrl.Builder builder = HttpUrl.parse(url(url)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return execute(builder.build().toString(), heads, null, callBack);
    }

    public Call executPost(String url, HashMap<String, String> params, HashMap<String, String> heads, RequestCallBackLisner callBack) {
        // Even with no params the body is non-null, so execute still sends a POST, with an empty
        // form.
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) body.add(e.getKey(), e.getValue());
            }
        }
        return execute(url, heads, body.build(), callBack);
    }

    /**
     * Sends a GET (body null) or a POST with the given body. Any HTTP reply goes to onResponse,
     * only an IOException to onFailure, both on the main thread.
     */
    public Call execute(String url, HashMap<String, String> heads, RequestBody body, final RequestCallBackLisner callBack) {
        Request.Builder request = new Request.Builder().url(url(url));
        if (heads != null) {
            for (Map.Entry<String, String> e : heads.entrySet()) {
                if (e.getValue() != null) request.addHeader(e.getKey(), e.getValue());
            }
        }
        if (body != null) {
            request.post(body);
        }
        Call call = client.newCall(request.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String string;
                try {
                    // string() reads the whole reply into memory on the OkHttp thread; a read
                    // error goes to onFailure, so the caller still gets exactly one callback.
                    string = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                // The status code is not passed on, so callers must judge success from the body
                // text.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResponse(string);
                    }
                });
            }
        });
        // Returned before any result arrives; cancelling it makes OkHttp report an IOException,
        // which then comes through onFailure.
        return call;
    }

    public interface RequestCallBackLisner {
        void onResponse(String body);

        void onFailure(IOException e);
    }
}
