/*
 * Shows a paged search result list for one of three kinds of target, chosen by the "type" intent
 * extra ("lawyer", "user" or "friend"), starting from the keyword in the "value" extra. initView
 * maps the type to a server search type and builds the matching adapter, setRecyclerView binds
 * that adapter's rows, and addListener wires the keyboard search action and pull-to-refresh and
 * load-more. Every request goes through BookModel.SearchHaoYou with a tag (1 new search, 2
 * refresh, 3 load more), and backData branches on that tag: tags 1 and 2 replace the list, tag 3
 * appends to it. pageIndex and pageCount are shared between the listeners and the callbacks to
 * keep paging in step.
 */
package com.lanviren.lanviren.activity.book;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.entity.SearchLvShiEntity;
import com.lanviren.lanviren.activity.book.entity.SearchUserEntity;
import com.lanviren.lanviren.activity.book.model.BookModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.base.adapter.BaseRecyclerViewAdapter;
import com.quadevan.libary.base.adapter.BaseViewHolder;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.HideInputUtil;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.CircularImagView;
import com.quadevan.libary.view.MyRecyclerView;
import com.quadevan.libary.view.RectFImageView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SearchListActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    private RelativeLayout re_back;
    private EditText input;

    /**
     * Search kind from the intent; it picks the server search type, the adapter, the row layout
     * and the branch taken in every callback, so each of those places repeats the same three-way
     * check.
     */
    private String type;
    /**
     * Current keyword: set from the intent, replaced by each keyboard search, and reused as-is by
     * refresh and load-more.
     */
    private String value;

    private SmartRefreshLayout refresh;
    private MyRecyclerView recycler;
    /**
     * Only the adapter matching type is created and the other two stay null, so every use is
     * guarded by the same type check; the lawyer and user lists share one entity class but use
     * different row layouts.
     */
    private BaseRecyclerViewAdapter<SearchLvShiEntity.DataBean.ListMapBean> lawyAdapter;
    private BaseRecyclerViewAdapter<SearchLvShiEntity.DataBean.ListMapBean> userAdapter;
    private BaseRecyclerViewAdapter<SearchUserEntity.DataBean.ListMapBean> haoyouAdapter;

    private BookModel model;
    /**
     * Page last requested, counted from 1; reset to 1 by a new search or a refresh, and stepped
     * back when a load-more fails so the same page is asked for again.
     */
    private int pageIndex = 1;
    /**
     * Total pages from the latest successful response; load-more sends no request once pageIndex
     * passes it.
     */
    private int pageCount;
    private RelativeLayout title_bar;
    /**
     * Server-side search type derived from type in initView: lawyer gives attorney, user gives
     * member, friend gives friend.
     */
    private String searchType;

    /**
     * Reads the intent extras, fills the input with the keyword with the cursor at its end, and
     * creates the type-specific adapter before setRecyclerView runs, since that method sets a
     * binder on it.
     */
    @Override
    public void initView() {
        super.initView();
        model = new BookModel(this);
        type = getIntent().getStringExtra("type");
        value = getIntent().getStringExtra("value");
        title_bar = findViewById(R.id.title_bar);
        setStateColor(true);
        setImmerseLayout(title_bar);

        re_back = findViewById(R.id.re_back);

        input = findViewById(R.id.input);
        input.setText(value);
        input.setSelection(input.getText().length());
        refresh = findViewById(R.id.refresh);
        recycler = findViewById(R.id.recycler);
        if (type.equals("lawyer")) {
            searchType = "attorney";
            lawyAdapter = new BaseRecyclerViewAdapter<SearchLvShiEntity.DataBean.ListMapBean>(SearchListActivity.this, R.layout.search_lawyer_recycler_item, new ArrayList<SearchLvShiEntity.DataBean.ListMapBean>());
            recycler.setAdapter(lawyAdapter);
        } else if (type.equals("user")) {
            searchType = "member";
            userAdapter = new BaseRecyclerViewAdapter<SearchLvShiEntity.DataBean.ListMapBean>(SearchListActivity.this, R.layout.search_firend_recycler_item, new ArrayList<SearchLvShiEntity.DataBean.ListMapBean>());
            recycler.setAdapter(userAdapter);
        } else if (type.equals("friend")) {
            searchType = "friend";
            haoyouAdapter = new BaseRecyclerViewAdapter<SearchUserEntity.DataBean.ListMapBean>(SearchListActivity.this, R.layout.haoyou_recycler_item, new ArrayList<SearchUserEntity.DataBean.ListMapBean>());
            recycler.setAdapter(haoyouAdapter);
        }
        setRecyclerView();

        input.requestFocus();
        // The soft keyboard is shown after a 100 ms delay on a Timer rather than at once, after
        // the input has requested focus.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(input, 0);
            }
        }, 100);
    }

    /**
     * Attaches a row binder to whichever adapter initView created, using the same type check; each
     * binder reads fields from its row bean into that layout's views.
     */
    private void setRecyclerView() {
        if (type.equals("lawyer")) {
            lawyAdapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<SearchLvShiEntity.DataBean.ListMapBean>() {

                @Override
                public void setItemData(BaseViewHolder holder, final SearchLvShiEntity.DataBean.ListMapBean bean) {
                    TagFlowLayout flow = (TagFlowLayout) holder.getView(R.id.tag_flow);
                    // goodSkill is a comma-separated list shown as tags: "a,b" gives two tags and
                    // "a" gives one; an empty or null value sets no tag adapter on the row.
                    String goodSkill = bean.getGoodSkill();
                    if (!TextUtils.isEmpty(goodSkill)) {
                        String[] skills;

                        if (goodSkill.indexOf(",") >= 0) {  //以逗号分隔
                            skills = goodSkill.split(",");
                        } else {
                            skills = new String[]{goodSkill};
                        }
                        flow.setAdapter(new TagAdapter<String>(skills) {

                            @Override
                            public View getView(FlowLayout parent, int position, String s) {
                                TextView view = (TextView) getLayoutInflater().inflate(R.layout.search_flowlayout_tv, null);
                                view.setText(s);
                                return view;
                            }
                        });
                    }
                    RectFImageView img = (RectFImageView) holder.getView(R.id.user_imag);
                    // The head image path is appended to a fixed server prefix, with ic_stub
                    // passed as the placeholder image.
                    ImageLoadUtils.showImageView(SearchListActivity.this, R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + bean.getHeadImg(), img);
                    // The nickname is shown when present, otherwise the account.
                    holder.setText(R.id.user_name, TextUtils.isEmpty(bean.getNickname()) ? bean.getAccount() : bean.getNickname());
                    holder.setText(R.id.user_job, bean.getAttorneyName());
                    TextView add_friend = (TextView) holder.getView(R.id.add_friend);
                    // isFriend "1" hides the add-friend button and any other value shows it; both
                    // branches set visibility because row views are reused across beans.
                    if (bean.getIsFriend().equals("1")) {
                        add_friend.setVisibility(View.GONE);
                    } else {
                        add_friend.setVisibility(View.VISIBLE);

                    }

                    // The add-friend button opens AddFriendActivity with this row's id, account
                    // and nickname.
                    holder.setOnClickListener(R.id.add_friend, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("userId", bean.getId());
                            bundle.putString("account", bean.getAccount());
                            bundle.putString("username", bean.getNickname());
                            mystartActivity(AddFriendActivity.class, bundle);
                        }
                    });
                }
            });
        } else if (type.equals("user")) {
            userAdapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<SearchLvShiEntity.DataBean.ListMapBean>() {

                @Override
                public void setItemData(BaseViewHolder holder, final SearchLvShiEntity.DataBean.ListMapBean bean) {
                    CircularImagView img = (CircularImagView) holder.getView(R.id.user_icon);
                    ImageLoadUtils.showImageView(SearchListActivity.this, R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + bean.getHeadImg(), img);
                    holder.setText(R.id.tv_userName, TextUtils.isEmpty(bean.getNickname()) ? bean.getAccount() : bean.getNickname());
                    TextView add_friend = (TextView) holder.getView(R.id.add_friend);
                    // Same friend rule as the lawyer rows: "1" hides the button, anything else
                    // shows it.
                    if (bean.getIsFriend().equals("1")) {
                        add_friend.setVisibility(View.GONE);
                    } else {
                        add_friend.setVisibility(View.VISIBLE);

                    }
                    // As in lawyer rows, the button opens AddFriendActivity with id, account and
                    // nickname.
                    holder.setOnClickListener(R.id.add_friend, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();
                            bundle.putString("userId", bean.getId());
                            bundle.putString("account", bean.getAccount());
                            bundle.putString("username", bean.getNickname());
                            mystartActivity(AddFriendActivity.class, bundle);
                        }
                    });
                }
            });
        } else if (type.equals("friend")) {
            haoyouAdapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<SearchUserEntity.DataBean.ListMapBean>() {

                @Override
                public void setItemData(BaseViewHolder holder, final SearchUserEntity.DataBean.ListMapBean bean) {
                    CircularImagView img = (CircularImagView) holder.getView(R.id.user_icon);
                    ImageLoadUtils.showImageView(SearchListActivity.this, R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + bean.getHeadImg(), img);
                    // Friend rows also show the bean's body text under the name.
                    holder.setText(R.id.user_name, TextUtils.isEmpty(bean.getNickname()) ? bean.getAccount() : bean.getNickname());
                    holder.setText(R.id.user_content, bean.getBody());
                    // Tapping anywhere on a friend row opens SessionActivity, passing the account
                    // as username plus the remark and vip name, the extras that SessionActivity
                    // reads.
                    holder.setItemOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //去会话界面
                            Bundle bundle = new Bundle();
                            bundle.putString("username", bean.getAccount());
                            bundle.putString("remarks", bean.getUserRemark());
                            bundle.putString("vipname", bean.getVipName());
                            mystartActivity(SessionActivity.class, bundle);

                        }
                    });
                }
            });
        }
    }

    /**
     * Registers this activity as the model's callback so responses reach backData and failures
     * reach backFail, then wires the back button, keyboard search and the refresh layout.
     */
    @Override
    public void addListener() {
        super.addListener();
        model.setBackDataLisener(this);
        re_back.setOnClickListener(this);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String keyword = input.getText().toString().trim();
                    // An empty keyword after trimming only shows a toast, keeping the previous
                    // results and value.
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtils.showToast("请输入关键词", 100);
                        return true;
                    }
                    // A new search resets paging to page 1 and uses tag 1, so backData replaces
                    // the list and stops the loading view started just below.
                    value = keyword;
                    pageIndex = 1;
                    model.SearchHaoYou(1, searchType, value, 1);
                    startLoading(false);
                    return true;
                }
                return false;
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh re-runs the current keyword from page 1 with tag 2, which replaces the
                // list and finishes the refresh.
                pageIndex = 1;
                model.SearchHaoYou(2, searchType, value, pageIndex);
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // pageIndex advances before the check: with pageCount 3 and pageIndex 3 it becomes
                // 4, exceeds pageCount, and the load-more ends without a request.
                pageIndex++;
                if (pageIndex > pageCount) {
                    refresh.finishLoadMore(true);
                    return;
                }
                // Tag 3 makes backData append this page rather than replace the list.
                model.SearchHaoYou(3, searchType, value, pageIndex);
            }
        });
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_search_list;
    }

    /**
     * Issues the first search on start with tag 1 and page 1 using the keyword from the intent;
     * startLoading(true) shows the loading view that backData stops for tag 1.
     */
    @Override
    public void initData() {
        super.initData();
        model.SearchHaoYou(1, searchType, value, 1);
        startLoading(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_back:
                finish();
                break;
        }
    }

    /**
     * Parses the response into the entity for the current type and branches on the request tag.
     * resultState "1" marks success and updates pageCount; otherwise the server's msg is shown in
     * a toast.
     */
    @Override
    public void backData(String data, int tag) {
        switch (tag) {
            // Tag 1 (first or keyboard search) stops the loading view, replaces the adapter's data
            // and shows a toast when the list is empty.
            case 1:
                stopLoading();
                if (type.equals("lawyer")) {
                    SearchLvShiEntity lvShiEntity = GsonUtil.BeanFormToJson(data, SearchLvShiEntity.class);
                    if (lvShiEntity.getResultState().equals("1")) {
                        pageCount = lvShiEntity.getData().getTotalPage();
                        lawyAdapter.setDatas(lvShiEntity.getData().getListMap());
                        if (lvShiEntity.getData().getListMap().size() <= 0) {
                            ToastUtils.showToast("暂无结果", 1);
                        }
                    } else {
                        ToastUtils.showToast(lvShiEntity.getMsg(), 1);
                    }
                } else if (type.equals("user")) {
                    SearchLvShiEntity lvShiEntity = GsonUtil.BeanFormToJson(data, SearchLvShiEntity.class);
                    if (lvShiEntity.getResultState().equals("1")) {
                        pageCount = lvShiEntity.getData().getTotalPage();
                        userAdapter.setDatas(lvShiEntity.getData().getListMap());
                        if (lvShiEntity.getData().getListMap().size() <= 0) {
                            ToastUtils.showToast("暂无结果", 1);
                        }
                    } else {
                        ToastUtils.showToast(lvShiEntity.getMsg(), 1);
                    }
                } else if (type.equals("friend")) {
                    SearchUserEntity searchUserEntity = GsonUtil.BeanFormToJson(data, SearchUserEntity.class);
                    if (searchUserEntity.getResultState().equals("1")) {
                        pageCount = searchUserEntity.getData().getTotalPage();
                        haoyouAdapter.setDatas(searchUserEntity.getData().getListMap());
                        if (searchUserEntity.getData().getListMap().size() <= 0) {
                            ToastUtils.showToast("暂无结果", 1);
                        }
                    } else {
                        ToastUtils.showToast(searchUserEntity.getMsg(), 1);
                    }
                }
                break;
            // Tag 2 (refresh) finishes the refresh indicator, then handles the body exactly as tag
            // 1.
            case 2:
                refresh.finishRefresh(true);
                if (type.equals("lawyer")) {
                    SearchLvShiEntity lvShiEntity = GsonUtil.BeanFormToJson(data, SearchLvShiEntity.class);
                    if (lvShiEntity.getResultState().equals("1")) {
                        pageCount = lvShiEntity.getData().getTotalPage();
                        lawyAdapter.setDatas(lvShiEntity.getData().getListMap());
                        if (lvShiEntity.getData().getListMap().size() <= 0) {
                            ToastUtils.showToast("暂无结果", 1);
                        }
                    } else {
                        ToastUtils.showToast(lvShiEntity.getMsg(), 1);
                    }
                } else if (type.equals("user")) {
                    SearchLvShiEntity lvShiEntity = GsonUtil.BeanFormToJson(data, SearchLvShiEntity.class);
                    if (lvShiEntity.getResultState().equals("1")) {
                        pageCount = lvShiEntity.getData().getTotalPage();
                        userAdapter.setDatas(lvShiEntity.getData().getListMap());
                        if (lvShiEntity.getData().getListMap().size() <= 0) {
                            ToastUtils.showToast("暂无结果", 1);
                        }
                    } else {
                        ToastUtils.showToast(lvShiEntity.getMsg(), 1);
                    }
                } else if (type.equals("friend")) {
                    SearchUserEntity searchUserEntity = GsonUtil.BeanFormToJson(data, SearchUserEntity.class);
                    if (searchUserEntity.getResultState().equals("1")) {
                        pageCount = searchUserEntity.getData().getTotalPage();
                        haoyouAdapter.setDatas(searchUserEntity.getData().getListMap());
                        if (searchUserEntity.getData().getListMap().size() <= 0) {
                            ToastUtils.showToast("暂无结果", 1);
                        }
                    } else {
                        ToastUtils.showToast(searchUserEntity.getMsg(), 1);
                    }
                }
                break;
            // Tag 3 (load more) finishes the load-more indicator and appends the page; an empty
            // page adds nothing and shows no toast.
            case 3:
                refresh.finishLoadMore(true);
                if (type.equals("lawyer")) {
                    SearchLvShiEntity lvShiEntity = GsonUtil.BeanFormToJson(data, SearchLvShiEntity.class);
                    if (lvShiEntity.getResultState().equals("1")) {
                        pageCount = lvShiEntity.getData().getTotalPage();
                        lawyAdapter.addData(lvShiEntity.getData().getListMap());
                    } else {
                        // A page the server rejects is undone so the next load-more asks for it
                        // again.
                        pageIndex--;
                        ToastUtils.showToast(lvShiEntity.getMsg(), 1);
                    }
                } else if (type.equals("user")) {
                    SearchLvShiEntity lvShiEntity = GsonUtil.BeanFormToJson(data, SearchLvShiEntity.class);
                    if (lvShiEntity.getResultState().equals("1")) {
                        pageCount = lvShiEntity.getData().getTotalPage();
                        userAdapter.addData(lvShiEntity.getData().getListMap());
                    } else {
                        pageIndex--;
                        ToastUtils.showToast(lvShiEntity.getMsg(), 1);
                    }
                } else if (type.equals("friend")) {
                    SearchUserEntity searchUserEntity = GsonUtil.BeanFormToJson(data, SearchUserEntity.class);
                    if (searchUserEntity.getResultState().equals("1")) {
                        pageCount = searchUserEntity.getData().getTotalPage();
                        haoyouAdapter.addData(searchUserEntity.getData().getListMap());
                    } else {
                        pageIndex--;
                        ToastUtils.showToast(searchUserEntity.getMsg(), 1);
                    }
                }
                break;
        }
    }

    /**
     * A failure ends every progress indicator whatever the tag. A failed load-more (tag 3) steps
     * pageIndex back, so the next load-more asks for that page again.
     */
    @Override
    public void backFail(IOException e, int tag) {
        stopLoading();
        refresh.finishLoadMore(true);
        refresh.finishRefresh(true);
        if (tag == 3) {
            pageIndex--;
        }
        ToastUtils.showToast("网络异常", 1);
    }

    /**
     * On each touch down, hides the soft keyboard for the focused view when
     * HideInputUtil.isShouldHideInput returns true for it and the event; the event is then
     * dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideInputUtil.isShouldHideInput(v, ev)) {
                HideInputUtil.hideSoftInput(v.getWindowToken(), this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
