/*
 * Keeps the application Context in a static field as soon as the process starts, so helpers with
 * no Context of their own, such as ToastUtils, can reach it; it also passes the Application to
 * HuanXin.init.
 */
package com.quadevan.libary.base;

import android.app.Application;
import android.content.Context;

import com.lanviren.lanviren.huanxin.HuanXin;

/**
 * 全局 Application，提供进程内的 Context
 */
public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext returns null until this line has run.
        context = getApplicationContext();
        HuanXin.init(this);
    }

    public static Context getContext() {
        return context;
    }
}
