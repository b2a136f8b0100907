package com.lanviren.lanviren;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMClient;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.OkHttpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.LawServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh in-process stand-in server, with the app's server setting pointed at it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    protected LawServer server;

    @Before
    public void startServer() throws Exception {
        // The support FileProvider caches each authority's roots statically; each test has new storage dirs.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        server = LawServer.start(0);
        System.setProperty("lanviren.server", server.url());
    }

    /** The setting stays on the stopped server, so a late request never goes to the code's fixed addresses. */
    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (network replies arrive from other threads). */
    protected static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (Boolean.TRUE.equals(condition.call())) {
                    quiet();
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached");
    }

    /** Lets the app's requests still under way answer, so what the screen shows next is settled. */
    private static void quiet() throws Exception {
        Field field = OkHttpManager.class.getDeclaredField("client");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(OkHttpManager.getInstance(null));
        long end = System.currentTimeMillis() + 10000;
        for (int still = 0; still < 3 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            still = client.dispatcher().runningCallsCount() == 0 ? still + 1 : 0;
        }
    }

    /** Waits until a toast with this text is shown. */
    protected static void awaitToast(final String text) {
        await(() -> ShadowToast.showedToast(text));
    }

    /** Lets pending network replies arrive and the main looper settle. */
    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** Points the app at a closed port while the action runs, so its requests fail to connect; then back at the server. */
    protected void offline(Runnable action) {
        System.setProperty("lanviren.server", "http://127.0.0.1:1");
        action.run();
        awaitToast("网络异常");
        System.setProperty("lanviren.server", server.url());
    }

    /** Adds n rows to a table of the server's store, each from a JSON text whose %d are 10..10+n-1. */
    protected void seed(String table, int n, String json) {
        for (int i = 10; i < 10 + n; i++) server.db().getAsJsonArray(table).add(new JsonParser().parse(json.replace("%d", String.valueOf(i))));
    }

    protected static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /** The activity this one started last, started in turn (null if none). */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) return null;
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Signs in as the seed account with this phone, through the server's SMS-code login, and stores the user as the app does. */
    protected JsonObject signIn(String phone) throws Exception {
        post("app/user/getCurSysTimestamp.app", new FormBody.Builder().build());
        post("app/user/member/getMsgCode2.app", new FormBody.Builder().add("phone", phone).add("userType", "attorney")
                .add("type", "attorneyLogin").add("timestamp", String.valueOf(System.currentTimeMillis())).build());
        JsonObject data = post("app/user/member/login.app", new FormBody.Builder().add("phone", phone).add("userType", "attorney")
                .add("lon", "116.4").add("lat", "39.9").add("msgCode", server.lastCode(phone)).build()).getAsJsonObject("data");
        for (String key : new String[]{"vipName", "headImg", "nickname", "id", "token", "officeUserId", "account", "officeId"}) {
            SharedUtils.setParam(key, data.has(key) && !data.get(key).isJsonNull() ? data.get(key).getAsString() : "");
        }
        EMClient.getInstance().login(phone, phone, null);
        settle();
        return data;
    }

    protected JsonObject post(String path, FormBody body) throws Exception {
        Request.Builder request = new Request.Builder().url(server.url() + "/attorney/" + path).post(body);
        String token = (String) SharedUtils.getParam("token", "");
        if (!token.isEmpty()) request.header("token", token);
        String reply = new OkHttpClient().newCall(request.build()).execute().body().string();
        return new JsonParser().parse(reply).getAsJsonObject();
    }
}
