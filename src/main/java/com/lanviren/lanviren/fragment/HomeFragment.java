/*
 * Builds the home screen: an ad carousel, a badge for unread consultation records, shortcut
 * entries, and a swipeable list of chat sessions that merges the server's session rows with the
 * chat SDK's local conversations. Every request goes through HomeModel, and every reply comes back
 * to backData keyed by an integer tag. Session-list replies (tags 3 and 4) go to setSessionList,
 * which overlays local unread counts and last messages onto server rows and uploads local-only
 * conversations (tag 6). The message listener records senders in uploadMessage, and
 * UpDataHuiHuaStatus pushes their counts (tag 5) until the row is opened. addListener and initData
 * use the model and views created in initView, so initView has to run first.
 */
package com.lanviren.lanviren.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.SessionActivity;
import com.lanviren.lanviren.activity.book.entity.Entity;
import com.lanviren.lanviren.activity.home.BookActivity;
import com.lanviren.lanviren.activity.home.ConsultJiLuActivity;
import com.lanviren.lanviren.activity.home.SetingsUserNameActivity;
import com.lanviren.lanviren.activity.home.entity.AddHuiHuaEntity;
import com.lanviren.lanviren.activity.home.entity.HomeEntity;
import com.lanviren.lanviren.activity.home.entity.SessionListEntity;
import com.lanviren.lanviren.activity.home.model.HomeModel;
import com.lanviren.lanviren.activity.my.MyNameCardActivity;
import com.lanviren.lanviren.activity.web.WebActivity;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quadevan.libary.base.adapter.BaseRecyclerViewAdapter;
import com.quadevan.libary.base.adapter.BaseViewHolder;
import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.base.fragment.BaseFrament;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.BitmapUtils;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.NotificationsUtils;
import com.quadevan.libary.util.app.StatuUtils;
import com.quadevan.libary.util.app.StringUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.app.ViewPagerUtil;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.util.permissions.PermissionListener;
import com.quadevan.libary.util.permissions.PermissionsUtil;
import com.quadevan.libary.util.qrcode.LogoCode;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.CircularImagView;
import com.quadevan.libary.view.MyRecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, permission callback, model reply listener and carousel
 * click listener, so all of these callbacks end up in the methods below.
 */
public class HomeFragment extends BaseFrament implements View.OnClickListener, PermissionListener, BaseModel.BackDataLisener<String>, ViewPagerUtil.OnItemClickLisener {
    private BaseTitleBar title_bar;
    private ViewPager view_page;
    private LinearLayout point_parent;
    private MyRecyclerView recycle;
    private LinearLayout er_weima;
    private TextView tag_count;
    private SmartRefreshLayout refresh;

    /**
     * Carousel helper bound to view_page and point_parent; setViewData feeds it ads and OnClick
     * receives its taps.
     */
    private ViewPagerUtil pagerUtil;
    private RelativeLayout re_guanggao_parent;

    /**
     * Holds the rows on screen. setSessionList replaces them with the server rows, and a
     * successful tag 6 reply appends the local-only rows after them.
     */
    private BaseRecyclerViewAdapter<SessionListEntity.DataBean> adapter;
    /**
     * One dialog reused for every QR card: CreateErWeiMa shows it and StorageSuccess closes it
     * after saving.
     */
    private QyDialog qrdialog;
    private LinearLayout ln_zixunjilu;
    private LinearLayout ly_mingpian;
    private LinearLayout ly_tontxun;
    private HomeModel model;
    /*权限集合*/
    private String[] permis = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };
    /**
     * Checked before BookActivity is opened from the contacts entry.
     */
    private String[] phonePermis = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_CONTACTS,
    };

    /**
     * Last generated QR bitmap. StorageSuccess saves it and then recycles it, so each save needs a
     * code freshly built by CreateErWeiMa.
     */
    private Bitmap erweima;
    /**
     * Records which action a pending permission request belongs to: 1 saves the QR image, 2 opens
     * BookActivity, 3 creates the picture folder. It is static, so all instances of the fragment
     * share it.
     */
    private static int permisType;
    /**
     * Local-only sessions waiting for their tag 6 reply. Emptied when that reply arrives, and at
     * the start of each merge, which finds them again.
     */
    private List<SessionListEntity.DataBean> localSessions = new ArrayList<>();
    /**
     * Set from the sticky count in tag 4 replies, or to zero when the reply carries no count.
     */
    private int topCount;
    /**
     * Sender accounts of received messages, one entry per message, so a sender can appear more
     * than once. CleanStatus removes only the first occurrence; a successful tag 5 reply clears
     * the whole list.
     */
    private List<String> uploadMessage = new ArrayList<>();
    /**
     * Set when the QR entry is tapped and cleared once a code is built, so each tap builds at most
     * one code from the avatar callback.
     */
    private static boolean isShowQy = false;
    private boolean isIsInit = true;
    /**
     * Skips the first refresh from onResume or onHiddenChanged, because initData already loads the
     * same data. It is static, so all instances of the fragment share it.
     */
    private static boolean isInit = true;
    /**
     * Added by initView and removed again when the view is destroyed.
     */
    private EMMessageListener msgListener;


    @Override
    public void initView() {
        // Title, status bar and list setup come first; the message listener is registered at the
        // end and removed again in onDestroyView.
        super.initView();
        model = new HomeModel(getActivity());
        title_bar = getView().findViewById(R.id.title_bar);
        title_bar.setTitle("首页");
        title_bar.setTitleColor(Color.parseColor("#FF333333"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        view_page = getView().findViewById(R.id.view_page);
        point_parent = getView().findViewById(R.id.point_parent);
        // The red point drawable marks the selected page in the indicator row.
        pagerUtil = new ViewPagerUtil(getActivity(), view_page, point_parent, R.drawable.pager_point_select_red);
        recycle = getView().findViewById(R.id.recycler);

        // The adapter starts empty and is filled by setSessionList once a session reply arrives.
        adapter = new BaseRecyclerViewAdapter<>(getActivity(), R.layout.home_recycler_item, new ArrayList<SessionListEntity.DataBean>());
        recycle.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recycle.setAdapter(adapter);
        // Row binding can only be attached after the adapter exists.
        setRecycleView();
        re_guanggao_parent = getView().findViewById(R.id.re_guanggao_parent);
        er_weima = getView().findViewById(R.id.er_weima);
        qrdialog = new QyDialog(getActivity(), R.layout.qrcode_dialog);
        ln_zixunjilu = getView().findViewById(R.id.ln_zixunjilu);
        ly_tontxun = getView().findViewById(R.id.ly_tontxun);
        ly_mingpian = getView().findViewById(R.id.ly_mingpian);
        tag_count = getView().findViewById(R.id.tag_count);
        refresh = getView().findViewById(R.id.refresh);
        // Only pull-to-refresh is used; loading more pages is turned off.
        refresh.setEnableLoadMore(false);

        RegisterMessage();
        // Set before the request, so that a grant goes to the folder-creation branch of
        // permissionGranted.
        permisType = 3;
        if (!PermissionsUtil.hasPermission(getActivity(), permis)) {
            PermissionsUtil.requestPermission(getActivity(), this, permis);
        } else {
            // With the permissions already granted no callback will come, so the picture folder is
            // created directly here.
            String fileUrl = Environment.getExternalStorageDirectory().getPath() + "/scys";
            File file = new File(fileUrl);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

    }

    /**
     * @describe 设置 聊天列表数据
     */
    private void setRecycleView() {
        // Binds one session row: avatar, name, time, last message, unread badge, pin state, and
        // the three swipe-menu actions plus the plain row tap.
        adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<SessionListEntity.DataBean>() {
            @Override
            public void setItemData(final BaseViewHolder holder, final SessionListEntity.DataBean bean) {

                CircularImagView userImg = holder.getView(R.id.user_img);

                // Server-relative avatar paths are resolved against the fixed server prefix, with
                // the stub image shown until the load finishes.
                ImageLoadUtils.showImageView(getActivity(), R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + bean.getHeadImg(), userImg);
                // The remark name takes precedence; an empty remark falls back to the chat
                // account.
                holder.setText(R.id.user_name, TextUtils.isEmpty(bean.getRemarks()) ? bean.getTargetAccount() : bean.getRemarks());
                holder.setText(R.id.message_time, TextUtils.isEmpty(bean.getUpdateTime()) ? "" : StringUtils.getTime(bean.getUpdateTime()));
                holder.setText(R.id.message_content, bean.getMsg());

                //未读数
                TextView tag_count = holder.getView(R.id.tag_count);
                // Unread counts are stored as strings; the badge shows only for values above zero,
                // so "0" hides it.
                int tagNum = Integer.parseInt(bean.getUnReadNum());
                if (tagNum > 0) {
                    tag_count.setVisibility(View.VISIBLE);
                    tag_count.setText("" + bean.getUnReadNum());
                } else {
                    tag_count.setVisibility(View.GONE);
                }
                // A missing pin flag counts as "0". Both branches set the label and background
                // explicitly because holders are reused across rows.
                String sticky = TextUtils.isEmpty(bean.getSticky()) ? "0" : bean.getSticky();
                //置顶状态的显示
                if (sticky.equals("1")) {
                    TextView stickyButton = holder.getView(R.id.zd_button);
                    RelativeLayout parentLay = holder.getView(R.id.item_parent);
                    stickyButton.setText("取消置顶");
                    parentLay.setBackgroundColor(Color.parseColor("#F3F3F6"));
                } else {
                    TextView stickyButton = holder.getView(R.id.zd_button);
                    RelativeLayout parentLay = holder.getView(R.id.item_parent);
                    stickyButton.setText("置顶");
                    parentLay.setBackgroundColor(Color.parseColor("#ffffff"));
                }

                //点击 置顶 按钮
                holder.setOnClickListener(R.id.zd_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SwipeMenuLayout swipeMenuLayout = holder.getView(R.id.swipe);

                        TextView stickyButton = holder.getView(R.id.zd_button);
                        RelativeLayout parentLay = holder.getView(R.id.item_parent);

                        // The request is chosen from the button's current label rather than from
                        // the bean: the pin label sends "1", the unpin label sends "0". A
                        // successful tag 5 reply reloads the list, which redraws the label.
                        if (stickyButton.getText().toString().trim().equals("置顶")) {
                            model.ModifyHuiHuaList(5, bean.getId(), "1", null, null, null, null);
                        } else {
                            model.ModifyHuiHuaList(5, bean.getId(), "0", null, null, null, null);
                        }
                    }
                });

                holder.setOnClickListener(R.id.sz_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("userName", bean.getRemarks());
                        bundle.putString("id", bean.getId());
                        // Request code 100 opens the remark editor with the current remark and row
                        // id.
                        mystartActivityForResult(SetingsUserNameActivity.class, bundle, 100);
                    }
                });


                holder.setOnClickListener(R.id.del_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion needs confirmation. Only the OK button removes the local
                        // conversation and then asks the server to delete the row (tag 7); a
                        // successful reply reloads the list.
                        final QyDialog dialog = new QyDialog(getActivity(), R.layout.layout_dialog);
                        dialog.Show(Gravity.CENTER);
                        dialog.setText("确定删除吗", R.id.tv_dialog_title);
                        dialog.setOnclickLinsener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.btn_cancel) {
                                    dialog.CloseDialog();
                                } else if (v.getId() == R.id.btn_ok) {
                                    dialog.CloseDialog();
                                    EMClient.getInstance().chatManager().deleteConversation(bean.getTargetAccount(), false);
                                    model.deleteHuiHua(7, bean.getId());
                                }

                            }
                        }, R.id.btn_cancel, R.id.btn_ok);
                    }
                });

                //单纯的点击
                holder.setOnClickListener(R.id.item_parent, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sender is dropped from uploadMessage before opening the chat, so its
                        // unread count is no longer pushed on later merges.
                        CleanStatus(bean.getId(), bean.getTargetAccount());
                        Bundle bundle = new Bundle();
                        bundle.putString("username", bean.getTargetAccount());
                        bundle.putString("remarks", TextUtils.isEmpty(bean.getRemarks()) ? bean.getTargetAccount() : bean.getRemarks());
                        bundle.putString("vipname", TextUtils.isEmpty(bean.getVipName()) ? "非会员" : bean.getVipName());
                        bundle.putString("userType", bean.getUserType());

                        // Both avatar URLs are passed to the chat screen through shared
                        // preferences, not through the bundle.
                        SharedUtils.setParam("formUserhead", "http://203.0.113.10:8088/attorney/" + SharedUtils.getParam("headImg", ""));
                        SharedUtils.setParam("toUserhead", "http://203.0.113.10:8088/attorney/" + bean.getHeadImg());

                        // Request code 123 makes onActivityResult refresh this row from the
                        // conversation's last message on return.
                        mystartActivityForResult(SessionActivity.class, bundle, 123);
                    }
                });
            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        // Tag 1 loads the header data and tag 3 the session list; both replies call stopLoading to
        // end the spinner started here.
        model.getHomeInfo(1);
        model.SessionList(3);
        startLoading(true);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again it reloads with tags 1 and 4 and sets the status
        // bar font; the first time it only clears isInit.
        if (!hidden) {
            StatuUtils.setStatusBarDarkFont(getActivity(), true);
            if (!isInit) {
                model.getHomeInfo(1);
                model.SessionList(4);
            } else {
                isInit = false;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Shares isInit with onHiddenChanged, so whichever of the two fires first after creation
        // uses up the skip.
        if (!isInit) {
            model.getHomeInfo(1);
            model.SessionList(4);
        } else {
            isInit = false;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the addMessageListener call in RegisterMessage, so a destroyed view no longer
        // receives message callbacks.
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
    }

    @Override
    public void addListener() {
        super.addListener();
        // Routes every model reply and failure to backData and backFail on this fragment.
        model.setBackDataLisener(this);
        er_weima.setOnClickListener(this);
        ln_zixunjilu.setOnClickListener(this);
        ly_tontxun.setOnClickListener(this);
        ly_mingpian.setOnClickListener(this);
        pagerUtil.setOnItemClickLisener(this);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Tag 2 rather than tag 1, so the reply ends the pull-to-refresh animation instead
                // of the loading spinner.
                model.getHomeInfo(2);
                model.SessionList(4);
            }
        });

    }

    @Override
    public int findViewByLayout() {
        return R.layout.fragment_home;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.er_weima:

                // The flag is raised before the avatar load starts, so whichever image callback
                // fires first builds the code exactly once.
                isShowQy = true;
                String id = (String) SharedUtils.getParam("id", "");
                String headImg = (String) SharedUtils.getParam("headImg", "");
                // The QR link is built from the stored user id, so without one the flow stops with
                // a re-login toast.
                if (TextUtils.isEmpty(id)) {
                    ToastUtils.showToast("登录信息失效,请重新登录", 1);
                    return;
                }


                // The avatar is loaded as a bitmap to serve as the logo in the middle of the QR
                // code.
                ImageLoadUtils.getBitmap(getContext(), R.drawable.ic_stub, "http://203.0.113.10:8088/attorney/" + headImg, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (isShowQy) {
                            CreateErWeiMa(resource);
                            isShowQy = false;
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (isShowQy) {
                            // When the avatar fails, the error drawable's bitmap is used as the
                            // logo instead, so the code can still be built.
                            Bitmap resource = ((BitmapDrawable) errorDrawable).getBitmap();
                            CreateErWeiMa(resource);
                            isShowQy = false;
                        }
                    }
                });

                break;

            case R.id.ln_zixunjilu:
                mystartActivityForResult(ConsultJiLuActivity.class, 120);
                break;
            case R.id.ly_tontxun:
                // Set before any request, so that a grant opens BookActivity through
                // permissionGranted.
                permisType = 2;
                if (PermissionsUtil.hasPermission(getActivity(), phonePermis)) {
                    mystartActivity(BookActivity.class);
                } else {
                    PermissionsUtil.requestPermission(getActivity(), this, phonePermis);
                }


                break;
            case R.id.ly_mingpian:
                // The name card screen receives the stored user id; it is empty if none is stored.
                String userId = (String) SharedUtils.getParam("id", "");
                Bundle bundle = new Bundle();
                bundle.putString("userId", userId);
                mystartActivity(MyNameCardActivity.class, bundle);
                break;
        }
    }

    /**
     * Writes erweima as qrcode.jpg into the picture folder and reports the path in a toast.
     */
    private void StorageSuccess() {
        //保存图片
        String fileUrl = Environment.getExternalStorageDirectory().getPath() + "/scys";
        File file = BitmapUtils.saveFile(erweima, fileUrl, "qrcode.jpg");
        ToastUtils.showToast("文件保存至" + file.getPath(), 1);

        //更新相册
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(file.getPath()));
        intent.setData(uri);
        getActivity().sendBroadcast(intent);
        qrdialog.CloseDialog();
        // The bitmap is recycled last, after it has been saved and the dialog closed.
        erweima.recycle();
    }

    @Override
    public void permissionGranted(@NonNull String[] permissions) {

        // The granted list itself is ignored; permisType alone decides which pending action runs.
        switch (permisType) {
            case 1:
                StorageSuccess();
                break;
            case 2:

                mystartActivity(BookActivity.class);
                break;
            case 3:
                //创建图片文件夹
                String fileUrl = Environment.getExternalStorageDirectory().getPath() + "/scys";
                File file = new File(fileUrl);
                if (!file.exists()) {
                    file.mkdirs();
                }
                break;
        }
    }


    @Override
    public void permissionDenied(@NonNull String[] permissions) {
        // Any denial gets the same toast, whichever action asked for the permission.
        ToastUtils.showToast("权限不够无法进行此操作", 1);
    }

    @Override
    public void backData(String json, int tag) {
        // Tags 1 and 3 answer initData, tag 2 answers pull-to-refresh, tag 4 answers list reloads,
        // tag 5 answers status pushes and pin toggles, tag 6 answers session uploads, tag 7
        // answers deletion, and tag 100 answers UpDataMessage. A result state of "1" means
        // success; any other state shows the server message.
        switch (tag) {
            case 100:
                Entity entity10 = GsonUtil.BeanFormToJson(json, Entity.class);
                if (!entity10.getResultState().equals("1")) {
                    ToastUtils.showToast(entity10.getMsg(), 1);
                } else {
                    // A successful update after returning from a chat reloads the list so the row
                    // shows the new last message.
                    model.SessionList(4);
                }
                break;
            case 1:
                stopLoading();
                // On the first header reply, the user is sent to notification settings if
                // notifications are turned off.
                if (!NotificationsUtils.isNotificationEnabled(getActivity())) {
                    NotificationsUtils.OpenNotifi(getActivity());
                }
                HomeEntity entity = GsonUtil.BeanFormToJson(json, HomeEntity.class);
                if (entity.getResultState().equals("1")) {
                    setViewData(entity.getData());

                } else {
                    ToastUtils.showToast(entity.getMsg(), 1);
                }
                break;
            case 2:
                // Ends the refresh animation whatever the result state is.
                refresh.finishRefresh(true);

                HomeEntity entity2 = GsonUtil.BeanFormToJson(json, HomeEntity.class);
                if (entity2.getResultState().equals("1")) {
                    setViewData(entity2.getData());

                } else {
                    ToastUtils.showToast(entity2.getMsg(), 1);
                }
                break;
            case 3:
                stopLoading();
                SessionListEntity entity3 = GsonUtil.BeanFormToJson(json, SessionListEntity.class);
                //判断对象状态
                if (entity3.getResultState().equals("1")) {
                    setSessionList(entity3);
                } else {
                    ToastUtils.showToast(entity3.getMsg(), 1);
                }
                break;
            case 4:
                SessionListEntity entity4 = GsonUtil.BeanFormToJson(json, SessionListEntity.class);
                //判断对象状态
                if (entity4.getResultState().equals("1")) {
                    if (entity4.getRemark() != null && !TextUtils.isEmpty(entity4.getRemark().getCountStickyNum())) {
                        // The sticky count arrives as a string; a missing remark or an empty count
                        // gives zero.
                        topCount = Integer.parseInt(entity4.getRemark().getCountStickyNum());
                    } else {
                        topCount = 0;
                    }
                    setSessionList(entity4);
                } else {
                    ToastUtils.showToast(entity4.getMsg(), 1);
                }
                break;
            case 5:
                Entity entity5 = GsonUtil.BeanFormToJson(json, Entity.class);
                if (entity5.getResultState().equals("1")) {
                    // Clearing before the reload stops the reload's UpDataHuiHuaStatus from
                    // pushing the same statuses again.
                    uploadMessage.clear();
                    model.SessionList(4);
                } else {
                    ToastUtils.showToast(entity5.getMsg(), 1);

                }
                break;
            case 6:
                AddHuiHuaEntity entity6 = GsonUtil.BeanFormToJson(json, AddHuiHuaEntity.class);
                if (entity6.getResultState().equals("1")) {
                    // Fills each pending local row from the server row with the same account,
                    // taking its id, remark, avatar, member name and target id, and marks it
                    // unpinned. For example, with pending rows A and B and reply data [B], only B
                    // gets an id; both rows are still appended.
                    for (int i = 0; i < localSessions.size(); i++) {
                        for (int j = 0; j < entity6.getData().size(); j++) {
                            if (localSessions.get(i).getTargetAccount().equals(entity6.getData().get(j).getAccount())) {
                                localSessions.get(i).setRemarks(entity6.getData().get(j).getRemarks());
                                localSessions.get(i).setHeadImg(entity6.getData().get(j).getHeadImg());
                                localSessions.get(i).setVipName(entity6.getData().get(j).getVipName());
                                localSessions.get(i).setId(entity6.getData().get(j).getId());
                                localSessions.get(i).setTargetId(entity6.getData().get(j).getTargetId());
                                localSessions.get(i).setSticky("0");
                            }
                        }
                    }

                    // The local rows go after the server rows already in the adapter; the list is
                    // cleared afterwards so a later merge does not append them again.
                    adapter.addData(localSessions);
                    UpDataHuiHuaStatus();
                    localSessions.clear();
                } else {
                    ToastUtils.showToast(entity6.getMsg(), 1);
                }
                break;
            case 7:
                Entity entity7 = GsonUtil.BeanFormToJson(json, Entity.class);
                if (entity7.getResultState().equals("1")) {

                    // A successful delete reloads the list so the removed row disappears.
                    model.SessionList(4);
                } else {
                    ToastUtils.showToast(entity7.getMsg(), 1);
                }
                break;
        }

    }

    private void setViewData(HomeEntity.DataBean data) {


        // The badge shows the unread consultation count only when it is above zero.
        if (data.getUnConsultLogNum() > 0) {
            tag_count.setVisibility(View.VISIBLE);
            tag_count.setText("" + data.getUnConsultLogNum());
        } else {
            tag_count.setVisibility(View.GONE);
        }
        // Ads are shown only when the flag is non-empty and not "0" and the list holds at least
        // one ad; otherwise the whole carousel area is hidden.
        if (!TextUtils.isEmpty(data.getIsShowAdvertis()) && !data.getIsShowAdvertis().equals("0")) {
            //是否存在广告展示
            if (data.getAdvertis().size() > 0) {
                re_guanggao_parent.setVisibility(View.VISIBLE);
                List<ViewPagerUtil.LoopBean> list = new ArrayList<>();
                for (int i = 0; i < data.getAdvertis().size(); i++) {
                    ViewPagerUtil.LoopBean loopBean = new ViewPagerUtil.LoopBean();
                    loopBean.setResurl("http://203.0.113.10:8088/attorney/" + data.getAdvertis().get(i).getImg());
                    // The ad object travels with its image so OnClick can read its type and
                    // content back.
                    loopBean.setT(data.getAdvertis().get(i));
                    list.add(loopBean);
                }
                pagerUtil.setData(list);
            } else {
                re_guanggao_parent.setVisibility(View.GONE);
            }
        } else {
            re_guanggao_parent.setVisibility(View.GONE);
        }


    }

    @Override
    public void backFail(IOException e, int tag) {
        // One handler serves every tag, so it stops both the spinner and the refresh animation and
        // shows a generic network toast.
        stopLoading();
        refresh.finishRefresh(true);
        ToastUtils.showToast("网络异常", 1);

    }

    @Override
    public void OnClick(ViewPagerUtil.LoopBean loopBean, int Pos) {
        // The payload was stored by setViewData, so the cast back to the ad type holds for every
        // carousel item.
        HomeEntity.DataBean.AdvertisBean bean = (HomeEntity.DataBean.AdvertisBean) loopBean.getT();
        String type = bean.getType();//imgText图文 ，outLink外链,vip会员，distribution,分销
        // The rich-text and external-link types both open WebActivity with the ad content; the
        // other two types do nothing on tap.
        if (type.equals("imgText")) {
            //跳转到webview去
            Bundle bundle = new Bundle();
            bundle.putString("pageType", "详情");
            bundle.putString("content", bean.getContent());
            mystartActivity(WebActivity.class, bundle);
        } else if (type.equals("outLink")) {
            //跳转到webview去
            Bundle bundle = new Bundle();
            bundle.putString("pageType", "详情");
            bundle.putString("content", bean.getContent());
            mystartActivity(WebActivity.class, bundle);
        } else if (type.equals("vip")) {

        } else if (type.equals("distribution")) {

        }

    }


    /**
     * 设置sessionlist
     */
    private void setSessionList(SessionListEntity entity) {
        //获取会话列表
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        // A session still pending from an earlier merge (reply not back yet, or failed) is found
        // again below, so it is not appended twice.
        localSessions.clear();
        //本地有会话时才与服务器数据合并
        if (conversations.size() > 0) {
            //服务器返回了会话数据
            if (entity.getData() != null && entity.getData().size() > 0) {

                // Accounts that exist locally but have no row in the server list.
                Set<String> localOnlyAccounts = new HashSet<>();
                //开始对比用户  会话列表中是否有服务器上不存在的数据
                Set<String> localAccounts = conversations.keySet();
                List<String> serverAccounts = new ArrayList<>();
                // A flat list of server accounts, used below to test whether a local account has a
                // server row at all.
                for (int i = 0; i < entity.getData().size(); i++) {
                    serverAccounts.add(entity.getData().get(i).getTargetAccount());
                }

                // Example: server rows [A, B] and local {A, C}. On row A, local A matches and gets
                // overlaid, while C is added to the local-only set; on row B, A has a row but not
                // this one, so nothing changes, and C is added again without duplication.
                for (int i = 0; i < entity.getData().size(); i++) {
                    for (String s : localAccounts) {
                        // An account that appears anywhere in the server list only updates its own
                        // row. Any other account is local-only. localOnlyAccounts is a set, so an account
                        // found once per outer pass is still added only once.
                        if (serverAccounts.indexOf(s) >= 0) {
                            if (s.equals(entity.getData().get(i).getTargetAccount())) {

                                // A conversation without a last message leaves the server row
                                // untouched.
                                if (conversations.get(s).getLastMessage() == null) {
                                    continue;
                                }
                                entity.getData().get(i).setUnReadNum("" + conversations.get(s).getUnreadMsgCount());
                                String time = conversations.get(s).getLastMessage() == null ? "" : StringUtils.getMessageTime(conversations.get(s).getLastMessage().getMsgTime());

                                entity.getData().get(i).setUpdateTime(TextUtils.isEmpty(time) ? "" : time);
                                EMMessage.Type type = conversations.get(s).getLastMessage().getType();
                                // A text message supplies its own text; each other known type is
                                // shown as a bracketed placeholder; any other type keeps the
                                // server's message.
                                if (type.equals(EMMessage.Type.TXT)) {
                                    EMTextMessageBody msg = (EMTextMessageBody) conversations.get(s).getLastMessage().getBody();
                                    entity.getData().get(i).setMsg(msg.getMessage());
                                } else if (type.equals(EMMessage.Type.IMAGE)) {
                                    entity.getData().get(i).setMsg("[图片]");
                                } else if (type.equals(EMMessage.Type.VIDEO)) {
                                    entity.getData().get(i).setMsg("[视频]");
                                } else if (type.equals(EMMessage.Type.LOCATION)) {
                                    entity.getData().get(i).setMsg("[位置]");
                                } else if (type.equals(EMMessage.Type.VOICE)) {
                                    entity.getData().get(i).setMsg("[语音]");
                                } else if (type.equals(EMMessage.Type.FILE)) {
                                    entity.getData().get(i).setMsg("[文件]");
                                } else if (type.equals(EMMessage.Type.CMD)) {
                                    entity.getData().get(i).setMsg("[指令]");
                                }

                            }
                        } else {
                            //把用户名添加到集合里面
                            localOnlyAccounts.add(s);
                        }
                    }
                }
                //判断不对应的用户名 建立会话添加到 服务器上
                if (localOnlyAccounts.size() > 0) {
                    // Each local-only conversation with a last message becomes a new row with
                    // local time, unread count and summary; one without a last message is dropped.
                    for (String userName : localOnlyAccounts) {
                        SessionListEntity.DataBean data = new SessionListEntity.DataBean();
                        data.setTargetAccount(userName);
                        if (conversations.get(userName).getLastMessage() == null) {
                            continue;
                        }
                        String time = conversations.get(userName).getLastMessage() == null ? "" : StringUtils.getMessageTime(conversations.get(userName).getLastMessage().getMsgTime());

                        data.setUpdateTime(TextUtils.isEmpty(time) ? "" : time);
                        data.setUnReadNum("" + conversations.get(userName).getUnreadMsgCount());
                        EMMessage.Type type = conversations.get(userName).getLastMessage().getType();
                        if (type.equals(EMMessage.Type.TXT)) {
                            EMTextMessageBody msg = (EMTextMessageBody) conversations.get(userName).getLastMessage().getBody();
                            data.setMsg(msg.getMessage());
                        } else if (type.equals(EMMessage.Type.IMAGE)) {
                            data.setMsg("[图片]");
                        } else if (type.equals(EMMessage.Type.VIDEO)) {
                            data.setMsg("[视频]");
                        } else if (type.equals(EMMessage.Type.LOCATION)) {
                            data.setMsg("[位置]");
                        } else if (type.equals(EMMessage.Type.VOICE)) {
                            data.setMsg("[语音]");
                        } else if (type.equals(EMMessage.Type.FILE)) {
                            data.setMsg("[文件]");
                        } else if (type.equals(EMMessage.Type.CMD)) {
                            data.setMsg("[指令]");
                        }
                        localSessions.add(data);
                    }
                }

            } else {
                //服务器没有会话数据 把本地会话全部添加到服务器上
                Set<String> localAccounts = conversations.keySet();
                // With no server rows, every local conversation that has a last message becomes a
                // row to upload.
                for (String s : localAccounts) {
                    SessionListEntity.DataBean data = new SessionListEntity.DataBean();
                    if (conversations.get(s).getLastMessage() == null) {
                        continue;
                    }

                    data.setTargetAccount(s);
                    String time = conversations.get(s).getLastMessage() == null ? "" : StringUtils.getMessageTime(conversations.get(s).getLastMessage().getMsgTime());

                    data.setUpdateTime(TextUtils.isEmpty(time) ? "" : time);
                    data.setUnReadNum("" + conversations.get(s).getUnreadMsgCount());

                    EMMessage.Type type = conversations.get(s).getLastMessage().getType();
                    if (type.equals(EMMessage.Type.TXT)) {
                        EMTextMessageBody msg = (EMTextMessageBody) conversations.get(s).getLastMessage().getBody();
                        data.setMsg(msg.getMessage());
                    } else if (type.equals(EMMessage.Type.IMAGE)) {
                        data.setMsg("[图片]");
                    } else if (type.equals(EMMessage.Type.VIDEO)) {
                        data.setMsg("[视频]");
                    } else if (type.equals(EMMessage.Type.LOCATION)) {
                        data.setMsg("[位置]");
                    } else if (type.equals(EMMessage.Type.VOICE)) {
                        data.setMsg("[语音]");
                    } else if (type.equals(EMMessage.Type.FILE)) {
                        data.setMsg("[文件]");
                    } else if (type.equals(EMMessage.Type.CMD)) {
                        data.setMsg("[指令]");
                    }
                    localSessions.add(data);
                }
            }
        }


        if (localSessions.size() > 0) {
            //上传对象到新增会话管理中
            JSONArray array = new JSONArray();
            for (int j = 0; j < localSessions.size(); j++) {
                JSONObject object = new JSONObject();
                try {
                    object.put("targetAccount", localSessions.get(j).getTargetAccount());
                    object.put("unReadNum", localSessions.get(j).getUnReadNum());
                    object.put("updateTime", "" + StringUtils.getLongTime(localSessions.get(j).getUpdateTime()));
                    object.put("msg", localSessions.get(j).getMsg());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(object);
            }
            model.addHuiHua(6, array.toString());
        }
        // The adapter shows only server rows here; local-only rows are added once tag 6 succeeds.
        // When there are no local conversations, the server list is shown as it came.
        if (null != entity.getData()) {
            adapter.setDatas(entity.getData());
        }
        // Pushes the recorded senders' statuses against the rows just loaded.
        UpDataHuiHuaStatus();

    }

    /***
     * 注册消息监听
     **/
    private void RegisterMessage() {


        // Each received message records its sender and triggers a list reload (tag 4), whose merge
        // then pushes the new counts; the other callbacks are left empty.
        msgListener = new EMMessageListener() {

            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    uploadMessage.add(message.getFrom());
                }
                model.SessionList(4);
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {

            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {

            }

            @Override
            public void onMessageDelivered(List<EMMessage> messages) {

            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {

            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        };
        EMClient.getInstance().chatManager().addMessageListener(msgListener);
    }


    /**
     * 跟新消息的未读数和更新时间
     **/
    private void UpDataHuiHuaStatus() {
        // Runs only when there are local conversations and recorded senders.
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        if (conversations.size() > 0 && uploadMessage.size() > 0) {
            if (uploadMessage.size() > 0) {
                for (String s : uploadMessage) {
                    String msg = null;
                    String id = null;
                    // The whole list is scanned, so if several rows share the account, the last
                    // match supplies the id.
                    for (int i = 0; i < adapter.getDatas().size(); i++) {
                        if (s.equals(adapter.getDatas().get(i).getTargetAccount())) {
                            id = adapter.getDatas().get(i).getId();
                        }
                    }
                    // A sender whose local conversation was deleted meanwhile has nothing to push.
                    if (conversations.get(s) == null) {
                        continue;
                    }
                    int unReadNum = conversations.get(s).getUnreadMsgCount();


                    EMMessage.Type type = conversations.get(s).getLastMessage().getType();
                    if (type.equals(EMMessage.Type.TXT)) {
                        EMTextMessageBody body = (EMTextMessageBody) conversations.get(s).getLastMessage().getBody();
                        msg = body.getMessage();
                    } else if (type.equals(EMMessage.Type.IMAGE)) {
                        msg = "[图片]";
                    } else if (type.equals(EMMessage.Type.VIDEO)) {
                        msg = "[视频]";
                    } else if (type.equals(EMMessage.Type.LOCATION)) {
                        msg = "[位置]";
                    } else if (type.equals(EMMessage.Type.VOICE)) {
                        msg = "[语音]";
                    } else if (type.equals(EMMessage.Type.FILE)) {
                        msg = "[文件]";
                    } else if (type.equals(EMMessage.Type.CMD)) {
                        msg = "[指令]";
                    }
                    // Only senders with unread messages and a server row are pushed (tag 5). A
                    // sender recorded twice sends two requests.
                    if (unReadNum > 0 && id != null) {
                        model.ModifyHuiHuaList(5, id, null, msg, "" + conversations.get(s).getLastMessage().getMsgTime(), "" + unReadNum, null);
                    }


                }
            }
        }
    }


    /**
     * 清除会话状态
     **/
    private void CleanStatus(String id, String targetAccount) {
        // Removes one occurrence of the account and asks the server to reset the row's status,
        // provided the row has an id.
        if (uploadMessage.indexOf(targetAccount) >= 0) {
            uploadMessage.remove(targetAccount);
        }
        if (!TextUtils.isEmpty(id)) {
            model.cleanHuiHuaStatus(20, id);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 100) {

        } else if (requestCode == 120) {
            model.getHomeInfo(1);
        }

        // The chat screen hands back the account it showed; without result data nothing is
        // refreshed.
        if (null != data && requestCode == 123) {
            String userPhone = data.getStringExtra("userPhone");
            Log.v("map", "userPhone=" + userPhone);
            UpDataMessage(userPhone);
        }
    }

    /**
     * 生成二维码
     */
    private void CreateErWeiMa(Bitmap bitmap) {


        // The shared link carries the stored user id twice, as the user and as the current user,
        // plus the stored office user id.
        String officeUserId = (String) SharedUtils.getParam("officeUserId", "");
        String id = (String) SharedUtils.getParam("id", "");
        String ErweimaUrl = "http://www.share.example:8088/attorney/lawShare/mingpian.html?userId=" + id + "&officeUserId=" + officeUserId + "&currentUserId=" + id;


        if (bitmap != null) {
            // 300 dp is converted to pixels for the current screen; at a density of 3 the code is
            // 900 px wide.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getActivity()
                    .getResources().getDisplayMetrics());

            // The code is drawn with the avatar as its logo and kept in erweima for saving.
            erweima = LogoCode.createQRCodeWithLogo(ErweimaUrl, width, bitmap);
            qrdialog.Show(Gravity.CENTER);
            ImageView img = qrdialog.getView(R.id.qrcode_img);
            img.setImageBitmap(erweima);
            qrdialog.setOnclickLinsener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    /*动态请求权限*/
                    permisType = 1;
                    if (PermissionsUtil.hasPermission(getActivity(), permis)) {
                        StorageSuccess();
                    } else {
                        PermissionsUtil.requestPermission(getActivity(), HomeFragment.this, permis);
                    }
                }
            }, R.id.save);
        } else {
            ToastUtils.showToast("头像获取异常", 1);
        }
    }


    /**
     * 当从对话消息中返回手机号码到首页
     *
     * @param userPhone 手机号码
     */
    private void UpDataMessage(String userPhone) {
        // Acts only when the account has a local conversation with a last message.
        Map<String, EMConversation> allConversations = EMClient.getInstance().chatManager().getAllConversations();

        if (null != allConversations && allConversations.get(userPhone) != null && allConversations.get(userPhone).getLastMessage() != null) {
            EMConversation conversation = allConversations.get(userPhone);
            String lastMsg = null;
            EMMessage.Type type = conversation.getLastMessage().getType();
            if (type.equals(EMMessage.Type.TXT)) {
                EMTextMessageBody body = (EMTextMessageBody) conversation.getLastMessage().getBody();
                lastMsg = body.getMessage();
            } else if (type.equals(EMMessage.Type.IMAGE)) {
                lastMsg = "[图片]";
            } else if (type.equals(EMMessage.Type.VIDEO)) {
                lastMsg = "[视频]";
            } else if (type.equals(EMMessage.Type.LOCATION)) {
                lastMsg = "[位置]";
            } else if (type.equals(EMMessage.Type.VOICE)) {
                lastMsg = "[语音]";
            } else if (type.equals(EMMessage.Type.FILE)) {
                lastMsg = "[文件]";
            } else if (type.equals(EMMessage.Type.CMD)) {
                lastMsg = "[指令]";
            }
            String id = null;

            // Takes the first row with this account, unlike UpDataHuiHuaStatus, which keeps the
            // last match.
            for (int i = 0; i < adapter.getDatas().size(); i++) {
                if (userPhone.equals(adapter.getDatas().get(i).getTargetAccount())) {
                    id = adapter.getDatas().get(i).getId();
                    break;
                }
            }

            if (id != null && lastMsg != null) {
                // The unread count is sent as "0" since the chat was just viewed; tag 100's
                // success reloads the list. A row without an id or a message type without a
                // summary sends nothing.
                model.ModifyHuiHuaList(100, id, null, lastMsg, "" + conversation.getLastMessage().getMsgTime(), "0", null);
            }

        }
    }


    public static void v(String tag, String msg) {
        // Longer messages are split into 100-character chunks. For 250 characters that gives
        // 0-100, 100-200, then 200-250, because 300 is not below 250. Messages of 100 characters
        // or fewer are logged in one piece at verbose level, while chunks are logged at info
        // level.
        if (msg.length() > 100) {
            for (int i = 0; i < msg.length(); i += 100) {
                if (i + 100 < msg.length())
                    Log.i(tag, msg.substring(i, i + 100));
                else
                    Log.i(tag, msg.substring(i, msg.length()));
            }
        } else
            Log.v(tag, msg);
    }


}
