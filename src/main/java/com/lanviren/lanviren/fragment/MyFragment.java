/*
 * Shows the signed-in user's profile page. It requests profile and permission data through
 * MyModel, gets every reply in backData keyed by an integer request code, and fills the header,
 * count badges, banner and role-dependent entry from it. The first load uses codes 1 and 2,
 * pull-to-refresh uses 3 and 4, and later showings add code 10, an app-update check. The fields
 * userId, userTypeSon and isShowToal are set from those replies and read later when the user taps
 * a row. initView must run before addListener and initData, because both use the model and views
 * it creates.
 */
package com.lanviren.lanviren.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.my.MyLvSuoActivity;
import com.lanviren.lanviren.activity.my.MypingLunActivity;
import com.lanviren.lanviren.activity.my.PingLunGuanLiActivity;
import com.lanviren.lanviren.activity.my.SetingsActivity;
import com.lanviren.lanviren.activity.my.SouCangActivity;
import com.lanviren.lanviren.activity.my.ThreeBindActivity;
import com.lanviren.lanviren.activity.my.UserInfoActivity;
import com.lanviren.lanviren.activity.my.YiJianFanKuiActivity;
import com.lanviren.lanviren.activity.my.entity.MyEntity;
import com.lanviren.lanviren.activity.my.entity.UpdataAppEntity;
import com.lanviren.lanviren.activity.my.entity.UserPerEntity;
import com.lanviren.lanviren.activity.my.model.MyModel;
import com.lanviren.lanviren.util.ShareUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.base.fragment.BaseFrament;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.StatuUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.app.ViewPagerUtil;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.CircularImagView;
import com.yancy.gallerypick.utils.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the click handler for the menu rows and the model's reply listener, so all
 * navigation goes through onClick and all network results go through backData or backFail.
 */
public class MyFragment extends BaseFrament implements View.OnClickListener , BaseModel.BackDataLisener<String>{
    /**
     * Created once in initView; each request passes a code that comes back unchanged in backData,
     * and that code decides how the reply is handled.
     */
    private MyModel model;

    private RelativeLayout title_bar;
    private SmartRefreshLayout refresh;

    private ViewPager view_page;
    private LinearLayout point_parent;
    /**
     * Marker shown only when the update check (code 10) answers exactly "Yes".
     */
    private View                main_session_tag;

    /**
     * Banner pager with dot indicators; its items are set in setInputValue, and tapping an item
     * opens the share dialog.
     */
    private ViewPagerUtil pagerUtil;

    private LinearLayout user_info;//用户基本信息布局

    //我的操作
    private RelativeLayout my_lvsuo,my_pinglun,pinglun_guanli,re_shoucang,re_bangding,re_fankui,re_shezhi,re_head_parent;

    /**
     * Share sheet built once from the fengxiang_dialog layout and reused on every banner tap.
     */
    private QyDialog dialog;

    //头像、姓名、律所等信息
    private CircularImagView user_head_img;
    /**
     * tag_count1 and tag_count2 are badges for the user's own comment count and the office comment
     * count; each is hidden when its count is zero.
     */
    private TextView user_name,tv_zhiwei,tv_shangchang,tag_count1,tag_count2;
    //是否查看律所信息的权限
    private boolean isShowToal;

    /**
     * Comment-management entry; it is visible only when the permission reply grants the matching
     * role and privilege.
     */
    private LinearLayout ll_pinglunguanli;

    /**
     * Stays null until a profile reply succeeds, and is passed as-is to UserInfoActivity when the
     * header is tapped.
     */
    private String userId;
    /**
     * Set from the profile reply, with "master" used when the server sends an empty value.
     */
    private String userTypeSon;

    /**
     * Stays true only until the first onResume or onHiddenChanged(false). That first call skips
     * reloading because initData has already sent requests 1 and 2. Every later call reloads and
     * also runs the update check.
     */
    private boolean isInit=true;

    @Override
    public void initView() {
        super.initView();

        model=new MyModel(getActivity());

        title_bar=getView().findViewById(R.id.title_bar);
        setImmerseLayout(false);
        refresh=getView().findViewById(R.id.refresh);

        view_page=getView().findViewById(R.id.view_page);
        point_parent=getView().findViewById(R.id.point_parent);
        main_session_tag=getView().findViewById(R.id.main_session_tag);


        // The pager is given the red drawable for the selected dot.
        pagerUtil=new ViewPagerUtil(getActivity(),view_page,point_parent,R.drawable.pager_point_select_red);

        user_info=getView().findViewById(R.id.user_info);

        my_lvsuo=getView().findViewById(R.id.my_lvsuo);
        my_pinglun=getView().findViewById(R.id.my_pinglun);
        pinglun_guanli=getView().findViewById(R.id.pinglun_guanli);
        re_shoucang=getView().findViewById(R.id.re_shoucang);
        re_head_parent=getView().findViewById(R.id.re_head_parent);
        re_bangding=getView().findViewById(R.id.re_bangding);
        re_fankui=getView().findViewById(R.id.re_fankui);
        re_shezhi=getView().findViewById(R.id.re_shezhi);

        dialog=new QyDialog(getActivity(),R.layout.fengxiang_dialog,R.style.dialog);

        user_head_img=getView().findViewById(R.id.user_head_img);
        user_name=getView().findViewById(R.id.user_name);
        tv_zhiwei=getView().findViewById(R.id.tv_zhiwei);
        tv_shangchang=getView().findViewById(R.id.tv_shangchang);
        tag_count1=getView().findViewById(R.id.tag_count1);
        tag_count2=getView().findViewById(R.id.tag_count2);

        ll_pinglunguanli=getView().findViewById(R.id.ll_pinglunguanli);

        // Only pull-down refresh is used; load-more is turned off.
        refresh.setEnableLoadMore(false);

    }

    @Override
    public void initData() {
        super.initData();
        // Permissions go out as code 2 and the profile as code 1. The loader started here is
        // stopped only by the code-1 reply or by backFail.
        model.getUserPer(2);
        model.getUserInfo(1);
        startLoading(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reacts only when the fragment becomes visible again; hiding it sends no request.
        if(!hidden) {
            StatuUtils.setStatusBarDarkFont( getActivity(),false);
            if(!isInit) {
                model.getUserPer(2);
                model.getUserInfo(1);
                // The update check sends the installed version name and a fixed client type, and
                // its reply comes back as code 10.
                model.updataApp(10, AppUtils.getVersionName(getActivity()),"attorney");
            }else{
                isInit=false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!isInit) {
            model.getUserPer(2);
            model.getUserInfo(1);
            model.updataApp(10, AppUtils.getVersionName(getActivity()), "attorney");
        }else{
            isInit=false;
        }
    }

    @Override
    public void addListener() {
        super.addListener();
        model.setBackDataLisener(this);
        my_lvsuo.setOnClickListener(this);
        my_pinglun.setOnClickListener(this);
        pinglun_guanli.setOnClickListener(this);
        re_shoucang.setOnClickListener(this);
        re_bangding.setOnClickListener(this);
        re_fankui.setOnClickListener(this);
        re_shezhi.setOnClickListener(this);
        re_head_parent.setOnClickListener(this);
        pagerUtil.setOnItemClickLisener(new ViewPagerUtil.OnItemClickLisener() {
            @Override
            public void OnClick(ViewPagerUtil.LoopBean itemClass, int index) {
                // Shows the sheet from the bottom, then hides the ll_parent, ll_guwen and set_ziti
                // sections before wiring the buttons.
                dialog.Show(Gravity.BOTTOM,R.style.AnimBottom);
                dialog.getView(R.id.ll_parent).setVisibility(View.GONE);
                dialog.getView(R.id.ll_guwen).setVisibility(View.GONE);
                dialog.getView(R.id.set_ziti).setVisibility(View.GONE);
                // Both ids are read from shared preferences at tap time, with an empty string when
                // a key is absent, and both go into the share link as query parameters.
                final String currentUserId=(String) SharedUtils.getParam("id","");
                final String officeUserId=(String)SharedUtils.getParam("officeUserId","");
                // The listener is bound to the five ids listed after it. Each share case closes
                // the dialog first, then passes the same title, link, description and logo, so the
                // cases differ only in the share target.
                dialog.setOnclickLinsener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()){
                            case R.id.ll_qqkongjian:
                                dialog.CloseDialog();
                                ShareUtil.ShareQZone("律保保","http://www.share-site.example:8088/attorney/lawShare/index.html?officeUserId="+officeUserId+"&currentUserId="+currentUserId,"这里的律师专业、免费、离家近。", "http://203.0.113.10:8088/attorney/logo/attorneyServer.png");
                                break;
                            case R.id.ll_wechat:
                                dialog.CloseDialog();
                                ShareUtil.ShareWechat("律保保","http://www.share-site.example:8088/attorney/lawShare/index.html?officeUserId="+officeUserId+"&currentUserId="+currentUserId,"这里的律师专业、免费、离家近。","http://203.0.113.10:8088/attorney/logo/attorneyServer.png");
                                break;
                            case R.id.ll_qq:
                                dialog.CloseDialog();
                                ShareUtil.ShareQQ("律保保","http://www.share-site.example:8088/attorney/lawShare/index.html?officeUserId="+officeUserId+"&currentUserId="+currentUserId,"这里的律师专业、免费、离家近。","http://203.0.113.10:8088/attorney/logo/attorneyServer.png");
                                break;
                            case R.id.ll_penyou:
                                dialog.CloseDialog();
                                ShareUtil.ShareWechatMoments("律保保","http://www.share-site.example:8088/attorney/lawShare/index.html?officeUserId="+officeUserId+"&currentUserId="+currentUserId,"这里的律师专业、免费、离家近。","http://203.0.113.10:8088/attorney/logo/attorneyServer.png");
                                break;
                            case R.id.quxiao:
                                dialog.CloseDialog();
                                break;
                        }
                    }
                },R.id.quxiao,R.id.ll_wechat,R.id.ll_qq,R.id.ll_penyou,R.id.ll_qqkongjian);
            }
        });
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh uses codes 4 and 3 so that the replies finish the pull indicator instead
                // of stopping the full-screen loader.
                model.getUserPer(4);
                model.getUserInfo(3);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.my_lvsuo:
                // The flag comes from isShowToal as set by the last code-2 reply; before any such
                // reply it is false, so "no_show" is sent.
                Bundle bundle=new Bundle();
                if(isShowToal) {
                    bundle.putString("show", "show");
                }else{
                    bundle.putString("show", "no_show");
                }
                mystartActivity(MyLvSuoActivity.class,bundle);
                break;
            case R.id.my_pinglun:
                // The badge is hidden only on screen. The next profile reply shows it again if the
                // count is still nonzero.
                tag_count1.setVisibility(View.GONE);
                mystartActivity(MypingLunActivity.class);
                break;
            case R.id.pinglun_guanli:
                tag_count2.setVisibility(View.GONE);
                mystartActivity(PingLunGuanLiActivity.class);
                break;
            case R.id.re_shoucang:
                mystartActivity(SouCangActivity.class);
                break;
            case R.id.re_bangding:
                mystartActivity(ThreeBindActivity.class);
                break;
            case R.id.re_fankui:
                mystartActivity(YiJianFanKuiActivity.class);
                break;
            case R.id.re_shezhi:
                mystartActivity(SetingsActivity.class);
                break;
            case R.id.re_head_parent:
                Bundle b=new Bundle();
                b.putString("userId",userId);
                b.putString("userTypeSon",userTypeSon);
                // Opened with request code 123, carrying the ids set by the last profile reply.
                mystartActivityForResult(UserInfoActivity.class,b,123);
                break;
        }
    }

    @Override
    public void backData(String backStr, int requsetCode) {
        MyEntity    myEntity;
        switch (requsetCode){
            case 1:
                Log.v("map","返回的数据="+backStr);
                // Only the first-load reply stops the loader that initData started.
                stopLoading();
                myEntity= GsonUtil.BeanFormToJson(backStr,MyEntity.class);
                if(myEntity.getResultState().equals("1")) {
                    setInputValue(myEntity.getData());
                }else{
                    ToastUtils.showToast(myEntity.getMsg(),1);
                }
                break;
            case 2:
                UserPerEntity entity= GsonUtil.BeanFormToJson(backStr,UserPerEntity.class);
                if(entity.getResultState().equals("1")) {
                    // isShowToal is true when the role name contains either "首页统计" or "律所权限". For
                    // example, a role of "律所权限,文章管理" sets it to true. An empty role name hides the
                    // comment-management entry and returns early, which leaves isShowToal at its
                    // previous value.
                    if(!TextUtils.isEmpty(entity.getData().getRoleName())) {
                        if (entity.getData().getRoleName().indexOf("首页统计") >=0
                                ||entity.getData().getRoleName().indexOf("律所权限") >=0) {
                            isShowToal = true;
                        } else {
                            isShowToal = false;
                        }
                    }else{
                        ll_pinglunguanli.setVisibility(View.GONE);
                        return;
                    }
                    // The entry is visible only when the role name contains "文章管理" or "律所权限" and
                    // isOfficeArticlePrivilege is "1". A role containing "文章管理" with privilege "0"
                    // hides it.
                    if (!TextUtils.isEmpty(entity.getData().getRoleName())&&(entity.getData().getRoleName().indexOf("文章管理")>=0||
                            entity.getData().getRoleName().indexOf("律所权限")>=0)&&
                            entity.getData().getIsOfficeArticlePrivilege().equals("1")) {
                        ll_pinglunguanli.setVisibility(View.VISIBLE);
                    }else{
                        ll_pinglunguanli.setVisibility(View.GONE);
                    }
                }else{
                    ToastUtils.showToast(entity.getMsg(),1);
                }
                break;
            case 3:
                // Finishes the pull indicator before parsing, so it stops even when resultState is
                // not "1".
                refresh.finishRefresh(true);
                myEntity= GsonUtil.BeanFormToJson(backStr,MyEntity.class);
                if(myEntity.getResultState().equals("1")) {
                    setInputValue(myEntity.getData());
                }else{
                    ToastUtils.showToast(myEntity.getMsg(),1);
                }
                break;
            case 4:
                // Applies the same visibility rule as code 2 but never changes isShowToal, so the
                // office permission keeps the value from the last code-2 reply.
                UserPerEntity userPerEntity= GsonUtil.BeanFormToJson(backStr,UserPerEntity.class);
                if(userPerEntity.getResultState().equals("1")) {

                    if(!TextUtils.isEmpty(userPerEntity.getData().getRoleName())){
                        if (!TextUtils.isEmpty(userPerEntity.getData().getRoleName())&&(userPerEntity.getData().getRoleName().indexOf("文章管理")>=0||
                                userPerEntity.getData().getRoleName().indexOf("律所权限")>=0)&&
                                userPerEntity.getData().getIsOfficeArticlePrivilege().equals("1")) {
                            ll_pinglunguanli.setVisibility(View.VISIBLE);
                        }else{
                            ll_pinglunguanli.setVisibility(View.GONE);
                        }
                    }else{
                        ll_pinglunguanli.setVisibility(View.GONE);
                    }

                }else{
                    ToastUtils.showToast(userPerEntity.getMsg(),1);
                }
                break;
            case 10:
                UpdataAppEntity updataAppEntity=GsonUtil.BeanFormToJson(backStr,UpdataAppEntity.class);
                // Only the exact string "Yes" shows the marker; an empty or any other value hides
                // it.
                if(!TextUtils.isEmpty(updataAppEntity.getUpdate())&&updataAppEntity.getUpdate().equals("Yes")) {
                    main_session_tag.setVisibility(View.VISIBLE);
                }else{
                    main_session_tag.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int requsetCode) {
        stopLoading();
        refresh.finishRefresh(true);
        ToastUtils.showToast("网络异常",1);
    }


    @Override
    public int findViewByLayout() {
        // The base fragment inflates this layout, and initView then looks up views in it.
        return R.layout.fragment_my;
    }


    //ui填充数据*********************************************
    private void setInputValue(MyEntity.DataBean data){
        // The head image path is relative, so the server base is put in front of it; the stub
        // drawable shows until the image loads.
        ImageLoadUtils.showImageView(getActivity(), R.drawable.ic_stub,"http://203.0.113.10:8088/attorney/"+data.getAttroneyMap().getHeadImg(),user_head_img);
        user_name.setText(TextUtils.isEmpty(data.getAttroneyMap().getNickname())?"":data.getAttroneyMap().getNickname());

        // Both values default to "master" when empty. The title is set only for attorney with
        // master, attorney with member, and assistant. For example, an empty userTypeSon becomes
        // "master", which matches no branch, so tv_zhiwei keeps its earlier text.
        String roleString=TextUtils.isEmpty(data.getAttroneyMap().getRole())?"master":data.getAttroneyMap().getRole();
        userTypeSon= TextUtils.isEmpty(data.getAttroneyMap().getUserTypeSon())?"master":data.getAttroneyMap().getUserTypeSon();
        if(userTypeSon.equals("attorney")) {
            if (roleString.equals("master")) {
                tv_zhiwei.setText("负责人");
            }else if(roleString.equals("member")){
                tv_zhiwei.setText("律师");
            }
        }else if(userTypeSon.equals("assistant")){
            tv_zhiwei.setText("助理");
        }

        // The skill line is blank when no skill is sent; otherwise it gets a label prefix.
        tv_shangchang.setText(TextUtils.isEmpty(data.getAttroneyMap().getGoodSkill())?"":"擅长领域:"+data.getAttroneyMap().getGoodSkill());
        int     myCommentCount=data.getMyCommentCount();
        int     officeCommentCount=data.getOfficeCommentCount();
        // A count of zero hides its badge; a count of 5 shows it with the text "5".
        if(myCommentCount==0) {
            tag_count1.setVisibility(View.GONE);
        }else{
            tag_count1.setVisibility(View.VISIBLE);
            tag_count1.setText(""+myCommentCount);
        }
        if(officeCommentCount==0) {
            tag_count2.setVisibility(View.GONE);
        }else{
            tag_count2.setVisibility(View.VISIBLE);
            tag_count2.setText(""+officeCommentCount);
        }

        // Updated on every successful profile reply, which is what the header tap then passes on.
        userId=data.getAttroneyMap().getUserId();

        List<ViewPagerUtil.LoopBean>    beanList=new ArrayList<>();
        ViewPagerUtil.LoopBean loopBean;
        // The loop runs once, so the banner always holds exactly one item, whose image is the
        // reply's url with the server base prefixed.
        for (int i = 0; i < 1; i++) {
            loopBean=new ViewPagerUtil.LoopBean();
            loopBean.setResurl("http://203.0.113.10:8088/attorney/"+data.getUrl());
            loopBean.setT("应用分享");
            beanList.add(loopBean);
        }
        // Replaces the banner content on each profile reply, both the first load and refreshes.
        pagerUtil.setData(beanList);
    }

}
