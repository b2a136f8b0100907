/*
 * Launch screen built on LaunchActivity: whichever of LeadPage or onFinish the base class calls,
 * it opens LoginActivity and closes itself. onCreate closes it at once when it is launched from
 * the home icon while not the task root. Otherwise, when a token is stored, it sends a launch log
 * with the stored id and officeUserId through HomeModel.
 */
package com.lanviren.lanviren.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.home.model.HomeModel;
import com.quadevan.libary.layout.controller.LaunchActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;

import java.io.IOException;

public class LsLaunchActivity extends LaunchActivity {

    private HomeModel model;

   @Override
    public int findViewByLayout() {
        return R.layout.activity_ls_launch;
    }

    @Override
    public void initView() {
        super.initView();
        setStateColor(true);
        setImmerseLayout();
    }

    @Override
    protected void LeadPage() {
        mystartActivity(LoginActivity.class);
        finish();
    }

    @Override
    protected void onFinish() {
        mystartActivity(LoginActivity.class);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher MAIN intent on an instance that is not the task root means the app's task
        // already exists; finishing returns the user to that task instead of stacking a second
        // launch screen.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        model = new HomeModel(this);
        // Both callbacks are empty, so the launch log is sent without acting on its result or
        // failure.
        model.setBackDataLisener(new BaseModel.BackDataLisener() {
            @Override
            public void backData(Object result, int request_code) {

            }

            @Override
            public void backFail(IOException e, int request_code) {
            }
        });
        String token = (String) SharedUtils.getParam("token","");
        if (!TextUtils.isEmpty(token)) {
            String uid = (String) SharedUtils.getParam("id","");
            String officeUserId = (String)SharedUtils.getParam("officeUserId","");
            model.saveAppLancher(1,uid,officeUserId); //保存启动日志
        }
    }

    /**
     * 禁止使用返回键
     */
    @Override
    public void onBackPressed() {
    }
}
