/*
 * Runs a keyword article search screen. The keyboard search action starts a query, pull-to-refresh
 * reloads page 1 and pull-up loads the next page; each goes through FindModel with its own what
 * code (1, 2 and 3). Results arrive asynchronously in backData, which switches on that code to
 * replace or append the adapter's list and to stop the matching indicator. The fields content,
 * indexPage and pageCount are shared across these paths. Tapping a result opens
 * ArticleInfoActivity with that article's id.
 */
package com.lanviren.lanviren.activity.find;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.find.entity.ArticleEntity;
import com.lanviren.lanviren.activity.find.model.FindModel;
import com.lanviren.lanviren.adapter.FindRecyclerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.MyRecyclerView;

import java.io.IOException;
import java.util.ArrayList;

public class ArticleSearchActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {

    private BaseTitleBar title_bar;
    private MyRecyclerView recycler;
    private FindRecyclerAdapter adapter;
    private SmartRefreshLayout refresh;
    private EditText search;
    /**
     * Holds the last page requested. A new search or a refresh resets it to 1, and it is advanced
     * before each load-more request.
     */
    private int indexPage;
    /**
     * content is updated only by the keyboard search action, so refresh and load-more reuse the
     * last submitted keyword even if the box text has changed since then.
     */
    private String officeUserId, content;
    /**
     * Holds the total page count from the latest successful response. It stays 0 until a response
     * arrives, so a load-more attempt before any result is refused.
     */
    private int pageCount;
    private FindModel model;

    @Override
    public void initView() {
        super.initView();
        // The model must be created here because addListener registers this activity as its
        // callback and would fail if model were still null.
        model = new FindModel(this);


        title_bar = (BaseTitleBar) findViewById(R.id.title_bar);
        title_bar.setTitle("发现");
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setLeftImageResource(R.drawable.back);
        title_bar.setLeftLayoutVisibility(View.VISIBLE);

        // Read once at startup; every search request sends this saved id, or an empty string if
        // none is stored.
        officeUserId = (String) SharedUtils.getParam("officeUserId", "");


        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);


        recycler = (MyRecyclerView) findViewById(R.id.recycler);

        adapter = new FindRecyclerAdapter(this, new ArrayList<>());

        recycler.setAdapter(adapter);

        search = (EditText) findViewById(R.id.search);

        refresh = (SmartRefreshLayout) findViewById(R.id.refresh);

    }

    @Override
    public void addListener() {
        super.addListener();

        model.setBackDataLisener(this);

        title_bar.setLeftLayoutClickListener(this);

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for other editor actions lets the editor handle them normally.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                InputMethodManager imm = (InputMethodManager) search.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(ArticleSearchActivity.this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);


                content = search.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    // A new search always restarts at page 1. startLoading is paired with the
                    // stopLoading call in backData case 1 or in backFail.
                    indexPage = 1;
                    model.SearchArticle(1, content, 1, officeUserId);
                    startLoading(true);
                } else {
                    ToastUtils.showToast("请输入关键词", 100);
                    // An empty keyword leaves the action unconsumed and sends no request.
                    return false;
                }

                return true;
            }
        });


        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh resets to page 1 and uses code 2, so its response replaces the list
                // instead of appending to it.
                indexPage = 1;
                if (!TextUtils.isEmpty(content)) {
                    model.SearchArticle(2, content, indexPage, officeUserId);
                } else {
                    ToastUtils.showToast("搜索条件不能为空", 1);
                    refresh.finishRefresh(true);
                }


            }
        });


        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is advanced before the check. With pageCount 3 and indexPage 3, the
                // next pull makes indexPage 4, which exceeds 3, so the spinner closes with no
                // request sent.
                indexPage = indexPage + 1;
                if (!TextUtils.isEmpty(content)) {

                    if (indexPage > pageCount) {
                        ToastUtils.showToast("没有跟多数据了", 1);
                        refresh.finishLoadMore(true);
                        return;
                    }

                    model.SearchArticle(3, content, indexPage, officeUserId);
                } else {
                    ToastUtils.showToast("搜索条件不能为空", 1);
                    refresh.finishLoadMore(true);
                }
            }
        });


        adapter.setItemOnClickListener(new FindRecyclerAdapter.ItemOnClickListener() {
            @Override
            public void Onclick(int pos) {
                Bundle bundle = new Bundle();
                // The tapped article's id goes into the Bundle under the key id for
                // ArticleInfoActivity.
                bundle.putString("id", adapter.getDatas().get(pos).getId());
                mystartActivity(ArticleInfoActivity.class, bundle);
            }
        });
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_article_search;
    }

    @Override
    public void initData() {
        super.initData();


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_title_left) {
            finish();
        }
    }

    @Override
    public void backData(String json, int what) {
        // The what code identifies which request the JSON belongs to; only codes 1 to 3 are sent
        // from this screen.
        switch (what) {
            case 1:
                stopLoading();

                // Only a resultState of 1 counts as success; otherwise the server's msg is shown
                // and the list is left as it was.
                ArticleEntity entity = GsonUtil.BeanFormToJson(json, ArticleEntity.class);
                if (entity.getResultState().equals("1")) {
                    pageCount = entity.getData().getTotalPage();
                    // A new search replaces the whole list and shows a toast when no article
                    // matched.
                    adapter.setDatas(entity.getData().getListMap());
                    if (entity.getData().getListMap().size() <= 0) {
                        ToastUtils.showToast("暂无结果", 1);
                    }
                } else {
                    ToastUtils.showToast(entity.getMsg(), 1);
                }
                break;

            case 2:
                refresh.finishRefresh(true);

                ArticleEntity entity2 = GsonUtil.BeanFormToJson(json, ArticleEntity.class);
                if (entity2.getResultState().equals("1")) {
                    pageCount = entity2.getData().getTotalPage();
                    adapter.setDatas(entity2.getData().getListMap());
                } else {
                    ToastUtils.showToast(entity2.getMsg(), 1);
                }
                break;

            case 3:

                stopLoading();
                refresh.finishLoadMore(true);

                ArticleEntity entity3 = GsonUtil.BeanFormToJson(json, ArticleEntity.class);
                if (entity3.getResultState().equals("1")) {
                    pageCount = entity3.getData().getTotalPage();
                    // Load-more appends to the existing list and also refreshes pageCount, so a
                    // changed total on the server applies to the next pull.
                    adapter.addDatas(entity3.getData().getListMap());
                } else {
                    ToastUtils.showToast(entity3.getMsg(), 1);
                }
                break;
        }

    }

    @Override
    public void backFail(IOException e, int what) {
        stopLoading();
        // Only a failed load-more steps indexPage back, so pulling again retries the same page;
        // for example, a failed page 4 leaves indexPage at 3. Both the refresh and the load-more
        // indicators are closed as failed, whichever request it was.
        if (what == 3) {
            indexPage = indexPage - 1;
        }
        refresh.finishLoadMore(false);
        refresh.finishRefresh(false);
        ToastUtils.showToast("网络异常", 1);


    }
}
