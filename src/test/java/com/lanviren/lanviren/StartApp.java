/*
 * Boots the local law server, points the app at it through the lanviren.server property and starts
 * the launcher activity as a launcher intent would. It then follows up to five screens. Each
 * screen is settled, drawn to a PNG in target/screens named by step and class, and given five
 * seconds of main-looper time. It is then replaced by whatever activity it started. The server is
 * stopped in finally even if a screen fails.
 */
package com.lanviren.lanviren;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanviren.lanviren.activity.login.LsLaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import server.LawServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the launcher against the stand-in server, follows it to each screen it leads to and
 * writes a PNG of each screen to target/screens/. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

    @Test
    public void start() throws Exception {
        LawServer server = LawServer.start(0);
        System.setProperty("lanviren.server", server.url());
        try {
            File dir = new File("target/screens");
            dir.mkdirs();
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), LsLaunchActivity.class);
            Activity activity = Robolectric.buildActivity(LsLaunchActivity.class, intent).setup().get();
            for (int n = 1; activity != null && n <= 5; n++) {
                settle();
                shoot(activity, new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"));
                // Advances the paused looper's clock by five seconds, so delayed posts such as a
                // splash timeout run before the next started activity is read.
                ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
                settle();
                Intent next = shadowOf(activity).getNextStartedActivity();
                // Stops when the screen started nothing, or only an implicit intent with no
                // component to build.
                if (next == null || next.getComponent() == null) break;
                Class<? extends Activity> c = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(c, next).setup().get();
            }
        } finally {
            server.stop();
        }
    }

    private static void settle() throws InterruptedException {
        // Twenty rounds of a 50 ms sleep and looper idling, about one second, let background
        // threads post results that the paused main looper then runs.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void shoot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measures and lays out at a fixed 720×1280, so every screenshot has the same size. PNG is
        // lossless, so the quality 100 has no effect.
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
