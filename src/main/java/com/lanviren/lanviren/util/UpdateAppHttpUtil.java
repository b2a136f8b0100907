/*
 * Adapts the update_app library's HttpManager to the app's own OkHttpManager and DownLoadUtil,
 * turning their callbacks into the library's Callback and FileCallback.
 */
package com.lanviren.lanviren.util;

import com.quadevan.libary.base.MyApplication;
import com.quadevan.libary.util.file.DownLoadUtil;
import com.quadevan.libary.util.network.OkHttpManager;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 版本更新的网络请求，回调在主线程
 */
public class UpdateAppHttpUtil implements HttpManager {

    @Override
    public void asyncGet(String url, Map<String, String> params, Callback callBack) {
        // Params are copied into a new HashMap and sent without headers. GET and POST share the
        // one listener adapter below.
        OkHttpManager.getInstance(MyApplication.getContext()).executGet(url, new HashMap<>(params), null, listener(callBack));
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, Callback callBack) {
        OkHttpManager.getInstance(MyApplication.getContext()).executPost(url, new HashMap<>(params), null, listener(callBack));
    }

    private OkHttpManager.RequestCallBackLisner listener(final Callback callBack) {
        return new OkHttpManager.RequestCallBackLisner() {
            @Override
            public void onResponse(String body) {
                callBack.onResponse(body);
            }

            @Override
            public void onFailure(IOException e) {
                // Only the exception's message reaches the library, and that message can be null.
                callBack.onError(e.getMessage());
            }
        };
    }

    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        // onBefore is called synchronously, before DownLoadUtil is asked to start.
        callback.onBefore();
        DownLoadUtil.get(MyApplication.getContext()).download(url, path, fileName, new DownLoadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                callback.onResponse(file);
            }

            @Override
            public void onDownloading(int progress) {
                // Progress arrives as a whole percent and is scaled to a fraction, so 45 becomes
                // 0.45. The total size is always passed as 0.
                callback.onProgress(progress / 100f, 0);
            }

            @Override
            public void onDownloadFailed() {
                callback.onError("下载失败");
            }
        });
    }
}
