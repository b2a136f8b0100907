/*
 * Matches device contacts against the entries the server returns for their numbers, and opens a
 * chat with one of them. initData reads the contacts on a worker thread, hands them to the
 * main-thread handler as phoneContacts, and sends all their numbers as one comma-joined string.
 * The code 1 reply is matched against phoneContacts by phone on another worker thread, and the
 * matches come back through the handler to fill the adapter and index bar. The activity also loads
 * the user's own card to build share text for the adapter, and stores an SMS setting. Tapping chat
 * fetches the other user (code 11) and then opens SessionActivity.
 */
package com.lanviren.lanviren.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.SessionActivity;
import com.lanviren.lanviren.activity.home.entity.ContactsInfo;
import com.lanviren.lanviren.activity.home.entity.PhoneEntity;
import com.lanviren.lanviren.activity.home.entity.UserInfoEntity;
import com.lanviren.lanviren.activity.home.entity.UserPhoneEntity;
import com.lanviren.lanviren.activity.home.model.HomeModel;
import com.lanviren.lanviren.activity.my.entity.UserCardEntity;
import com.lanviren.lanviren.activity.verify.entity.SystemEntity;
import com.lanviren.lanviren.adapter.BookAdapter;
import com.lanviren.lanviren.util.ContactUtil;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;
import com.quadevan.libary.layout.controller.PermissionActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通讯录
 */
public class BookActivity extends PermissionActivity implements View.OnClickListener,BaseModel.BackDataLisener<String>,BookAdapter.onOnclickLisener {
    private HomeModel model;
    private BaseTitleBar title_bar;
    private RecyclerView recycler;
    private BookAdapter mAdapter;
    private LinearLayoutManager mManager;
    private IndexBar mIndexBar;
    private  SuspensionDecoration mDecoration;
    private  TextView mTvSideBarHint;
    /**
     * Number that PermissionSuccess uses to address the SMS.
     */
    private String phoneNumber;
    /**
     * Device contacts, set on the main thread by handler case 1 and read by the matching thread in
     * backData case 1.
     */
    private List<PhoneEntity> phoneContacts;
    /**
     * Backing list handed to BookAdapter and to the index bar.
     */
    private List<ContactsInfo> mDatas=new ArrayList<>();
    /**
     * Matches any tag from a < to the next >, so "<p>Hi</p>" becomes "Hi".
     */
    private static final String REGEX_HTML = "<[^>]+>";//正则表达式=去除标签
    @Override
    public void initView() {
        super.initView();
        model=new HomeModel(this);
        title_bar= findViewById(R.id.title_bar);
        title_bar.setTitle("手机通讯录");
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setLeftImageResource(R.drawable.back);
        mIndexBar = (IndexBar) findViewById(R.id.index_bar);
        mTvSideBarHint = (TextView) findViewById(R.id.ti_bar);
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        recycler= findViewById(R.id.recycler);
        mManager=new LinearLayoutManager(this);
        recycler.setLayoutManager(mManager);
        mAdapter=new BookAdapter(this,mDatas);
        recycler.setAdapter(mAdapter);
        mIndexBar
                .setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(true)//设置需要真实的索引
                .setmLayoutManager(mManager);//设置RecyclerView的LayoutManager

    }

    @Override
    public void initData() {
        super.initData();
        // The logged-in user's id from settings; the code 20 reply supplies the share title and
        // text.
        String Id= (String) SharedUtils.getParam("id","");
        model.getUserCardInfo(20,Id);
        // Contacts are read off the main thread, and the results reach the UI only through handler
        // messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<PhoneEntity> contactsInfos = ContactUtil.getContactsInfos(BookActivity.this);
                if (contactsInfos != null && contactsInfos.size() > 0) {
                    StringBuffer sb = new StringBuffer("");
                    for (PhoneEntity phoneEntity : contactsInfos) {
                              // Each number is followed by a comma, which the substring below
                              // trims from the end.
                              sb.append(phoneEntity.getPhone()+",");
                    }
                    String param=sb.toString();
                    // Drops the trailing comma, so "a,b," becomes "a,b". The list is non-empty
                    // here and each entry adds a comma, so lastIndexOf is never -1.
                    String phones=param.substring(0,param.lastIndexOf(","));
                    Message msg=new Message();
                    msg.what=1;
                    msg.obj=contactsInfos;
                    handler.sendMessage(msg);//将获取到的系统通讯录传进主线程handler进行赋值
                    // Sent after the contacts message is posted, because the matching in the reply
                    // reads phoneContacts.
                    model.TongXunLv(1,phones);
                } else {
                    // Null or empty contacts still go to handler case 1, which shows a toast and
                    // ends loading; no server request is made.
                    handler.obtainMessage(1, contactsInfos).sendToTarget();
                }
            }
        }).start();

        // Code 10 fetches the SMS setting, which is stored under "sms" when it arrives.
        model.getSystemParment(10,"infoTeamSMS","infoTeamSMS");
        // stopLoading is called by backData codes 1 and 11, by the handler's empty-contacts and
        // match cases, and by backFail.
        startLoading(true);

    }

    @Override
    protected void PermissionSuccess() {
        // Opens the SMS composer addressed to phoneNumber, with a preset body.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        sendIntent.putExtra("sms_body","测试短信");
        startActivity(sendIntent);
    }

    @Override
    public void addListener() {
        super.addListener();
        model.setBackDataLisener(this);
        title_bar.setLeftLayoutClickListener(this);
        mAdapter.setOnOnclickLisener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_title_left){
            finish();
        }
    }

    @Override
    public void backData(String json, int requestCode) {
       // Each requestCode names the request that produced json: 1 contact match, 20 own card, 10
       // SMS setting, 11 chat target.
       switch (requestCode){
           case 1:
               stopLoading();
               Log.v("map","通讯录的数据="+json);
               UserPhoneEntity userPhoneEntity= GsonUtil.BeanFormToJson(json,UserPhoneEntity.class);
               if(userPhoneEntity.getResultState().equals("1")){
                   // Matching runs on a worker thread and returns its list through handler message
                   // 2.
                   new Thread(new Runnable() {
                       @Override
                       public void run() {
                           List<ContactsInfo> list=new ArrayList<ContactsInfo>();
                           // Every server entry is compared with every local contact, so a number
                           // saved under two local names yields two entries, each with its local
                           // name and the server's other fields.
                           for(int i=0;i<userPhoneEntity.getData().getResultList().size();i++){
                               for(int j=0;j<phoneContacts.size();j++){
                                   if(userPhoneEntity.getData().getResultList().get(i).getPhone().equals(phoneContacts.get(j).getPhone())){//相等时添加
                                      ContactsInfo info=new ContactsInfo();
                                      info.setFriend(userPhoneEntity.getData().getResultList().get(i).getFriend());
                                      info.setHeadImag(userPhoneEntity.getData().getResultList().get(i).getHeadIma());
                                      info.setIsExist(userPhoneEntity.getData().getResultList().get(i).getIsExist());
                                      info.setPhone(userPhoneEntity.getData().getResultList().get(i).getPhone());
                                      info.setName(phoneContacts.get(j).getName());
                                      // A missing userId becomes "", so later readers never see
                                      // null.
                                      info.setUserId(TextUtils.isEmpty(userPhoneEntity.getData().getResultList().get(i).getUserId())?"":userPhoneEntity.getData().getResultList().get(i).getUserId());
                                       list.add(info);
                                   }
                               }
                           }
                           Message msg2=new Message();
                           msg2.obj=list;
                           msg2.what=2;
                           handler.sendMessage(msg2);//将匹配后的联系人传进主线程handler进行赋值
                       }
                   }).start();
               }else{
                   ToastUtils.showToast(userPhoneEntity.getMsg(),1);
               }
               break;
           case 20:
               UserCardEntity userCardEntity= GsonUtil.BeanFormToJson(json,UserCardEntity.class);
               if(userCardEntity.getResultState().equals("1")){
                   // An empty intro falls back to a default sentence before the tags are stripped.
                   String introduce=TextUtils.isEmpty(userCardEntity.getData().getMap().getIntro())?"这是一个不错的律师":userCardEntity.getData().getMap().getIntro();
                   Pattern pattern = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE);
                   Matcher matcher = pattern.matcher(introduce);
                   String sharedContent = matcher.replaceAll(""); // 过滤html标签
                    //分享时使用的标题：昵称[职位]
                    String  position=TextUtils.isEmpty(userCardEntity.getData().getMap().getPosition())?""
                            : userCardEntity.getData().getMap().getPosition();
                     String nickName=TextUtils.isEmpty(userCardEntity.getData().getMap().getNickname())?"":userCardEntity.getData().getMap().getNickname();
                     // For example, nickname "Nick" and position "Counsel" give "Nick[Counsel]",
                     // and with no position the title is just "Nick".
                     String sharedTitle=nickName+(TextUtils.isEmpty(position)?"" : "["+position+"]");
                     mAdapter.setSharedData(sharedTitle,sharedContent);
               }else{
                   ToastUtils.showToast(userCardEntity.getMsg(),1);
               }
               break;
           case 10:
               SystemEntity systemEntity=GsonUtil.BeanFormToJson(json,SystemEntity.class);
               if(systemEntity.getResultState().equals("1")){
                  // Stored as "" when the server sends no value.
                  SharedUtils.setParam("sms",TextUtils.isEmpty(systemEntity.getData().getCodeValue())?"":systemEntity.getData().getCodeValue());
               }else{
                   ToastUtils.showToast(systemEntity.getMsg(),1);
               }
               break;
           case 11:
               Log.v("map","聊天="+json);
                stopLoading();
               UserInfoEntity userInfoEntity= GsonUtil.BeanFormToJson(json,UserInfoEntity.class);
               if(userInfoEntity.getResultState().equals("1")){
                   Bundle bundle=new Bundle();
                   bundle.putString("username",userInfoEntity.getData().getUser().getAccount());
                   // Shows the remarks when they are set, otherwise the nickname.
                   bundle.putString("remarks",TextUtils.isEmpty(userInfoEntity.getData().getUser().getRemarks())?
                           userInfoEntity.getData().getUser().getNickname() : userInfoEntity.getData().getUser().getRemarks());
                   bundle.putString("vipname","");
                   bundle.putString("userType",userInfoEntity.getData().getUser().getUserType());
                   // Both avatars become full URLs by prefixing the server's base path to the
                   // stored relative paths, ready for the chat screen.
                   SharedUtils.setParam("formUserhead","http://203.0.113.10:8088/attorney/"+SharedUtils.getParam("headImg",""));
                   SharedUtils.setParam("toUserhead","http://203.0.113.10:8088/attorney/"+userInfoEntity.getData().getUser().getHeadImg());
                   mystartActivity(SessionActivity.class,bundle);
               }else{
                   ToastUtils.showToast(userInfoEntity.getMsg(),1);
               }
               break;
       }
    }
    /**
     * Created with the activity on the main thread, so its messages run there and may touch views
     * and phoneContacts.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1://系统哦通讯录数据
                    // Null or empty means there are no contacts: show a toast and end loading,
                    // since no match request was sent.
                    if(msg.obj==null||((List<PhoneEntity>)msg.obj).size()<=0){
                        ToastUtils.showToast("暂无联系人",1);
                        stopLoading();
                    }else{
                        phoneContacts=(List<PhoneEntity>)msg.obj;
                    }
                    break;
                case 2://匹配后的
                  stopLoading();
                    List<ContactsInfo> data=(List<ContactsInfo>)msg.obj;
                    mAdapter.setDatas(data);
                    // The index bar is given mDatas, the list shared with the adapter, and then
                    // redrawn.
                    mIndexBar.setmSourceDatas(mDatas)
                            .invalidate();

                    break;
            }
        }
    };

    @Override
    public void backFail(IOException e, int requestCode) {
         // Any failed request ends loading and shows a network-error toast; request codes are not
         // told apart here.
         stopLoading();
         ToastUtils.showToast("网络异常",1);
    }

    @Override
    public void Sessiion(String officeUserId) {
        // Loading starts here and is stopped by the code 11 reply or by backFail.
        startLoading(true);
        model.getUserInfo(11,officeUserId);
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_book;
    }
}
