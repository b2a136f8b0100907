/*
 * Shows a comment-management list fetched page by page with MyModel.PingLunGuanLi, with
 * pull-to-refresh, load-more, delete, reply and a jump to each comment's article. Each request
 * carries a numeric code, and backData branches on that code. Replies to 1, 3 and 5 replace the
 * adapter rows, replies to 4 append, and successful replies to 2 and 20 trigger a fresh page-1
 * request. The load-more listener, backData and backFail all read and write indexPage and
 * pageCount. initView creates the model and adapter that initData and addListener use, so it has
 * to come first.
 */
package com.lanviren.lanviren.activity.my;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.entity.Entity;
import com.lanviren.lanviren.activity.find.ArticleInfoActivity;
import com.lanviren.lanviren.activity.my.entity.DeleteEntity;
import com.lanviren.lanviren.activity.my.entity.PingLunListEntity;
import com.lanviren.lanviren.activity.my.model.MyModel;
import com.lanviren.lanviren.adapter.MyPingLunBaseAdapter;
import com.lanviren.lanviren.adapter.PingLunBaseAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The activity implements the click, model-reply and adapter-send interfaces itself, so title-bar
 * clicks, server replies and reply submissions are all handled on this instance.
 */
public class PingLunGuanLiActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String>, PingLunBaseAdapter.SendMessageLinsener {

    private BaseTitleBar title_bar;

    private ListView recycler;
    private MyModel model;

    private PingLunBaseAdapter adapter;
    private SmartRefreshLayout refresh;
    private int pageCount;
    /**
     * 1-based page last loaded or loading. pageCount is the total from the newest successful list reply
     * and is 0 until the first one.
     */
    private int indexPage = 1;

    @Override
    public void initView() {
        super.initView();
        // The only model instance; every request below is sent through it, and addListener makes
        // this activity the receiver of its results.
        model = new MyModel(this);
        title_bar = findViewById(R.id.title_bar);
        title_bar.setTitle("评论管理");
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setLeftImageResource(R.drawable.back);
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        refresh = findViewById(R.id.refresh);
        recycler = findViewById(R.id.recycler);
        // Begins empty; rows are filled in only by list replies in backData.
        adapter = new PingLunBaseAdapter(this, new ArrayList<>());
        recycler.setAdapter(adapter);
    }

    @Override
    public void initData() {
        super.initData();
        // Code 1 asks for page 1; its reply in case 1 stops the loading view started just after.
        model.PingLunGuanLi( 1, indexPage);
        startLoading(true);
    }

    @Override
    public void addListener() {
        super.addListener();
        model.setBackDataLisener(this);
        adapter.setSendMessageLinsener(this);
        title_bar.setLeftLayoutClickListener(this);
        // A MyPingLunBaseAdapter.ItemOnclickLisener instance is registered on this
        // PingLunBaseAdapter to receive the row delete and article clicks.
        adapter.setItemOnclickLisener(new MyPingLunBaseAdapter.ItemOnclickLisener() {
            @Override
            public void deleteOnclick(int position, String id) {
                model.DeleteComment(2, id);
                // Stays visible until case 2 or backFail calls stopLoading.
                startLoading(false);
            }

            @Override
            public void ariticInfoClick(int position, String id) {
                Bundle bundle = new Bundle();
                // The id given to this callback goes to ArticleInfoActivity under the key "id".
                bundle.putString("id", id);
                mystartActivity(ArticleInfoActivity.class, bundle);
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // Pulling down goes back to page 1; case 3 then closes the refresh indicator and
                // swaps the rows for the reply's list.
                indexPage = 1;
                model.PingLunGuanLi(3, indexPage);

            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                indexPage++;
                // indexPage grows before the comparison. For example, with pageCount 2 and
                // indexPage 2, the pull raises it to 3, lowers it back to 2 and only closes the
                // indicator. While pageCount is still 0, no further page is ever requested.
                if (indexPage > pageCount) {
                    indexPage--;
                    refresh.finishLoadMore(true);
                } else {
                    // Case 4 adds these rows after the existing ones instead of replacing them.
                    model.PingLunGuanLi( 4, indexPage);

                }

            }
        });
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_ping_lun_guan_li;
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left button uses this listener, and it finishes the activity.
        if (v.getId() == R.id.btn_title_left) {
            finish();
        }
    }

    @Override
    public void backData(String data, int request_code) {
        // The list replies (1, 3, 4, 5) are parsed as PingLunListEntity, and success means a
        // result state equal to "1". On any other state the message is toasted, and both the rows
        // and pageCount stay unchanged.
        switch (request_code) {
            case 1:
                // Writes the raw reply to the verbose log under tag "map"; only code 1 replies are
                // logged.
                Log.v("map","评论数据="+data);
                stopLoading();
                PingLunListEntity fisrtEntity = GsonUtil.BeanFormToJson(data, PingLunListEntity.class);
                if (fisrtEntity.getResultState().equals("1")) {
                    // pageCount is replaced on every successful list reply. With a total of 3, for
                    // instance, load-more can still fetch pages 2 and 3.
                    pageCount = fisrtEntity.getData().getTotalPage();
                    adapter.setDatas(fisrtEntity.getData().getListMap());
                } else {
                    ToastUtils.showToast(fisrtEntity.getMsg(), 1);
                }
                break;
            case 2:
                stopLoading();
                DeleteEntity deleteEntity = GsonUtil.BeanFormToJson(data, DeleteEntity.class);
                if (deleteEntity.getResultState().equals("1")) {
                    ToastUtils.showToast("删除成功", 1);
                    // Code 5 goes back to page 1, and case 5 swaps the adapter content for that
                    // reply. The loading view was already stopped in case 2.
                    indexPage = 1;
                    model.PingLunGuanLi(5, indexPage);
                } else {
                    ToastUtils.showToast(deleteEntity.getMsg(), 1);
                }
                break;
            case 3:
                // Closing the indicator before parsing ends it even when the result state is not
                // "1".
                refresh.finishRefresh(true);
                PingLunListEntity allentity = GsonUtil.BeanFormToJson(data, PingLunListEntity.class);
                if (allentity.getResultState().equals("1")) {
                    pageCount = allentity.getData().getTotalPage();
                    adapter.setDatas(allentity.getData().getListMap());
                } else {
                    ToastUtils.showToast(allentity.getMsg(), 1);
                }
                break;
            case 4:
                // Likewise closed before parsing; a successful page is appended to what is shown.
                refresh.finishLoadMore(true);
                PingLunListEntity moreentity = GsonUtil.BeanFormToJson(data, PingLunListEntity.class);
                if (moreentity.getResultState().equals("1")) {
                    pageCount = moreentity.getData().getTotalPage();
                    adapter.addDatas(moreentity.getData().getListMap());
                } else {
                    ToastUtils.showToast(moreentity.getMsg(), 1);
                }
                break;
            case 5:
                // There is no indicator to close, since this request is sent from case 2 rather
                // than from a pull.
                PingLunListEntity Deleteentity = GsonUtil.BeanFormToJson(data, PingLunListEntity.class);
                if (Deleteentity.getResultState().equals("1")) {
                    pageCount = Deleteentity.getData().getTotalPage();
                    adapter.setDatas(Deleteentity.getData().getListMap());
                } else {
                    ToastUtils.showToast(Deleteentity.getMsg(), 1);
                }
                break;
            // A reply was saved, so page 1 is fetched again with code 3; case 3 replaces the rows
            // and calls finishRefresh even without a pull in progress.
            case 20:
                stopLoading();
                Entity sendEntity = GsonUtil.BeanFormToJson(data, Entity.class);
                if (sendEntity.getResultState().equals("1")) {
                    indexPage = 1;
                    model.PingLunGuanLi( 3, indexPage);
                } else {
                    ToastUtils.showToast(sendEntity.getMsg(), 1);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int request_code) {
        // The loading view and both refresh indicators are all closed on any network failure; a
        // failed next page (code 4) is asked for again by the next pull.
        if (request_code == 4) {
            indexPage--;
        }
        stopLoading();
        refresh.finishRefresh(true);
        refresh.finishLoadMore(true);
        ToastUtils.showToast("网络异常", 1);
    }

    @Override
    public void Send(String articleId, String commentId, String content) {
        startLoading(true);
        model.savePinglun(20, articleId, commentId, content);
    }
}
