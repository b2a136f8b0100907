/*
 * Lets the user type feedback and submit it from the title bar's right button. The text is trimmed
 * and checked for emptiness, then sent through MyModel with tag 1. backData closes the screen on
 * success or shows the server message, and backFail shows a network error.
 */
package com.lanviren.lanviren.activity.my;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.entity.Entity;
import com.lanviren.lanviren.activity.my.model.MyModel;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.HideInputUtil;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;

import java.io.IOException;

public class YiJianFanKuiActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    private BaseTitleBar title_bar;
    private EditText et_content;
    private MyModel model;

    @Override
    public void initView() {
        super.initView();
        model = new MyModel(this);
        title_bar = (BaseTitleBar) findViewById(R.id.title_bar);
        title_bar.setTitle("意见反馈");
        et_content = (EditText) findViewById(R.id.et_content);
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setLeftImageResource(R.drawable.back);
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        title_bar.setRightTxt("提交");
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);

    }

    @Override
    public void addListener() {
        super.addListener();
        model.setBackDataLisener(this);
        title_bar.setLeftLayoutClickListener(this);
        title_bar.setRightLayoutClickListener2(this);
    }

    /**
     * Trimming makes whitespace-only input count as empty, so no request is sent and no loading
     * overlay appears.
     */
    private void getInputValue() {
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)){
            ToastUtils.showToast("内容不能为空",1);
            return;
        }
        startLoading(true);
        // Tag 1 matches the single case handled in backData.
        model.FanKui(1,content);
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_yi_jian_fan_kui;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_title_left:  // 返回
                finish();
                break;
            case R.id.btn_title_right2:
                getInputValue();  // 提交
                break;
        }
    }

    @Override
    public void backData(String data, int code) {
        switch (code){
            case 1:
                stopLoading();
                Entity entity = GsonUtil.BeanFormToJson(data, Entity.class);
                // The screen finishes only when resultState is "1"; on failure the typed text
                // stays so the user can resubmit.
                if(entity.getResultState().equals("1")){
                    ToastUtils.showToast("提交成功",1);
                    finish();
                }else{
                    ToastUtils.showToast(entity.getMsg(),1);
                }
                break;

        }
    }

    @Override
    public void backFail(IOException e,int code) {
        // Any failure stops loading and shows a generic network-error toast, whatever the tag.
        stopLoading();
        ToastUtils.showToast("网络异常",1);
    }

    /**
     * Same keyboard handling as the profile screen: HideInputUtil decides whether to hide the
     * keyboard on touch-down, and the event is always passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideInputUtil.isShouldHideInput(v, ev)) {
                HideInputUtil.hideSoftInput(v.getWindowToken(), YiJianFanKuiActivity.this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
