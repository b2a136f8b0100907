/*
 * Runs a one-to-one chat screen on top of the EaseUI chat fragment and adds an extend menu for
 * gallery photos, camera, phone calls and filing a report. During setup it asks for a shared
 * bundle of permissions, wires up the title bar, and asks BookModel for the chat history stored on
 * the server. BookModel answers every request through backData with a type code (1 history, 2 user
 * info, 3 report). History records are rebuilt into SDK messages and imported before the list is
 * redrawn. A menu tap stores its action in permsType, and PermissionSuccess runs that action once
 * the permissions are held, either at once or later through permissionGranted. Picked or recorded
 * media come back through onActivityResult or the GalleryPick callback and are sent as chat
 * messages.
 */
package com.lanviren.lanviren.activity.book.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.chat.adapter.message.EMAImageMessageBody;
import com.hyphenate.chat.adapter.message.EMAVideoMessageBody;
import com.hyphenate.chat.adapter.message.EMAVoiceMessageBody;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseVoiceRecorderView;
import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.VideoActivity;
import com.lanviren.lanviren.activity.book.entity.BaoAnEntity;
import com.lanviren.lanviren.activity.book.entity.BookJiLvEntity;
import com.lanviren.lanviren.activity.book.entity.ChildBody;
import com.lanviren.lanviren.activity.book.entity.SessionUserEntity;
import com.lanviren.lanviren.activity.book.model.BookModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.BitmapUtils;
import com.quadevan.libary.util.app.CallPhoneUtils;
import com.quadevan.libary.util.app.LoadingUtil;
import com.quadevan.libary.util.app.SelectPicUtils;
import com.quadevan.libary.util.app.StatuUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.util.permissions.PermissionListener;
import com.quadevan.libary.util.permissions.PermissionsUtil;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

/**
 * 聊天
 */


public class ChartFragment extends EaseChatFragment implements PermissionListener,BaseModel.BackDataLisener<String> {

    /**
     * The three arrays are parallel: index i gives the label, icon and id of one extend-menu
     * entry. They must keep the same length and order, because registerExtendMenuItem walks all
     * three by the length of itemStrings.
     */
    protected int[] itemStrings = { R.string.chat_zhaopian,R.string.chat_paizhao,R.string.chat_dianhua,R.string.chat_baoan,R.string.chat_zhanwei};
    protected int[] itemdrawables = { R.drawable.chart_tupian,R.drawable.chat_paizhao,R.drawable.chart_dianhua,R.drawable.chart_baoan,R.drawable.chat_zhanwei};
    /**
     * ChartItemClickListener switches on these ids: 1 opens the gallery, 2 the camera, 4 places a
     * phone call and 5 files a report. Id 10 matches no case there, so it does nothing unless
     * chatFragmentHelper handles it.
     */
    protected int[] itemIds = { 1, 2,4,5,10};

    private QyDialog dialog;
    private CallPhoneUtils callPhoneUtils;        //呼叫电话
    private SelectPicUtils selectPicUtils;
    private BookModel model;
    private LoadingUtil wating;
    /**
     * Holds the action that PermissionSuccess will run: 1 gallery, 2 camera picker, 3 video
     * recorder, 4 phone call. It starts at 0, which matches no case, so a successful permission
     * check at first setup runs no action.
     */
    private int  permsType;                        //权限类型
    /**
     * Every action uses this one bundle, so each action needs all seven permissions, even ones it
     * does not use. A single refusal leads to the permissionDenied toast.
     */
    private String[] permsPhoto = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Sent as the consult way when a report is filed. It starts as online and becomes common once
     * the phone action runs; nothing here sets it back.
     */
    private String consultWay="online";

    private ChartItemClickListener extendMenuItemClickListener;
    /**
     * Receives taps on the entries that registerExtendMenuItem adds to the extend menu.
     */
    public class ChartItemClickListener implements EaseChatExtendMenu.EaseChatExtendMenuItemClickListener{

        @Override
        public void onClick(int itemId, View view) {
            // An attached helper sees the tap first: if it returns true, the tap is consumed and
            // none of the cases below run.
            if(chatFragmentHelper != null){
                if(chatFragmentHelper.onExtendMenuItemClick(itemId, view)){
                    return;
                }
            }
            switch (itemId) {
                case 1: // 照片
                    // The action is stored before the check, so PermissionSuccess knows to open
                    // the gallery whether it is called now or later from permissionGranted.
                    permsType=1;
                    if (PermissionsUtil.hasPermission(getActivity(), permsPhoto)) { PermissionSuccess(); } else { PermissionsUtil.requestPermission(getActivity(), ChartFragment.this,permsPhoto); }
                    break;
                case 5: //报案
                    // Filing a report is a two-step server chain. User info comes back as backData
                    // type 2, and only a member user goes on to BaoAn, whose answer arrives as
                    // type 3. The spinner started here is stopped in those branches or in
                    // backFail.
                    wating.startProgressDialog(false);
                    model.getUserInfo(2,toChatUsername);
                    break;

                case 2: //拍照
                    permsType=2;
                    if (PermissionsUtil.hasPermission(getActivity(), permsPhoto)) { PermissionSuccess(); } else { PermissionsUtil.requestPermission(getActivity(), ChartFragment.this,permsPhoto); }
                    break;
                // Opens VideoActivity through PermissionSuccess; the recording comes back in
                // onActivityResult with request code 120.
                case 3:
                    permsType=3;
                    if (PermissionsUtil.hasPermission(getActivity(), permsPhoto)) { PermissionSuccess(); } else { PermissionsUtil.requestPermission(getActivity(), ChartFragment.this,permsPhoto); }

                    break;
                case 4: //电话
                    // Phone action; the right title-bar button runs the same steps.
                    consultWay="common";
                    dialog.CloseDialog();
                    permsType=4;
                    if (PermissionsUtil.hasPermission(getActivity(), permsPhoto)) { PermissionSuccess(); } else { PermissionsUtil.requestPermission(getActivity(), ChartFragment.this,permsPhoto); }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean roaming) {
        isRoaming = roaming;
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    protected void setUpView() {
        // Requests the shared permission bundle up front. At first setup permsType is still 0, so
        // a successful check starts nothing.
        if (PermissionsUtil.hasPermission(getActivity(), permsPhoto)) {  PermissionSuccess();} else { PermissionsUtil.requestPermission(getActivity(), this,permsPhoto);}
        model=new BookModel(getActivity());
        model.setBackDataLisener(this);
        wating=new LoadingUtil(getActivity());
        callPhoneUtils=CallPhoneUtils.getObj(getActivity());
        selectPicUtils=SelectPicUtils.getInstance(getActivity());
        //设置標題相關

        titleBar.setTitleColor(Color.parseColor("#ff292929"));
        // An empty remark or VIP name is shown as an empty string rather than null.
        titleBar.setTitle(TextUtils.isEmpty(remarks)?"":remarks);
        titleBar.setTitleTagText(TextUtils.isEmpty(vipname)?"":vipname);
        // The tag is hidden only for attorney users; when userType is missing, the tag is shown.
        if (!TextUtils.isEmpty(userType)&&userType.equals("attorney")){titleBar.setTitleTagVisible(false);}else {titleBar.setTitleTagVisible(true);}

        titleBar.setTitleTagColor(Color.parseColor("#ff292929"));
        // In single chat (chatType 1), the contact's nick from EaseUserUtils replaces the remark
        // title when one is found, and the right button shows the call icon.
        if(chatType == 1){ //单聊
            if(EaseUserUtils.getUserInfo(toChatUsername)!=null){
                EaseUser easeUser = EaseUserUtils.getUserInfo(toChatUsername);
                if(easeUser != null){
                    titleBar.setTitle(easeUser.getNick());
                }
            }
            titleBar.setRightImageResource(R.drawable.my_dianhua);
        }
        // When chatType is 3, conversation and list setup are skipped here.
        if (chatType!=3){
            //conversation
            onConversationInit();
            //message list layout
            onMessageListInit();
        }
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                ChartFragment.this.onBackPressed();               
            }
        });
        // The right title-bar button repeats the phone menu action: consult way common, permsType
        // 4, then the permission check.
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                consultWay="common";
                dialog.CloseDialog();
                permsType=4;
                if (PermissionsUtil.hasPermission(getActivity(), permsPhoto)) { PermissionSuccess(); } else { PermissionsUtil.requestPermission(getActivity(), ChartFragment.this,permsPhoto); } 
            }
        });
        setRefreshLayoutListener();
        // forward_msg_id comes from the fragment arguments; when it is present, that message is
        // forwarded into this chat.
        String forward_msg_id = getArguments().getString("forward_msg_id");
        if (forward_msg_id!=null){
            forwardMessage(forward_msg_id);
        }
        // Requests server history, passing the current time in milliseconds as a string. The
        // answer arrives in backData type 1 and is imported by CreateMessageBody.
        model.getMessage(1,toChatUsername,""+System.currentTimeMillis(),1);
    }

    @Override
    protected void initView() {
        StatuUtils.setStatusBarDarkFont(getActivity(), true);
        // The phone action closes this dialog, so it is built here, together with the menu
        // listener.
        dialog=new QyDialog(getActivity(),R.layout.chart_dialog);
        // hold to record voice
        //noinspection ConstantConditions
        voiceRecorderView = (EaseVoiceRecorderView) getView().findViewById(R.id.voice_recorder);

        // message list layout
        messageList = (EaseChatMessageList) getView().findViewById(R.id.message_list);
        // Sender nicknames are shown above the bubbles in every chat type except single chat.
        if(chatType != 1){
            messageList.setShowUserNick(true);
        }
        listView = messageList.getListView();

        kickedForOfflineLayout = getView().findViewById(R.id.layout_alert_kicked_off);
        kickedForOfflineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChatRoomViewCreation();
            }
        });

        // The listener must exist before registerExtendMenuItem runs, because every registered
        // entry receives it.
        extendMenuItemClickListener = new ChartItemClickListener();
        //noinspection ConstantConditions
        inputMenu = (EaseChatInputMenu) getView().findViewById(R.id.input_menu);
        registerExtendMenuItem();
        inputMenu.init(null);
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {

            @Override
            public void onTyping(CharSequence s, int start, int before, int count) {
                // Each keystroke posts what=0 to typingHandler, which turns bursts of typing into
                // TypingBegin and TypingEnd commands.
                typingHandler.sendEmptyMessage(0);

            }

            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                return voiceRecorderView.onPressToSpeakBtnTouch(v, event, new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {

                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        sendVoiceMessage(voiceFilePath, voiceTimeLength);
                    }
                });
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
                sendBigExpressionMessage(emojicon.getName(), emojicon.getIdentityCode());
            }

        });


        swipeRefreshLayout = messageList.getSwipeRefreshLayout();
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);

        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Keeps the keyboard hidden when the screen opens; ShowKeyBord at the end of this method
        // toggles it after a delay.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if(isRoaming){
            fetchQueue = Executors.newSingleThreadExecutor();
        }
        typingHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0: //开始输入
                        // Both cases act only when typing notifications are on and the chat is
                        // single.
                        if(!turnOnTyping) return;
                        if(chatType != 1) return;
                        // Debounce step: a pending what=1 means the user is still typing, so it is
                        // removed and scheduled again 5 s later; otherwise TypingBegin is sent
                        // first. Example: keys at 0 s and 3 s send one TypingBegin at 0 s and one
                        // TypingEnd at 8 s.
                        if (hasMessages(1)){
                            removeMessages(1);
                        }else {
                            EMMessage typingBeginMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
                            EMCmdMessageBody cmdBody = new EMCmdMessageBody("TypingBegin");
                            cmdBody.deliverOnlineOnly(true);//只传输在线，不支持离线消息
                            typingBeginMessage.addBody(cmdBody);
                            typingBeginMessage.setTo(toChatUsername);
                            EMClient.getInstance().chatManager().sendMessage(typingBeginMessage);
                        }
                        //延迟5秒后，发送typing end消息
                        sendEmptyMessageDelayed(1, 5000);
                        break;

                    case 1: //结束输入
                        if(!turnOnTyping) return;
                        if(chatType != 1) return;
                        // Clears everything still queued on this handler before sending TypingEnd,
                        // so the next keystroke finds no pending end and sends a fresh
                        // TypingBegin.
                        removeCallbacksAndMessages(null);
                        EMMessage typingEndMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
                        EMCmdMessageBody cmdBody = new EMCmdMessageBody("TypingEnd");
                        cmdBody.deliverOnlineOnly(true);//只传输在线，不支持离线消息
                        typingEndMessage.addBody(cmdBody);
                        typingEndMessage.setTo(toChatUsername);
                        EMClient.getInstance().chatManager().sendMessage(typingEndMessage);
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };
        //延迟弹出键盘
        ShowKeyBord();
    }


    @Override
    protected void registerExtendMenuItem() {
        // Registers one menu entry per index of the parallel arrays, five in all.
        for (int i = 0; i < itemStrings.length; i++) {
            inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], extendMenuItemClickListener);
        }
    }




    @Override
    public void permissionGranted(@NonNull String[] permissions) { PermissionSuccess();  }

    @Override
    public void permissionDenied(@NonNull String[] permissions) {
        ToastUtils.showToast("权限不足无法继续操作", 1);
    }

    @Override
    public void backData(String data,int backType) {
        switch (backType)
        {
            case 1://查询历史记录
                BookJiLvEntity jiLvEntity= GsonUtil.BeanFormToJson(data,BookJiLvEntity.class);
                if (jiLvEntity.getResultState().equals("1")){
                    // An empty history list imports nothing and leaves the current view as it is.
                    if (jiLvEntity.getData().getList().size()>0) CreateMessageBody(jiLvEntity.getData().getList());
                }else { ToastUtils.showToast(jiLvEntity.getMsg(),1); }
                break;
            case 2://查询用户信息
                SessionUserEntity entity=GsonUtil.BeanFormToJson(data,SessionUserEntity.class);
                if (entity.getResultState().equals("1")){
                    // Only a user whose type is member can file a report. Any other type, or an
                    // empty one, stops the spinner and shows the member-privilege toast.
                    if (!TextUtils.isEmpty(entity.getData().getUser().getUserType())&&entity.getData().getUser().getUserType().equals("member")){
                        model.BaoAn(3,toChatUsername,consultWay);
                    }else {
                        wating.stopProgressDialog();
                        ToastUtils.showToast("客户会员特权",1);
                    }
                }else { wating.stopProgressDialog(); ToastUtils.showToast(entity.getMsg(),1);};
                break;
            case 3:
                wating.stopProgressDialog();
                BaoAnEntity baoAnEntity=GsonUtil.BeanFormToJson(data,BaoAnEntity.class);
                if (baoAnEntity.getResultState().equals("1")){
                    ToastUtils.showToast("报案成功",1);
                    // On success, the offer text from the response is posted into the chat as an
                    // ordinary text message.
                    sendTextMessage(baoAnEntity.getData().getOffer());
                }else if (baoAnEntity.getResultState().equals("3")){
                    ToastUtils.showToast("会员特权建议购买!",0);
                }else { ToastUtils.showToast("会员特权建议购买!",0); }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int requeType) { wating.stopProgressDialog(); }








    /**************************************权限************************************************/
    private void PermissionSuccess() {
        // Runs the action chosen before the permission check; a permsType outside 1 to 4 does
        // nothing.
        switch (permsType) {
            // Calls the chat partner, using the chat username as the phone number.
            case 4: callPhoneUtils.callPhone(toChatUsername); break;  //拨打电话
            case 3:
                Intent video=new Intent(getActivity(), VideoActivity.class); startActivityForResult(video,120);
                break;
            case 1://相册
                // Opens the picture picker in multi-select mode for 1 to 9 images, with no camera
                // button. The selection comes back in onActivityResult with request code 188.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .minSelectNum(1) //最小选择数量
                        .maxSelectNum(9)           //最大选择数量
                        .previewVideo(false)
                        .previewImage(false)
                        .videoSecond(15)
                        .selectionMode(2)// 多选
                        .isCamera(false)                   // 是否显示拍照按钮
                        .forResult(188);
                break;
            case 2:
                // The camera path uses GalleryPick with a config from SelectPicUtils; its results
                // arrive in callBack.onSuccess.
                GalleryPick.getInstance().setGalleryConfig(selectPicUtils.initSelectPic(false,true,callBack)).open(getActivity());
                break;
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }
    /**
     * Receives the paths from the GalleryPick camera flow; only onSuccess does any work.
     */
    IHandlerCallBack callBack=new IHandlerCallBack() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(List<String> photoList) {
            // Each path is sent as an image message and then broadcast to the media scanner, so
            // the file appears in the device gallery.
            for (int i = 0; i < photoList.size(); i++) {
                sendImageMessage(photoList.get(i));
                Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(photoList.get(i))));
                getActivity().sendBroadcast(intent);
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onError() {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent ends handling for every request code, cancelled pickers included.
        if (data==null)return;
        // Handles a call result that arrives with code 121 as both request and result code. The
        // callType string chooses the toast, and the end-of-call text is sent whatever the type.
        if (requestCode==121&&resultCode==121){
            String callType=data.getStringExtra("callType");
            if (callType.equals("挂断")){
                ToastUtils.showToast("对方挂断电话，请使用普通电话",1);
            }else if (callType.equals("未应答")){
                ToastUtils.showToast("对方不在线，请使用普通电话",1);
            }
            sendTextMessage("语音通话已结束");
        }
        if (requestCode==188){
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            for (int i = 0; i < selectList.size(); i++) {
                // A positive duration marks the entry as a video. Its first retrievable frame is
                // saved as a JPEG cover in the scys folder of external storage, named cover_ plus
                // the current milliseconds.
                if (selectList.get(i).getDuration()>0){
					//截取视频帧作为封面
					MediaMetadataRetriever media=new MediaMetadataRetriever();
					media.setDataSource(selectList.get(i).getPath());
					Bitmap bitmap=media.getFrameAtTime();

					String name="cover_"+System.currentTimeMillis()+".jpg";
					File file = BitmapUtils.saveFile(bitmap, Environment.getExternalStorageDirectory().getPath() + "/scys", name);
                    // The entry's duration is cast to int before the video message is sent.
                    sendVideoMessage(selectList.get(i).getPath(), file.getPath(), (int)selectList.get(i).getDuration());
                }else {
                    sendImageMessage(selectList.get(i).getPath());
                }
            }
        }
        // A result from VideoActivity carries the recorded file path under videoPath and the cover
        // path under cove.
        if (requestCode==120&&resultCode==120){
            String videoPath = data.getStringExtra("videoPath");
            String cove = data.getStringExtra("cove");
            MediaPlayer mp=new MediaPlayer();
            int duration = 0;
            // MediaPlayer is used only to read the duration and to trigger the media scan. If
            // setDataSource or prepare throws, duration stays 0, no scan broadcast is sent, and
            // the video is still sent with length 0.
            try {
                mp.setDataSource(videoPath);
                mp.prepare();
                duration=mp.getDuration();
                Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(videoPath)));
                getActivity().sendBroadcast(intent);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the intent has no path, no message is sent.
            if (videoPath != null) {
                sendVideoMessage(videoPath,cove, duration);
            }
        }
   }


    /*****************************通话监听广播***********************************/
    public static class CallResutReceve extends BroadcastReceiver {
        /**
         * The receiver forwards each broadcast it gets to the registered listener; with no
         * listener set, the broadcast is ignored.
         */
        private CallResultLisener callResultLisener;
        public static final String INTENTE="call_result_close";
        public interface CallResultLisener{ void CallResult(); }
        public void setCallResultLisener(CallResultLisener callResultLisener){ this.callResultLisener=callResultLisener; }
        @Override
        public void onReceive(Context context, Intent intent) {
            if (callResultLisener!=null) callResultLisener.CallResult();
        }
    }

    /**
     * Toggles the soft keyboard after 300 ms on a Timer thread; inputManager must already be set,
     * which initView does before calling this.
     */
    private void ShowKeyBord() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);
    }

    /**
     * Rebuilds server history records as SDK messages. Direction rule: a record whose to field
     * equals the chat partner was sent by the local user and becomes a SEND message; every other
     * record becomes RECEIVE.
     */
    private void CreateMessageBody(List<BookJiLvEntity.DataBean.ListBean> listData) {
        EMClient.getInstance().chatManager().getConversation(toChatUsername);
        List<EMMessage> list=new ArrayList<>();
        EMMessage message=null;
        for (int i = 0; i <listData.size() ; i++) {
            // Each record's body is a JSON string parsed into ChildBody, and its type selects txt,
            // img, audio or video.
            ChildBody body= GsonUtil.BeanFormToJson(listData.get(i).getBody(),ChildBody.class);
            if (body.getType().equals("txt")){//文字
                EMTextMessageBody textMessageBody=new EMTextMessageBody(body.getMsg());
                if (listData.get(i).getTo().equals(toChatUsername)){ //发出信息
                    message= EMMessage.createSendMessage(EMMessage.Type.TXT);
                    message.addBody(textMessageBody);
                    message.setDirection(EMMessage.Direct.SEND);
                }else { //接收信息
                    message= EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                    message.addBody(textMessageBody);
                    message.setDirection(EMMessage.Direct.RECEIVE);
                }
            }else if (body.getType().equals("img")){//图片
                // The single URL fills both adapter slots as well as the thumbnail and remote
                // URLs, so the thumbnail and the full image load from the same address.
                EMAImageMessageBody imageAdapterBody=new EMAImageMessageBody(body.getUrl(),body.getUrl());
                EMImageMessageBody messageBody=new EMImageMessageBody(imageAdapterBody);
                messageBody.setSecret(body.getSecret());
                messageBody.setThumbnailUrl(body.getUrl());
                messageBody.setFileName(body.getFilename());
                messageBody.setRemoteUrl(body.getUrl());
                if (listData.get(i).getTo().equals(toChatUsername)) {//发出信息
                    // Sent images are marked as original and received images are not.
                    messageBody.setSendOriginalImage(true);
                    message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
                    message.addBody(messageBody);
                    message.setDirection(EMMessage.Direct.SEND);
                }else { //接收信息
                    messageBody.setSendOriginalImage(false);
                    message= EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
                    message.addBody(messageBody);
                    message.setDirection(EMMessage.Direct.RECEIVE);
                }
            }else if (body.getType().equals("audio")){ //语音
                // Length and file length arrive as numeric strings. A non-numeric value throws
                // NumberFormatException, which ends the method before importMessages, so nothing
                // from the batch is imported.
                EMAVoiceMessageBody voiceAdapterBody=new EMAVoiceMessageBody(body.getUrl(),Integer.parseInt(body.getLength()));
                EMVoiceMessageBody voiceMessageBody=new EMVoiceMessageBody(voiceAdapterBody);
                voiceMessageBody.setFileName(body.getFilename());
                voiceMessageBody.setFileLength(Long.parseLong(body.getFile_length()));
                voiceMessageBody.setSecret(body.getSecret());
                voiceMessageBody.setRemoteUrl(body.getUrl());
                if (listData.get(i).getTo().equals(toChatUsername)) {
                    message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
                    message.addBody(voiceMessageBody);
                    message.setDirection(EMMessage.Direct.SEND);
                }else { //接收信息
                    message= EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
                    message.addBody(voiceMessageBody);
                    message.setDirection(EMMessage.Direct.RECEIVE);
                }
            }else if (body.getType().equals("video")){ //视频
                // The thumb secret goes into the adapter body, while the thumbnail URL is taken
                // from thumb.
                EMAVideoMessageBody videoAdapterBody=new EMAVideoMessageBody(body.getUrl(),body.getThumb_secret());
                EMVideoMessageBody messageBody=new EMVideoMessageBody(videoAdapterBody);
                messageBody.setRemoteUrl(body.getUrl());
                messageBody.setThumbnailUrl(body.getThumb());
                messageBody.setVideoFileLength(Long.parseLong(body.getFile_length()));
                messageBody.setFileName(body.getFilename());
                messageBody.setSecret(body.getSecret());
                if (listData.get(i).getTo().equals(toChatUsername)){
                    message= EMMessage.createSendMessage(EMMessage.Type.VIDEO);
                    message.addBody(messageBody);
                    message.setDirection(EMMessage.Direct.SEND);
                }else { //接收信息
                    message= EMMessage.createReceiveMessage(EMMessage.Type.VIDEO);
                    message.addBody(messageBody);
                    message.setDirection(EMMessage.Direct.RECEIVE);
                }
            } else {
                // Other body types (location, file, ...) are not rebuilt, so the record is skipped.
                continue;
            }
            // Fields shared by every rebuilt record: status success, acked, unread, single chat,
            // plus the server's message id, sender, receiver and timestamp, which is parsed from a
            // string into milliseconds.
            message.setStatus(EMMessage.Status.SUCCESS);
            message.setChatType(EMMessage.ChatType.Chat);
            message.setFrom(listData.get(i).getFrom());
            message.setMsgId(listData.get(i).getMsgId());
            message.setMsgTime(Long.parseLong(listData.get(i).getTimestamp()));
            message.setUnread(true);
            message.setAcked(true);
            message.setTo(listData.get(i).getTo());
            list.add(message);
        }
        // Imports the whole batch at once, then initialises the conversation and message list
        // again so they show the imported messages.
        EMClient.getInstance().chatManager().importMessages(list);
        onConversationInit();
        //message list layout
        onMessageListInit();
    }




    @Override
    public void onBackPressed() {
        Log.v("map","返回-------");
        Bundle bundle=new Bundle();
        bundle.putString("userPhone",toChatUsername);
        Intent it = new Intent();
        it.putExtras(bundle);
        getActivity().setResult(123,it);
        getActivity().finish();
    }

}
