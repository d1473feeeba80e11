/*
 * Drives the sign-in screen, which shows login, sign-up and OTP forms in turn. `onLoginForm` tells
 * which form is showing by which views exist. `open` builds a fresh screen before each test, and
 * `recreate` swaps in a new instance as a rotation would, so `screen` must be read again
 * afterwards. `click` idles the main looper after each tap so form changes finish. `clickForToast`
 * resets toasts first, so an older toast with the same text cannot satisfy the wait. Sessions are
 * checked both in the stored preferences and by calling the server with the stored token.
 */
package com.zenbedex.quizcash;

import static com.zenbedex.quizcash.utilities.SharedPreferencesUtility.Preferences.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.*;
import android.widget.*;

import com.google.firebase.iid.FirebaseInstanceId;
import com.zenbedex.R;
import com.zenbedex.quizcash.utilities.SharedPreferencesUtility;
import com.zenbedex.quizcash.utilities.SharedPreferencesUtility.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;

import backend.QuizServer;

/** Password and OTP login, show/hide password, sign-up, back/close and the push token. */
public class SignInTest extends AppHarness {
    /**
     * Kept so `recreate` can rebuild the activity; `screen` always holds the controller's current
     * instance.
     */
    private ActivityController<SignInActivity> controller;
    private SignInActivity screen;

    @Before
    public void open() {
        controller = Robolectric.buildActivity(SignInActivity.class).setup();
        screen = controller.get();
    }

    /** Recreates the screen, as a rotation does. */
    private void recreate() {
        // The old instance is destroyed here; clicks on it would reach a view tree that is no
        // longer shown.
        controller.recreate();
        screen = controller.get();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Lets fragment changes and animations finish. */
    private static void settle() {
        // Runs main-looper tasks due within one second of looper time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        settle();
    }

    private void clickForToast(int id, String toast) throws InterruptedException {
        // Without the reset, the same toast left by an earlier click would end the wait at once.
        ShadowToast.reset();
        click(id);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private boolean onLoginForm() {
        // The login form is the one with a login button and neither a sign-up button nor an OTP
        // field.
        return screen.findViewById(R.id.loginBtn) != null && screen.findViewById(R.id.signUpBtn) == null
                && screen.findViewById(R.id.editTextOtp) == null;
    }

    private String startedScreen() throws InterruptedException {
        Intent[] next = new Intent[1];
        // `getNextStartedActivity` removes the intent from the queue, so it is kept from the call
        // that found it.
        waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    private static String pref(Preferences key) {
        return SharedPreferencesUtility.GetString(key, null);
    }

    private void assertSessionOf(QuizServer.User user) throws Exception {
        assertTrue(SharedPreferencesUtility.GetBoolean(kIsLogin, false));
        assertEquals(String.valueOf(user.id), pref(kUserId));
        assertEquals(user.fullName, pref(kFullName));
        // A successful user-info call proves the stored token is valid on the server.
        assertTrue(api.userInfo("Bearer " + pref(kApiToken)).execute().isSuccessful());
    }

    @Test
    public void signUpThenPasswordLogin() throws Exception {
        click(R.id.createAccount);
        type(R.id.fullName, "Ann Lee");
        type(R.id.userName, "ann");
        type(R.id.userEmail, "ann@mail.test");
        type(R.id.mobileNumber, "9000000001");
        type(R.id.password, "pass12");
        type(R.id.confirmPassword, "pass12");
        screen.findViewById(R.id.terms_conditions).performClick();
        clickForToast(R.id.signUpBtn, "Registration successful. Please login.");
        // Lets the screen switch back to the login form after registration.
        settle();
        assertTrue(onLoginForm());
        QuizServer.User ann = server.findUser("ann");
        assertEquals("9000000001", ann.mobileNo);

        type(R.id.login_emailid, "ann");
        type(R.id.login_password, "pass12");
        synchronized (server) { // the reply comes to the form left by the rotation
            screen.findViewById(R.id.loginBtn).performClick();
            recreate();
        }
        // The dialog closes once the reply has been handled. Nothing is started, because the reply
        // went to the destroyed form.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(onLoginForm());
        assertNull(shadowOf(screen).getNextStartedActivity());

        type(R.id.login_emailid, "ann");
        type(R.id.login_password, "pass12");
        click(R.id.loginBtn);
        assertEquals(MainActivity.class.getName(), startedScreen());
        assertSessionOf(ann);
        // After login the stored password is an empty string.
        assertEquals("", pref(kPassword));
    }

    @Test
    public void showHidePasswordCheckBox() {
        CheckBox box = screen.findViewById(R.id.show_hide_password);
        EditText password = screen.findViewById(R.id.login_password);
        box.performClick();
        assertEquals("Hide Password", box.getText().toString());
        // Checked and unchecked states switch between visible text and masked dots.
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        box.performClick();
        assertEquals("Show Password", box.getText().toString());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void otpLoginRoundTrip() throws Exception {
        register("otto", "9000000002");
        QuizServer.User otto = server.findUser("otto");
        // Set on the server record so the session must copy it to `kProfilePhoto`.
        otto.profilePic = "http://localhost/images/otto.png";
        type(R.id.login_mobile, "9000000002");
        click(R.id.loginBtn);
        waitFor(() -> screen.findViewById(R.id.editTextOtp) != null);
        // Types the code the test server sent to that number; the OTP form's submit is
        // `forgot_button`.
        type(R.id.editTextOtp, server.otpSentTo("9000000002"));
        click(R.id.forgot_button);
        assertEquals(MainActivity.class.getName(), startedScreen());
        assertSessionOf(otto);
        assertEquals("9000000002", pref(kPhone));
        assertEquals(otto.profilePic, pref(kProfilePhoto));
    }

    @Test
    public void loginAndOtpErrors() throws Exception {
        register("val", "123456789");
        // Tapped without `click`, so the toast and the shake animation on the login layout are
        // checked before anything idles.
        screen.findViewById(R.id.loginBtn).performClick();
        assertEquals("Enter both credentials.", ShadowToast.getTextOfLatestToast());
        assertNotNull(screen.findViewById(R.id.login_layout).getAnimation());
        // A mobile number alone still counts as missing credentials.
        type(R.id.login_mobile, "123456789");
        clickForToast(R.id.loginBtn, "Enter both credentials.");
        type(R.id.login_emailid, "val");
        type(R.id.login_password, "wrong1");
        clickForToast(R.id.loginBtn, "Invalid user name or password.");

        // Opens the OTP form; an empty code and then a wrong code are both refused, and the screen
        // stays on that form.
        click(R.id.forgot_password);
        clickForToast(R.id.forgot_button, "Please enter OTP.");
        type(R.id.editTextOtp, "000000");
        clickForToast(R.id.forgot_button, "Invalid OTP.");
        assertNotNull(screen.findViewById(R.id.editTextOtp));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(SharedPreferencesUtility.GetBoolean(kIsLogin, false));
    }

    @Test
    public void signUpRulesInOrderAndTermsLink() throws Exception {
        register("taken", "9000000003");
        click(R.id.createAccount);
        type(R.id.fullName, "Bo");
        type(R.id.userName, "bo");
        // Each message is cleared in turn by fixing one field, which shows the checks run in this
        // order: empty fields, email format, password match, terms, duplicate email.
        clickForToast(R.id.signUpBtn, "All fields are required.");
        type(R.id.userEmail, "bo-mail.test");
        type(R.id.mobileNumber, "9000000004");
        type(R.id.password, "pw1234");
        type(R.id.confirmPassword, "pw9999");
        clickForToast(R.id.signUpBtn, "Invalid Email address.");
        // The address `register("taken", ...)` used, so only the server can refuse it.
        type(R.id.userEmail, "taken@mail.test");
        clickForToast(R.id.signUpBtn, "Both password doesn't match.");
        type(R.id.confirmPassword, "pw1234");
        clickForToast(R.id.signUpBtn, "Please select Terms and Conditions.");
        screen.findViewById(R.id.terms_conditions).performClick();
        clickForToast(R.id.signUpBtn, "Email already registered.");
        // The server keeps no account for the refused sign-up, and the form stays on sign-up.
        assertNull(server.findUser("bo"));
        assertNotNull(screen.findViewById(R.id.signUpBtn));

        // The terms link opens the in-app web screen with that title and URL.
        click(R.id.terms_conditions_text);
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Terms and Conditions", web.getStringExtra("title"));
        assertEquals("http://app.example/terms-conditions", web.getStringExtra("data"));
    }

    @Test
    public void backReturnsToLoginAndCloseFinishes() {
        click(R.id.createAccount);
        assertFalse(onLoginForm());
        // Back from sign-up or OTP returns to the login form without finishing; only the close
        // button finishes.
        screen.onBackPressed();
        settle();
        assertTrue(onLoginForm());
        click(R.id.forgot_password);
        assertFalse(onLoginForm());
        screen.onBackPressed();
        settle();
        assertTrue(onLoginForm());
        assertFalse(screen.isFinishing());
        click(R.id.close_activity);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void googleButtonWorksAfterReturningFromSignUpAndOtp() {
        click(R.id.createAccount);
        click(R.id.already_user);
        click(R.id.sign_in_button);
        // The Google button must still start the chooser, request code 852, after each form change
        // and after a rotation.
        assertEquals(852, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        click(R.id.forgot_password);
        click(R.id.backToLoginBtn);
        assertTrue(onLoginForm());
        click(R.id.sign_in_button);
        assertEquals(852, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        recreate();
        click(R.id.sign_in_button);
        assertEquals(852, shadowOf(screen).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void pushTokenIsStoredAndSentWithLogin() throws Exception {
        // The push token Firebase hands out in this test environment.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // The screen stores the token in preferences asynchronously, so the test waits for it
        // before logging in.
        waitFor(() -> token.equals(pref(kFcmToken)));
        register("pat", "9000000005");
        // Logs in by email with the password `register` set up; the server records the token it
        // receives with that login.
        type(R.id.login_emailid, "pat@mail.test");
        type(R.id.login_password, "secret1");
        click(R.id.loginBtn);
        assertEquals(MainActivity.class.getName(), startedScreen());
        assertEquals(token, server.findUser("pat").fcmToken);
    }
}
