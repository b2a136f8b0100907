/*
 * Hosts a ChartFragment for a chat opened with the username, remarks, vipname and userType extras.
 * initView reads the extras; initData passes them into the fragment's arguments with chatType 1,
 * stores username under "chatName" in SharedUtils, and adds the fragment to view_content. Back
 * presses go to the fragment.
 */
package com.lanviren.lanviren.activity.book;

import android.os.Bundle;
import android.view.View;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.fragment.ChartFragment;
import com.quadevan.libary.base.activity.BaseFragmentActivity;
import com.quadevan.libary.util.cache.SharedUtils;

public class SessionActivity extends BaseFragmentActivity implements View.OnClickListener {


    private String username;
    private String remarks;
    private String vipname;
    private String userType;
    private ChartFragment chatFragment;

    @Override
    public int findViewByLayout() {
        // Transition animations are turned off here on entry and again in onDestroy.
        overridePendingTransition(0, 0);
        return R.layout.activity_session;
    }

    @Override
    public void initView() {
        super.initView();
        username = getIntent().getStringExtra("username");
        remarks = getIntent().getStringExtra("remarks");
        vipname = getIntent().getStringExtra("vipname");
        userType = getIntent().getStringExtra("userType");
        setSwipeBackEnable(false);
    }

    @Override
    public void initData() {
        super.initData();
        chatFragment = new ChartFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("chatType", 1);
        bundle.putString("userId", username);
        bundle.putString("remarks", remarks);
        bundle.putString("vipname", vipname);
        bundle.putString("userType", userType);
        SharedUtils.setParam("chatName", username);
        chatFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.view_content, chatFragment).commit();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(0, 0);
    }

    /**
     * The activity's own back handling is not called; chatFragment, created in initData, decides
     * what back does.
     */
    @Override
    public void onBackPressed() {
        chatFragment.onBackPressed();
    }

    @Override
    public void onClick(View view) {
    }
}
