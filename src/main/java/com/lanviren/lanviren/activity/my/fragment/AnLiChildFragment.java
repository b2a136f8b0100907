/*
 * Shows one page-by-page list of cases for the "type" argument and the office id saved in
 * SharedUtils, and opens a case's detail screen on tap. Every fetch goes through
 * LvSuoModel.getCaseList, and its reply comes back to backData with a request code: 1 for the
 * first load, 2 for pull-to-refresh, 3 for the next page. indexPage and pageCount are shared by
 * the listeners and backData, and each successful reply resets pageCount from its totalPage.
 * initView must run before addListener and initData, because it creates the model, adapter and
 * refresh layout they use.
 */
package com.lanviren.lanviren.activity.my.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.my.AnLiInfoActivity;
import com.lanviren.lanviren.activity.my.entity.ProjectEntity;
import com.lanviren.lanviren.activity.my.model.LvSuoModel;
import com.lanviren.lanviren.adapter.AnliRecyclerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quadevan.libary.base.fragment.BaseFrament;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.MyRecyclerView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 律所案例：one case type of the firm stored under "officeUserId", with refresh and paging.
 */
public class AnLiChildFragment extends BaseFrament implements BaseModel.BackDataLisener<String> {
    private MyRecyclerView recycler;
    private SmartRefreshLayout refresh;
    private AnliRecyclerAdapter adapter;
    private LvSuoModel model;
    private String type;
    private String officeUserId;
    private int indexPage = 1;
    private int pageCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here, so the fragment has to be created with a Bundle
        // carrying "type".
        type = getArguments().getString("type");
    }

    @Override
    public void initView() {
        super.initView();
        // Read once per initView, so a value saved later is not seen until the view is built
        // again.
        officeUserId = (String) SharedUtils.getParam("officeUserId", "");
        model = new LvSuoModel(getActivity());
        recycler = getView().findViewById(R.id.recycler);
        adapter = new AnliRecyclerAdapter(getActivity(), new ArrayList<ProjectEntity.DataBean.ListMapBean>());
        recycler.setAdapter(adapter);
        recycler.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        refresh = getView().findViewById(R.id.refresh);
    }

    @Override
    public void addListener() {
        super.addListener();
        model.setBackDataLisener(this);
        adapter.setItemOnClickListener(new AnliRecyclerAdapter.ItemOnClickListener() {
            @Override
            public void Onclick(int position) {
                Bundle bundle = new Bundle();
                // position indexes the adapter's current list, so the id comes from the row as
                // shown, including rows appended by paging.
                bundle.putString("id", adapter.getData().get(position).getId());
                mystartActivity(AnLiInfoActivity.class, bundle);
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 1, and its reply (code 2) replaces the whole list
                // rather than appending.
                indexPage = 1;
                model.getCaseList(2, type, officeUserId, indexPage);
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page number advances before the bound check. With pageCount 3 and indexPage
                // 3, it becomes 4, exceeds 3, and the spinner is closed with no request. Before
                // any successful reply pageCount is 0, so a load-more stops here.
                indexPage = indexPage + 1;
                if (indexPage > pageCount) {
                    refresh.finishLoadMore(true);
                    return;
                }
                model.getCaseList(3, type, officeUserId, indexPage);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        indexPage = 1;
        model.getCaseList(1, type, officeUserId, indexPage);
    }

    /**
     * 1 first page, 2 pull-to-refresh (both replace the list), 3 next page (appends).
     */
    @Override
    public void backData(String s, int requestCode) {
        // The spinner for the matching gesture closes before parsing, so it stops even when the
        // server reports a failure.
        if (requestCode == 2) {
            refresh.finishRefresh(true);
        } else if (requestCode == 3) {
            refresh.finishLoadMore(true);
        }
        ProjectEntity entity = GsonUtil.BeanFormToJson(s, ProjectEntity.class);
        // Only resultState "1" changes the list. Any other state leaves the rows as they were and
        // shows the server's msg.
        if (entity.getResultState().equals("1")) {
            pageCount = entity.getData().getTotalPage();
            // Code 3 came from load-more and appends. Codes 1 and 2 replace the list.
            if (requestCode == 3) {
                adapter.addDatas(entity.getData().getListMap());
            } else {
                adapter.setDatas(entity.getData().getListMap());
            }
        } else {
            ToastUtils.showToast(entity.getMsg(), 1);
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        // The failed request's code is not checked, so both spinners are told to finish.
        refresh.finishRefresh(true);
        refresh.finishLoadMore(true);
        ToastUtils.showToast("网络异常", 1);
    }

    @Override
    public int findViewByLayout() {
        return R.layout.fragment_an_li_child;
    }
}
