/*
 * Shows one article type as a paged list: initData loads page one, pull-to-refresh reloads page
 * one, and load-more asks for the next page until the server's total page count is reached. Every
 * request goes through FindModel, and its reply comes back to backData with the request code that
 * started it (1 initial, 2 refresh, 3 load more); that code decides whether the adapter's list is
 * replaced or appended to. indexPage and pageCount are the shared paging state: the listeners move
 * indexPage, each successful reply resets pageCount, and backFail undoes a failed load-more step.
 */
package com.lanviren.lanviren.activity.find.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.find.ArticleInfoActivity;
import com.lanviren.lanviren.activity.find.entity.ArticleEntity;
import com.lanviren.lanviren.activity.find.model.FindModel;
import com.lanviren.lanviren.adapter.FindRecyclerAdapter;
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

public class FindChildFragment extends BaseFrament implements BaseModel.BackDataLisener<String> {
    private MyRecyclerView recycler;
    private SmartRefreshLayout refresh;
    private FindRecyclerAdapter adapter;
    private FindModel model;
    private String articleType;
    /**
     * Page last requested, starting at 1; onLoadMore advances it before asking, and backFail steps
     * it back when a load-more fails.
     */
    private int indexPage=1;
    private String officeUserId;
    /**
     * Total pages from the latest successful reply; it stays 0 until a reply arrives, so load-more
     * requests nothing before then.
     */
    private int pageCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // articleType must be present in the arguments, since initData and RefreshData call
         // equals on it.
         articleType= getArguments().getString("articleType");
    }

    @Override
    public void initView() {
        super.initView();
        // Read once here; the empty default makes FindModel leave officeUserId out of the request.
        officeUserId= (String) SharedUtils.getParam("officeUserId","");
        model=new FindModel(getActivity());
        recycler=	getView().findViewById(R.id.recycler);
        adapter=new FindRecyclerAdapter(getActivity(),new ArrayList<>());
        recycler.setAdapter(adapter);
        recycler.addItemDecoration(new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL));

        refresh= getView().findViewById(R.id.refresh);
    }


    @Override
    public void addListener() {
        super.addListener();
        model.setBackDataLisener(this);
        adapter.setItemOnClickListener(new FindRecyclerAdapter.ItemOnClickListener() {
            @Override
            public void Onclick(int position) {
                // The clicked article's id is passed to the detail screen in the bundle under
                // "id".
                String id=adapter.getDatas().get(position).getId();
                Bundle bundle=new Bundle();
                bundle.putString("id",id);
                mystartActivity(ArticleInfoActivity.class,bundle);
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                 // Back to page 1 so that the code 2 reply replaces the list instead of adding to
                 // it.
                 indexPage=1;
                RefreshData(2);
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Advance first, then check: with pageCount 3 and page 3 shown, indexPage becomes
                // 4, and since 4 > 3 loading just stops with no request.
                indexPage=indexPage+1;
                if(indexPage>pageCount){
                    refresh.finishLoadMore(true);
                    return;
                }
                RefreshData(3);
            }
        });
    }

    private void RefreshData(int requestCode) {
        // Only the "动态" type is filtered by the stored officeUserId; other types pass null, which
        // FindModel leaves out of the body.
        if(articleType.equals("动态")){
            model.getAricleList(requestCode,articleType,officeUserId,indexPage);
        }else{
            model.getAricleList(requestCode,articleType,null,indexPage);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Same split as RefreshData, but with request code 1 so the reply fills the list for the
        // first time.
        if(articleType.equals("动态")){
            model.getAricleList(1,articleType,officeUserId,indexPage);
        }else{
            model.getAricleList(1,articleType,null,1);
        }

    }

    @Override
    public void backData(String s, int requestCode) {
        switch (requestCode){
            case 1:
                // The JSON reply is parsed to ArticleEntity; a resultState of "1" means success,
                // and any other value shows the server's msg.
                ArticleEntity articleEntity= GsonUtil.BeanFormToJson(s,ArticleEntity.class);
                if(articleEntity.getResultState().equals("1")){
                    pageCount=articleEntity.getData().getTotalPage();
                    adapter.setDatas(articleEntity.getData().getListMap());
                }else{
                    ToastUtils.showToast(articleEntity.getMsg(),1);
                }
                break;
            case 2://下拉刷新
                // The spinner is stopped before parsing, so it ends whatever the result state is.
                refresh.finishRefresh(true);
                ArticleEntity refreshData=GsonUtil.BeanFormToJson(s,ArticleEntity.class);
                if(refreshData.getResultState().equals("1")){
                    adapter.setDatas(refreshData.getData().getListMap());
                    pageCount=refreshData.getData().getTotalPage();
                }else{
                    ToastUtils.showToast(refreshData.getMsg(),1);
                }

                break;
            case 3:
                refresh.finishLoadMore(true);
                ArticleEntity loadData=GsonUtil.BeanFormToJson(s,ArticleEntity.class);
                if(loadData.getResultState().equals("1")){
                    // Load-more appends the new page, while codes 1 and 2 replace the whole list.
                    adapter.addDatas(loadData.getData().getListMap());
                    pageCount=loadData.getData().getTotalPage();
                }else{
                    ToastUtils.showToast(loadData.getMsg(),1);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        stopLoading();
        // A failed load-more undoes the page step from onLoadMore, so the next attempt asks for
        // the same page again.
        if(requestCode==3){
            indexPage=indexPage-1;
        }
        // Both indicators are ended, whichever request failed, because the code only checks for 3
        // to adjust the page.
        refresh.finishRefresh(true);
        refresh.finishLoadMore(true);
        ToastUtils.showToast("网络异常",1);
    }

    @Override
    public int findViewByLayout() {
        return R.layout.fragment_find_child;
    }
}
