/*
 * Robolectric tests for the launch screen, login by phone code and by QQ, WeChat and Alipay,
 * linking a third-party account to a phone, the certification form with its payment, map address
 * picking and the agreement page, all against a test server whose rows the tests read and edit.
 * lanviren.* system properties set the location fix and the account id each third-party sign-in
 * yields; clearSettings removes them after every test. Saved settings such as account, token and
 * verifyId are read through SharedUtils. openVerify and fillVerify drive the certification form,
 * and returnTo hands child results back to their parents by hand.
 */
package com.lanviren.lanviren;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.lanviren.lanviren.activity.MainActivity;
import com.lanviren.lanviren.activity.login.BindThreeServiceActivity;
import com.lanviren.lanviren.activity.login.LoginActivity;
import com.lanviren.lanviren.activity.login.LsLaunchActivity;
import com.lanviren.lanviren.activity.login.RegisterActivity;
import com.lanviren.lanviren.activity.map.LocationActivity;
import com.lanviren.lanviren.activity.map.MapSeacherActivity;
import com.lanviren.lanviren.activity.verify.VerifyInfoActivity;
import com.lanviren.lanviren.activity.verify.VerifyLoadingActivity;
import com.lanviren.lanviren.activity.verify.VerifySuccessActivity;
import com.lanviren.lanviren.activity.web.WebActivity;
import com.quadevan.libary.util.cache.SharedUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, login (phone, QQ, WeChat, Alipay, binding), certification, map address, agreement. */
public class LoginJobsTest extends AppTest {
    /**
     * Both location permissions, granted together by grant() and read by index in openVerify.
     */
    private static final String[] LOCATION = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    /**
     * System properties live for the whole JVM, so they are cleared here to keep one test's
     * location or third-party account out of the next.
     */
    @After
    public void clearSettings() {
        for (String k : new String[]{"lat", "lon", "oauth.qq", "oauth.wechat", "oauth.alipay"}) System.clearProperty("lanviren." + k);
    }

    @Test
    public void launchLeadsToLoginAndLogsLaunch() throws Exception {
        // The launcher intent carries MAIN and LAUNCHER so the launch screen treats this as a cold
        // start; it must log the launch for user 1 and office 100.
        signIn("13800000001");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LsLaunchActivity.class);
        Activity launch = start(LsLaunchActivity.class, launcher);
        await(() -> server.find("launches", "userId", "1", "officeUserId", "100") != null);
        // Nothing starts before the delay; only after 2 seconds of looper time does the launch
        // screen open Login and finish.
        assertNull(shadowOf(launch).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertStarted(launch, LoginActivity.class);
        assertTrue(launch.isFinishing());
    }

    @Test
    public void savedLoginOpensMainOnlyWithChat() throws Exception {
        signIn("13800000001");
        // With a saved login and chat signed in, Login forwards to Main at once and finishes.
        Activity login = start(LoginActivity.class);
        assertStarted(login, MainActivity.class);
        assertTrue(login.isFinishing());
        // signed out of chat: the saved login is cleared and the user stays on Login
        EMClient.getInstance().logout(true, null);
        // After a chat logout the saved login no longer counts: the token is cleared to an empty
        // string and Login starts nothing.
        login = start(LoginActivity.class);
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertEquals("", pref("token"));
    }

    @Test
    public void loginWithPhoneAndCode() {
        // The checks run in order: empty number, unregistered number, then a registered one, which
        // sends a code and opens RegisterActivity with the number filled in.
        grant(LOCATION);
        locate();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.submit);
        awaitToast("手机号不能为空");
        type(login, R.id.user_account, "13600000000");
        click(login, R.id.submit);
        awaitToast("你还没有注册请先注册账号");
        type(login, R.id.user_account, "13800000001");
        click(login, R.id.submit);
        awaitToast("验证码已经发送");
        Activity register = next(login);
        assertTrue(register instanceof RegisterActivity);
        assertEquals("13800000001", text(register, R.id.user_account));
        settle();
        // The wrong code "0" is refused; server.lastCode then supplies the code actually sent to
        // that number.
        type(register, R.id.input_code, "0");
        click(register, R.id.submit);
        awaitToast("验证码错误");
        type(register, R.id.input_code, server.lastCode("13800000001"));
        click(register, R.id.submit);
        awaitToast("登录成功");
        assertStarted(register, MainActivity.class);
        assertEquals("13800000001", pref("account"));
        assertTrue(EMClient.getInstance().isLoggedInBefore());
        // the first login's position is sent once and remembered
        await(() -> "39.9088".equals(str(server.find("users", "account", "13800000001"), "firstLat")));
        assertEquals("app", pref("app_flag"));
    }

    @Test
    public void loginWithQQ() {
        grant(LOCATION);
        LoginActivity login = start(LoginActivity.class);
        // Without the oauth.qq property the QQ sign-in fails with the authorisation toast; once it
        // is set to the value stored in a user's qq field, Login opens Main as that user.
        click(login, R.id.qq_login);
        awaitToast("授权错误");
        System.setProperty("lanviren.oauth.qq", "qq-7");
        server.find("users", "account", "13800000001").addProperty("qq", "qq-7");
        click(login, R.id.qq_login);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertStarted(login, MainActivity.class);
        assertEquals("13800000001", pref("account"));
    }

    @Test
    public void loginWithWeChat() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.weixin_login);
        // WeChat login asks for the two location permissions first; answering both DENIED,
        // matching that request's two entries, stops with the no-permission toast.
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        awaitToast("没有权限执行后续操作");
        grant(LOCATION);
        System.setProperty("lanviren.oauth.wechat", "wx-7");
        // The WeChat id is bound to a different seeded account, and the saved account shows which
        // user was signed in.
        server.find("users", "account", "13800000003").addProperty("wechat", "wx-7");
        click(login, R.id.weixin_login);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertStarted(login, MainActivity.class);
        assertEquals("13800000003", pref("account"));
    }

    @Test
    public void loginWithAlipay() {
        LoginActivity login = start(LoginActivity.class);
        // Without the oauth.alipay property the Alipay path reports that the Alipay client is
        // missing.
        click(login, R.id.zhifubao_login);
        awaitToast("请安装支付宝客户端");
        System.setProperty("lanviren.oauth.alipay", "ali-7");
        server.find("users", "account", "13800000001").addProperty("alipay", "ali-7");
        click(login, R.id.zhifubao_login);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertStarted(login, MainActivity.class);
        assertEquals("13800000001", pref("account"));
    }

    @Test
    public void firstThirdPartyLoginLinksPhone() {
        grant(LOCATION);
        locate();
        System.setProperty("lanviren.oauth.wechat", "wx-9");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.weixin_login);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity bind = next(login);
        assertTrue(bind instanceof BindThreeServiceActivity);
        type(bind, R.id.et_phone, "13800000002");
        click(bind, R.id.submit);
        awaitToast("验证码不能为空");
        click(bind, R.id.verify_code);
        awaitToast("验证码已经发送");
        type(bind, R.id.user_verify_code, server.lastCode("13800000002"));
        click(bind, R.id.submit);
        await(() -> shadowOf(bind).peekNextStartedActivity() != null);
        assertStarted(bind, MainActivity.class);
        assertEquals("wx-9", str(server.find("users", "account", "13800000002"), "wechat"));
        assertEquals("13800000002", pref("account"));
    }

    @Test
    public void certifyFree() throws Exception {
        // The licence number is checked first on submit, then fillVerify supplies the other
        // fields.
        Activity verify = openVerify();
        click(verify, R.id.submit);
        awaitToast("许可证号不能为空");
        fillVerify(verify, "13600000001");
        // Typing a registered licence or practice number raises its toast on entry, so each check
        // runs on text change, before any submit.
        type(verify, R.id.et_zhiyebianhao, "31330000000001");
        awaitToast("许可证号已注册");
        type(verify, R.id.et_zhiyebianhao, "31330000000099");
        type(verify, R.id.et_zhiyezhenghao, "133010200000003");
        awaitToast("执业证号已注册");
        // Resetting toasts makes the next await wait for a toast raised by submit itself, not the
        // one left over from typing; no auth row may be created.
        ShadowToast.reset();
        click(verify, R.id.submit);
        awaitToast("执业证号已注册");
        assertNull(server.find("auths", "certificateNum", "31330000000099"));
        type(verify, R.id.et_zhiyezhenghao, "133010200000099");
        settle();
        click(verify, R.id.submit);
        // A successful submit creates an auth row in state 0 whose id is saved as verifyId, with
        // the map building stored as city and an uploaded photo path.
        awaitToast("提交成功");
        assertStarted(verify, VerifyLoadingActivity.class);
        JsonObject auth = server.find("auths", "certificateNum", "31330000000099");
        assertEquals(str(auth, "id"), pref("verifyId"));
        assertEquals("0", str(auth, "state"));
        assertEquals("国贸大厦", str(auth, "city"));
        assertTrue(str(auth, "workImg").startsWith("uploadFile/"));
    }

    @Test
    public void certifyWithPaymentIsNotPaid() throws Exception {
        // authPay "1" turns the payment section on, showing the fee on the form and again in the
        // pay dialog.
        server.setCode("authPay", "1");
        Activity verify = openVerify();
        assertEquals(View.VISIBLE, verify.findViewById(R.id.ll_renzheng).getVisibility());
        assertEquals("￥199", text(verify, R.id.current_money));
        fillVerify(verify, "13600000002");
        type(verify, R.id.et_zhiyebianhao, "31330000000098");
        settle();
        click(verify, R.id.submit);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("¥199", ((TextView) pay.findViewById(R.id.tv_pay)).getText().toString());
        // The default pay method fails with the payment-error toast.
        pay.findViewById(R.id.submit).performClick();
        awaitToast("支付错误");
        ShadowToast.reset(); // again with WeChat Pay, and a new code
        // A fresh SMS code is requested before trying WeChat Pay on a second submit.
        click(verify, R.id.verify_code);
        awaitToast("验证码已经发送");
        type(verify, R.id.et_code, server.lastCode("13600000002"));
        click(verify, R.id.submit);
        pay = ShadowDialog.getLatestDialog();
        ((RadioGroup) pay.findViewById(R.id.pay_type)).check(R.id.weixin);
        pay.findViewById(R.id.submit).performClick();
        awaitToast("支付错误");
        settle();
        assertNull(shadowOf(verify).peekNextStartedActivity());
        // verifyId is still the default "-1", nothing started and the form stays open, so a failed
        // payment records no application.
        assertEquals("-1", SharedUtils.getParam("verifyId", "-1"));
        assertFalse(verify.isFinishing());
    }

    @Test
    public void rejectedApplicationIsRefilled() {
        // Application 12 is a rejected one; apply opens the form again showing the rejection
        // reason and the saved firm name and phone.
        SharedUtils.setParam("verifyId", "12");
        LoginActivity login = start(LoginActivity.class);
        settle();
        click(login, R.id.user_apply);
        Activity verify = next(login);
        assertTrue(verify instanceof VerifyInfoActivity);
        await(() -> "执业证照片不清晰".equals(text(verify, R.id.tv_error_info)));
        assertEquals("清风律师事务所", text(verify, R.id.et_lvsuoname));
        assertEquals("13700000001", text(verify, R.id.user_phone));
    }

    /** A refilled application whose photo is already on the server asks for its payment order; a network failure ends the loading view. */
    @Test
    public void payOrderFailingOnTheNetworkEndsLoading() throws Exception {
        // Stopping the server after the pay dialog opens makes the payment-order request fail; the
        // network toast appears and the loading dialog is no longer showing.
        server.setCode("authPay", "1");
        SharedUtils.setParam("verifyId", "12");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.user_apply);
        Activity verify = next(login);
        await(() -> "13700000001".equals(text(verify, R.id.user_phone)));
        click(verify, R.id.verify_code);
        awaitToast("验证码已经发送");
        type(verify, R.id.et_code, server.lastCode("13700000001"));
        click(verify, R.id.submit);
        Dialog pay = ShadowDialog.getLatestDialog();
        server.stop();
        pay.findViewById(R.id.submit).performClick();
        awaitToast("网络异常");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pickAddressOnMapAndBySearch() {
        Activity verify = openVerify();
        // LocationActivity lists places near the fix; its search screen refuses an empty keyword
        // sent with the search IME action.
        click(verify, R.id.iv_dingwie);
        Activity location = next(verify);
        assertTrue(location instanceof LocationActivity);
        RecyclerView places = location.findViewById(R.id.recycler);
        await(() -> places.getAdapter().getItemCount() > 0);
        click(location, R.id.seach_but);
        Activity search = next(location);
        assertTrue(search instanceof MapSeacherActivity);
        EditText key = search.findViewById(R.id.search);
        key.requestFocus();
        shadowOf(search).setCurrentFocus(key);
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitToast("请输入关键词");
        // Setting the text alone fills the search results, without another IME action.
        key.setText("法院");
        RecyclerView found = search.findViewById(R.id.recycler);
        await(() -> found.getAdapter().getItemCount() > 0);
        row(found, 0).performClick();
        // Choosing a result ends the search screen with result code 181, which returnTo passes
        // back to the map screen.
        assertEquals(181, shadowOf(search).getResultCode());
        returnTo(location, search);
        click(location, R.id.btn_title_right2); // confirmed at once: the area is the one the search screen returned
        Intent picked = shadowOf(location).getResultIntent();
        assertEquals("北京市第一中级人民法院", picked.getStringExtra("building"));
        assertEquals("石景山区", picked.getStringExtra("area"));
        returnTo(verify, location);
        assertEquals("北京市第一中级人民法院", text(verify, R.id.et_addr));
    }

    @Test
    public void pickAPlaceBeforeTheFirstLocationFix() {
        // Without locate() there is no fix; the search result is delivered by hand with code 181
        // and the chosen place's coordinates and title.
        Activity location = start(LocationActivity.class); // no fix: the device has no position yet
        Intent found = new Intent().putExtra("lat", 39.908823).putExtra("lon", 116.460988).putExtra("title", "国贸大厦");
        click(location, R.id.seach_but);
        shadowOf(location).receiveResult(shadowOf(location).getNextStartedActivity(), 181, found);
        RecyclerView places = location.findViewById(R.id.recycler);
        await(() -> places.getAdapter().getItemCount() > 0);
        // The map list fills from the returned place, and confirming returns its title as the
        // building.
        row(places, 0).performClick();
        click(location, R.id.btn_title_right2);
        assertEquals("国贸大厦", shadowOf(location).getResultIntent().getStringExtra("building"));
    }

    @Test
    public void readEntryAgreement() {
        Activity verify = openVerify();
        click(verify, R.id.tv_xieyi);
        Activity web = next(verify);
        assertTrue(web instanceof WebActivity);
        assertEquals("律所入住协议", text(web, R.id.tv_title));
        WebView page = web.findViewById(R.id.web_view);
        await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("律所入驻"));
    }

    @Test
    public void pendingCertification() {
        // State 0 on application 12 makes apply open the loading screen with the firm name and an
        // in-progress message.
        server.find("auths", "id", "12").addProperty("state", 0);
        SharedUtils.setParam("verifyId", "12");
        LoginActivity login = start(LoginActivity.class);
        settle();
        click(login, R.id.user_apply);
        Activity loading = next(login);
        assertTrue(loading instanceof VerifyLoadingActivity);
        await(() -> "清风律师事务所认证中......".equals(text(loading, R.id.tv_info)));
    }

    @Test
    public void approvedCertificationAndClear() {
        // Application 13 is approved: apply opens the success screen with the login account and
        // password issued.
        SharedUtils.setParam("verifyId", "13");
        LoginActivity login = start(LoginActivity.class);
        settle();
        click(login, R.id.user_apply);
        Activity success = next(login);
        assertTrue(success instanceof VerifySuccessActivity);
        await(() -> "新桥律师事务所".equals(text(success, R.id.tv_name)));
        assertEquals("登录账号：13700000003", text(success, R.id.tv_zhanghao));
        assertEquals("登录密码：246810", text(success, R.id.tv_mima));
        click(success, R.id.submit);
        // Cancelling the clear dialog keeps verifyId at 13; confirming sets it to "-1", and the
        // screen finishes only after 200 ms of looper time.
        ShadowDialog.getLatestDialog().findViewById(R.id.cance).performClick();
        assertEquals("13", pref("verifyId"));
        click(success, R.id.submit);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否要清除认证状态？", ((TextView) confirm.findViewById(R.id.message_content)).getText().toString());
        confirm.findViewById(R.id.confirm).performClick();
        awaitToast("认证状态清除成功");
        assertEquals("-1", pref("verifyId"));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(success.isFinishing());
    }

    @Test
    public void backOnLoginLeavesTheApp() {
        // Back on Login finishes both Login and the success screen above it, without the
        // press-again-to-exit toast.
        SharedUtils.setParam("verifyId", "13");
        LoginActivity login = start(LoginActivity.class);
        settle();
        click(login, R.id.user_apply);
        Activity success = next(login);
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertTrue(success.isFinishing());
        assertFalse(ShadowToast.showedToast("在点击一次退出程序"));
    }

    // ---- helpers ----

    /** Login -> "apply" with no application yet: the certification form, with a location fix and all permissions. */
    private Activity openVerify() {
        // No verifyId is saved, so apply opens the empty certification form; the location fix and
        // permissions are set first so it can locate and take photos.
        locate();
        grant("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CAMERA", LOCATION[0], LOCATION[1]);
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.user_apply);
        Activity verify = next(login);
        assertTrue(verify instanceof VerifyInfoActivity);
        settle();
        return verify;
    }

    /** Fills the form as a user does: address from the map, photo from the gallery, SMS code to phone. */
    private void fillVerify(Activity verify, String phone) throws Exception {
        // A registered phone is tried first to reach the account-exists toast, then the new phone
        // gets a code, read back from the server.
        type(verify, R.id.et_lvsuoname, "国贸律师事务所");
        type(verify, R.id.et_lvshiname, "吴刚");
        type(verify, R.id.et_zhiyezhenghao, "133010200000099");
        type(verify, R.id.user_phone, "13800000001");
        click(verify, R.id.verify_code);
        awaitToast("该账号已存在");
        type(verify, R.id.user_phone, phone);
        click(verify, R.id.verify_code);
        awaitToast("验证码已经发送");
        type(verify, R.id.et_code, server.lastCode(phone));
        // The map screen's first nearby place is confirmed as the address and returned to the
        // form.
        click(verify, R.id.iv_dingwie);
        Activity location = next(verify);
        await(() -> ((RecyclerView) location.findViewById(R.id.recycler)).getAdapter().getItemCount() > 0);
        click(location, R.id.btn_title_right2);
        returnTo(verify, location);
        // The upload button opens a gallery activity, which itself starts a picker for a result; a
        // 64 by 48 PNG written into the cache directory is returned to it as a file Uri.
        click(verify, R.id.upload_zhiyezheng);
        Activity gallery = next(verify);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // After settling, the loop below drains the form's queue of started intents so a later
        // assertStarted sees only what submit starts.
        settle();
        while (shadowOf(verify).getNextStartedActivity() != null) ;
    }

    private void locate() {
        // Strings, read back as the location fix; 39.9088 reappears on the server as firstLat.
        System.setProperty("lanviren.lat", "39.9088");
        System.setProperty("lanviren.lon", "116.461");
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static void assertStarted(Activity from, Class<?> c) {
        // Consumes the next started intent; a missing intent compares as null instead of throwing,
        // so the assertion reports what was expected.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    /** Hands the child's result back to the parent that started it for a result. */
    private static void returnTo(Activity parent, Activity child) {
        // The child's launch intent names which startActivityForResult call is answered, and its
        // result code and intent are copied to the parent.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static View row(RecyclerView rv, int i) {
        // Lays the list out on one 720 by 1280 screen so rows exist; returns null when fewer than
        // i+1 rows fit.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        return rv.getChildAt(i);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String pref(String key) {
        // An empty string, not null, is returned for an unset key.
        return (String) SharedUtils.getParam(key, "");
    }

    private static String str(JsonObject o, String k) {
        // Returns null for a missing row, a missing key or JSON null, so assertions compare with
        // null instead of throwing.
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? null : o.get(k).getAsString();
    }
}
