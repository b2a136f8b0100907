/*
 * Shows one tab per case type. The pager and tab-strip adapters start empty. initData requests the
 * type list for the cached officeUserId. backData splits the comma-separated reply into titles and
 * one AnLiChildFragment per title, each given its type as a "type" argument. Both adapters receive
 * lists in the same order, so tab i matches page i, and ViewPagerHelper.bind keeps the indicator
 * and pager in step.
 */
package com.lanviren.lanviren.activity.my;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.entity.TitleEntity;
import com.lanviren.lanviren.activity.my.fragment.AnLiChildFragment;
import com.lanviren.lanviren.activity.my.model.LvSuoModel;
import com.lanviren.lanviren.adapter.MyCommonNavigatorAdapter;
import com.lanviren.lanviren.adapter.PagerAdapter;
import com.quadevan.libary.base.activity.BaseFragmentActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 描述： 律所案例
 */

public class LvsuoAnLiActivity extends BaseFragmentActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {

    private MagicIndicator indicator;
    private ViewPager view_page;
    private MyCommonNavigatorAdapter cnAdapter;
    private PagerAdapter pagerAdapter;
    private BaseTitleBar title_bar;
    private LvSuoModel model;
    @Override
    public int findViewByLayout() {
        return R.layout.activity_lvsuo_an_li;
    }

    @Override
    public void initView() {
        super.initView();
        model = new LvSuoModel(this);
        title_bar = (BaseTitleBar) findViewById(R.id.title_bar);
        title_bar.setTitle("律所案例");
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setLeftImageResource(R.drawable.back);
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        view_page = (ViewPager) findViewById(R.id.view_page);
        indicator = (MagicIndicator) findViewById(R.id.indicator);
        //总Adapter
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), new ArrayList<Fragment>());
        //标题指示器的Adapter
        cnAdapter = new MyCommonNavigatorAdapter(new ArrayList<String>(), view_page);
        cnAdapter.setBgColor("#FFF6F6F6");
        view_page.setAdapter(pagerAdapter);
        //设置指示器为title
        CommonNavigator commonNavigator = new CommonNavigator(this);
        //设置适配器
        commonNavigator.setAdapter(cnAdapter);
        indicator.setNavigator(commonNavigator);
        // Binding links pager swipes to the indicator's selection.
        ViewPagerHelper.bind(indicator, view_page);
    }

    @Override
    public void initData() {
        super.initData();
        // Defaults to an empty string when no officeUserId is cached; that value is still sent.
        String officeUserId = (String) SharedUtils.getParam("officeUserId", "");
        model.getTiteType(1, officeUserId);
        // Shown after the request is sent; both backData and backFail hide it.
        startLoading(true);
    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        model.setBackDataLisener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
        }
    }

    @Override
    public void backData(String backData, int requestCode) {
        if (requestCode == 1) {
            stopLoading();
            TitleEntity titleEntity = GsonUtil.BeanFormToJson(backData, TitleEntity.class);
            if (titleEntity.getResultState().equals("1")) {
                List<Fragment> list = new ArrayList<>();
                List<String> title = new ArrayList<>();
                String types = titleEntity.getData().getTypes();
                // When types is null, neither adapter is given data and the screen keeps no tabs.
                if (types != null) {
                    String[] typeArray;
                    int index = types.indexOf(",");
                    // "A,B,C" gives three tabs and "A" gives one. String.split drops trailing
                    // empty pieces, so "A,B," gives two tabs, while ",A" keeps a blank first
                    // title.
                    if (index >= 0) {
                        typeArray = types.split(",");
                    } else {
                        typeArray = new String[]{types};
                    }
                    for (int i = 0; i < typeArray.length; i++) {
                        title.add(typeArray[i]);
                        AnLiChildFragment fragment = new AnLiChildFragment();
                        Bundle bundle = new Bundle();
                        // Each child fragment learns which case type it lists only from this
                        // argument.
                        bundle.putString("type", typeArray[i]);
                        fragment.setArguments(bundle);
                        list.add(fragment);
                    }
                    // Both adapters get lists built in the same loop order, so titles and pages
                    // line up.
                    pagerAdapter.setDatas(list);
                    cnAdapter.setData(title);
                }
            } else {
                ToastUtils.showToast(titleEntity.getMsg(), 1);
            }
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        stopLoading();
        ToastUtils.showToast("网络异常", 1);
    }
}
