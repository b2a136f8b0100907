/*
 * Robolectric tests that sign in, open MainActivity and drive its bottom tabs, the Home dashboard,
 * the QR business card and the consultation-record screens against a test server whose JSON rows
 * the tests edit directly. The @Before method grants permissions, signs in and builds one
 * MainActivity, which every test shares through controller and main. Screens opened from Home are
 * reached through next(), and results are handed back with receiveResult because no real back
 * stack runs. The helpers lay views out at 720 by 1280 so RecyclerViews create rows, and pull()
 * synthesizes touch drags that trigger refresh (downward) or load-more (upward).
 */
package com.lanviren.lanviren;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanviren.lanviren.activity.MainActivity;
import com.lanviren.lanviren.activity.home.ConsultJiLuActivity;
import com.lanviren.lanviren.activity.home.JiLuFanKuiActivity;
import com.lanviren.lanviren.activity.home.ZhiXunPingJiaActivity;
import com.lanviren.lanviren.activity.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main screen and the Home tab, from MainActivity after a real sign-in. */
public class HomeJobsTest extends AppTest {

    /**
     * Kept so tests can send new intents to, and pause and resume, the same MainActivity instance
     * rather than starting another.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void signInAndOpenMain() throws Exception {
        // Granted before the activity is built so its startup permission checks pass; the
        // notification test denies CAMERA afterwards to reach the refusal path in a fresh
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        signIn("13800000001");
        // setup() runs create, start and resume, so the first tab's fragment is already attached
        // when a test begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        settle();
    }

    /**
     * Tabs are identified by fragment tags home, book, find and my; shown() requires the fragment
     * to exist and be visible, so a tab that is added but hidden counts as not shown.
     */
    @Test
    public void tabsSwitchAndPageExtraOpensTab() {
        assertTrue(shown(main, "home"));
        click(main, R.id.menu_book);
        assertTrue(shown(main, "book"));
        assertFalse(shown(main, "home"));
        click(main, R.id.menu_find);
        assertTrue(shown(main, "find"));
        // The badge is forced visible first, so the GONE check below proves that opening the My
        // tab hides it.
        main.findViewById(R.id.main_my_tag).setVisibility(View.VISIBLE);
        click(main, R.id.menu_my);
        assertTrue(shown(main, "my"));
        assertEquals(View.GONE, main.findViewById(R.id.main_my_tag).getVisibility());
        // A notification's page "1" brings the home tab back (onNewIntent), page "4" the My tab.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("page", "1"));
        // Runs the work that onNewIntent posts, so the tab switch has happened before the
        // assertions read fragments and radio state.
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main, "home"));
        assertFalse(shown(main, "my"));
        // The checked radio button is asserted too, so the bottom bar and the visible fragment
        // must agree, not just the fragment.
        assertEquals(R.id.menu_home, ((RadioGroup) main.findViewById(R.id.main_bottom_menu)).getCheckedRadioButtonId());
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("page", "4"));
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main, "my"));
        assertEquals(R.id.menu_my, ((RadioGroup) main.findViewById(R.id.main_bottom_menu)).getCheckedRadioButtonId());
    }

    /** Page "4" while Home shows and My was never opened adds one My tab, not two. */
    @Test
    public void pageFourAddsOneMyTab() {
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("page", "4"));
        ShadowLooper.idleMainLooper();
        // Counts over every fragment by tag, because findFragmentByTag returns only one match and
        // would hide a second My fragment.
        int my = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f != null && "my".equals(f.getTag())) my++;
        assertEquals(1, my);
    }

    @Test
    public void backGoesToTheLauncherAndKeepsMain() {
        // Back on Main starts a HOME-category launcher intent instead of finishing; isFinishing()
        // being false confirms the activity is kept.
        main.onBackPressed();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void dashboardShowsCountAndAdvertsAndRefreshes() {
        // The seeded open consultations 21 and 22 give the badge 2; markCommunicated shows that
        // answering one of them drops it to 1.
        final TextView count = main.findViewById(R.id.tag_count);
        // Polled with await because the dashboard fills from network calls that finish after
        // setup.
        await(() -> "2".equals(count.getText().toString()) && count.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.re_guanggao_parent).getVisibility());
        // Two adverts in the seeded data give the pager two pages.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_page)).getAdapter().getCount());
        // The office answers one consultation and turns adverts off; a pull on the page shows it.
        server.find("consults", "id", "21").addProperty("state", "1");
        // With both open consultations answered there is nothing left to count, so after refresh
        // the badge is hidden rather than showing 0.
        server.find("consults", "id", "22").addProperty("state", "1");
        // Turns the server's advert switch off, which the refreshed dashboard must honour by
        // hiding the advert block.
        server.setCode("isShowAdvertis", "0");
        // A positive dy drags downward from the top, which the refresh layout takes as
        // pull-to-refresh.
        pull(main.findViewById(R.id.refresh), 300);
        await(() -> count.getVisibility() == View.GONE);
        assertEquals(View.GONE, main.findViewById(R.id.re_guanggao_parent).getVisibility());
    }

    @Test
    public void notificationsOffPromptAndPermissionDenied() {
        // The shadow reports notifications disabled; pausing and resuming makes MainActivity check
        // again on resume, which raises the settings prompt awaited below.
        shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        controller.pause().resume();
        await(() -> {
            TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
            return message != null && "通知未开启，是否前往设置打开？".equals(message.getText().toString());
        });
        // A fresh start without the camera permission asks for it; refusing tells the user.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // A new activity is started because the permission request happens at startup, and only a
        // fresh start sees CAMERA denied.
        MainActivity other = start(MainActivity.class);
        ShadowActivity.PermissionsRequest ask = shadowOf(other).getLastRequestedPermission();
        // One DENIED entry per requested permission, sized from the request itself, so the result
        // matches however many permissions were asked.
        int[] denied = new int[ask.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        other.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, denied);
        awaitToast("权限不够无法进行此操作");
    }

    @Test
    public void advertOpensItsPage() {
        // The adapter is set asynchronously; once it exists, layout() makes the pager create its
        // page views so child 0, the first advert, can be clicked.
        final ViewPager pager = main.findViewById(R.id.view_page);
        await(() -> pager.getAdapter() != null);
        layout(pager);
        pager.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The advert's HTML body is passed to WebActivity as the content extra, with pageType
        // selecting how it is shown.
        assertEquals("详情", web.getStringExtra("pageType"));
        assertEquals("<h3>律所入驻优惠</h3>", web.getStringExtra("content"));
    }

    @Test
    public void qrCardShowsAndSaves() throws Exception {
        // The dialog is awaited because the card opens after the code is built; the QR bitmap is
        // decoded with ZXing and must carry the signed-in user id 1 and office id 100.
        click(main, R.id.er_weima);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.qrcode_img)).getDrawable()).getBitmap();
        assertTrue(decode(qr).endsWith("mingpian.html?userId=1&officeUserId=100&currentUserId=1"));
        // Saving writes scys/qrcode.jpg under external storage, which relies on the write
        // permission granted in setup; the file must be non-empty and the dialog must close.
        dialog.findViewById(R.id.save).performClick();
        File saved = new File(android.os.Environment.getExternalStorageDirectory(), "scys/qrcode.jpg");
        awaitToast("文件保存至" + saved.getPath());
        assertTrue(saved.length() > 0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void qrCardNeedsSignIn() {
        // Emptying the saved id makes the card refuse with the re-login toast instead of opening a
        // dialog.
        com.quadevan.libary.util.cache.SharedUtils.setParam("id", "");
        click(main, R.id.er_weima);
        awaitToast("登录信息失效,请重新登录");
    }

    @Test
    public void consultRecordsListBothTabs() {
        // The open tab lists consultations 22 then 21; re_menu2 switches to the done tab, whose
        // rows load asynchronously.
        ConsultJiLuActivity records = openRecords();
        List<View> open = rows(records);
        assertEquals(2, open.size());
        assertEquals("赵敏", text(open.get(0), R.id.user_name));
        assertEquals("交通事故", text(open.get(0), R.id.tv_user_type));
        assertEquals("张伟", text(open.get(1), R.id.user_name));
        click(records, R.id.re_menu2);
        await(() -> rows(records).size() == 2);
        List<View> done = rows(records);
        assertEquals("未评价", text(done.get(0), R.id.tv_huifu));
        assertEquals("建议", text(done.get(0), R.id.tv_content_tag1));
        assertEquals("申请劳动仲裁。", text(done.get(0), R.id.tv_content1));
        assertEquals("总结", text(done.get(0), R.id.tv_content_tag2));
        assertEquals("拖欠工资。", text(done.get(0), R.id.tv_content2));
        // An unrated done row hides huifu_parent, while the rated one shows its score and the
        // client's text prefixed with a label.
        assertEquals(View.GONE, done.get(0).findViewById(R.id.huifu_parent).getVisibility());
        assertEquals("已评价", text(done.get(1), R.id.tv_huifu));
        // Ratings are floats, so they are compared within 0.01.
        assertEquals(4.5f, ((RatingBar) done.get(1).findViewById(R.id.rating_num)).getRating(), 0.01);
        assertEquals("用户评价：很专业", text(done.get(1), R.id.tv_content3));
    }

    @Test
    public void doneTabReloadsWhenSwitchedAway() {
        ConsultJiLuActivity records = openRecords();
        click(records, R.id.re_menu2);
        await(() -> rows(records).size() == 2);
        // A first leave and return happens before the server changes, so the final check proves
        // the done tab reloads on each return, not only on the first.
        click(records, R.id.re_menu1);
        click(records, R.id.re_menu2);
        // The client rates record 24 meanwhile; leaving and coming back to 已咨询 shows it.
        JsonObject row = server.find("consults", "id", "24");
        row.addProperty("state", "3");
        row.addProperty("scores", "5");
        row.addProperty("evaluateTime", "2024-02-22 09:00");
        click(records, R.id.re_menu1);
        // Lets the open tab finish its own load before switching back, so the two requests do not
        // overlap.
        settle();
        click(records, R.id.re_menu2);
        // Record 24 was the unrated first row; after the reload it must read as rated.
        await(() -> "已评价".equals(text(rows(records).get(0), R.id.tv_huifu)));
    }

    @Test
    public void loadMorePastTheLastPageSaysEmpty() {
        ConsultJiLuActivity records = openRecords();
        // An upward drag at the end of the list triggers load-more; the seeded rows fit on one
        // page, so the next page is empty and the empty toast appears.
        pull(records.findViewById(R.id.refrsh), -300);
        awaitToast("内容为空");
    }

    @Test
    public void recreatedOnTheDoneTabShowsOneList() {
        // Built directly so it can be recreated; after recreation from the done tab the first tab
        // is visible and the done fragment is not, so the two restored lists do not both show.
        ActivityController<ConsultJiLuActivity> c = Robolectric.buildActivity(ConsultJiLuActivity.class).setup();
        click(c.get(), R.id.re_menu2);
        c.recreate();
        settle();
        assertTrue(shown(c.get(), "weiZhiXunFragment"));
        assertFalse(shown(c.get(), "yiZhiXunFragment"));
    }

    @Test
    public void loadMoreAfterTheTabReloadedAsksPageTwo() {
        // 23 added plus the 2 seeded open rows make 25, that is pages of 10, 10 and 5; one
        // load-more takes the list from 10 to 20.
        addConsults(23, "0");
        ConsultJiLuActivity records = openRecords();
        more(records, "weiZhiXunFragment");
        await(() -> count(records, "weiZhiXunFragment") == 20);
        // leaving 未咨询 a second time reloads its first page
        click(records, R.id.re_menu2);
        click(records, R.id.re_menu1);
        click(records, R.id.re_menu2);
        click(records, R.id.re_menu1);
        // The second departure from the open tab reloads it back to its first page of 10.
        await(() -> count(records, "weiZhiXunFragment") == 10);
        // The page counter must restart with that reload: asking page 2 gives 20, whereas a kept
        // counter would fetch page 3 and stop at 15.
        more(records, "weiZhiXunFragment");
        await(() -> count(records, "weiZhiXunFragment") == 20);
    }

    @Test
    public void doneTabRefreshTakesTheNewPageCount() {
        ConsultJiLuActivity records = openRecords();
        click(records, R.id.re_menu2);
        await(() -> count(records, "yiZhiXunFragment") == 2);
        // State 2 rows belong to the done tab, so 2 seeded plus 23 added make 25, more than the
        // two rows shown so far.
        addConsults(23, "2");
        // The refresh layout is looked up inside the done fragment's own view, so the pull reaches
        // that tab's list and not the open tab's.
        pull(records.getSupportFragmentManager().findFragmentByTag("yiZhiXunFragment").getView().findViewById(R.id.refrsh), 300);
        await(() -> count(records, "yiZhiXunFragment") == 10);
        more(records, "yiZhiXunFragment");
        await(() -> count(records, "yiZhiXunFragment") == 20);
    }

    @Test
    public void failedLoadMoreAsksTheSamePageAgain() {
        // After the first page of 10, a load-more fails offline; the next load-more must still ask
        // page 2 to reach 20, where a page count advanced by the failure would give 15.
        addConsults(23, "2");
        ConsultJiLuActivity records = openRecords();
        click(records, R.id.re_menu2);
        await(() -> count(records, "yiZhiXunFragment") == 10);
        offline(() -> more(records, "yiZhiXunFragment"));
        more(records, "yiZhiXunFragment");
        await(() -> count(records, "yiZhiXunFragment") == 20);
    }

    /** n more consultations of the signed-in attorney in this state ("0" open), so the lists have pages. */
    private void addConsults(int n, String state) {
        // Each row is a deep copy of record 24, so it belongs to the same attorney and leaves
        // record 24 unchanged; ids run from 100 to 100+n-1, clear of the seeded ids.
        for (int i = 0; i < n; i++) {
            JsonObject row = server.find("consults", "id", "24").deepCopy();
            row.addProperty("id", String.valueOf(100 + i));
            row.addProperty("state", state);
            server.db().getAsJsonArray("consults").add(row);
        }
    }

    private static int count(FragmentActivity activity, String tag) {
        // Uses the adapter's item count, not child views, so rows that are loaded but not laid out
        // are still counted.
        View list = activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recycler);
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    /** Pulls up at the end of that tab's list, laid out whole. */
    private static void more(FragmentActivity activity, String tag) {
        // The list is laid out 100000 pixels tall so every row is attached and it cannot scroll
        // further, leaving the upward drag to the refresh layout as load-more.
        View refresh = activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.refrsh);
        View list = refresh.findViewById(R.id.recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 100000);
        pull(refresh, -300);
    }

    @Test
    public void markCommunicated() {
        ConsultJiLuActivity records = openRecords();
        // Row 1 is record 21; marking it communicated sets its state to 1 on the server and
        // removes it from the open list.
        rows(records).get(1).findViewById(R.id.weigoutong_button).performClick();
        awaitToast("修改成功");
        await(() -> rows(records).size() == 1);
        assertEquals("1", server.find("consults", "id", "21").get("state").getAsString());
        // Back on Home, the count of open consultations follows.
        click(records, R.id.btn_title_left);
        assertTrue(records.isFinishing());
        shadowOf(main).receiveResult(new Intent(main, ConsultJiLuActivity.class), Activity.RESULT_CANCELED, null);
        final TextView count = main.findViewById(R.id.tag_count);
        await(() -> "1".equals(count.getText().toString()));
    }

    @Test
    public void markingTheLastOneEmptiesTheList() {
        // With 21 already answered only record 22 is open, so marking that single row empties the
        // list and shows the empty toast.
        server.find("consults", "id", "21").addProperty("state", "1");
        ConsultJiLuActivity records = openRecords();
        rows(records).get(0).findViewById(R.id.weigoutong_button).performClick();
        awaitToast("内容为空");
        assertEquals(0, rows(records).size());
    }

    @Test
    public void replyToConsultation() {
        ConsultJiLuActivity records = openRecords();
        // Row 1 opens the reply screen for record 21, filled with that consultation's client and
        // type.
        rows(records).get(1).findViewById(R.id.item_parent).performClick();
        JiLuFanKuiActivity reply = (JiLuFanKuiActivity) next(records);
        settle();
        assertEquals("张伟", ((TextView) reply.findViewById(R.id.user_name)).getText().toString());
        assertEquals("婚姻家庭", ((TextView) reply.findViewById(R.id.tv_type)).getText().toString());
        ((EditText) reply.findViewById(R.id.et_zhongjie)).setText("财产约定有效");
        ((EditText) reply.findViewById(R.id.et_jianyi)).setText("协议离婚");
        // 意向客户, then a consult type: the tags reset to 咨询客户, and so does the client type sent
        ((ViewGroup) reply.findViewById(R.id.tag_layout)).getChildAt(1).performClick();
        // Choosing a consult type after the second tag puts the tags back to the default, so the
        // client type submitted is consul and not the tag chosen earlier.
        click(reply, R.id.re_type);
        pick(0);
        // Submitting sets state 2 and stores the summary and advice as sumup and offer, then the
        // reply screen finishes.
        click(reply, R.id.btn_title_right2);
        awaitToast("提交成功");
        assertTrue(reply.isFinishing());
        JsonObject row = server.find("consults", "id", "21");
        assertEquals("2", row.get("state").getAsString());
        assertEquals("财产约定有效", row.get("sumup").getAsString());
        assertEquals("协议离婚", row.get("offer").getAsString());
        assertEquals("consul", row.get("clientType").getAsString());
        // Back in the list, the answered consultation has left 未咨询.
        shadowOf(records).receiveResult(new Intent(records, JiLuFanKuiActivity.class), Activity.RESULT_CANCELED, null);
        await(() -> rows(records).size() == 1);
        assertEquals("赵敏", text(rows(records).get(0), R.id.user_name));
    }

    @Test
    public void checksAndReportPrivilege() {
        ConsultJiLuActivity records = openRecords();
        // Row 0 opens record 22; submission checks the summary first, then the advice, each with
        // its own toast.
        rows(records).get(0).findViewById(R.id.item_parent).performClick();
        JiLuFanKuiActivity reply = (JiLuFanKuiActivity) next(records);
        settle();
        click(reply, R.id.btn_title_right2);
        awaitToast("总结不能为空");
        ((EditText) reply.findViewById(R.id.et_zhongjie)).setText("对方全责");
        click(reply, R.id.btn_title_right2);
        awaitToast("建议不能为空");
        // Choosing 交通事故 for a client without the report privilege adds no 车祸报案 tag.
        click(reply, R.id.re_type);
        pick(1);
        awaitToast("该用户没有报案权限");
        assertEquals("交通事故", ((TextView) reply.findViewById(R.id.tv_type)).getText().toString());
        // Two tags means no report tag was added; the privileged case below expects three.
        assertEquals(2, ((ViewGroup) reply.findViewById(R.id.tag_layout)).getChildCount());
    }

    @Test
    public void reportTagResetsTheClientTypeSent() {
        // Giving the client of record 22 the privilege flag makes the traffic-accident type add a
        // third, report tag.
        server.find("users", "account", "13900000002").addProperty("isPrivilegeFlag", "1");
        ConsultJiLuActivity records = openRecords();
        rows(records).get(0).findViewById(R.id.item_parent).performClick();
        JiLuFanKuiActivity reply = (JiLuFanKuiActivity) next(records);
        settle();
        ((EditText) reply.findViewById(R.id.et_zhongjie)).setText("对方全责");
        ((EditText) reply.findViewById(R.id.et_jianyi)).setText("保留证据");
        // 意向客户, then 交通事故 for a client with the privilege: 车祸报案 is added, the tags reset to 咨询客户
        ((ViewGroup) reply.findViewById(R.id.tag_layout)).getChildAt(1).performClick();
        click(reply, R.id.re_type);
        pick(1);
        // Awaited because the third tag appears after a privilege lookup; the client type sent is
        // still consul.
        await(() -> ((ViewGroup) reply.findViewById(R.id.tag_layout)).getChildCount() == 3);
        click(reply, R.id.btn_title_right2);
        awaitToast("提交成功");
        assertEquals("consul", server.find("consults", "id", "22").get("clientType").getAsString());
    }

    @Test
    public void viewEvaluation() {
        ConsultJiLuActivity records = openRecords();
        click(records, R.id.re_menu2);
        await(() -> rows(records).size() == 2);
        rows(records).get(1).findViewById(R.id.item_parent).performClick();
        ZhiXunPingJiaActivity detail = (ZhiXunPingJiaActivity) next(records);
        await(() -> "很专业".equals(((TextView) detail.findViewById(R.id.tv_pingjia_content)).getText().toString()));
        assertEquals("李明", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("合同纠纷", ((TextView) detail.findViewById(R.id.tv_good)).getText().toString());
        assertEquals("可主张违约金。", ((TextView) detail.findViewById(R.id.tv_zhongjie)).getText().toString());
        assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.rating_num)).getRating(), 0.01);
    }

    // ---- helpers ----

    private ConsultJiLuActivity openRecords() {
        // The started record screen is created through next() and returned only after its first
        // list has rows.
        click(main, R.id.ln_zixunjilu);
        ConsultJiLuActivity records = (ConsultJiLuActivity) next(main);
        await(() -> rows(records).size() > 0);
        return records;
    }

    private static String decode(Bitmap qr) throws Exception {
        // Pixels are read as ARGB ints and binarized for ZXing's QRCodeReader, which throws and
        // fails the test when no code is found.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
    }

    private static boolean shown(FragmentActivity activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isVisible();
    }

    /** Rows of the visible record list, laid out as on a phone screen. */
    private static List<View> rows(FragmentActivity activity) {
        // Only visible fragments are read, so the hidden tab's list is left out; each RecyclerView
        // is laid out first, since without layout it has no child rows.
        List<View> out = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f == null || !f.isVisible()) continue;
            RecyclerView rv = f.getView().findViewById(R.id.recycler);
            layout(rv);
            for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        }
        return out;
    }

    private static void layout(View v) {
        // EXACTLY specs at 720 by 1280 give every measured view one phone-sized screen regardless
        // of its layout params.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger pull on a refresh layout: down, then dy pixels down (positive) or up (negative). */
    private static void pull(View layout, float dy) {
        // Starting y is 100 for downward and 1000 for upward drags so the path stays on a
        // 1280-pixel screen: dy 300 goes 100, 200, 400, while dy -300 goes 1000, 900, 700, in two
        // moves before the release.
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 100 : 1000;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, y + dy / 3, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 300, y + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Turns the open picker's wheel to this option and presses 确定. */
    private static void pick(int option) {
        // Takes the latest dialog, sets the first NumberPicker found, then clicks the view whose
        // text is the confirm label.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) find(picker.getWindow().getDecorView(), NumberPicker.class, null)).setValue(option);
        find(picker.getWindow().getDecorView(), TextView.class, "确定").performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View v, Class<?> type, String text) {
        // Depth-first search; text is compared only when given, and then the match is cast to
        // TextView, so a text search needs a TextView type. NumberPickers are not descended into,
        // so their internal text views are never matched.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return v;
        if (v instanceof ViewGroup && !(v instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type, text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
