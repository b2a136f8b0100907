/*
 * Shows a waiting screen for a pending verification. It reads the stored verifyId, asks
 * VerifyModel for that record under request code 1, and shows a loading indicator until the model
 * calls back. On success the attorney name from the response is shown with an in-progress suffix;
 * otherwise the server message or a network error is toasted.
 */
package com.lanviren.lanviren.activity.verify;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.login.entity.VerifyInfoEntity;
import com.lanviren.lanviren.activity.verify.model.VerifyModel;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;

import java.io.IOException;

/**
 *  等待审核
 */
public class VerifyLoadingActivity extends BaseActivity implements BaseModel.BackDataLisener<String> {
    private VerifyModel model;
    private BaseTitleBar title_bar;
    private TextView tv_info;

    @Override
    public void initView() {
        super.initView();
        // initData and addListener both use model, so it is created here.
        model = new VerifyModel(this);
        title_bar = findViewById(R.id.title_bar);
        title_bar.setTitle("认证中");
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setLeftImageResource(R.drawable.back);
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        tv_info = findViewById(R.id.tv_info);
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_verify_loading;
    }

    @Override
    public void initData() {
        super.initData();
        // verifyId defaults to an empty string when nothing has been stored, and that value is
        // still sent to the model.
        String param = (String) SharedUtils.getParam("verifyId", "");
        model.getVerifyInfo(1,param);
        startLoading(false);
    }

    @Override
    public void addListener() {
        super.addListener();
        // The model reports to this activity through backData and backFail once this is set.
        model.setBackDataLisener(this);
        title_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void backData(String msg, int requestCode) {
        // Only request code 1 is handled, and loading is stopped before parsing. A resultState of
        // "1" means success; any other value shows the server's msg field.
        if (requestCode==1){
            stopLoading();
            VerifyInfoEntity entity = GsonUtil.BeanFormToJson(msg, VerifyInfoEntity.class);
            if (entity.getResultState().equals("1")){
                tv_info.setText(entity.getData().getAuth().getAttorneyName()+"认证中......");
            }else {
                ToastUtils.showToast(entity.getMsg(),1);
            }
        }
    }

    @Override
    public void backFail(IOException fail, int requestCode) {
        // Any network failure, whatever its request code, ends loading and shows a generic toast.
        stopLoading();
        ToastUtils.showToast("网络异常",1);
    }
}
