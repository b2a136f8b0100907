/*
 * Drives the chat screen from end to end. Each test signs in, opens a conversation row from the
 * Home list, acts through the input menu, the title bar or the message list, and then checks what
 * EMServer recorded as sent, what LawServer's store holds, and the rows that the message list
 * adapter renders. The helpers flatten a view tree into text joined by "|", so that rows compare
 * as strings, and they find or tap views by their exact visible text. openChat grants every
 * permission in PERMS first, while openChatAsked leaves the permission request for the test to
 * answer. Extra history goes into the server's msgs table before the chat opens, because the chat
 * loads its history from there.
 */
package com.lanviren.lanviren;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.lanviren.lanviren.activity.MainActivity;
import com.lanviren.lanviren.activity.book.PlayVideoOrImagActivity;
import com.lanviren.lanviren.activity.book.SessionActivity;
import com.lanviren.lanviren.adapter.MyPageAdapter;
import com.quadevan.libary.view.MyVideo;

import com.yancy.gallerypick.activity.GalleryPickActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen: SessionActivity with ChartFragment, opened from the Home conversation list. */
public class ChatJobsTest extends AppTest {
    /**
     * The account behind the conversation opened by name; messages and calls from the chat go to
     * this account.
     */
    private static final String CLIENT = "13900000001";
    /**
     * The runtime permissions granted before opening a chat. galleryRefusedWithoutPermission
     * answers the request with every one of them denied.
     */
    private static final String[] PERMS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO};

    /** Signs in as the main attorney and opens the Home conversation whose row shows this name. */
    private SessionActivity openChat(String shown) throws Exception {
        // The permissions are granted before sign-in, so the chat's features do not have to ask
        // for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        return openChatAsked(shown);
    }

    private SessionActivity openChatAsked(String shown) throws Exception {
        signIn("13800000001");
        MainActivity main = start(MainActivity.class);
        RecyclerView rv = main.findViewById(R.id.recycler);
        // A one-element array lets the lambda hand the found row back out.
        View[] row = new View[1];
        await(() -> {
            // RecyclerView creates its child rows only after measure and layout. Each poll lays
            // the list out at a fixed 720x1280 until the conversation list has loaded.
            rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 720, 1280);
            // The match uses "|" on both sides, so a TextView that only contains the name, such as
            // "X" plus the name, does not match.
            for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).contains("|" + shown + "|")) row[0] = rv.getChildAt(i);
            return row[0] != null;
        });
        row[0].findViewById(R.id.item_parent).performClick();
        // next(main) builds the SessionActivity that the row click started.
        SessionActivity chat = (SessionActivity) next(main);
        // Settling lets the history request answer before the test reads rows.
        settle();
        return chat;
    }

    /** Everything the row at this position shows, as text. */
    private static String row(Activity chat, int i) {
        ListView list = list(chat);
        // getView with a null convertView builds a fresh view for position i, whether or not that
        // row is on screen.
        return texts(list.getAdapter().getView(i, null, list));
    }

    private static ListView list(Activity chat) {
        return ((EaseChatMessageList) chat.findViewById(R.id.message_list)).getListView();
    }

    private static int rows(Activity chat) {
        // The row count comes from the adapter, not from the list's laid-out children.
        return list(chat).getAdapter().getCount();
    }

    private static String texts(View v) {
        // A TextView (EditText and Button included) ends the walk for its branch and adds its text
        // plus "|"; a row with texts "A" and "B" gives "A|B|".
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder s = new StringBuilder();
        // The instanceof check in the loop condition ends the loop at once for a view that is not
        // a group, so such a view adds "".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /** Taps the visible view showing exactly this text. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        // The assertion names the missing text when the tap finds no such view.
        assertNotNull(text, v);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View v, String text) {
        // Hidden views are skipped along with all their children, so a hidden button with the same
        // text is never matched.
        if (v.getVisibility() != View.VISIBLE) return null;
        // The first match in depth-first child order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static EMMessage lastSent() {
        List<EMMessage> sent = EMServer.sentMessages();
        // There is no empty check, so calling this before anything is sent throws.
        return sent.get(sent.size() - 1);
    }

    /** History the server holds besides the seed's three texts: an image and a video from the client, a voice message sent. */
    private String addMediaHistory() {
        // This URL is used both for the image and for the video's thumbnail, and the method
        // returns it.
        String img = server.url() + "/attorney/uploadFile/seed/h3.png";
        JsonParser p = new JsonParser();
        // Gson's JsonParser reads leniently, so single quotes and unquoted keys parse. Message 84
        // comes from the client, so the chat holds it as received.
        server.db().getAsJsonArray("msgs").add(p.parse("{id:'84',from:'13900000001',to:'13800000001',timestamp:'1709431600000',"
                + "body:{type:'img',url:'" + img + "',secret:'s1',filename:'h3.png'}}"));
        // Message 85 goes from the signed-in account to the client, so it is held as sent. Its
        // length of 5 is shown as "[语音] 5″".
        server.db().getAsJsonArray("msgs").add(p.parse("{id:'85',from:'13800000001',to:'13900000001',timestamp:'1709431700000',"
                + "body:{type:'audio',url:'" + server.url() + "/attorney/uploadFile/v.amr',length:'5',file_length:'2048',secret:'s2',filename:'v.amr'}}"));
        // Added after the seed's three texts, these messages take positions 3, 4 and 5 in the
        // list.
        server.db().getAsJsonArray("msgs").add(p.parse("{id:'86',from:'13900000001',to:'13800000001',timestamp:'1709431800000',"
                + "body:{type:'video',url:'" + server.url() + "/attorney/uploadFile/v.mp4',thumb:'" + img + "',thumb_secret:'t',"
                + "file_length:'4096',secret:'s3',filename:'v.mp4'}}"));
        return img;
    }

    @Test
    public void sendTextEmojiAndVoice() throws Exception {
        SessionActivity chat = openChat("张先生");
        View input = chat.findViewById(R.id.input_menu);
        // The edit box is found as the first visible TextView with empty text, which holds while
        // nothing earlier in the input menu is an empty label.
        EditText text = (EditText) find(input, "");
        text.setText("您好，请发来合同照片😀");
        // Idling lets the text-change handling run before the send button is looked up by its
        // text.
        ShadowLooper.idleMainLooper();
        tap(input, "发送");
        // The first thing sent is a TypingBegin command and the text comes after it, so the text
        // is read with lastSent().
        assertEquals("TypingBegin", ((EMCmdMessageBody) EMServer.sentMessages().get(0).getBody()).action());
        EMMessage sent = lastSent();
        assertEquals(CLIENT, sent.getTo());
        assertEquals("您好，请发来合同照片😀", ((EMTextMessageBody) sent.getBody()).getMessage());
        // The sent text, emoji included, becomes the last row of the list.
        assertEquals("您好，请发来合同照片😀|", row(chat, rows(chat) - 1));

        tap(input, "语音");
        View speak = find(input, "按住 说话");
        // Press at event time 0; the 3 seconds of looper time below make a 3000 ms hold.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 10, 10, 0));
        settle();
        sent = lastSent();
        assertEquals(EMMessage.Type.VOICE, sent.getType());
        // The 3000 ms press is recorded as a length of 3 and shown as "[语音] 3″".
        assertEquals(3, ((EMVoiceMessageBody) sent.getBody()).getLength());
        assertEquals("[语音] 3″|", row(chat, rows(chat) - 1));
    }

    @Test
    public void historyFromServer() throws Exception {
        String img = addMediaHistory();
        SessionActivity chat = openChat("张先生");
        // The seed's 3 texts plus the 3 added messages make 6 rows.
        await(() -> rows(chat) == 6);
        assertEquals("律师您好，想咨询离婚。|", row(chat, 0));
        assertEquals("请说明房产情况。|", row(chat, 1));
        assertEquals("[语音] 5″|", row(chat, 4));
        assertEquals("▶ [视频]|", row(chat, 5));
        List<EMMessage> held = EMClient.getInstance().chatManager().getConversation(CLIENT).getAllMessages();
        // Message 84 came from the client, so it is held as RECEIVE and keeps its remote URL.
        assertEquals(EMMessage.Direct.RECEIVE, held.get(3).direct());
        assertEquals(EMMessage.Type.IMAGE, held.get(3).getType());
        assertEquals(img, ((EMFileMessageBody) held.get(3).getBody()).getRemoteUrl());
        assertEquals(EMMessage.Direct.SEND, held.get(4).direct());
        assertEquals("86", held.get(5).getMsgId());
        // Rebuilding history from the server sends nothing through the chat server.
        assertTrue(EMServer.sentMessages().isEmpty());
    }

    /** A record of a type the chat does not rebuild (a location) is skipped; the records around it keep their own ids. */
    @Test
    public void otherRecordTypeSkipped() throws Exception {
        // A record of type 'loc' sits among the seed history; the rows stay at 3 and ids 81 to 83
        // keep their places.
        server.db().getAsJsonArray("msgs").add(new JsonParser().parse("{id:'87',from:'13900000001',to:'13800000001',timestamp:'1709431300000',"
                + "body:{type:'loc',addr:'北京'}}"));
        SessionActivity chat = openChat("张先生");
        await(() -> rows(chat) == 3);
        List<EMMessage> held = EMClient.getInstance().chatManager().getConversation(CLIENT).getAllMessages();
        assertEquals(Arrays.asList("81", "82", "83"), Arrays.asList(held.get(0).getMsgId(), held.get(1).getMsgId(), held.get(2).getMsgId()));
        assertEquals("请说明房产情况。|", row(chat, 1));
    }

    @Test
    public void photosFromGallery() throws Exception {
        SessionActivity chat = openChat("张先生");
        tap(chat.findViewById(R.id.input_menu), "+");
        tap(chat.findViewById(R.id.input_menu), "照片");
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        File a = photo("a.jpg"), b = photo("b.jpg");
        Intent data = new Intent();
        // A ClipData holding two file URIs stands for a multi-select result; the first item's
        // label is empty.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(a));
        clip.addItem(new ClipData.Item(Uri.fromFile(b)));
        data.setClipData(clip);
        int before = rows(chat);
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, data);
        settle();
        List<EMMessage> sent = EMServer.sentMessages();
        // Each picked photo is sent as its own image message, in the order picked.
        assertEquals(2, sent.size());
        assertEquals(a.getPath(), ((EMFileMessageBody) sent.get(0).getBody()).getLocalUrl());
        assertEquals(EMMessage.Type.IMAGE, sent.get(1).getType());
        assertEquals(CLIENT, sent.get(1).getTo());
        assertEquals(before + 2, rows(chat));
    }

    /** Without the permissions the chat asks for them; a refusal shows the code's toast and opens no picker. */
    @Test
    public void galleryRefusedWithoutPermission() throws Exception {
        SessionActivity chat = openChatAsked("张先生");
        tap(chat.findViewById(R.id.input_menu), "+");
        tap(chat.findViewById(R.id.input_menu), "照片");
        // One result per requested permission, all of them denied.
        int[] denied = new int[PERMS.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // The test answers the chat's last permission request, using its own request code.
        chat.onRequestPermissionsResult(shadowOf(chat).getLastRequestedPermission().requestCode, PERMS, denied);
        awaitToast("权限不足无法继续操作");
        // Drains every request started for a result; none of them may be the gallery picker.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(chat).getNextStartedActivityForResult()) != null; ) {
            assertFalse(Intent.ACTION_GET_CONTENT.equals(r.intent.getAction()));
        }
    }

    private static File photo(String name) throws Exception {
        // The file goes into the app's cache dir and holds only a few bytes, enough to be a
        // non-empty file to send.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0, 1, 2, 3});
        }
        return f;
    }

    @Test
    public void takePhoto() throws Exception {
        SessionActivity chat = openChat("张先生");
        tap(chat.findViewById(R.id.input_menu), "+");
        tap(chat.findViewById(R.id.input_menu), "拍摄");
        Intent pick;
        // Skips earlier started activities until the GalleryPickActivity intent appears.
        do pick = shadowOf(chat).getNextStartedActivity(); while (!pick.getComponent().getClassName().endsWith("GalleryPickActivity"));
        Activity gallery = Robolectric.buildActivity(GalleryPickActivity.class, pick).setup().get();
        ShadowActivity.IntentForResult camera;
        // Skips the gallery's other requests until the camera capture request appears.
        do camera = shadowOf(gallery).getNextStartedActivityForResult(); while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
        // The test writes the picture itself, into the gallery's external Pictures dir and named
        // after the last segment of EXTRA_OUTPUT, as a camera app would.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream o = new FileOutputStream(new File(gallery.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()))) {
            o.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 9});
        }
        int before = rows(chat);
        shadowOf(gallery).receiveResult(camera.intent, Activity.RESULT_OK, null);
        settle();
        EMMessage sent = lastSent();
        assertEquals(EMMessage.Type.IMAGE, sent.getType());
        // The 4 bytes written above give a length of 4, so the sent image is the file the camera
        // wrote.
        assertEquals(4, new File(((EMFileMessageBody) sent.getBody()).getLocalUrl()).length());
        assertEquals(before + 1, rows(chat));
        // The gallery screen finishes once it has handed the photo on.
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void phoneTheClient() throws Exception {
        SessionActivity chat = openChat("张先生");
        ((ViewGroup) chat.findViewById(R.id.title_bar)).getChildAt(2).performClick();
        // The title bar's third child starts ACTION_CALL to the client's number.
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + CLIENT, call.getDataString());
        tap(chat.findViewById(R.id.input_menu), "+");
        tap(chat.findViewById(R.id.input_menu), "报案");
        awaitToast("报案成功");
        // This report follows the phone call and is filed as "common"; in reportForMemberClient
        // the same client's report, filed without a call, is "online".
        assertEquals("common", server.find("reports", "userAccount", CLIENT).get("consultWay").getAsString());
    }

    @Test
    public void reportForMemberClient() throws Exception {
        SessionActivity chat = openChat("张先生");
        tap(chat.findViewById(R.id.input_menu), "+");
        tap(chat.findViewById(R.id.input_menu), "报案");
        awaitToast("报案成功");
        JsonObject report = server.find("reports", "userAccount", CLIENT);
        assertEquals("online", report.get("consultWay").getAsString());
        assertEquals("0", report.get("selectType").getAsString());
        // The chat sends an offer text that carries the new report's id from the server.
        String offer = "已为您提交车祸报案（编号" + report.get("id").getAsString() + "），理赔专员将联系您。";
        assertEquals(offer, ((EMTextMessageBody) lastSent().getBody()).getMessage());
        assertEquals(offer + "|", row(chat, rows(chat) - 1));
    }

    /** The VIP check: a client without membership is refused by the server and nothing is filed or sent. */
    @Test
    public void reportRefusedWithoutMembership() throws Exception {
        // Adds a conversation with a second client account that has no membership; its row shows
        // the bare account.
        server.db().getAsJsonArray("convs").add(new JsonParser().parse("{id:'72',ownerId:'1',targetAccount:'13900000002',msg:'在吗',"
                + "updateTime:'2024-03-04 09:00:00',unReadNum:'0',sticky:'0'}"));
        SessionActivity chat = openChat("13900000002");
        tap(chat.findViewById(R.id.input_menu), "+");
        tap(chat.findViewById(R.id.input_menu), "报案");
        awaitToast("会员特权建议购买!");
        // Neither a report in the server's store nor any chat message results from the refused
        // request.
        assertEquals(null, server.find("reports", "userAccount", "13900000002"));
        assertTrue(EMServer.sentMessages().isEmpty());
    }

    @Test
    public void imageFullScreenAndSaved() throws Exception {
        addMediaHistory();
        SessionActivity chat = openChat("张先生");
        await(() -> rows(chat) == 6);
        ListView list = list(chat);
        ((ViewGroup) list.getAdapter().getView(3, null, list)).getChildAt(0).performClick();
        // Clicking the first child of row 3, the image message, starts the viewer.
        settle();
        Application app = RuntimeEnvironment.getApplication();
        Intent show = shadowOf(app).getNextStartedActivity();
        PlayVideoOrImagActivity player = start(PlayVideoOrImagActivity.class, show);
        ViewPager pager = player.findViewById(R.id.view_page);
        // The viewer pages the chat's image and video, opens at the image (0), and the video page
        // at 1 holds a MyVideo.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(((ViewGroup) ((MyPageAdapter) pager.getAdapter()).getItemView().get(1)).getChildAt(0) instanceof MyVideo);
        click(player, R.id.save);
        // The toast reads "图片保存至" followed by the saved path.
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("图片保存至"));
        // substring(5) drops the five characters of "图片保存至", which leaves the file path whose
        // length is checked.
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring(5)).length() > 0);
        click(player, R.id.tv_back);
        assertTrue(player.isFinishing());
    }

    /** A bundle without the chat list closes the viewer with its toast, and does not crash. */
    @Test
    public void noListClosesTheViewer() {
        // The bundle carries only "current" and no message list.
        Bundle mess = new Bundle();
        mess.putString("current", "a.png");
        PlayVideoOrImagActivity player = start(PlayVideoOrImagActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayVideoOrImagActivity.class).putExtra("mess", mess));
        // Without a list the viewer shows this toast and finishes instead of showing media.
        assertEquals("无法查看图片或者视频", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void leaveChat() throws Exception {
        SessionActivity chat = openChat("张先生");
        tap(chat.findViewById(R.id.title_bar), "返回");
        assertTrue(chat.isFinishing());
        // Going back finishes the chat with result code 123 and the client's account under
        // userPhone.
        assertEquals(123, shadowOf(chat).getResultCode());
        assertEquals(CLIENT, shadowOf(chat).getResultIntent().getStringExtra("userPhone"));
    }
}
