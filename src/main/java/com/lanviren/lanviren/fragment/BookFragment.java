/*
 * Shows the contacts screen: friends grouped in an expandable list under a header with search,
 * plus entries for notices, with an unread badge, and for group management. BookModel requests
 * report back through backData with a code: 1 for a load, 2 for a delete and 3 for
 * pull-to-refresh. backData parses the response and setViewData splits it into group and child
 * lists for the adapter. The list reloads when the fragment is shown again, on resume, after
 * returning from any activity started for a result, and after a successful delete. Child-row
 * callbacks from the adapter open a chat, open friend settings, or confirm and delete a friend.
 */
package com.lanviren.lanviren.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.FengZhuGuanLiActivity;
import com.lanviren.lanviren.activity.book.SearchActivity;
import com.lanviren.lanviren.activity.book.SessionActivity;
import com.lanviren.lanviren.activity.book.SetingFriendActivity;
import com.lanviren.lanviren.activity.book.SystemMessageActivity;
import com.lanviren.lanviren.activity.book.entity.BookHaoYouListEntity;
import com.lanviren.lanviren.activity.book.entity.Entity;
import com.lanviren.lanviren.activity.book.model.BookModel;
import com.lanviren.lanviren.adapter.ExpandableListAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.base.fragment.BaseFrament;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.StatuUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.util.permissions.PermissionListener;
import com.quadevan.libary.util.permissions.PermissionsUtil;
import com.quadevan.libary.view.BaseTitleBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BookFragment extends BaseFrament implements View.OnClickListener, ExpandableListAdapter.ItemChildOnclickLisener,
        BaseModel.BackDataLisener<String>, PermissionListener {

    private TextView search;

    private BaseTitleBar title_bar;

    private ExpandableListView expand_list;

    private BookModel model;

    private View headView;

    private ExpandableListAdapter adapter;

    private RelativeLayout re_gonggao;
    private RelativeLayout re_fenzhu;
    private TextView tag_count;
    private String deleteUserAccount;


    /**
     * These are requested in initView when PermissionsUtil reports they are not held. The grant
     * and deny callbacks below do nothing with the result.
     */
    private String permis[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private SmartRefreshLayout refresh;

    /**
     * Shared by onResume and onHiddenChanged so the first of them after creation skips a reload,
     * because initData has already loaded the list.
     */
    private boolean isInit = true;


    @Override
    public void initView() {
        super.initView();

        model = new BookModel(getActivity());

        title_bar = (BaseTitleBar) getView().findViewById(R.id.title_bar);
        title_bar.setTitle("通讯录");
        title_bar.setTitleColor(Color.parseColor("#FF333333"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);

        // Inflated with no parent because it is attached as a list header, not to a layout.
        headView = getActivity().getLayoutInflater().inflate(R.layout.book_head, null);


        expand_list = (ExpandableListView) getView().findViewById(R.id.expand_list);

        search = (TextView) headView.findViewById(R.id.search);

        // The adapter starts with empty lists and is filled through setDatas once the first
        // response arrives.
        adapter = new ExpandableListAdapter(getActivity(), new ArrayList<BookHaoYouListEntity.DataBean.ListMapBean>(),
                new ArrayList<List<BookHaoYouListEntity.DataBean.ListMapBean.InfoTeamListBean>>());


        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView after an adapter is set.
        expand_list.addHeaderView(headView);
        expand_list.setAdapter(adapter);


        re_gonggao = (RelativeLayout) getView().findViewById(R.id.re_gonggao);
        re_fenzhu = (RelativeLayout) getView().findViewById(R.id.re_fenzhu);
        tag_count = (TextView) getView().findViewById(R.id.tag_count);

        refresh = (SmartRefreshLayout) getView().findViewById(R.id.refresh);
        // Only pull-down refresh is enabled; the list has no paging.
        refresh.setEnableLoadMore(false);


        if (!PermissionsUtil.hasPermission(getActivity(), permis)) {
            PermissionsUtil.requestPermission(getActivity(), this, permis);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The loading indicator started here is stopped in backData case 1 or in backFail.
        model.getBookHaoYouList(1, 1);
        startLoading(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatuUtils.setStatusBarDarkFont(getActivity(), true);

            // For example, initData loads, then the first onResume finds isInit true, clears it
            // and does not reload. Every later onResume or show reloads the list.
            if (!isInit) {
                model.getBookHaoYouList(1, 1);
            } else {
                isInit = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isInit) {
            model.getBookHaoYouList(1, 1);
        } else {
            isInit = false;
        }

    }

    @Override
    public void addListener() {
        super.addListener();
        model.setBackDataLisener(this);
        search.setOnClickListener(this);
        re_fenzhu.setOnClickListener(this);
        re_gonggao.setOnClickListener(this);
        adapter.setItemChildOnclickLisener(this);

        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Code 3 makes backData end the refresh animation instead of the loading
                // indicator.
                model.getBookHaoYouList(3, 1);
            }
        });

    }

    @Override
    public int findViewByLayout() {
        return R.layout.fragment_book;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.search:
                // All three screens use request code 110, and onActivityResult reloads the list
                // whatever the code or result.
                mystartActivityForResult(SearchActivity.class, 110);
                break;

            case R.id.re_gonggao:
                mystartActivityForResult(SystemMessageActivity.class, 110);
                break;
            case R.id.re_fenzhu:
                mystartActivityForResult(FengZhuGuanLiActivity.class, 110);

                break;
        }
    }

    @Override
    public void deleteClick(final BookHaoYouListEntity.DataBean.ListMapBean bean, final BookHaoYouListEntity.DataBean.ListMapBean.InfoTeamListBean child) {
        final QyDialog qy = new QyDialog(getActivity(), R.layout.layout_dialog);
        qy.Show(Gravity.CENTER);
        qy.setText("确定删除吗", R.id.tv_dialog_title);
        qy.setOnclickLinsener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The account is saved on either button, and case 2 of backData reads it to delete
                // the local chat conversation after the server confirms.
                deleteUserAccount = child.getAccount();

                if (view.getId() == R.id.btn_cancel) {
                    qy.CloseDialog();
                } else if (view.getId() == R.id.btn_ok) {
                    qy.CloseDialog();
                    // On success, backData reloads with code 1, and that response stops this
                    // loading indicator. On failure, case 2 stops it directly.
                    model.deleteUser(2, child.getId(), child.getEasemobConversationId());
                    startLoading(false);
                }
            }
        }, R.id.btn_cancel, R.id.btn_ok);
    }

    @Override
    public void setClick(BookHaoYouListEntity.DataBean.ListMapBean bean, BookHaoYouListEntity.DataBean.ListMapBean.InfoTeamListBean child) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", child.getUserId());
        bundle.putString("groupName", bean.getTeamName());
        bundle.putString("userNames", child.getUserRemark());
        mystartActivity(SetingFriendActivity.class, bundle);
    }

    @Override
    public void itemOnclick(BookHaoYouListEntity.DataBean.ListMapBean bean, BookHaoYouListEntity.DataBean.ListMapBean.InfoTeamListBean child) {
        Bundle mBundle = new Bundle();
        mBundle.putString("username", child.getAccount());//用户环信id
        // The display name falls back from the remark to the nickname to the account. For example,
        // an empty remark with nickname "nick" gives "nick".
        mBundle.putString("remarks", TextUtils.isEmpty(child.getUserRemark()) ? TextUtils.isEmpty(child.getNickname()) ? child.getAccount() : child.getNickname() : child.getUserRemark());//用户备注
        mBundle.putString("vipname", TextUtils.isEmpty(child.getVipName()) ? "非会员" : child.getVipName());//用户会员
        mBundle.putString("userType", child.getUserType());
        // Both avatar URLs are built by adding a server path in front of the stored image paths:
        // the current user's "headImg" param and the friend's headImg. They are saved as shared
        // params before the chat opens.
        SharedUtils.setParam("formUserhead", "http://203.0.113.10:8088/attorney/" + SharedUtils.getParam("headImg", ""));
        SharedUtils.setParam("toUserhead", "http://203.0.113.10:8088/attorney/" + child.getHeadImg());
        mystartActivity(SessionActivity.class, mBundle);
    }

    /**
     * 处理接口返回的数据
     */
    @Override
    public void backData(String json, int requestCode) {
        // requestCode is the code given to the model: 1 load, 2 delete, 3 pull-to-refresh.
        switch (requestCode) {
            case 1:
                Log.v("map", "通讯录=" + json);
                stopLoading();
                BookHaoYouListEntity entity = GsonUtil.BeanFormToJson(json, BookHaoYouListEntity.class);
                // A resultState of "1" means success; any other value shows the server's msg.
                if (entity.getResultState().equals("1")) {
                    setViewData(entity.getData());
                } else {
                    ToastUtils.showToast(entity.getMsg(), 1);
                }
                break;

            case 2:
                Entity entity1 = GsonUtil.BeanFormToJson(json, Entity.class);
                if (entity1.getResultState().equals("1")) {
                    // The reload uses code 1 so that its response stops the loading indicator left
                    // on by deleteClick. The local conversation is removed by the account saved in
                    // deleteUserAccount.
                    model.getBookHaoYouList(1, 1);
                    ToastUtils.showToast("删除成功", 1);
                    EMClient.getInstance().chatManager().deleteConversation(deleteUserAccount, false);
                } else {
                    stopLoading();
                    ToastUtils.showToast(entity1.getMsg(), 1);
                }
                break;

            case 3:
                // The refresh is finished before parsing, so the animation stops even when the
                // result is an error.
                refresh.finishRefresh(true);
                BookHaoYouListEntity entity2 = GsonUtil.BeanFormToJson(json, BookHaoYouListEntity.class);
                if (entity2.getResultState().equals("1")) {
                    setViewData(entity2.getData());
                } else {
                    ToastUtils.showToast(entity2.getMsg(), 1);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        // Both indicators are stopped because a failure can come from any request code.
        stopLoading();
        refresh.finishRefresh(true);
        ToastUtils.showToast("网络异常", 1);
    }

    @Override
    public void permissionGranted(@NonNull String[] permission) {

    }

    @Override
    public void permissionDenied(@NonNull String[] permission) {

    }


    private void setViewData(BookHaoYouListEntity.DataBean data) {
        // The badge shows messageNum only when it is positive and is hidden for zero or less.
        if (data.getMessageNum() > 0) {
            tag_count.setVisibility(View.VISIBLE);
            tag_count.setText(data.getMessageNum() + "");
        } else {
            tag_count.setVisibility(View.GONE);
        }


        // These are parallel lists: childData.get(i) holds the children of groupList.get(i). A null
        // infoTeamList throws.
        List<BookHaoYouListEntity.DataBean.ListMapBean> groupList = new ArrayList<>();
        List<List<BookHaoYouListEntity.DataBean.ListMapBean.InfoTeamListBean>> childData = new ArrayList<List<BookHaoYouListEntity.DataBean.ListMapBean.InfoTeamListBean>>();


        //循环出分组标题
        for (int i = 0; i < data.getListMap().size(); i++) {
            groupList.add(data.getListMap().get(i));
            //循环内容
            List<BookHaoYouListEntity.DataBean.ListMapBean.InfoTeamListBean> children = new ArrayList<>();

            // Each group's children are copied into a new list instead of sharing the entity's
            // list.
            for (int j = 0; j < data.getListMap().get(i).getInfoTeamList().size(); j++) {
                children.add(data.getListMap().get(i).getInfoTeamList().get(j));
            }
            childData.add(children);
        }


        adapter.setDatas(groupList, childData);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after every returning activity, whatever its request or result code.
        model.getBookHaoYouList(1, 1);
    }
}
