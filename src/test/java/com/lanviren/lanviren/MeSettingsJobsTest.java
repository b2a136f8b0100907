/*
 * Drives the Me tab's settings and personal-information screens end to end against the test
 * server, signed in as one head-of-office account. Each test starts through row or info. row signs
 * in, opens the Me tab, waits for the profile to load and taps one row. info does the same for the
 * basic-information row and then waits for its fields. Tests then act on the screens and answer
 * dialogs and pickers through Robolectric shadows. They check both the UI and the server's user
 * record held in me, which row fetches again on every call.
 */
package com.lanviren.lanviren;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.lanviren.lanviren.activity.MainActivity;
import com.lanviren.lanviren.activity.login.LoginActivity;
import com.lanviren.lanviren.activity.map.LocationActivity;
import com.lanviren.lanviren.activity.my.BackgrounPasswordActivity;
import com.lanviren.lanviren.activity.my.EditTextActivity;
import com.lanviren.lanviren.activity.my.MyNameCardActivity;
import com.lanviren.lanviren.activity.my.SetingsActivity;
import com.lanviren.lanviren.activity.my.ShiMingInfoActivity;
import com.lanviren.lanviren.activity.my.UserHeadShowActivity;
import com.lanviren.lanviren.activity.my.UserInfoActivity;
import com.lanviren.lanviren.activity.web.WebActivity;
import com.quadevan.libary.util.cache.SharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and my information, reached from the Me tab as a signed-in attorney. */
public class MeSettingsJobsTest extends AppTest {

    private MainActivity main;
    /**
     * The server's record for the signed-in account, fetched in row. Tests change it directly, for
     * example by dropping the token, and read it afterwards to see what the app saved.
     */
    private JsonObject me;

    @Before
    public void grant() {
        // Grants storage, camera and location permissions before each test, so screens that write
        // files, pick pictures or locate the user get past their permission checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    // ---- helpers ----

    /** Signs in as the head of office 13800000001, opens the Me tab and taps the row with this id. */
    private Activity row(int id) throws Exception {
        signIn("13800000001");
        me = server.find("users", "account", "13800000001");
        main = start(MainActivity.class);
        click(main, R.id.menu_my);
        final View tab = main.getSupportFragmentManager().findFragmentByTag("my").getView();
        // Waits until the tab shows the account's name, so the profile request has answered before
        // the row is tapped.
        await(() -> "李明".equals(((TextView) tab.findViewById(R.id.user_name)).getText().toString()));
        // The row is looked up in the tab fragment's own view; next(main) then returns the screen
        // this tap started.
        tab.findViewById(id).performClick();
        return next(main);
    }

    /** The basic information screen, loaded. */
    private UserInfoActivity info() throws Exception {
        final UserInfoActivity a = (UserInfoActivity) row(R.id.re_head_parent);
        // The nickname field filling in marks the end of the info screen's load; tests read the
        // other fields only after it.
        await(() -> "李明".equals(text(a, R.id.tv_nicheng)));
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Hands the result of `child` (started by `started`) back to `parent`. */
    private static void handBack(Activity parent, Intent started, Activity child) {
        // Delivers the child's result code and data to the parent as the answer to the intent that
        // started the child; settle then lets the parent apply it. started must be the very intent
        // the parent launched, which is why callers peek at it before next.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    private static Dialog dialog() {
        // Whichever dialog was shown last, so callers fetch it again after each action that opens
        // one.
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        settle();
    }

    private static View find(View v, Class<?> type, String text) {
        // Depth-first, pre-order search that returns the first view of the given type whose text
        // matches, or the first of that type at all when text is null. A non-null text casts the
        // view to TextView, so it may only be paired with a TextView type.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type, text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Answers the gallery picker that `from` opened with a real picture (one the server holds). */
    private void pick(Activity from) throws Exception {
        Activity picker = next(from);
        // The picker screen must itself launch a GET_CONTENT intent; that intent is answered
        // directly rather than by a real gallery.
        Intent get = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        // Fetches an image the server serves, so the later upload sends a real PNG.
        byte[] png = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/attorney/uploadFile/seed/h3.png").build())
                .execute().body().bytes();
        Uri uri = Uri.parse("content://media/external/images/1");
        // Registers the bytes under a content URI so the app's read through the ContentResolver
        // gets them. A ByteArrayInputStream can be read only once, so every pick registers a fresh
        // one.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
        // Answers the GET_CONTENT intent with RESULT_OK and that URI, as a gallery would.
        shadowOf(picker).receiveResult(get, Activity.RESULT_OK, new Intent().setData(uri));
        settle();
    }

    // ---- settings ----

    @Test
    public void clearTheCache() throws Exception {
        // Puts a 2048-byte file into the scys folder on external storage, which the settings
        // screen counts as cache: 2048 / 1024 = 2, shown as 2.00KB.
        File dir = new File(Environment.getExternalStorageDirectory(), "scys");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "old.jpg"))) {
            out.write(new byte[2048]);
        }
        Activity s = row(R.id.re_shezhi);
        assertTrue(s instanceof SetingsActivity);
        assertEquals("2.00KB", text(s, R.id.tv_huanchun));
        click(s, R.id.re_huancun);
        Dialog d = dialog();
        assertEquals("是否要清除缓存", ((TextView) d.findViewById(R.id.message_content)).getText().toString());
        tap(d, R.id.confirm);
        // Confirming empties the folder, so the size drops to 0B and the file is gone.
        assertEquals("0B", text(s, R.id.tv_huanchun));
        assertFalse(new File(dir, "old.jpg").exists());
    }

    @Test
    public void logOut() throws Exception {
        Activity s = row(R.id.re_shezhi);
        click(s, R.id.tv_exit);
        tap(dialog(), R.id.confirm);
        awaitToast("注销成功");
        assertTrue(next(s) instanceof LoginActivity);
        assertTrue(s.isFinishing());
        // After sign-out the server record has no token and the local token reads back as an empty
        // string. The account number stays stored, and the chat client is logged out.
        assertFalse(me.has("token"));
        assertEquals("", SharedUtils.getParam("token", "x"));
        assertEquals("13800000001", SharedUtils.getParam("account", ""));
        assertFalse(EMClient.getInstance().isLoggedInBefore());
    }

    /** Logging out after a cancelled cache prompt: the shared dialog asks about logging out, not about the cache. */
    @Test
    public void logOutAfterCancellingTheCachePrompt() throws Exception {
        Activity s = row(R.id.re_shezhi);
        click(s, R.id.re_huancun);
        // Cancel, under the id cance, closes the cache prompt without clearing anything before the
        // exit row is tried.
        tap(dialog(), R.id.cance);
        click(s, R.id.tv_exit);
        assertEquals("是否要退出登录", ((TextView) dialog().findViewById(R.id.message_content)).getText().toString());
    }

    @Test
    public void readServiceTermsAndSoftwareInfo() throws Exception {
        Activity s = row(R.id.re_shezhi);
        click(s, R.id.re_fuwutiaoguan);
        final Activity terms = next(s);
        assertTrue(terms instanceof WebActivity);
        // The WebView is filled through loadDataWithBaseURL only after an asynchronous load, so
        // the test waits for that call before checking the HTML heading.
        await(() -> shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("<h3>律师服务协议</h3>"));
        // The second row is clicked on the settings screen s, so next(s) returns the software-info
        // screen.
        click(s, R.id.re_ruanjianxinxi);
        final Activity soft = next(s);
        await(() -> shadowOf((WebView) soft.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) soft.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("<h3>软件介绍</h3>"));
    }

    @Test
    public void checkForAndInstallAnUpdate() throws Exception {
        Activity s = row(R.id.re_shezhi);
        // Runs pending main-thread work so the version label and update dot show their state after
        // the screen's start.
        settle();
        assertEquals("1.0", text(s, R.id.tv_current_banben));
        assertEquals(View.GONE, s.findViewById(R.id.imag_updata).getVisibility());
        click(s, R.id.re_banben);
        // With the server's version record unchanged, the check answers with a toast saying the
        // app is current.
        awaitToast("当前版本已经是最新的啦!");
        // the server offers a newer version: the check offers it, the dot shows, 升级 downloads and installs it
        JsonObject version = server.db().getAsJsonObject("version");
        version.addProperty("new_version", "9.9");
        version.addProperty("apk_file_url", "http://203.0.113.10:8088/attorney/uploadFile/seed/banner.png");
        click(s, R.id.re_banben);
        // The offer is an AlertDialog whose message TextView has no id, hence the search through
        // its decor view. Its text carries the version from the record, 9.9.
        await(() -> dialog() instanceof AlertDialog);
        final AlertDialog offer = (AlertDialog) dialog();
        assertNotNull(find(offer.getWindow().getDecorView(), TextView.class, "是否升级到9.9版本？"));
        await(() -> s.findViewById(R.id.imag_updata).getVisibility() == View.VISIBLE);
        // Pressing the positive button must close the offer and leave an install intent typed with
        // the APK MIME type.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !offer.isShowing());
        Intent install = shadowOf(s).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    // ---- my information ----

    @Test
    public void viewMyBasicInformation() throws Exception {
        UserInfoActivity a = info();
        assertEquals("男", text(a, R.id.tv_sex));
        assertEquals("1980-05-01", text(a, R.id.tv_shengri));
        assertEquals("文三路1号", text(a, R.id.tv_dizhi));
        assertEquals(View.VISIBLE, a.findViewById(R.id.re_password).getVisibility());
    }

    @Test
    public void changeMyAvatar() throws Exception {
        UserInfoActivity a = info();
        click(a, R.id.head_img);
        Activity head = next(a);
        assertTrue(head instanceof UserHeadShowActivity);
        // the session has ended on the server: its answer is shown and the upload spinner closes
        String token = me.remove("token").getAsString();
        click(head, R.id.menu);
        tap(dialog(), R.id.xuanze);
        pick(head);
        awaitToast("请重新登录");
        assertFalse(dialog().isShowing());
        // Putting the token back lets the second, identical attempt succeed.
        me.addProperty("token", token);
        click(head, R.id.menu);
        tap(dialog(), R.id.xuanze);
        pick(head);
        awaitToast("头像修改成功");
        String stored = me.get("headImg").getAsString();
        // The server stores a relative path under uploadFile/, and the app saves the same path
        // locally.
        assertTrue(stored.startsWith("uploadFile/"));
        assertEquals(stored, SharedUtils.getParam("headImg", ""));
        // On success the head screen finishes with result code 220.
        assertEquals(220, shadowOf(head).getResultCode());
        assertTrue(head.isFinishing());
    }

    @Test
    public void changeMyNickname() throws Exception {
        UserInfoActivity a = info();
        click(a, R.id.nicheng);
        // Peeked, not taken, so next(a) can still open the editor and handBack later gets the
        // exact starting intent.
        Intent started = shadowOf(a).peekNextStartedActivity();
        Activity edit = next(a);
        assertTrue(edit instanceof EditTextActivity);
        EditText input = edit.findViewById(R.id.input);
        assertEquals("李明", input.getText().toString());
        // Whitespace-only input counts as empty and is refused with a toast.
        input.setText("  ");
        click(edit, R.id.btn_title_right);
        assertTrue(ShadowToast.showedToast("信息不能为空"));
        input.setText("李大明");
        // The counter shows the input's length: three characters give 3.
        assertEquals("3", text(edit, R.id.current_number));
        click(edit, R.id.btn_title_right);
        awaitToast("昵称修改成功");
        assertEquals("李大明", me.get("nickname").getAsString());
        assertEquals("李大明", SharedUtils.getParam("nickname", ""));
        // The avatar path keeps its seed value, so saving the nickname leaves headImg untouched.
        assertEquals("uploadFile/seed/h1.png", SharedUtils.getParam("headImg", ""));
        // The info screen shows the new name only after the editor's result is handed back.
        handBack(a, started, edit);
        assertEquals("李大明", text(a, R.id.tv_nicheng));
    }

    @Test
    public void setMySex() throws Exception {
        UserInfoActivity a = info();
        click(a, R.id.re_sex);
        // The second option of the sex dialog is shown with its label on the info screen and
        // stored on the server as 0.
        tap(dialog(), R.id.ios_sex_2);
        awaitToast("信息修改成功");
        assertEquals("女", text(a, R.id.tv_sex));
        assertEquals("0", me.get("sex").getAsString());
    }

    @Test
    public void setMyBirthday() throws Exception {
        UserInfoActivity a = info();
        click(a, R.id.re_shengri);
        // The date dialog's picker and confirm button have no ids, so both are found by type and
        // text. DatePicker months are zero-based, so updateDate(1985, 5, 20) means June, and the
        // app writes 1985-06-20 to the screen and the server.
        View root = dialog().getWindow().getDecorView();
        ((DatePicker) find(root, DatePicker.class, null)).updateDate(1985, 5, 20);
        find(root, TextView.class, "确定").performClick();
        awaitToast("信息修改成功");
        assertEquals("1985-06-20", text(a, R.id.tv_shengri));
        assertEquals("1985-06-20", me.get("birthday").getAsString());
    }

    @Test
    public void setMyAddressOnTheMap() throws Exception {
        // Location system properties, set before the screen opens and cleared in finally so later
        // tests in the same JVM do not see them.
        System.setProperty("lanviren.lat", "30.28");
        System.setProperty("lanviren.lon", "120.13");
        try {
            UserInfoActivity a = info();
            click(a, R.id.re_dizhi);
            Intent started = shadowOf(a).peekNextStartedActivity();
            final Activity map = next(a);
            assertTrue(map instanceof LocationActivity);
            // The info screen opens the map with the extra upload set to upload.
            assertEquals("upload", started.getStringExtra("upload"));
            // Waits for the map's list to fill before confirming, so there is a place to choose.
            await(() -> ((android.support.v7.widget.RecyclerView) map.findViewById(R.id.recycler)).getAdapter().getItemCount() > 0);
            click(map, R.id.btn_title_right2);
            awaitToast("地址修改成功");
            // The place name returned in the result intent is what the server saved as city, and
            // what the info screen shows after handBack.
            String building = shadowOf(map).getResultIntent().getStringExtra("building");
            assertEquals(building, me.get("city").getAsString());
            handBack(a, started, map);
            assertEquals(building, text(a, R.id.tv_dizhi));
        } finally {
            System.clearProperty("lanviren.lat");
            System.clearProperty("lanviren.lon");
        }
    }

    @Test
    public void showAndSaveMyQrCard() throws Exception {
        final UserInfoActivity a = info();
        // Waits until the head image has loaded as a bitmap before opening the QR card.
        await(() -> ((ImageView) a.findViewById(R.id.img_user_head)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        click(a, R.id.re_erweima);
        Dialog d = dialog();
        assertNotNull(((ImageView) d.findViewById(R.id.qrcode_img)).getDrawable());
        tap(d, R.id.save);
        // Saving writes scys/qrcode.jpg on external storage, reports its path in a toast and
        // leaves a non-empty file.
        File f = new File(Environment.getExternalStorageDirectory(), "scys/qrcode.jpg");
        assertTrue(ShadowToast.showedToast("文件保存至" + f.getPath()));
        assertTrue(f.length() > 0);
    }

    @Test
    public void editRealNameInformation() throws Exception {
        UserInfoActivity a = info();
        click(a, R.id.re_shiming);
        Activity s = next(a);
        assertTrue(s instanceof ShiMingInfoActivity);
        assertEquals("李明", text(s, R.id.et_username));
        // Submitting with no ID number is refused before any photo is chosen.
        click(s, R.id.btn_title_right2);
        assertTrue(ShadowToast.showedToast("身份证号不能为空"));
        ((EditText) s.findViewById(R.id.et_shengfengzhenghao)).setText("330106198005010011");
        // The front photo goes through the same choose dialog and gallery picker as the avatar.
        click(s, R.id.re_zhenmian);
        tap(dialog(), R.id.xuanze);
        pick(s);
        click(s, R.id.btn_title_right2);
        awaitToast("修改成功");
        assertEquals("330106198005010011", me.get("idCard").getAsString());
        assertTrue(me.get("idCardZm").getAsString().startsWith("uploadFile/"));
        // The ID number and the uploaded front-photo path are stored, and the screen's result code
        // is 121.
        assertEquals(121, shadowOf(s).getResultCode());
    }

    @Test
    public void changeTheBackOfficePassword() throws Exception {
        UserInfoActivity a = info();
        click(a, R.id.re_password);
        Activity p = next(a);
        assertTrue(p instanceof BackgrounPasswordActivity);
        assertEquals("13800000001", text(p, R.id.et_phone));
        click(p, R.id.verify_code);
        awaitToast("验证码已经发送");
        ((EditText) p.findViewById(R.id.et_code)).setText(server.lastCode("13800000001"));
        ((EditText) p.findViewById(R.id.et_pwd1)).setText("abc123");
        ((EditText) p.findViewById(R.id.et_pwd2)).setText("abc124");
        // The mismatched passwords abc123 and abc124 are refused with a toast; the retry with
        // matching ones succeeds.
        click(p, R.id.submit);
        assertTrue(ShadowToast.showedToast("两次密码不相同"));
        ((EditText) p.findViewById(R.id.et_pwd2)).setText("abc123");
        click(p, R.id.submit);
        awaitToast("密码修改成功");
        assertEquals("abc123", me.get("password").getAsString());
        assertTrue(p.isFinishing());
    }

    @Test
    public void openMyNameCard() throws Exception {
        UserInfoActivity a = info();
        click(a, R.id.rela_my_name_card);
        final Activity card = next(a);
        assertTrue(card instanceof MyNameCardActivity);
        // The card is opened by user id, and this account's id is 1.
        assertEquals("1", card.getIntent().getStringExtra("userId"));
        // The title filling with the account's name marks the card's load.
        await(() -> "李明".equals(text(card, R.id.title_text)));
        assertEquals("主任律师", text(card, R.id.user_job));
    }
}
