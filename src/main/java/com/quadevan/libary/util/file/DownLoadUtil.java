/*
 * Downloads one URL, after the OkHttpManager.url rewrite, on OkHttp's background thread with its
 * own client. It streams the body into saveDir/fileName and reports progress, success or failure
 * to the listener by posting to the main thread. get hands out one lazily created shared instance,
 * whose client and handler serve every download.
 */
package com.quadevan.libary.util.file;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quadevan.libary.util.network.OkHttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载文件到本地，回调在主线程
 */
public class DownLoadUtil {
    private static DownLoadUtil downLoadUtil;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static DownLoadUtil get(Context context) {
        if (downLoadUtil == null) {
            downLoadUtil = new DownLoadUtil();
        }
        return downLoadUtil;
    }

    public void download(String url, final String saveDir, final String fileName, final OnDownloadListener listener) {
        // enqueue returns at once; every listener call below arrives later through handler, never
        // inside download itself.
        client.newCall(new Request.Builder().url(OkHttpManager.url(url)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFailed();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                File dir = new File(saveDir);
                // If the directory can't be made, opening the output stream throws and the failure
                // path below runs.
                dir.mkdirs();
                final File file = new File(dir, fileName);
                // contentLength is -1 when the server sends no length, and then every progress
                // value stays 0.
                long total = response.body().contentLength(), sum = 0;
                int last = -1;
                byte[] buf = new byte[8192];
                // The file is opened before the status check, so an error status also creates it;
                // the catch below removes it again.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    for (int len; (len = in.read(buf)) != -1; ) {
                        out.write(buf, 0, len);
                        sum += len;
                        // Percent done, e.g. total 2,000,000 and sum 20,480 give 1; posting only
                        // on a change caps progress posts at 101 per download.
                        final int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                        if (progress == last) {
                            continue;
                        }
                        last = progress;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloading(progress);
                            }
                        });
                    }
                } catch (IOException e) {
                    // Removes the partial file and reuses onFailure, so the listener gets
                    // onDownloadFailed; the exception itself is not passed on.
                    file.delete();
                    onFailure(call, e);
                    return;
                }
                // Posted only after try-with-resources has closed both streams, so the file is
                // complete when the listener sees it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadSuccess(file);
                    }
                });
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
