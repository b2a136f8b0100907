/*
 * Builds the discovery screen: a title bar, a search button and a tab indicator bound to a
 * ViewPager of article lists. Loading the data first requests the user's permissions with tag 2.
 * When that reply succeeds, it requests the tab types with tag 1 and the stored officeUserId. Both
 * replies come back through backData. The permission flag isPer decides whether the "动态" tab is
 * built, and isShowPer decides which page opens first. Network failures on either request stop the
 * loading view and show a toast.
 */
package com.lanviren.lanviren.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.entity.TitleEntity;
import com.lanviren.lanviren.activity.find.ArticleSearchActivity;
import com.lanviren.lanviren.activity.find.fragment.FindChildFragment;
import com.lanviren.lanviren.activity.find.model.FindModel;
import com.lanviren.lanviren.activity.my.entity.UserPerEntity;
import com.lanviren.lanviren.adapter.MyCommonNavigatorAdapter;
import com.lanviren.lanviren.adapter.PagerAdapter;
import com.quadevan.libary.base.fragment.BaseFrament;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.StatuUtils;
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
 * @类名介绍：发现
 **/

public class FindFragment extends BaseFrament implements View.OnClickListener, BaseModel.BackDataLisener<String> {

    private BaseTitleBar title_bar;
    private MagicIndicator indicator;
    private ViewPager view_page;
    private PagerAdapter pagerAdapter;
    private MyCommonNavigatorAdapter cnAdapter;
    private boolean isInit = true;
    private TextView search;
    /**
     * Set to true when a "动态" tab is added under permission. It makes the pager open on index 1
     * instead of 0.
     */
    private boolean isShowPer = false;
    private FindModel model;
    /**
     * Read from shared preferences in initView and sent with the tab-type request.
     */
    private String officeUserId;
    /**
     * Assigned from the permission reply and read while the tab list is built.
     */
    private boolean isPer;

    @Override
    public int findViewByLayout() {
        return R.layout.fragment_find;
    }

    @Override
    public void initView() {
        super.initView();
        // Created here because both addListener and initData use this model.
        model = new FindModel(getActivity());
        title_bar = getView().findViewById(R.id.title_bar);
        title_bar.setTitle("发现");
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);

        view_page = getView().findViewById(R.id.view_page);
        indicator = getView().findViewById(R.id.indicator);
        // Both adapters start with empty lists. The tab-type reply in backData fills them.
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), new ArrayList<>());
        cnAdapter = new MyCommonNavigatorAdapter(new ArrayList<>(), view_page);
        view_page.setAdapter(pagerAdapter);
        CommonNavigator navigator = new CommonNavigator(getActivity());
        navigator.setAdapter(cnAdapter);
        indicator.setNavigator(navigator);
        // Binding keeps the indicator's selected tab in step with page swipes and scrolling.
        ViewPagerHelper.bind(indicator, view_page);
        search = getView().findViewById(R.id.search);
        officeUserId = (String) SharedUtils.getParam("officeUserId", "");

    }

    @Override
    public void initData() {
        super.initData();
        // Only the permission request starts here. The tab request is chained from its successful
        // reply.
        model.getUserPer(2);
        startLoading(true);
    }

    @Override
    public void addListener() {
        super.addListener();
        search.setOnClickListener(this);
        model.setBackDataLisener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, dark status bar text is restored to suit the white
        // title bar.
        if (!hidden)
            StatuUtils.setStatusBarDarkFont(getActivity(), true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                mystartActivity(ArticleSearchActivity.class);
                break;
        }
    }


    @Override
    public void backData(String data, int tag) {
        // The tags match the numbers passed to getUserPer(2) and getTitleType(1, ...).
        switch (tag) {
            case 2:
                UserPerEntity userPerEntity = GsonUtil.BeanFormToJson(data, UserPerEntity.class);
                // A resultState of "1" counts as success. On any other value no tab request
                // follows, so loading must be stopped in the else branch.
                if (userPerEntity.getResultState().equals("1")) {
                    model.getTitleType(1, officeUserId);
                    if (userPerEntity.getData().getIsOfficeArticlePrivilege().equals("1"))
                        isPer = true;
                    else isPer = false;
                } else {
                    stopLoading();
                    ToastUtils.showToast(userPerEntity.getMsg(), 1);
                }
                break;
            case 1:
                // Loading ends as soon as the tab reply arrives, whether or not it reports
                // success.
                stopLoading();
                TitleEntity entity = GsonUtil.BeanFormToJson(data, TitleEntity.class);
                if (entity.getResultState().equals("1")) {
                    List<String> titles = new ArrayList<>();
                    List<Fragment> fragments = new ArrayList<>();
                    String[] splitArray;
                    String types = entity.getData().getTypes();
                    // For example, "A,B,C" gives three titles. A value with no comma becomes a
                    // one-element array, so one tab is still built.
                    if ((types.indexOf(",")) >= 0) {
                        splitArray = types.split(",");
                    } else {
                        splitArray = new String[]{types};
                    }

                    // 无权限时不显示“动态”标签
                    for (String tabTitle : splitArray) {
                        // For example, with types "A,动态" and isPer true, both tabs are built and
                        // isShowPer becomes true. With isPer false, only "A" is built and
                        // isShowPer is false.
                        if (isPer) {
                            if (tabTitle.equals("动态")) {
                                isShowPer = true;
                            }
                            FindChildFragment findChildFragment = new FindChildFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("articleType", tabTitle);
                            findChildFragment.setArguments(bundle);
                            titles.add(tabTitle);
                            fragments.add(findChildFragment);
                        } else {
                            isShowPer = false;
                            if (!tabTitle.equals("动态")) {
                                FindChildFragment findChildFragment = new FindChildFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("articleType", tabTitle);
                                findChildFragment.setArguments(bundle);
                                titles.add(tabTitle);
                                fragments.add(findChildFragment);
                            }
                        }
                    }
                    // Fragments and titles are appended in the same loop, so page i and tab i
                    // always refer to the same article type.
                    pagerAdapter.setDatas(fragments);
                    cnAdapter.setData(titles);
                    // The index is fixed at 1 or 0 rather than looked up from where "动态" sits in
                    // the list.
                    if (isShowPer)
                        view_page.setCurrentItem(1);
                    else view_page.setCurrentItem(0);
                } else {
                    ToastUtils.showToast(entity.getMsg(), 1);
                }
                break;
        }


    }

    @Override
    public void backFail(IOException e, int tag) {
        // The same generic network-error toast is shown whichever request failed.
        stopLoading();
        ToastUtils.showToast("网络异常", 1);
    }
}
