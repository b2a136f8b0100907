/*
 * Drives background events into a signed-in app and checks the badges, notifications, started
 * activities and call results they produce. Chat messages, incoming calls and the remote sign-in
 * come through EMServer, and pushes come through broadcasts that jpush() sends. Every test signs
 * in through AppTest.signIn, directly or inside ring(), because the token and the chat login are
 * set there. The call tests start from ring(), which binds PlayService by hand, records every
 * MediaPlayer created so that ringing() can tell whether a looping sound plays, and returns the
 * CallActivity that the incoming call started. Within each test the order of steps matters,
 * because later checks read the next activity or service that the shadow application recorded.
 */
package com.lanviren.lanviren;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;
import com.hyphenate.chat.EMTextMessageBody;
import com.lanviren.lanviren.activity.MainActivity;
import com.lanviren.lanviren.activity.book.CallActivity;
import com.lanviren.lanviren.activity.login.LoginActivity;
import com.lanviren.lanviren.activity.service.MessageService;
import com.lanviren.lanviren.activity.service.PlayService;
import com.quadevan.libary.util.cache.SharedUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Background parts: chat messages, pushes, incoming calls and the forced logout, driven in as their servers would. */
public class BackgroundJobsTest extends AppTest {
    /**
     * The chat account that sends the messages and places the calls in these tests; the outgoing
     * call also targets it.
     */
    private static final String CLIENT = "13900000001";
    /**
     * Shadows of this application record the services and activities started anywhere in the app,
     * and the tests read those records.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Looked up through shadowOf so that the tests can read a posted notification by its id.
     */
    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** What the JPush client broadcasts to the app's receiver, addressed to this package. */
    private void jpush(String action, String message) {
        // setPackage keeps delivery to this app's receivers, and the category carries the package
        // name as well.
        Intent push = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        // A notification-opened broadcast is sent with a null message, so it carries no
        // EXTRA_MESSAGE.
        if (message != null) push.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        app.sendBroadcast(push);
        // Settling lets the receiver's work, and any network reply it causes, reach the main
        // looper before the test asserts.
        settle();
    }

    @Test
    public void chatMessageWhileOpen() throws Exception {
        // The app started MessageService on its own at startup. Robolectric only records that
        // start, so the test takes the recorded intent and runs the service itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MessageService.class.getName(), started.getComponent().getClassName());
        // The service is created and started (flags 0, startId 1) before any message is delivered.
        Robolectric.buildService(MessageService.class, started).create().startCommand(0, 1);
        signIn("13800000001");
        MainActivity main = start(MainActivity.class);
        // The menu_book tab is selected before the message arrives; the session badge is still
        // expected to become visible.
        click(main, R.id.menu_book);
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.addBody(new EMTextMessageBody("律师，合同已发您"));
        m.setFrom(CLIENT);
        // The assertion makes the test fail here if the chat server did not deliver the message.
        assertTrue(EMServer.deliverMessage(m));
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_session_tag).getVisibility());
        // The chat message notification is posted under id 2; pushBadge expects that same id to
        // stay empty after a system push.
        Notification n = shadowOf(notifications()).getNotification(2);
        assertEquals("有新消息", shadowOf(n).getContentTitle());
        assertEquals("律师，合同已发您", shadowOf(n).getContentText());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The page extra is the string "1", not an int.
        assertEquals("1", open.getStringExtra("page"));
        assertTrue(shadowOf(n.contentIntent).isImmutable()); // SDK 31+ refuses a PendingIntent without a mutability flag
    }

    /** A comment push badges My; a system push is not badged while Home shows. */
    @Test
    public void pushBadge() throws Exception {
        signIn("13800000001");
        MainActivity main = start(MainActivity.class);
        // The receiver keeps the raw JSON text under push_content, and a later notification-opened
        // broadcast uses it to pick the page.
        jpush(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":\"comment\",\"content\":\"有人评论了您的文章\"}");
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_my_tag).getVisibility());
        assertEquals("{\"type\":\"comment\",\"content\":\"有人评论了您的文章\"}", SharedUtils.getParam("push_content", ""));
        // A push of type "sys" leaves the session badge gone and posts nothing under the chat
        // notification id 2.
        jpush(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":\"sys\"}");
        assertEquals(View.GONE, main.findViewById(R.id.main_session_tag).getVisibility());
        assertEquals(null, shadowOf(notifications()).getNotification(2));
    }

    @Test
    public void openFromPushNotification() throws Exception {
        signIn("13800000001");
        // The controller is kept so that the same MainActivity instance can receive the later
        // intent through newIntent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        jpush(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":\"comment\"}");
        // The opened broadcast has no message, so the page can only come from the comment push
        // stored just before.
        jpush(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The stored comment push maps to page "4", which the checks below show to be the My tab.
        assertEquals("4", open.getStringExtra("page"));
        // The intent goes to the running MainActivity rather than to a new instance, so the checks
        // read the same views.
        controller.newIntent(open);
        settle();
        assertEquals(R.id.menu_my, ((RadioGroup) main.findViewById(R.id.main_bottom_menu)).getCheckedRadioButtonId());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("my").isVisible());
        // Showing My clears the badge that the comment push set.
        assertEquals(View.GONE, main.findViewById(R.id.main_my_tag).getVisibility());
    }

    /** A tap on a plain notification before any custom message was stored opens Main with no page. */
    @Test
    public void openBeforeAnyPushMessage() throws Exception {
        // Each test starts with fresh storage, so nothing is stored under push_content when the
        // broadcast arrives.
        signIn("13800000001");
        jpush(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(null, open.getStringExtra("page"));
    }

    @Test
    public void incomingCallAnsweredAndHungUp() throws Exception {
        CallActivity call = ring();
        assertEquals("邀请你语音通话", ((TextView) call.findViewById(R.id.tonghua_status)).getText().toString());
        // The caller's name comes back in a network reply, so the test polls for it instead of
        // checking once.
        await(() -> "张先生".equals(((TextView) call.findViewById(R.id.tv_userNsmr)).getText().toString()));
        click(call, R.id.ll_jieting);
        settle();
        // Answering stops the looping ring.
        assertFalse(ringing());
        assertEquals(View.GONE, call.findViewById(R.id.ll_jieting).getVisibility());
        // Right after answering, the call timer shows zero.
        assertEquals("00:00:00", ((TextView) call.findViewById(R.id.tonghua_time)).getText().toString());
        call.findViewById(R.id.ll_guaduan).performClick(); // the result is read as finish() hands it on, before later call events
        assertTrue(call.isFinishing());
        assertEquals(121, shadowOf(call).getResultCode());
        assertEquals("自己挂断", shadowOf(call).getResultIntent().getStringExtra("callType"));
        // false means that no call was live at the chat server, so the screen's hang-up had
        // already ended it; the next test shows true while a call is live.
        assertFalse(EMServer.hangUp());
    }

    /** Rejecting ends the call at the chat server; a call the other side ends closes the screen as "挂断". */
    @Test
    public void rejectedOrEndedByCaller() throws Exception {
        CallActivity call = ring();
        call.findViewById(R.id.ll_jujie).performClick(); // the result is read as finish() hands it on, before later call events
        assertFalse(ringing());
        assertEquals("自己挂断", shadowOf(call).getResultIntent().getStringExtra("callType"));
        assertFalse(EMServer.hangUp());
        // A second call from the same client makes the receiver start a new call screen.
        assertTrue(EMServer.incomingCall(CLIENT));
        settle();
        CallActivity second = start(CallActivity.class, shadowOf(app).getNextStartedActivity());
        // The caller ending the live call closes the screen with "挂断", not "自己挂断".
        assertTrue(EMServer.hangUp());
        settle();
        assertTrue(second.isFinishing());
        assertEquals("挂断", shadowOf(second).getResultIntent().getStringExtra("callType"));
        assertFalse(ringing());
    }

    /** A closed call screen no longer follows the calls after it. */
    @Test
    public void closedScreenIgnoresLaterCalls() throws Exception {
        CallActivity call = ring();
        call.findViewById(R.id.ll_jujie).performClick();
        // The first screen is destroyed, so it should stop following call events.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(call);
        assertTrue(EMServer.incomingCall(CLIENT));
        settle();
        CallActivity second = start(CallActivity.class, shadowOf(app).getNextStartedActivity());
        // Answering the second call must not touch the destroyed first screen: its answer button
        // stays visible.
        click(second, R.id.ll_jieting);
        settle();
        assertEquals(View.VISIBLE, call.findViewById(R.id.ll_jieting).getVisibility());
    }

    /** The call timer stops with the screen. */
    @Test
    public void timerStopsWithTheScreen() throws Exception {
        CallActivity call = ring();
        click(call, R.id.ll_jieting);
        call.findViewById(R.id.ll_guaduan).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(call);
        Thread.sleep(1100); // the timer reads the wall clock
        // Two seconds of main-looper time let any pending timer ticks run; the destroyed screen
        // must still show zero.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("00:00:00", ((TextView) call.findViewById(R.id.tonghua_time)).getText().toString());
    }

    /** An outgoing call hung up and another placed within ten seconds: the second rings its own ten seconds. */
    @Test
    public void nextCallKeepsItsOwnTimeout() throws Exception {
        // The media info gives a 60000 ms duration and no preparation delay, so each player
        // prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        // Robolectric does not bind services by itself, so binding PlayService returns this
        // service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class), service.onBind(null));
        signIn("13800000001");
        // pageType 1 is used for an outgoing call here, while the intent for an incoming call
        // carries 2 (see ring).
        Intent out = new Intent(app, CallActivity.class).putExtra("pageType", 1).putExtra("userName", CLIENT);
        CallActivity first = start(CallActivity.class, out);
        // Five seconds pass on the first call before it is hung up.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        first.findViewById(R.id.ll_guaduan).performClick();
        CallActivity second = start(CallActivity.class, out);
        // At this point 11 s have passed since the first call started, beyond its 10 s timeout.
        // The second call, 6 s old, must still be open, so no timeout left over from the first
        // call may close it.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertFalse(second.isFinishing());
        // This makes 11 s for the second call, past its own 10 s, so it ends as "未应答".
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("未应答", shadowOf(second).getResultIntent().getStringExtra("callType"));
    }

    /**
     * Collects each MediaPlayer created once ring() sets the create listener; ringing() checks
     * them.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /** Binds PlayService as the system would, signs in, and lets the client call: the call screen the receiver starts. */
    private CallActivity ring() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class), service.onBind(null));
        signIn("13800000001");
        // The client calls the signed-in account through the chat server.
        assertTrue(EMServer.incomingCall(CLIENT));
        settle();
        assertTrue(ringing());
        // The incoming call posts its notification under id 4660, separate from the chat id 2.
        Notification n = shadowOf(notifications()).getNotification(4660);
        assertEquals("网络电话", shadowOf(n).getContentTitle());
        assertEquals(CLIENT + "拨打电话", shadowOf(n).getContentText());
        // Like the chat notification, its PendingIntent must be immutable.
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        Intent open = shadowOf(app).getNextStartedActivity();
        // pageType 2 marks the screen as an incoming call.
        assertEquals(2, open.getIntExtra("pageType", 0));
        return start(CallActivity.class, open);
    }

    private boolean ringing() {
        for (MediaPlayer p : players) {
            try {
                // Only a player that is both playing and looping counts as ringing, so one-off
                // sounds are not counted.
                if (p.isPlaying() && p.isLooping()) return true;
            } catch (IllegalStateException released) {
            }
        }
        // A player whose state makes isPlaying throw IllegalStateException is skipped, so it
        // counts as not ringing.
        return false;
    }

    @Test
    public void forcedLogoutWhenSignedInElsewhere() throws Exception {
        signIn("13800000001");
        MainActivity main = start(MainActivity.class);
        // The chat server reports that the account signed in on another device.
        EMServer.signInElsewhere();
        settle();
        assertEquals("你的账号在异地登录，请重新登录", ShadowToast.getTextOfLatestToast());
        // The app both logs out of chat and clears the stored token.
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        assertEquals("", SharedUtils.getParam("token", ""));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started from the recorded intent before the test checks that main is
        // finishing.
        start(LoginActivity.class, login);
        assertTrue(main.isFinishing());
    }
}
