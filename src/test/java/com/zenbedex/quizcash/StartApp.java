/*
 * Every stage finishes asynchronously: the splash hand-off, the next screen's loading and the
 * pixel copy. So each stage is awaited by calling `idle` repeatedly, which pairs a short looper
 * advance with a real sleep so background threads also get time.
 */
package com.zenbedex.quizcash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric, its host here: SplashScreenActivity, then the screen it opens,
 * against the backend at the "quizcash.baseUrl" setting (default http://localhost:8080/). Saves a
 * picture of that screen to the "quizcash.screenshot" setting (default target/screen.png).
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        Intent next;
        // Loops until the splash screen starts another screen.
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            idle();
        }
        // The target class is looked up by name from the intent, so whichever screen the splash
        // picks can be built.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        // 100 rounds, each advancing the looper 10 ms and sleeping 10 ms, give roughly one second
        // on each clock for loading to finish.
        for (int i = 0; i < 100; i++) {
            idle();
        }
        View root = activity.getWindow().getDecorView();
        // Sized to the laid-out decor view, which `setup()` has already measured.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        boolean[] copied = new boolean[1];
        // The callback is posted to the main looper, so `copied` only changes while `idle` runs.
        PixelCopy.request(activity.getWindow(), bitmap, result -> copied[0] = true, new Handler(Looper.getMainLooper()));
        while (!copied[0]) {
            idle();
        }
        String path = System.getProperty("quizcash.screenshot", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(screen.getSimpleName() + " shown; picture saved to " + path);
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        Thread.sleep(10);
    }
}
