/*
 * Drives the app's Home, phone-book, name-card, case and conversation screens end to end under
 * Robolectric, using the sign-in, settling, clicking, waiting and fake-server helpers of AppTest.
 * Each test signs in, builds MainActivity through a shared ActivityController, and walks to a
 * screen with taps and next(). It then checks laid-out views, started intents, share parameters,
 * toasts and rows held by the fake server. The static CONTACTS list is shared with the fake
 * contacts provider: book() fills it before the provider is queried, and clear() empties it after
 * each test. Chat traffic enters through receive(), which hands built messages to EMServer.
 */
package com.lanviren.lanviren;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanviren.lanviren.activity.MainActivity;
import com.lanviren.lanviren.activity.book.AddFriendActivity;
import com.lanviren.lanviren.activity.book.SessionActivity;
import com.lanviren.lanviren.activity.home.BookActivity;
import com.lanviren.lanviren.activity.home.SetingsUserNameActivity;
import com.lanviren.lanviren.activity.home.entity.SessionListEntity;
import com.lanviren.lanviren.activity.my.AnLiInfoActivity;
import com.lanviren.lanviren.activity.my.MyNameCardActivity;
import com.lanviren.lanviren.activity.web.ShowWebImagActivity;
import com.lanviren.lanviren.adapter.BookAdapter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMServer;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.quadevan.libary.base.adapter.BaseRecyclerViewAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone book, the name card, a case and its images, the conversation list on Home. */
public class HomeBookJobsTest extends AppTest {

    /** The phone book on the device: name, number. */
    static final List<String[]> CONTACTS = new ArrayList<>();

    /** The device's contacts provider, answering the phone-number query ContactUtil makes. */
    public static class Contacts extends ContentProvider {
        /**
         * Nothing to prepare, because the rows live in the static CONTACTS list.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and order are ignored. Every query returns every contact in
            // insertion order, with just the display-name and number columns. An empty list gives
            // an empty cursor, which is the case behind the "暂无联系人" toast.
            MatrixCursor c = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            for (String[] row : CONTACTS) c.addRow(row);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations do nothing: no MIME type, no inserted row, and zero rows
            // deleted or updated.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Runs after every test so contacts added by one test's book() never reach the next test. The
     * list is static and would otherwise outlive the test instance.
     */
    @After
    public void clear() {
        CONTACTS.clear();
    }

    /**
     * Kept so tests can pause, resume or recreate the same Home that home() built, and reach the
     * new activity after recreate().
     */
    private ActivityController<MainActivity> mainController;

    /** Signed in as the head attorney 13800000001, on Home. */
    private MainActivity home() throws Exception {
        // Sign-in comes before the activity is built, so MainActivity starts already signed in.
        // settle() lets its first loads finish before the activity is returned.
        signIn("13800000001");
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return mainController.get();
    }

    /** Home → 通讯录 with the permissions granted, the phone book holding these contacts. */
    private BookActivity book(String... nameAndPhone) throws Exception {
        // Arguments pair up as name then number; an odd count throws on the missing number. For
        // example, ("A", "1", "B", "2") adds two rows.
        for (int i = 0; i < nameAndPhone.length; i += 2) CONTACTS.add(new String[]{nameAndPhone[i], nameAndPhone[i + 1]});
        // The provider is registered under the contacts authority before Home exists, so the book
        // screen's contacts query reaches it.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        // Audio, call-log and contacts permissions are granted up front, so the 通讯录 tap is
        // expected to open BookActivity with no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        MainActivity main = home();
        click(main, R.id.ly_tontxun);
        // next(main) must be the screen the tap started; the cast fails if any other screen
        // opened.
        return (BookActivity) next(main);
    }

    /** Home → 名片 → the card has loaded. */
    private MyNameCardActivity card() throws Exception {
        MainActivity main = home();
        click(main, R.id.ly_mingpian);
        final MyNameCardActivity card = (MyNameCardActivity) next(main);
        // The holder's name only appears once the card data has loaded.
        await(() -> shows(card, "李明"));
        return card;
    }

    /** Card → the case row → the case has loaded. */
    private AnLiInfoActivity anLi() throws Exception {
        MyNameCardActivity card = card();
        // item() climbs from the title text to its row, so the click reaches the row's own
        // listener rather than the title view.
        item(find(card, "某离婚财产分割纠纷案")).performClick();
        final AnLiInfoActivity info = (AnLiInfoActivity) next(card);
        // This type line only appears after the case detail has loaded.
        await(() -> shows(info, "类型：婚姻家庭"));
        return info;
    }

    /** The shown TextView with this text, the screen laid out on a phone-sized window; null if none. */
    private static TextView find(Object screen, String text) {
        return find(screen, TextView.class, text);
    }

    /** The first shown view of this class (with this text if not null) on the laid-out screen. */
    private static <T extends View> T find(Object screen, Class<T> c, String text) {
        // Activities and dialogs are searched from their window's decor view. Anything else must
        // already be a View, or the cast fails.
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView()
                : screen instanceof Dialog ? ((Dialog) screen).getWindow().getDecorView() : (View) screen;
        // Measuring and laying out at 720 by 1280 pixels gives a RecyclerView room to create and
        // attach its rows, which it does during layout. Without this step, list rows could be
        // missing from the search.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return find(root, c, text);
    }

    private static <T extends View> T find(View v, Class<T> c, String text) {
        // A view that is not VISIBLE hides its whole subtree, so the search stops here instead of
        // descending.
        if (v.getVisibility() != View.VISIBLE) return null;
        // A text filter casts the candidate to TextView, so a non-null text is only valid when c
        // is a TextView type. The search is depth-first, parent before children, and the first
        // match wins.
        if (c.isInstance(v) && (text == null || ((TextView) v).getText().toString().equals(text))) return c.cast(v);
        // Leaf views fail the ViewGroup check and skip the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c, text);
            if (t != null) return t;
        }
        return null;
    }

    private static boolean shows(Object screen, String text) {
        return find(screen, text) != null;
    }

    /** The list row holding this view. */
    private static View item(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // Reached once the parent is the RecyclerView, so v is the row's item view. The starting
        // view must sit inside a RecyclerView row.
        return v;
    }

    /** The screen of this class among those the activity opened since last asked (permission requests aside), or null. */
    private static Intent opened(Activity a, Class<?> c) {
        // The started-activity queue is drained completely, so the intents read here are gone for
        // later calls. If several intents match, the last one wins; null means none matched.
        Intent found = null;
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            // Intents without an explicit component are skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) found = i;
        }
        return found;
    }

    private static Dialog dialog() {
        // Robolectric's most recently shown dialog; callers rely on the tap just before having
        // opened the dialog they mean.
        return ShadowDialog.getLatestDialog();
    }

    /** What a tap handed to that share platform (the WeChat/QQ app). */
    private static Platform.ShareParams share(String platform, View tap) {
        // This is the platform's last share before the tap. assertNotSame then proves the tap
        // produced a new share object rather than leaving the previous one in place.
        Platform.ShareParams before = ShareSDK.getPlatform(platform).shared();
        tap.performClick();
        assertNotSame(before, ShareSDK.getPlatform(platform).shared());
        return ShareSDK.getPlatform(platform).shared();
    }

    /** A chat message from that account reaches the signed-in attorney. */
    private static void receive(String from, String text) {
        // Wraps the text in a text body and delegates to the general overload.
        receive(from, EMMessage.Type.TXT, new EMTextMessageBody(text));
    }

    private static void receive(String from, EMMessage.Type type, EMMessageBody body) {
        // createReceiveMessage marks the message as incoming, addressed to the signed-in account.
        EMMessage m = EMMessage.createReceiveMessage(type);
        m.setFrom(from);
        // Nano-time ids keep messages received back to back distinct, as newConversationListedOnce
        // needs.
        m.setMsgId("m" + System.nanoTime());
        m.setMsgTime(System.currentTimeMillis());
        m.addBody(body);
        // Hands the message to EMServer, from which the app's chat listeners are expected to
        // receive it.
        EMServer.deliverMessage(m);
    }

    @Test
    public void phoneBookShowsWhoUsesTheApp() throws Exception {
        // Three contacts are used: the first is expected to be a friend, the second a registered
        // user stored with a spaced +86 number, and the third not on the app. Waiting for the last
        // row means the list has loaded.
        final BookActivity book = book("张伟", "13900000001", "赵敏", "+86 139 0000 0002", "老王", "13311112222");
        await(() -> shows(book, "老王"));
        // A contact who is already a friend needs no add button, so it is gone.
        assertEquals(View.GONE, item(find(book, "张伟")).findViewById(R.id.add_friend).getVisibility());
        // The number is shown normalized: "+86 139 0000 0002" loses its prefix and spaces and
        // becomes "13900000002".
        assertTrue(shows(item(find(book, "赵敏")), "13900000002"));
        // A contact who does not use the app keeps the button visible, for an invite.
        assertEquals(View.VISIBLE, item(find(book, "老王")).findViewById(R.id.add_friend).getVisibility());
    }

    @Test
    public void phoneBookNeedsPermissionAndSaysWhenEmpty() throws Exception {
        // Unlike book(), this test grants no permissions, so the tap should raise a permission
        // request instead of opening the book.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        MainActivity main = home();
        click(main, R.id.ly_tontxun);
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED, one result per requested permission. Denial
        // gives the toast, and no BookActivity is started.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{-1, -1, -1});
        awaitToast("权限不够无法进行此操作");
        assertNull(opened(main, BookActivity.class));
        click(main, R.id.ly_tontxun);
        ask = shadowOf(main).getLastRequestedPermission();
        // Granting on the application keeps later permission checks consistent with the 0
        // (PERMISSION_GRANTED) results reported below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{0, 0, 0});
        // start() builds BookActivity from the intent the grant started. CONTACTS is empty here,
        // so the cursor has no rows, hence the toast.
        start(BookActivity.class, opened(main, BookActivity.class));
        awaitToast("暂无联系人");
    }

    @Test
    public void inviteAContactBySmsOrWechat() throws Exception {
        // SMS permission is added on top of the three that book() grants.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        final BookActivity book = book("老王", "13311112222");
        await(() -> shows(book, "老王"));
        // On a contact not using the app, the add button opens the invite dialog.
        item(find(book, "老王")).findViewById(R.id.add_friend).performClick();
        find(dialog(), "发送短信").performClick();
        // The SMS choice starts an ACTION_SENDTO intent, addressed to the contact's number through
        // an smsto: URI.
        Intent sms = shadowOf(book).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13311112222", sms.getDataString());
        // The dialog is opened a second time for the WeChat choice. The shared URL is the
        // signed-in user's card page, with user id 1 and office user id 100.
        item(find(book, "老王")).findViewById(R.id.add_friend).performClick();
        assertTrue(share(Wechat.NAME, find(dialog(), "分享微信")).get("url").toString().contains("mingpian.html?userId=1&officeUserId=100"));
    }

    @Test
    public void addARegisteredContactAsFriend() throws Exception {
        // For a registered contact who is not yet a friend, the add button opens AddFriendActivity
        // instead of the invite dialog.
        final BookActivity book = book("赵敏", "13900000002");
        await(() -> shows(book, "赵敏"));
        item(find(book, "赵敏")).findViewById(R.id.add_friend).performClick();
        AddFriendActivity add = (AddFriendActivity) next(book);
        settle();
        // The remark field is prefilled with the contact's phone-book name.
        assertEquals("赵敏", ((TextView) add.findViewById(R.id.et_beizhu)).getText().toString());
        click(add, R.id.submit);
        awaitToast("添加成功");
        // The fake server must now hold a friends row from owner 1 to user 4 carrying that remark.
        // EMServer's contact list must also include the number, so both the backend and the chat
        // contacts are updated.
        assertEquals("赵敏", server.find("friends", "ownerId", "1", "userId", "4").get("userRemark").getAsString());
        assertTrue(EMServer.contacts().contains("13900000002"));
    }

    @Test
    public void chatWithAContactWhoIsAFriend() throws Exception {
        final BookActivity book = book("张伟", "13900000001");
        await(() -> shows(book, "张伟"));
        // Tapping a friend's whole row starts SessionActivity, possibly after a load. That is why
        // the wait uses peekNextStartedActivity, which does not consume the intent.
        item(find(book, "张伟")).findViewById(R.id.item_parent).performClick();
        await(() -> shadowOf(book).peekNextStartedActivity() != null);
        Intent chat = shadowOf(book).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("13900000001", chat.getStringExtra("username"));
        // The remark extra differs from the phone-book name, so it comes from the friend record
        // rather than from the contact.
        assertEquals("张先生", chat.getStringExtra("remarks"));
    }

    @Test
    public void aReusedRowOfANonFriendOpensNoChat() throws Exception {
        final BookActivity book = book("张伟", "13900000001", "老王", "13311112222");
        await(() -> shows(book, "老王"));
        RecyclerView list = book.findViewById(R.id.recycler);
        BookAdapter adapter = (BookAdapter) list.getAdapter();
        // The adapter's order is not assumed: the friend's index is looked up, and the other
        // contact sits at 1 - friend.
        int friend = adapter.getDatas().get(0).getName().equals("张伟") ? 0 : 1;
        // the friend's row scrolls away and shows 老王, who does not use the app
        BookAdapter.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        // Binding the friend and then the non-friend into one holder is how a recycled row
        // behaves. Any click behaviour left by the first binding must be replaced by the second.
        adapter.onBindViewHolder(row, friend);
        adapter.onBindViewHolder(row, 1 - friend);
        row.itemView.findViewById(R.id.item_parent).performClick();
        settle();
        // A row now showing someone not on the app must not open a chat.
        assertNull(opened(book, SessionActivity.class));
    }

    @Test
    public void viewMyNameCardWithItsTabsAndCases() throws Exception {
        final MyNameCardActivity card = card();
        // The office and field lines must match the exact "label   |   value" spacing the card
        // renders.
        assertTrue(shows(card, "执业律所   |   明理律师事务所"));
        assertTrue(shows(card, "擅长领域   |   婚姻家庭、合同纠纷"));
        assertTrue(shows(card, "某建材买卖合同纠纷案"));
        // The honour entry arrives later than the basic card data, hence the wait.
        await(() -> shows(card, "2023年度优秀律师"));
        // The education tab loads its own content after the tap.
        find(card, "教育经历").performClick();
        await(() -> shows(card, "浙江政法学院"));
        // After the card and its tabs have loaded, the count view is expected to read 9.
        assertEquals("9", ((TextView) card.findViewById(R.id.tv_blow_count)).getText().toString());
    }

    @Test
    public void shareMyNameCard() throws Exception {
        MyNameCardActivity card = card();
        // The menu button opens the share dialog, whose 朋友圈 entry targets WeChat Moments.
        click(card, R.id.re_menu);
        Platform.ShareParams sent = share(WechatMoments.NAME, find(dialog(), "朋友圈"));
        // Choosing a platform closes the dialog.
        assertFalse(dialog().isShowing());
        // The title joins the holder's name with their position in brackets.
        assertEquals("李明[主任律师]", sent.get("title"));
        assertTrue(sent.get("url").toString().contains("mingpian.html?userId=1&officeUserId=100"));
    }

    @Test
    public void setTheReadingFontSize() throws Exception {
        MyNameCardActivity card = card();
        click(card, R.id.re_menu);
        // The font entry opens a second dialog holding the seek bar.
        find(dialog(), "字体设置").performClick();
        ((SeekBar) dialog().findViewById(R.id.custom_section_bar)).setProgress(3);
        // Progress 3 is expected to give a 150 percent text zoom.
        WebView web = card.findViewById(R.id.web_view);
        assertEquals(150, web.getSettings().getTextZoom());
        // Finishing this card and opening a fresh one must give the same zoom, so the choice is
        // stored beyond the activity.
        card.finish();
        assertEquals(150, ((WebView) card().findViewById(R.id.web_view)).getSettings().getTextZoom());
    }

    @Test
    public void viewTheCardPhotoLargeAndSaveIt() throws Exception {
        MyNameCardActivity card = card();
        // Tapping the head image opens a dialog with the enlarged photo.
        click(card, R.id.head_img);
        final Dialog big = dialog();
        assertTrue(big.isShowing());
        await(() -> {
            ImageView photo = find(big, ImageView.class, null);
            // The loop retries until the photo's drawable has loaded and the long-click is
            // handled. Because && short-circuits, no long-click happens on an empty image.
            return photo.getDrawable() != null && photo.performLongClick();
        });
        // Only the prefix is checked, since the rest of the toast text is not fixed here.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存到"));
    }

    @Test
    public void readACaseAndShareIt() throws Exception {
        AnLiInfoActivity info = anLi();
        assertTrue(shows(info, "某离婚财产分割纠纷案"));
        assertTrue(shows(info, "法院名称：西湖区人民法院"));
        assertTrue(shows(info, "律师二：王芳"));
        // The description is checked in the data last passed to loadDataWithBaseURL, not in
        // anything rendered.
        assertTrue(shadowOf((WebView) info.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("争取到房产六成份额。"));
        click(info, R.id.re_caidan);
        // The QQ share's URL points at the case detail page for case id 111.
        assertTrue(share(QQ.NAME, find(dialog(), "QQ")).get("url").toString().contains("caseDetails.html?id=111"));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(info); // back from the share
        // After pause and resume, the web view must still hold the same description, so coming
        // back from a share neither loses nor replaces the content.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(info);
        assertTrue(shadowOf((WebView) info.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("争取到房产六成份额。"));
    }

    @Test
    public void viewTheImagesOfAPageFullScreenAndSaveOne() throws Exception {
        // Storage permissions let saving from the image viewer go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AnLiInfoActivity info = anLi();
        // what the page's script, injected when the page has loaded, reports for its two images and the tap on the second
        Object page = shadowOf((WebView) info.findViewById(R.id.web_view)).getJavascriptInterface("imagelistner");
        // Both image URLs lie under the fake server's upload path; a2 is the one that gets tapped.
        String a1 = server.url() + "/attorney/uploadFile/seed/a1.png", a2 = server.url() + "/attorney/uploadFile/seed/a2.png";
        Method read = page.getClass().getMethod("readImageUrl", String.class), open = page.getClass().getMethod("openImage", String.class);
        // setAccessible lets reflection call both methods even if the interface class itself is
        // not public.
        read.setAccessible(true);
        open.setAccessible(true);
        read.invoke(page, a1);
        read.invoke(page, a2);
        // With both URLs reported, opening the second starts ShowWebImagActivity at position two
        // of two, shown as "2/2".
        open.invoke(page, a2);
        final ShowWebImagActivity show = (ShowWebImagActivity) next(info);
        assertTrue(shows(show, "2/2"));
        ViewPager pager = show.findViewById(R.id.view_page);
        await(() -> { // long-press, 保存图片, again until the image has come
            pager.getChildAt(0).performLongClick();
            find(dialog(), "保存图片").performClick();
            // The null check covers early rounds, when no toast has been shown yet.
            return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("图片保存至");
        });
    }

    @Test
    public void conversationListMergesServerAndChat() throws Exception {
        final MainActivity main = home();
        // The conversation held on the server already shows its last message in the friend's row.
        assertTrue(shows(item(find(main, "张先生")), "好的，谢谢李律师"));
        receive("13900000002", "在吗");
        // A message from an account with no row must create a row showing that text. It must also
        // upload that text to the server's convs table under owner 1.
        await(() -> shows(main, "13900000002") && shows(item(find(main, "13900000002")), "在吗"));
        assertEquals("在吗", server.find("convs", "ownerId", "1", "targetAccount", "13900000002").get("msg").getAsString());
        // A voice message replaces the friend's row preview with the "[语音]" placeholder; the file
        // and the duration 3 only fill the body.
        receive("13900000001", EMMessage.Type.VOICE, new EMVoiceMessageBody(new File("voice.amr"), 3));
        await(() -> shows(item(find(main, "张先生")), "[语音]"));
    }

    /** Main recreated (a configuration change): the old Home no longer reloads on each message. */
    @Test
    public void recreatedHomeStopsListening() throws Exception {
        // The first Home's list is kept so it can be checked after recreation.
        RecyclerView old = home().findViewById(R.id.recycler);
        // recreate() replaces the activity; from then on mainController.get() returns the new one.
        mainController.recreate();
        settle();
        receive("13900000001", "还在吗");
        await(() -> shows(item(find(mainController.get(), "张先生")), "还在吗"));
        // None of the old adapter's rows may carry the new message, proving the replaced Home
        // stopped updating.
        for (Object row : ((BaseRecyclerViewAdapter<?>) old.getAdapter()).getDatas()) assertNotEquals("还在吗", ((SessionListEntity.DataBean) row).getMsg());
    }

    /** Two reloads before a new conversation's upload is answered: it is listed once. */
    @Test
    public void newConversationListedOnce() throws Exception {
        final MainActivity main = home();
        receive("13900000002", "在吗");
        receive("13900000002", "有个问题");
        // Marking the conversation read is one more change made before the upload has been
        // answered.
        EMClient.getInstance().chatManager().getConversation("13900000002").markAllMessagesAsRead();
        Thread.sleep(300); // both list replies are in before the first upload goes
        // Rows are counted only once the upload has reached the server.
        await(() -> server.find("convs", "ownerId", "1", "targetAccount", "13900000002") != null);
        int rows = 0;
        for (Object row : ((BaseRecyclerViewAdapter<?>) ((RecyclerView) main.findViewById(R.id.recycler)).getAdapter()).getDatas())
            if ("13900000002".equals(((SessionListEntity.DataBean) row).getTargetAccount())) rows++;
        // Overlapping reloads that each added the row would make this count 2 or more.
        assertEquals(1, rows);
    }

    @Test
    public void pinAndUnpinAConversation() throws Exception {
        final MainActivity main = home();
        // Conversation id 71 is the friend's row on the fake server. The first tap sets sticky to
        // "1" and the label to 取消置顶; the second tap returns them to "0" and 置顶.
        item(find(main, "张先生")).findViewById(R.id.zd_button).performClick();
        await(() -> shows(item(find(main, "张先生")), "取消置顶"));
        assertEquals("1", server.find("convs", "id", "71").get("sticky").getAsString());
        item(find(main, "张先生")).findViewById(R.id.zd_button).performClick();
        await(() -> shows(item(find(main, "张先生")), "置顶"));
        assertEquals("0", server.find("convs", "id", "71").get("sticky").getAsString());
    }

    @Test
    public void setARemarkOnAConversation() throws Exception {
        final MainActivity main = home();
        item(find(main, "张先生")).findViewById(R.id.sz_button).performClick();
        // The remark editor is started for a result, and start() builds it from that intent.
        SetingsUserNameActivity set = (SetingsUserNameActivity) start(SetingsUserNameActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        EditText name = set.findViewById(R.id.et_username);
        assertEquals("张先生", name.getText().toString());
        // Whitespace-only input counts as empty and is refused with a toast.
        name.setText("  ");
        click(set, R.id.btn_title_right2);
        awaitToast("昵称不能为空");
        name.setText("张总");
        click(set, R.id.btn_title_right2);
        awaitToast("修改成功");
        // A successful save finishes the editor and stores the remark on server row 71.
        assertTrue(set.isFinishing());
        assertEquals("张总", server.find("convs", "id", "71").get("remarks").getAsString());
        // Pausing and resuming Home is what brings the new remark into the list.
        mainController.pause().resume();
        await(() -> shows(main, "张总"));
    }

    @Test
    public void deleteAConversation() throws Exception {
        final MainActivity main = home();
        // A fresh message is received first, so the deletion also covers a conversation with local
        // chat history.
        receive("13900000001", "我到了");
        await(() -> shows(main, "我到了"));
        item(find(main, "张先生")).findViewById(R.id.del_button).performClick();
        assertTrue(shows(dialog(), "确定删除吗"));
        find(dialog(), "确定").performClick();
        // Deletion removes both server row 71 and the list row.
        await(() -> server.find("convs", "id", "71") == null && !shows(main, "张先生"));
        // The local chat conversation for that account is removed too.
        assertNull(EMClient.getInstance().chatManager().getConversation("13900000001"));
    }

    /** A row deleted before its new message's status was pushed: the reload that message started still comes in. */
    @Test
    public void deleteBeforeTheStatusIsPushed() throws Exception {
        final MainActivity main = home();
        receive("13900000002", "在吗");
        // The second account's row must exist before the deletion starts.
        await(() -> shows(main, "13900000002"));
        // The new message and the delete overlap. The reload that the message started must still
        // arrive without bringing the deleted row back or dropping the other row.
        receive("13900000001", "我到了");
        item(find(main, "张先生")).findViewById(R.id.del_button).performClick();
        find(dialog(), "确定").performClick();
        await(() -> server.find("convs", "id", "71") == null && !shows(main, "张先生"));
        assertTrue(shows(main, "13900000002"));
    }

    @Test
    public void openAChatFromTheList() throws Exception {
        final MainActivity main = home();
        item(find(main, "张先生")).findViewById(R.id.item_parent).performClick();
        // A chat is opened through startActivityForResult, carrying the account and a
        // membership-level extra.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("13900000001", intent.getStringExtra("username"));
        assertEquals("黄金会员", intent.getStringExtra("vipname"));
        // Opening the row resets its unread count on the server to "0".
        await(() -> "0".equals(server.find("convs", "id", "71").get("unReadNum").getAsString()));
        SessionActivity chat = start(SessionActivity.class, intent);
        settle();
        // The first shown EditText is taken to be the chat input.
        find(chat, EditText.class, null).setText("稍等");
        find(chat, "发送").performClick();
        chat.onBackPressed();
        // The chat's result code and intent are passed to Home through receiveResult, so Home's
        // result handling runs with them.
        shadowOf(main).receiveResult(intent, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
        // The sent text must reach both the server row and the list preview.
        await(() -> "稍等".equals(server.find("convs", "id", "71").get("msg").getAsString()) && shows(item(find(main, "张先生")), "稍等"));
    }
}
