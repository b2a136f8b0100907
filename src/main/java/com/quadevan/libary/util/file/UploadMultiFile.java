/*
 * Builds a multipart/form-data body from text fields and files and sends it as a POST through the
 * shared OkHttpManager. The main-thread reply or IOException is forwarded to the listener set with
 * setOnResultLisener, which is read only when the callback runs, so it must be set before the
 * reply arrives.
 */
package com.quadevan.libary.util.file;

import android.content.Context;

import com.quadevan.libary.util.network.OkHttpManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 表单上传文件（multipart），结果在主线程回调
 */
public class UploadMultiFile {
    private OkHttpManager manager;
    private OnResultLisener lisener;

    public UploadMultiFile(Context context) {
        manager = OkHttpManager.getInstance(context);
    }

    public void setOnResultLisener(OnResultLisener lisener) {
        this.lisener = lisener;
    }

    /**
     * @param files 表单字段名 -> 文件
     */
    public void MultiFileKeyUploadFile(String url, HashMap<String, String> params, HashMap<String, String> headers, HashMap<String, File> files) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Fields with a null value are skipped rather than sent.
                if (e.getValue() != null) body.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        // files must not be null; each part carries the file's own name as its filename and goes
        // out as application/octet-stream.
        for (Map.Entry<String, File> e : files.entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
        }
        // Every HTTP reply, error statuses included, reaches UploadSuccess, because execute hands
        // any body to onResponse; only transport or read errors reach UoloadFail.
        manager.execute(url, headers, body.build(), new OkHttpManager.RequestCallBackLisner() {
            @Override
            public void onResponse(String body) {
                lisener.UploadSuccess(body);
            }

            @Override
            public void onFailure(IOException e) {
                lisener.UoloadFail(e);
            }
        });
    }

    public void SingleUploadFile(String url, HashMap<String, String> params, HashMap<String, String> headers, File file, String fileField) {
        // Wraps the single file under fileField, so both upload methods share one code path.
        HashMap<String, File> files = new HashMap<>();
        files.put(fileField, file);
        MultiFileKeyUploadFile(url, params, headers, files);
    }

    public interface OnResultLisener {
        void UploadSuccess(String body);

        void UoloadFail(IOException e);
    }
}
