/*
 * Shows the result of a completed verification and lets the user clear it. It loads the record for
 * the stored verifyId through VerifyModel under request code 1. It then fills in the attorney name
 * and the login phone and password returned by the server. The submit button opens a confirmation
 * dialog: confirming writes "-1" as the stored verifyId and closes the screen shortly after, while
 * cancelling only closes the dialog.
 */
package com.lanviren.lanviren.activity.verify;

import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.login.entity.VerifyInfoEntity;
import com.lanviren.lanviren.activity.verify.model.VerifyModel;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;

import java.io.IOException;

/**
 *  认证成功
 */
public class VerifySuccessActivity extends BaseActivity implements BaseModel.BackDataLisener<String> {
    private VerifyModel model;
    private BaseTitleBar title_bar;
    /**
     * tv_zhanghao and tv_mima receive the login account and password lines built in backData.
     */
    private TextView tv_name,tv_zhanghao,tv_mima;
    private Button submit;

   @Override
   public void initView() {
       super.initView();
       model = new VerifyModel(this);
       title_bar = findViewById(R.id.title_bar);
       title_bar.setTitle("认证成功");
       title_bar.setTitleColor(Color.parseColor("#FF292929"));
       title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
       title_bar.setLeftImageResource(R.drawable.back);
       setStateColor(true);
       setImmerseLayout(title_bar.layout_title);

       tv_name = findViewById(R.id.tv_name);
       tv_zhanghao = findViewById(R.id.tv_zhanghao);
       tv_mima = findViewById(R.id.tv_mima);
       submit = findViewById(R.id.submit);
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_verify_success;
    }

    @Override
    public void initData() {
        super.initData();
        // Same lookup as the waiting screen: an unset verifyId is sent as an empty string.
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
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A new dialog is built on each tap. One listener is attached to both the confirm
                // and cancel views, and the switch tells them apart by view id.
                final QyDialog dialog = new QyDialog(VerifySuccessActivity.this, R.layout.confirm_dialog);
                    dialog.Show(Gravity.CENTER);
                    dialog.setText("是否要清除认证状态？",R.id.message_content);
                    dialog.setOnclickLinsener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()){
                                case R.id.cance:
                                    dialog.CloseDialog();
                                    break;
                                case R.id.confirm:
                                    dialog.CloseDialog();
                                    // "-1" replaces the stored id rather than removing it, so
                                    // later reads of verifyId get "-1" instead of the empty
                                    // default.
                                    SharedUtils.setParam("verifyId","-1");
                                    ToastUtils.showToast("认证状态清除成功",1);
                                    // finish is posted to run 100 ms later on the main looper,
                                    // after the dialog has been closed and the toast requested.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 100);
                                    break;
                            }
                        }
                    },R.id.confirm,R.id.cance);
            }
        });

    }

    @Override
    public void backData(String msg, int requestCode) {
        if (requestCode==1){
            stopLoading();
            VerifyInfoEntity entity = GsonUtil.BeanFormToJson(msg, VerifyInfoEntity.class);
            // A resultState of "1" fills the three fields from data.auth. Any other value leaves
            // them as laid out and toasts the server's msg.
            if (entity.getResultState().equals("1")){
                tv_name.setText(entity.getData().getAuth().getAttorneyName());
                tv_zhanghao.setText("登录账号："+entity.getData().getAuth().getPhone());
                tv_mima.setText("登录密码："+entity.getData().getAuth().getPassword());
            }else {
                ToastUtils.showToast(entity.getMsg(),1);
            }
        }
    }

    @Override
    public void backFail(IOException fail, int requestCode) {
        // Any failed request ends loading and shows a generic network error toast.
        stopLoading();
        ToastUtils.showToast("网络异常",1);
    }
}
