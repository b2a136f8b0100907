/*
 * Hub screen with four tappable rows, each opening another activity through mystartActivity. The
 * statistics row appears only when the launching intent's "show" extra equals "show"; otherwise it
 * is removed from the layout.
 */
package com.lanviren.lanviren.activity.my;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanviren.lanviren.R;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.view.BaseTitleBar;

public class MyLvSuoActivity extends BaseActivity implements View.OnClickListener {


    private BaseTitleBar title_bar;
    private RelativeLayout tuandui_chengyuan, lvsuo_anli, re_shujutongji, lvsuo_info;
    /**
     * Read from the intent and dereferenced directly in initView, so callers must always supply
     * this extra.
     */
    private String show;

    @Override
    public int findViewByLayout() {
        return R.layout.activity_my_lv_suo;
    }

    @Override
    public void initView() {
        super.initView();
        show = getIntent().getStringExtra("show");
        title_bar = (BaseTitleBar) findViewById(R.id.title_bar);
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setTitle("我的律所");
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setLeftImageResource(R.drawable.back);

        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);

        re_shujutongji = (RelativeLayout) findViewById(R.id.re_shujutongji);
        lvsuo_info = (RelativeLayout) findViewById(R.id.lvsuo_info);
        tuandui_chengyuan = (RelativeLayout) findViewById(R.id.tuandui_chengyuan);
        lvsuo_anli = (RelativeLayout) findViewById(R.id.lvsuo_anli);
        // GONE rather than INVISIBLE, so the hidden row takes no space and cannot be clicked.
        if (show.equals("show")) {
            re_shujutongji.setVisibility(View.VISIBLE);
        } else {
            re_shujutongji.setVisibility(View.GONE);
        }
    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        re_shujutongji.setOnClickListener(this);
        lvsuo_info.setOnClickListener(this);
        tuandui_chengyuan.setOnClickListener(this);
        lvsuo_anli.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The left title button closes the screen; each row id opens its own screen, and the case
        // row leads to LvsuoAnLiActivity.
        switch (view.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.re_shujutongji:
                mystartActivity(ShujuTongjiActivity.class);
                break;
            case R.id.lvsuo_info:
                mystartActivity(LuSuoInfoActivity.class);
                break;
            case R.id.tuandui_chengyuan:
                mystartActivity(TuanDuiChengYuanActivity.class);
                break;
            case R.id.lvsuo_anli:
                mystartActivity(LvsuoAnLiActivity.class);
                break;
        }
    }
}
