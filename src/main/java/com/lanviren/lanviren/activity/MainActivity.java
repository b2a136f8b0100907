package com.lanviren.lanviren.activity;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.fragment.BookFragment;
import com.lanviren.lanviren.fragment.FindFragment;
import com.lanviren.lanviren.fragment.HomeFragment;
import com.lanviren.lanviren.fragment.MyFragment;
import com.quadevan.libary.base.MyApplication;
import com.quadevan.libary.base.activity.BaseFragmentActivity;

import java.util.List;

public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup mainMenu;
    private FragmentManager fragmentManager;
    private HomeFragment homeFragment;
    private BookFragment bookFragment;
    private FindFragment findFragment;
    private MyFragment myFragment;
    private String page;
    /**
     * Tab ids 1 to 4 are the cases of showFragment, and onCheckedChanged passes the same values.
     */
    private final int HOME_PAGER = 0x1;
    private final int BOOK_PAGER = 0x2;
    private final int FIND_PAGER = 0x3;
    private final int MY_PAGER = 0x4;
    /**
     * These are static so the static MessageReceiver can reach them. They refer to the views set
     * by the most recent initView.
     */
    private static View main_session_tag;
    private static View main_my_tag;
    /**
     * Mirrors the selected tab, so the receiver never badges the tab the user is already on.
     */
    private static int pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int findViewByLayout() {
        overridePendingTransition(0, 0);
        return R.layout.activity_main;

    }

    @Override
    public void initView() {
        super.initView();
        mainMenu = (RadioGroup) findViewById(R.id.main_bottom_menu);
        main_session_tag = findViewById(R.id.main_session_tag);
        main_my_tag = findViewById(R.id.main_my_tag);
        page = getIntent().getStringExtra("page");

        fragmentManager = getSupportFragmentManager();
        // A missing, empty or unknown "page" extra falls through to the home tab.
        if (!TextUtils.isEmpty(page) && page.equals("1")) {
            showFragment(HOME_PAGER);
            // If the checked id changes, check() also fires onCheckedChanged when the listener is
            // set, and that repeats showFragment for the same tab.
            mainMenu.check(R.id.menu_home);
            pageType = HOME_PAGER;
            main_session_tag.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(page) && page.equals("4")) {
            showFragment(MY_PAGER);
            mainMenu.check(R.id.menu_my);
            pageType = MY_PAGER;
            main_my_tag.setVisibility(View.GONE);
        } else {
            showFragment(HOME_PAGER);
            mainMenu.check(R.id.menu_home);
            pageType = HOME_PAGER;
        }

        setSwipeBackEnable(false);
    }

    @Override
    public void addListener() {
        super.addListener();
        mainMenu.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that getIntent below returns the new intent and not the one that
        // first started the activity.
        setIntent(intent);
        Log.v("map", "onNewIntent---=");
        page = getIntent().getStringExtra("page");
        // There is no else branch here, so an unknown or missing page keeps the current tab.
        if (!TextUtils.isEmpty(page) && page.equals("1")) {
            showFragment(HOME_PAGER);
            mainMenu.check(R.id.menu_home);
            pageType = HOME_PAGER;
            main_session_tag.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(page) && page.equals("4")) {
            showFragment(MY_PAGER);
            mainMenu.check(R.id.menu_my);
            pageType = MY_PAGER;
            main_my_tag.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.menu_home:
                pageType = HOME_PAGER;
                main_session_tag.setVisibility(View.GONE);
                showFragment(HOME_PAGER);
                break;
            case R.id.menu_book:
                pageType = BOOK_PAGER;
                showFragment(BOOK_PAGER);
                break;
            case R.id.menu_find:
                pageType = FIND_PAGER;
                showFragment(FIND_PAGER);
                break;
            case R.id.menu_my:
                pageType = MY_PAGER;
                main_my_tag.setVisibility(View.GONE);
                showFragment(MY_PAGER);
                break;
        }
    }

    /**
     * A null field means that tab has not been created yet, so there is nothing to hide.
     */
    private void HideFragment(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (bookFragment != null) {
            transaction.hide(bookFragment);
        }
        if (findFragment != null) {
            transaction.hide(findFragment);
        }
        if (myFragment != null) {
            transaction.hide(myFragment);
        }
    }

    /**
     * Every tab is hidden first, then only the requested one is added or shown. An index outside 1
     * to 4 commits with every tab hidden.
     */
    private void showFragment(int index) {
        // Runs a commit still pending from the call before (onNewIntent's, repeated by check()),
        // so the tag lookups below see the fragment it added.
        fragmentManager.executePendingTransactions();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        HideFragment(transaction);

        switch (index) {
            case HOME_PAGER:
                // The lookup by tag reuses a fragment the FragmentManager restored after
                // recreation, rather than adding a duplicate under the same tag.
                homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("home");
                if (null == homeFragment) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.main_content, homeFragment, "home");
                } else {
                    transaction.show(homeFragment);

                }
                break;
            case BOOK_PAGER:

                bookFragment = (BookFragment) fragmentManager.findFragmentByTag("book");
                if (null == bookFragment) {
                    bookFragment = new BookFragment();
                    transaction.add(R.id.main_content, bookFragment, "book");
                } else {
                    transaction.show(bookFragment);

                }
                break;
            case FIND_PAGER:
                findFragment = (FindFragment) fragmentManager.findFragmentByTag("find");
                if (null == findFragment) {
                    findFragment = new FindFragment();
                    transaction.add(R.id.main_content, findFragment, "find");
                } else {
                    transaction.show(findFragment);

                }
                break;
            case MY_PAGER:
                myFragment = (MyFragment) fragmentManager.findFragmentByTag("my");
                if (null == myFragment) {
                    myFragment = new MyFragment();
                    transaction.add(R.id.main_content, myFragment, "my");
                } else {
                    transaction.show(myFragment);

                }
                break;
        }
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        overridePendingTransition(0, 0);
        super.onDestroy();
    }
    /**
     * 返回键回到桌面，不退出应用
     */
    @Override
    public void onBackPressed() {
        // super is never called, so the activity is not finished and stays in its task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }
    /**
     * The class is static so it can be created without a MainActivity instance. It reads the
     * activity's state only through the static fields.
     */
    public static class MessageReceiver extends BroadcastReceiver {
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            // Only an empty or missing type posts a notification. The named types just show a
            // badge, and unknown types are ignored.
            if (TextUtils.isEmpty(type)){//通知
                if (pageType != 0x1 && main_session_tag != null){
                    main_session_tag.setVisibility(View.VISIBLE);
                }
                String content = intent.getStringExtra("content");
                // No notification is posted while SessionActivity is on top.
                if (!isForeground(context,"com.lanviren.lanviren.activity.book.SessionActivity")){
                    Intent mainActivity = new Intent(context,MainActivity.class);
                    Bundle bundle = new Bundle();
                    // page "1" makes a tap on the notification open the home tab, through initView
                    // or onNewIntent.
                    bundle.putString("page","1");
                    mainActivity.putExtras(bundle);
                    mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Notification(context,content,mainActivity);
                }
            }else if (type.equals("feedback")) {
                if (pageType != 0x1 && main_session_tag != null){
                    if (main_session_tag != null)
                    main_session_tag.setVisibility(View.VISIBLE);
                }
            } else if (type.equals("broadcast")) {
               if (pageType != 0x1 && main_session_tag != null){
                    main_session_tag.setVisibility(View.VISIBLE);
               }
            }else if (type.equals("sys")) {
                if (pageType != 0x1 && main_session_tag != null){
                    main_session_tag.setVisibility(View.VISIBLE);
                }
            }else if (type.equals("comment")) {//评论
                if (pageType != 0x4 && main_my_tag != null){
                    main_my_tag.setVisibility(View.VISIBLE);
                }
            }
        }

        public boolean isForeground(Context context, String className) {
            boolean isForeground = false;
            // A null context or an empty class name gives false before any system call is made.
            if (context == null || TextUtils.isEmpty(className)) {
                return false;
            }
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top activity of the most recent task is compared.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
            if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
                ComponentName componentName = runningTaskInfos.get(0).topActivity;
                if (className.equals(componentName.getClassName())) {
                    isForeground = true;
                }
            }
            return isForeground;
        }
        @RequiresApi(api = Build.VERSION_CODES.O)
        private void Notification(Context context, String content,Intent intent){
            // Using a fixed id means each new notification replaces the previous one.
            int NOTIFY_ID = 2;
            PowerManager pm;
            pm = (PowerManager) MyApplication.getContext().getSystemService(
                    Context.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();
            if(isScreenOn==false) {
                // ACQUIRE_CAUSES_WAKEUP turns the screen on. The lock is released at once, so it
                // is not held for the 10000 ms timeout.
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
                wl.acquire(10000);
                wl.release();
            }
            //当sdk版本小于26
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its
                // extras on each post.
                PendingIntent pendingIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setContentTitle("法安安律师端有新消息");
                builder.setContentText(content);
                builder.setSmallIcon(R.mipmap.ic_launcher);
                builder.setContentIntent(pendingIntent);
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                builder.setDefaults(Notification.DEFAULT_ALL);

                builder.setAutoCancel(true);
                builder.setPriority(Notification.PRIORITY_MAX);
                Notification notification = builder.build();
                AudioManager audio = (AudioManager)context.getSystemService(context.AUDIO_SERVICE);
                int ringerMode = audio.getRingerMode();
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                // The first value is a delay: wait 0 ms, vibrate 100 ms, pause 200 ms, then
                // vibrate 300 ms.
                notification.vibrate = new long[]{0, 100, 200, 300};
                if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                }

                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.visibility = Notification.VISIBILITY_PUBLIC;
                NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(NOTIFY_ID,notification);
            } else {//当sdk版本不小于26
                NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The settings of an existing channel id are kept by the system after first
                // creation, so editing them here does not affect devices where channel "2" already
                // exists.
                NotificationChannel channel = new NotificationChannel("2", "Lanviren", NotificationManager.IMPORTANCE_DEFAULT);

                channel.enableLights(true);
                //设置指示灯颜色
                channel.setLightColor( Color.RED);

                channel.setShowBadge(true);

                //设置通知出现时的震动（如果 android 设备支持的话）
                channel.enableVibration(true);
                // Here the first value is also a delay: wait 100 ms, vibrate 200 ms, pause 300 ms.
                channel.setVibrationPattern(new long[]{100, 200, 300});

                notificationManager.createNotificationChannel(channel);
                // The channel id must match the "2" used when the channel was created.
                Notification.Builder builder = new Notification.Builder(context, "2");
                PendingIntent pendingIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(pendingIntent);  // 设置PendingIntent

                builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                        .setContentTitle("有新消息")
                        .setContentText(content)
                        .setNumber(3);
                Notification notification = builder.build();
                notificationManager.notify(NOTIFY_ID, notification);
            }
        }
    }
}
