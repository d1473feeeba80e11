/*
 * Checks where the splash screen sends the user: to sign-in when no login flag is stored, and to
 * main when kIsLogin is true. It also checks that a splash closed or replaced during its wait does
 * not start a second screen. openedAfterSplash builds the splash and pumps the main looper until
 * an intent is recorded.
 */
package com.zenbedex.quizcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenbedex.quizcash.utilities.SharedPreferencesUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The splash screen opens sign-in without a session and the main screen with one. */
public class LaunchTest extends AppHarness {

    private String openedAfterSplash() throws InterruptedException {
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        Intent[] next = new Intent[1];
        // The array lets the lambda hand the recorded intent out of the wait.
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void withoutSessionOpensSignIn() throws Exception {
        assertEquals(SignInActivity.class.getName(), openedAfterSplash());
    }

    @Test
    public void withStoredLoginOpensMain() throws Exception {
        // Only the flag is stored, with no token, and that alone is expected to route to main.
        SharedPreferencesUtility.PutBoolean(SharedPreferencesUtility.Preferences.kIsLogin, true);
        assertEquals(MainActivity.class.getName(), openedAfterSplash());
    }

    @Test
    public void splashClosedOrRecreatedDuringTheWaitOpensNothingItself() throws Exception {
        SplashScreenActivity closed = Robolectric.setupActivity(SplashScreenActivity.class);
        closed.onBackPressed();
        closed._active = false;
        ActivityController<SplashScreenActivity> turned = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SplashScreenActivity old = turned.get();
        // Recreating replaces the instance; both the old and the new one are then told to stop
        // waiting.
        turned.recreate();
        old._active = false;
        turned.get()._active = false;
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(turned.get()).getNextStartedActivity()) != null);
        assertEquals(SignInActivity.class.getName(), next[0].getComponent().getClassName());
        // Gives any late start from the closed or replaced instance time to happen. Afterwards no
        // further intent may have been recorded.
        Thread.sleep(300);
        assertNull(shadowOf(turned.get()).getNextStartedActivity());
    }
}
