/*
 * Splash screen that schedules one Runnable on a main-thread Handler in onCreate and removes it in
 * onDestroy, so leaving early never fires it. When it runs, a flag in SharedUtils picks the
 * branch, and subclasses supply both target actions.
 */
package com.quadevan.libary.layout.controller;

import android.os.Bundle;
import android.os.Handler;

import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.util.cache.SharedUtils;

/**
 * 启动页：停留 SPLASH_TIME 后，首次启动调用 LeadPage()（引导页），之后的启动调用 onFinish()
 */
public abstract class LaunchActivity extends BaseActivity {
    private static final long SPLASH_TIME = 2000;
    private final Handler handler = new Handler();
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            // The flag is written before LeadPage is called, so the guide branch runs on only one
            // launch.
            if ("".equals(SharedUtils.getParam("leadPage", ""))) {
                SharedUtils.setParam("leadPage", "1");
                LeadPage();
            } else {
                onFinish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler.postDelayed(end, SPLASH_TIME);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(end);
        super.onDestroy();
    }

    protected abstract void LeadPage();

    protected abstract void onFinish();
}
