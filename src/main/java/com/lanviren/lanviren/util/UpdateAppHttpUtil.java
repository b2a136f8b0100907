package com.lanviren.lanviren.util;

import android.os.Handler;
import android.os.Looper;

import com.quadevan.libary.base.MyApplication;
import com.quadevan.libary.util.network.OkHttpManager;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 版本更新的网络请求，回调在主线程
 */
public class UpdateAppHttpUtil implements HttpManager {

    @Override
    public void asyncGet(String url, Map<String, String> params, Callback callBack) {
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
                callBack.onError(e.getMessage());
            }
        };
    }

    @Override
    public void download(String url, final String path, final String fileName, final FileCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        callback.onBefore();
        Request request = new Request.Builder().url(OkHttpManager.url(url)).build();
        new OkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final File file = new File(path, fileName);
                final long total = response.body().contentLength();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    byte[] buf = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        final float progress = total > 0 ? done / (float) total : 0;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(progress, total);
                            }
                        });
                    }
                } catch (IOException e) {
                    file.delete();
                    onFailure(call, e);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(file);
                    }
                });
            }
        });
    }
}
