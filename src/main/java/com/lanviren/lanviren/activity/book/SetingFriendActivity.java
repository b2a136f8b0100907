/*
 * Lets the user edit a contact's remark and group. It fills the form from the group name, remark
 * and user id extras, then focuses the remark field and raises the keyboard. On start it asks
 * BookModel for the group list with request code 1, and backData uses the reply to find the id of
 * the group name it was passed. Tapping the group row opens XuanZheFenZhuActivity, whose result
 * replaces the shown name and groupId. Submit sends user id, groupId and the trimmed remark with
 * code 2, and closes the screen when the reply's resultState is "1".
 */
package com.lanviren.lanviren.activity.book;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.entity.Entity;
import com.lanviren.lanviren.activity.book.entity.HaoYouListEntity;
import com.lanviren.lanviren.activity.book.model.BookModel;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.HideInputUtil;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SetingFriendActivity extends BaseActivity implements
        View.OnClickListener, BaseModel.BackDataLisener<String> {
private BaseTitleBar title_bar;
private RelativeLayout re_fenzhu;
private TextView tv_group_name;
    private TextView submit;
    private EditText et_beizhu;
    private BookModel model;
    private String userNames;
    /**
     * Group id sent on submit. It is set either by a name match in the list reply or by the
     * picker's result, and it is null if neither has happened yet.
     */
    private  String groupId;
    private  String groupName;
    private  String userId;
    @Override
    public void initView() {
        super.initView();
        model=new BookModel(this);
        groupName=getIntent().getStringExtra("groupName");
        userNames=getIntent().getStringExtra("userNames");
        userId=getIntent().getStringExtra("userId");
        title_bar = findViewById(R.id.title_bar);
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setTitle("修改");
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setLeftImageResource(R.drawable.back);
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        re_fenzhu = findViewById(R.id.re_fenzhu);
        tv_group_name = findViewById(R.id.tv_group_name);
        submit=findViewById(R.id.submit);
        et_beizhu=findViewById(R.id.et_beizhu);
        tv_group_name.setText(groupName);
        et_beizhu.setText(userNames);
        et_beizhu.setSelection(et_beizhu.getText().toString().length());
        et_beizhu.requestFocus();
        // Calls showSoftInput on a Timer thread 100 ms after the requestFocus above, not directly
        // in initView.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_beizhu.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_beizhu, 0);
            }
        }, 100);

    }

    @Override
    public void addListener() {
        super.addListener();
        // Replies for the request codes used here reach backData or backFail only once this
        // activity is registered as the model's listener.
        model.setBackDataLisener(this);
        title_bar.setLeftLayoutClickListener(this);
        re_fenzhu.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        model.getHaoYouList(1,"0");
        startLoading(false);

    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_add_friend;
    }

    /*
     * 获取当前Activity的控制权 进行点击事件的处理
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        Bundle bundle;
        String currentGroupName;
        switch (view.getId()) {
            //返回
            case R.id.btn_title_left:
                finish();
                break;
            //选择分组
            case R.id.re_fenzhu:
                // An empty group name is sent as "--", which the picker reads as no current group,
                // so it checks its first row.
                currentGroupName=tv_group_name.getText().toString().trim();
                bundle = new Bundle();
                bundle.putString("gropName",TextUtils.isEmpty(currentGroupName)?"--":currentGroupName);
                Log.v("map","groupName----="+currentGroupName);
                // Request code 100 must match the check in onActivityResult.
                mystartActivityForResult(XuanZheFenZhuActivity.class, bundle, 100);
                break;
            //提交
            case R.id.submit:
                String input= et_beizhu.getText().toString().trim();
                // A remark that is empty after trimming shows a toast and returns before any
                // request or loading indicator.
                if (TextUtils.isEmpty(input)){
                    ToastUtils.showToast("备注不能为空",1);
                    return;
                }
                model.addHaoYou(2,userId,groupId,input);
                startLoading(false);

        }
    }

    //返回到这个Activity所执行的方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //获取在另一个Activity返回的数据
        if (data!=null){
            // Both codes must be 100, and the picker sets result 100. Leaving the picker without
            // choosing gives a null data intent, so the current group and id are kept.
            if (requestCode == 100 && resultCode == 100) {
                tv_group_name.setText(data.getStringExtra("grouName"));
                groupId=data.getStringExtra("id");
            }
        }

    }

    @Override
    public void backData(String info, int requestCode) {
        switch (requestCode) {
            case 1:
                stopLoading();
                HaoYouListEntity entity = GsonUtil.BeanFormToJson(info, HaoYouListEntity.class);
                if (entity.getResultState().equals("1")) {
                    List<HaoYouListEntity.DataBean.ListMapBean> listMap = entity.getData().getListMap();
                    // Every row is compared, so if several groups share the name, the last match
                    // sets groupId. With no match, groupId and the shown name stay as they were.
                    for (int i=0;i<listMap.size();i++){
                        if (listMap.get(i).getName().equals(groupName)){
                            groupId=listMap.get(i).getId();
                            tv_group_name.setText(listMap.get(i).getName());
                        }
                    }
                } else {
                    ToastUtils.showToast(entity.getMsg(),1);
                }
                break;
            case 2:
                stopLoading();
                Entity entity1 = GsonUtil.BeanFormToJson(info, Entity.class);
                // Only resultState "1" closes the screen; any other state shows the server message
                // and keeps the form for another try.
                if (entity1.getResultState().equals("1")){
                    ToastUtils.showToast("修改成功",1);
                    finish();
                }else {
                    ToastUtils.showToast(entity1.getMsg(),1);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        // A failure on either request code only ends loading and shows a network toast, leaving
        // the form as it was.
        stopLoading();
        ToastUtils.showToast("网络异常", 1);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, HideInputUtil decides from the focused view and the touch whether to
        // hide the keyboard. The event is always passed on to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideInputUtil.isShouldHideInput(v, ev)) {
                HideInputUtil.hideSoftInput(v.getWindowToken(), this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
