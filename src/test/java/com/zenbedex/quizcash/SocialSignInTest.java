/*
 * Turns Google and Facebook accounts into app sessions by feeding the sign-in screens prepared
 * results through Robolectric's `receiveResult` instead of real provider screens. Each helper
 * builds a fresh `SignInActivity`, clicks the provider button, takes the for-result request plus
 * the matching started entry off the queue, then delivers the result with an account intent that
 * the test builds. The tests then check that the server made a user named after the provider and
 * id, that preferences hold the session, and that a second sign-in with the same account reuses
 * that user. `assertSessionOf` empties `kUserId`, so each later check sees a value written by the
 * new sign-in.
 */
package com.zenbedex.quizcash;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static com.zenbedex.quizcash.utilities.SharedPreferencesUtility.Preferences.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenbedex.R;
import com.zenbedex.quizcash.utilities.SharedPreferencesUtility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;

import backend.QuizServer;

/** Google and Facebook accounts become app sessions through api/socialLogin. */
public class SocialSignInTest extends AppHarness {

    private static Intent mainStartedBy(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The intent is kept from the same call that removes it from the queue.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Builds the main screen from the started intent; its home tab must show the name. */
    private static void assertHomeShows(Intent main, String name) throws InterruptedException {
        // The name view may not exist until the home tab is inflated, hence the null check inside
        // the wait.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        waitFor(() -> {
            TextView tvName = home.findViewById(R.id.tvName);
            return tvName != null && name.equals(tvName.getText().toString());
        });
    }

    /** The stored session is the user's; the id is then cleared for the next sign-in. */
    private static void assertSessionOf(QuizServer.User user) {
        assertTrue(SharedPreferencesUtility.GetBoolean(kIsLogin, false));
        assertEquals(String.valueOf(user.id), SharedPreferencesUtility.GetString(kUserId, null));
        SharedPreferencesUtility.PutString(kUserId, "");
    }

    /** Clicks the Google button and answers the account chooser with the given result. */
    private static SignInActivity googleResult(int resultCode, Intent account) {
        // `setupActivity` takes a fresh screen to resumed, so no state carries over from an
        // earlier sign-in.
        SignInActivity screen = Robolectric.setupActivity(SignInActivity.class);
        screen.findViewById(R.id.sign_in_button).performClick();
        IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        // 852 is the request code the screen uses for the Google chooser.
        assertEquals(852, chooser.requestCode);
        shadowOf(screen).getNextStartedActivity(); // the chooser, also listed as started
        // Delivers the result as if the chooser had returned it to the screen.
        shadowOf(screen).receiveResult(chooser.intent, resultCode, account);
        return screen;
    }

    /** Clicks the Facebook icon, opens that screen and answers its login with the given result. */
    private static FacebookLoginActivity facebookResult(int resultCode, Intent account) {
        SignInActivity screen = Robolectric.setupActivity(SignInActivity.class);
        screen.findViewById(R.id.imageViewFB).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(FacebookLoginActivity.class.getName(), open.getComponent().getClassName());
        FacebookLoginActivity facebook = Robolectric.buildActivity(FacebookLoginActivity.class, open).setup().get();
        IntentForResult login = shadowOf(facebook).getNextStartedActivityForResult();
        // 64206 is the request code the Facebook screen's login uses.
        assertEquals(64206, login.requestCode);
        // Removes the duplicate started entry, so later checks of started screens see only what
        // the result starts.
        shadowOf(facebook).getNextStartedActivity();
        shadowOf(facebook).receiveResult(login.intent, resultCode, account);
        return facebook;
    }

    @Test
    public void googleAccountSignsInAndFindsTheSameUserAgain() throws Exception {
        Intent account = new Intent().putExtra("id", "g77").putExtra("display_name", "Gail Green")
                .putExtra("photo_url", "http://photos.test/gail.png");
        Intent main = mainStartedBy(googleResult(RESULT_OK, account));
        QuizServer.User gail = server.findUser("google_g77");
        assertEquals("Google", gail.loginType);
        assertEquals("Gail Green", gail.fullName);
        assertEquals("http://photos.test/gail.png", gail.profilePic);
        assertSessionOf(gail);
        assertHomeShows(main, "Gail Green");

        // Same account again: the sign-in must succeed with the same user.
        mainStartedBy(googleResult(RESULT_OK, account));
        assertSessionOf(gail);
        // No second account with a suffixed name is created.
        assertNull(server.findUser("google_g77_2"));
    }

    @Test
    public void cancelledGoogleChooserStaysOnLoginForm() {
        SignInActivity screen = googleResult(RESULT_CANCELED, null);
        // Gives the cancelled result time to take any effect before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNotNull(screen.findViewById(R.id.loginBtn));
        assertFalse(SharedPreferencesUtility.GetBoolean(kIsLogin, false));
    }

    @Test
    public void facebookAccountSignsInAndFindsTheSameUserAgain() throws Exception {
        Intent account = new Intent().putExtra("id", "fb5").putExtra("name", "Finn Fox");
        Intent main = mainStartedBy(facebookResult(RESULT_OK, account));
        QuizServer.User finn = server.findUser("facebook_fb5");
        assertEquals("Facebook", finn.loginType);
        assertEquals("Finn Fox", finn.fullName);
        assertSessionOf(finn);
        assertHomeShows(main, "Finn Fox");

        mainStartedBy(facebookResult(RESULT_OK, account));
        assertSessionOf(finn);
        assertNull(server.findUser("facebook_fb5_2"));
    }

    @Test
    public void cancelledFacebookLoginShowsMessageAndFinishes() {
        // Delivering RESULT_CANCELED with no data shows a toast, finishes the Facebook screen and
        // starts nothing.
        FacebookLoginActivity facebook = facebookResult(RESULT_CANCELED, null);
        assertEquals("Facebook login cancelled.", ShadowToast.getTextOfLatestToast());
        assertTrue(facebook.isFinishing());
        assertNull(shadowOf(facebook).getNextStartedActivity());
        assertFalse(SharedPreferencesUtility.GetBoolean(kIsLogin, false));
    }
}
