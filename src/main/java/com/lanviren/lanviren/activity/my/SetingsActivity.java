/*
 * Drives a settings screen. initView binds the title bar, rows, the shared confirm dialog and the
 * model. initData fills the cache-size label and asks the model for update status, and addListener
 * wires the click handlers and registers this activity as the model's callback. Clicks either open
 * a web page, raise the confirm dialog, or start an update check through UpdateAppManager. Model
 * replies come back to backData keyed by request code: 1 for logout, which clears the session, and
 * 10 for update status, which toggles the badge.
 */
package com.lanviren.lanviren.activity.my;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.book.entity.Entity;
import com.lanviren.lanviren.activity.login.LoginActivity;
import com.lanviren.lanviren.activity.my.entity.UpdataAppEntity;
import com.lanviren.lanviren.activity.my.model.MyModel;
import com.lanviren.lanviren.activity.web.WebActivity;
import com.lanviren.lanviren.huanxin.HuanXin;
import com.lanviren.lanviren.util.UpdateAppHttpUtil;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.file.FileUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.yancy.gallerypick.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * 说明： 设置界面
 */
public class SetingsActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    private BaseTitleBar title_bar;
    private RelativeLayout re_huancun,re_banben,re_fuwutiaoguan,re_ruanjianxinxi;
    private TextView tv_huanchun,tv_exit,tv_current_banben;
    /**
     * One dialog instance serves both the clear-cache and the logout prompts; each opening sets
     * its message text and click listener again before use.
     */
    private QyDialog dialog;
    /**
     * Created in initView and used by initData and addListener, so it has to exist before either
     * of them runs.
     */
    private MyModel model;
    /**
     * Update badge, made visible only when the update-status reply reports an available update.
     */
    private ImageView imag_updata;
    @Override
    public int findViewByLayout() {
        return R.layout.activity_setings;
    }

    @Override
    public void initView() {
        super.initView();
       // The model is built with this activity before any request is sent, since initData sends
       // one right away.
       model = new MyModel(this);
        title_bar = (BaseTitleBar) findViewById(R.id.title_bar);
        title_bar.setTitle("系统设置");
        imag_updata = (ImageView) findViewById(R.id.imag_updata);
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setLeftImageResource(R.drawable.back);
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        re_huancun = (RelativeLayout) findViewById(R.id.re_huancun);
        tv_huanchun = (TextView) findViewById(R.id.tv_huanchun);
        re_banben = (RelativeLayout) findViewById(R.id.re_banben);
        tv_current_banben = (TextView) findViewById(R.id.tv_current_banben);
        tv_exit = (TextView) findViewById(R.id.tv_exit);
        // The dialog layout must contain the message_content, confirm and cance ids that the click
        // handlers below look up.
        dialog = new QyDialog(this,R.layout.confirm_dialog);
        re_fuwutiaoguan = (RelativeLayout) findViewById(R.id.re_fuwutiaoguan);
        re_ruanjianxinxi = (RelativeLayout) findViewById(R.id.re_ruanjianxinxi);
        // The label shows the result of versionName, which can be null if the package lookup
        // fails.
        tv_current_banben.setText(versionName(SetingsActivity.this));

    }

    /**
     * Reads versionName from this app's own PackageInfo with flags 0. If the lookup throws
     * NameNotFoundException, the trace is printed and null is returned instead.
     */
    public static String versionName(Context context) {

        PackageManager manager = context.getPackageManager();

        String name = null;

        try {

            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);

            name = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }

        return name;

    }

    @Override
    public void initData() {
        super.initData();
        // The cache folder is scys under the external storage root. The clear-cache handler
        // rebuilds the same path, so both places must change together.
        String dir = Environment.getExternalStorageDirectory().getPath() + "/scys";
        //显示缓存大小
        String  huancun = FileUtils.getAutoFileOrFilesSize(dir);
        tv_huanchun.setText(huancun);
        // Request code 10 routes the reply to the badge branch of backData. The same query is sent
        // again after every manual update check.
        model.updataApp(10,AppUtils.getVersionName(this),"attorney");
    }

    @Override
    public void addListener() {
        super.addListener();
        // The left title button comes back to onClick under the id btn_title_left, which simply
        // finishes the activity.
        title_bar.setLeftLayoutClickListener(this);
        re_huancun.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
        re_fuwutiaoguan.setOnClickListener(this);
        re_ruanjianxinxi.setOnClickListener(this);
        re_banben.setOnClickListener(this);
        // Without this registration no reply reaches backData or backFail, and the loading
        // indicator started for logout would never stop.
        model.setBackDataLisener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.re_huancun:
                dialog.Show(Gravity.CENTER);
                dialog.setText("是否要清除缓存",R.id.message_content);
                dialog.setOnclickLinsener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()){
                            case R.id.cance:
                                dialog.CloseDialog();
                                break;
                            // The label is recomputed from the same directory after deletion, so
                            // it shows whatever size actually remains rather than an assumed zero.
                            case R.id.confirm:
                                dialog.CloseDialog();
                                String dir = Environment.getExternalStorageDirectory().getPath() + "/scys";
                                File fils = new File(dir);
                                FileUtils.deleteAllFiles(fils);
                                tv_huanchun.setText(FileUtils.getAutoFileOrFilesSize(dir));
                                break;
                        }
                    }
                },R.id.confirm,R.id.cance);
                break;
            case R.id.tv_exit:
                dialog.Show(Gravity.CENTER);
                dialog.setText("是否要退出登录",R.id.message_content);
                dialog.setOnclickLinsener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()){
                            case R.id.cance:
                                dialog.CloseDialog();
                                break;
                            case R.id.confirm:
                                dialog.CloseDialog();
                                // The loading indicator started here is stopped either in backData
                                // case 1 or in backFail.
                                startLoading(true);
                                // Code 1 ties this logout request to the first branch of backData.
                                model.ExitApp(1);
                                break;
                        }
                    }
                },R.id.confirm,R.id.cance);
                break;
            case R.id.re_fuwutiaoguan:
                // Both web rows open WebActivity with a pageType extra. Only the string value
                // differs between the two.
                Bundle bundle1=new Bundle();
                bundle1.putString("pageType", "服务条款");
                mystartActivity(WebActivity.class,bundle1);
                break;
            case R.id.re_ruanjianxinxi:
                Bundle bundle2=new Bundle();
                bundle2.putString("pageType", "软件信息");
                mystartActivity(WebActivity.class,bundle2);
                break;
            case R.id.re_banben:
                updataApp();
                break;
        }
    }
    /**
     * Blanks six stored user fields by writing empty strings, rather than removing the keys.
     */
    private void CleanUserInfo(){

        SharedUtils.setParam("vipName","");
        SharedUtils.setParam("headImg","");
        SharedUtils.setParam("nickname","");
        SharedUtils.setParam("id","");
        SharedUtils.setParam("token","");
        SharedUtils.setParam("officeUserId","");
    }

    /**
     * 说明： 调用版本更新
     */
    private void updataApp(){
        // Posts the current version name with the fixed type "attorney", the same pair the model
        // query in initData uses.
        HashMap<String, String> params = new HashMap<>();
        params.put("version", AppUtils.getVersionName(SetingsActivity.this));
        params.put("type", "attorney");
        new UpdateAppManager
                .Builder()
                .setActivity(SetingsActivity.this)
                .setPost(true)
                .setHttpManager(new UpdateAppHttpUtil())
                .setUpdateUrl("http://203.0.113.10:8088/attorney/app/codeApi/checkUpdate.app")
                .setParams(params)
                .build()
               .checkNewApp(new UpdateCallback() {
                   @Override
                   public void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                       // Hands off to the library's update dialog, then refreshes the badge
                       // through the model.
                       updateAppManager.showDialogFragment();
                       model.updataApp(10,AppUtils.getVersionName(SetingsActivity.this),"attorney");


                   }

                   @Override
                   public void onBefore() {
                       startLoading(true);
                   }

                   @Override
                   public void onAfter() {
                       stopLoading();
                   }

                   @Override
                   protected void noNewApp(String error) {
                       super.noNewApp(error);
                       // Reached when the library finds no newer version; the user gets a toast
                       // and the badge is queried again.
                       ToastUtils.showToast("当前版本已经是最新的啦!", 100);
                       model.updataApp(10,AppUtils.getVersionName(SetingsActivity.this),"attorney");

                   }
               });

    }
    @Override
    public void backData(String s, int requsetCode) {
         // Replies are handled by request code, and any code other than 1 or 10 is ignored.
         switch (requsetCode){
            case 1:
                stopLoading();
                 Entity entity = GsonUtil.BeanFormToJson(s, Entity.class);
                 // Only a resultState of "1" counts as success; any other value shows the server's
                 // msg instead.
                 if (entity.getResultState().equals("1")){
                     ToastUtils.showToast("注销成功",1);
                     // The success path signs out of the chat session, clears stored user fields
                     // and deletes the push alias. It then opens login and finishes this screen so
                     // it leaves the back stack.
                     HuanXin.LogOut(null);
                     CleanUserInfo();
                     JPushInterface.deleteAlias(getApplicationContext(),1);
                     mystartActivity(LoginActivity.class);
                     finish();
                 }else {
                     ToastUtils.showToast(entity.getMsg(),1);
                 }
                break;
             case 10:
                 UpdataAppEntity updataAppEntity = GsonUtil.BeanFormToJson(s, UpdataAppEntity.class);
                 //有更新
                 if (!TextUtils.isEmpty(updataAppEntity.getUpdate()) && updataAppEntity.getUpdate().equals("Yes")){
                     imag_updata.setVisibility(View.VISIBLE);
                 }else {
                     imag_updata.setVisibility(View.GONE);
                 }
                 break;
        }
    }

    @Override
    public void backFail(IOException e, int requsetCode) {
        // Any failure only stops the loading indicator. No message appears, and the badge keeps
        // its current state.
        stopLoading();
    }
}
