/*
 * Base for screens that host fragments. Each instance is registered with ActivityCollector for its
 * whole life, so ExitApp can finish every open screen at once. It owns a LoadingUtil for progress
 * dialogs and forwards every permission result to PermissionsUtil. Thin helpers start activities
 * with optional extras and set up the immersive status bar through StatuBarUtils and StatuUtils.
 */
package com.quadevan.libary.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.quadevan.libary.util.app.ActivityCollector;
import com.quadevan.libary.util.app.LoadingUtil;
import com.quadevan.libary.util.app.StatuBarUtils;
import com.quadevan.libary.util.app.StatuUtils;
import com.quadevan.libary.util.permissions.PermissionsUtil;

/**
 * 承载 Fragment 的 Activity 父类：onCreate 设置 findViewByLayout() 的布局，
 * 再依次调用 initView()、initData()、addListener()
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    /**
     * Created in onCreate before any hook runs, so startLoading and stopLoading can be called from
     * initView onward.
     */
    private LoadingUtil wating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout and hooks run, so ExitApp also reaches a screen still
        // building its views.
        ActivityCollector.addActivity(this);
        wating = new LoadingUtil(this);
        // The layout must be set before initView so subclasses can find their views there.
        setContentView(findViewByLayout());
        initView();
        initData();
        addListener();
    }

    @Override
    protected void onDestroy() {
        // Paired with addActivity in onCreate; without it the static list would keep destroyed
        // activities.
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionsUtil receives every result whatever its request code; PermissionActivity
        // overrides this method to handle its own code first.
        PermissionsUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public abstract
    @LayoutRes
    int findViewByLayout();

    public void initView() {

    }

    public void initData() {

    }

    public void addListener() {

    }

    /**
     * Both overloads hand their flags straight to LoadingUtil, which decides what they mean.
     */
    public void startLoading(boolean iscancelable) {
        wating.startProgressDialog(iscancelable);
    }

    public void startLoading(boolean iscancelable1, boolean iscancelable2) {
        wating.startProgressDialog(iscancelable1, iscancelable2);
    }

    public void stopLoading() {
        wating.stopProgressDialog();
    }

    /**
     * 关闭所有打开的 Activity
     */
    public void ExitApp() {
        ActivityCollector.finishAll();
    }

    /**
     * 本应用不提供滑动返回，保留调用处
     */
    public void setSwipeBackEnable(boolean enable) {
    }

    protected void mystartActivity(Class<?> objClss) {
        mystartActivity(objClss, null);
    }

    /**
     * A null bundle starts the activity with no extras; the ForResult variants follow the same
     * rule and pass req as the request code.
     */
    protected void mystartActivity(Class<?> objClss, Bundle bundle) {
        Intent intent = new Intent(this, objClss);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void mystartActivityForResult(Class<?> objClss, int req) {
        mystartActivityForResult(objClss, null, req);
    }

    protected void mystartActivityForResult(Class<?> objClss, Bundle bundle, int req) {
        Intent intent = new Intent(this, objClss);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, req);
    }

    public void setImmerseLayout(View layout_title) {
        StatuBarUtils.setImmerseLayout(this, layout_title, true);
    }

    public void setImmerseLayout() {
        StatuBarUtils.setImmerseLayout(this, true);
    }

    /**
     * true 状态栏图标为黑色；false 不做处理
     */
    protected void setStateColor(boolean isLightMode) {
        // To switch the icons back to white, call StatuUtils.setStatusBarDarkFont with false
        // directly.
        if (isLightMode) {
            StatuUtils.setStatusBarDarkFont(this, true);
        }
    }
}
