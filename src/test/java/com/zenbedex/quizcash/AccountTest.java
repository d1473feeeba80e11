/*
 * Drives the account screens (wallet, withdrawal, profile edit, password, support, FAQs and
 * logout) with Robolectric against the in-process QuizServer that AppHarness starts for each test.
 * Each test first stores a session through signedIn or richUser, builds the screen, fills fields
 * by view id and presses the shared submit button. Asynchronous replies are awaited by pumping the
 * main looper with waitFor. A click that starts another screen only records an intent, so the test
 * reads it with nextStarted and builds that activity itself. Refused input is checked through the
 * latest toast text, and accepted input through the server's user record and the stored
 * preferences.
 */
package com.zenbedex.quizcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbedex.R;
import com.zenbedex.quizcash.model.LoginModel;
import com.zenbedex.quizcash.utilities.SharedPreferencesUtility;
import com.zenbedex.quizcash.utilities.SharedPreferencesUtility.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.QuizServer;

/** The account screens reached from the main screen's menu. */
public class AccountTest extends AppHarness {

    /**
     * Sets the text directly on the view found by id; the cast fails if that id is not an
     * EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void submit(Activity a) {
        // Every form screen tested here uses the same submit_button id.
        a.findViewById(R.id.submit_button).performClick();
    }

    /** Waits for the screen to finish or for a new toast; returns the latest toast. */
    private static String submitAndWait(Activity a) throws InterruptedException {
        // The count is taken before the click, so a toast left over from an earlier step cannot
        // end the wait.
        int toasts = ShadowToast.shownToastCount();
        submit(a);
        // Both outcomes are awaited because success finishes the screen while a refusal shows a
        // toast. If the screen finishes without a toast, the returned text is whatever toast came
        // before.
        waitFor(() -> a.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Text of a view in the list's row at position, as the adapter draws it. */
    @SuppressWarnings("unchecked")
    private static String rowText(RecyclerView list, int position, int viewId) {
        // Creates a holder with view type 0 and binds it directly, so the row's text can be read
        // without laying out the list or the row being on screen.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(viewId)).getText().toString();
    }

    private static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Sets the balance both on the server record and in preferences, so the wallet screen and the
     * server both start at 50.
     */
    private QuizServer.User richUser(String name, String mobile) throws Exception {
        signedIn(name, mobile);
        server.findUser(name).walletBalance = 50;
        SharedPreferencesUtility.PutDouble(Preferences.kWalletBalance, 50.0);
        return server.findUser(name);
    }

    /**
     * Checks that each menu item starts the expected screen with the expected "id" extra.
     */
    @Test
    public void menuOpensEachAccountScreen() throws Exception {
        signedIn("menu", "9000000001");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Parallel arrays: items[i] must start screens[i] with an "id" extra of ids[i]. The three
        // profile items share UpdateUserActivity and differ only by ids 1, 2 and 3.
        int[] items = {R.id.action_wallet, R.id.action_name, R.id.action_email, R.id.action_mobile,
                R.id.action_password, R.id.action_support, R.id.action_faqs};
        Class<?>[] screens = {WalletHistoryActivity.class, UpdateUserActivity.class, UpdateUserActivity.class,
                UpdateUserActivity.class, UpdatePasswordActivity.class, SupportActivity.class, FAQsActivity.class};
        int[] ids = {0, 1, 2, 3, 0, 0, 0};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(main).clickMenuItem(items[i]));
            Intent started = nextStarted(main);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // getIntExtra defaults to 0, so screens that send no "id" extra also match their
            // expected 0.
            assertEquals(ids[i], started.getIntExtra("id", 0));
        }
    }

    @Test
    public void withdrawalOfTheWholeBalanceIsListedPendingInTheWallet() throws Exception {
        QuizServer.User user = richUser("rich", "9000000002");
        // The controller is kept so the same screen can later be paused and resumed.
        ActivityController<WalletHistoryActivity> walletScreen = Robolectric.buildActivity(WalletHistoryActivity.class).setup();
        WalletHistoryActivity wallet = walletScreen.get();
        TextView balance = wallet.findViewById(R.id.tvWalletBalance);
        RecyclerView list = wallet.findViewById(R.id.wallet_recycler_view);
        // Asserted right after setup without waiting, so the balance must already be on screen
        // before any reply arrives.
        assertEquals("₹ 50.0", balance.getText().toString());
        // The adapter appears only once the history reply is in, and it has no rows before any
        // withdrawal.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());

        wallet.findViewById(R.id.btnWithdraw).performClick();
        // Builds the withdraw screen from the intent the button recorded, so any extras it carries
        // are kept.
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, nextStarted(wallet)).setup().get();
        type(withdraw, R.id.editTextAmount, "50");
        type(withdraw, R.id.editTextMobileNumber, "9111111111");
        // The amount equals the whole balance of 50, so the expected result is a balance of 0.0
        // and one Pending withdrawal.
        submitAndWait(withdraw);
        assertTrue(withdraw.isFinishing());
        assertEquals(0.0, user.walletBalance, 0);
        assertEquals("Pending", user.withdrawals.get(0).status());
        assertEquals(0.0, SharedPreferencesUtility.GetDouble(Preferences.kWalletBalance, -1.0), 0);

        // Pausing and resuming is what makes the wallet screen show the new balance and reload its
        // list.
        walletScreen.pause().resume();
        assertEquals("₹ 0.0", balance.getText().toString());
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Pending", rowText(list, 0, R.id.tvStatus));
        assertEquals("Paytm Number: 9111111111", rowText(list, 0, R.id.tvMobileNo));
    }

    @Test
    public void withdrawRefusesEmptyFieldsAndAmountsAboveTheBalance() throws Exception {
        // richUser gives this user a balance of 50, so 50.5 is the amount that goes above it.
        QuizServer.User user = richUser("poor", "9000000003");
        WithdrawActivity withdraw = Robolectric.setupActivity(WithdrawActivity.class);
        type(withdraw, R.id.editTextAmount, "10");
        // No wait is needed here because each of these refusals is expected to toast without a
        // server round trip.
        submit(withdraw);
        assertEquals("Please Fill all data..!", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.editTextMobileNumber, "9111111111");
        type(withdraw, R.id.editTextAmount, "50.5");
        submit(withdraw);
        assertEquals("You don't have enough balance.", ShadowToast.getTextOfLatestToast());
        // With both fields filled, an amount that is not a number must produce the invalid-amount
        // message.
        type(withdraw, R.id.editTextAmount, ".");
        submit(withdraw);
        assertEquals("Please enter a valid amount.", ShadowToast.getTextOfLatestToast());
        // None of the three refused submits finished the screen, recorded a withdrawal or changed
        // the balance.
        assertFalse(withdraw.isFinishing());
        assertTrue(user.withdrawals.isEmpty());
        assertEquals(50.0, user.walletBalance, 0);
    }

    @Test
    public void walletSendsTheChosenFilterWord() throws Exception {
        LoginModel login = signedIn("filter", "9000000004");
        server.findUser("filter").walletBalance = 50;
        // Makes the withdrawal through the API instead of the screen, taking 20 of the 50, so
        // exactly one Pending row exists.
        api.sendWithdrawalRequest("Bearer " + login.getToken(), "20", "9111111111", "").execute();
        WalletHistoryActivity wallet = Robolectric.setupActivity(WalletHistoryActivity.class);
        RecyclerView list = wallet.findViewById(R.id.wallet_recycler_view);
        Spinner filter = wallet.findViewById(R.id.spinnerFilter);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // Each new spinner selection sends a new request, so the row count is awaited rather than
        // read at once.
        filter.setSelection(2); // approved
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        filter.setSelection(1); // pending
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The amount sent as the string "20" is shown as "Amount: ₹20.0".
        assertEquals("Amount: ₹20.0", rowText(list, 0, R.id.tvAmount));
    }

    /**
     * The "id" extra chooses which cards the profile screen shows.
     */
    private UpdateUserActivity profileScreen(int id) {
        return Robolectric.buildActivity(UpdateUserActivity.class,
                new Intent().putExtra("id", id)).setup().get();
    }

    @Test
    public void profileScreenShowsTheCardOfItsId() throws Exception {
        signedIn("cards", "9000000005");
        String[] titles = {"Update Profile", "Update Full Name", "Update Account Email", "Update Mobile Number"};
        // Rows are ids 0 to 3, and columns are the name, email and phone cards, where 1 means
        // VISIBLE and 0 means GONE. For example, id 2 gives {0, 1, 0}: only the email card.
        int[][] shown = {{1, 1, 1}, {1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
        for (int id = 0; id < 4; id++) {
            UpdateUserActivity screen = profileScreen(id);
            int[] cards = {R.id.card_name, R.id.card_email, R.id.card_phone};
            for (int c = 0; c < 3; c++) {
                // The message "id n" tells which screen id failed.
                assertEquals("id " + id, shown[id][c] == 1 ? View.VISIBLE : View.GONE,
                        screen.findViewById(cards[c]).getVisibility());
            }
            assertEquals(titles[id], ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        }
    }

    @Test
    public void profileEditSavesEachCardOnTheServer() throws Exception {
        signedIn("edit", "9000000006");
        UpdateUserActivity name = profileScreen(1);
        // A blank name is refused with a toast, and the server keeps the "Name edit" that
        // AppHarness.register gave.
        type(name, R.id.editTextName, "");
        submit(name);
        assertEquals("Please enter data..!", ShadowToast.getTextOfLatestToast());
        assertEquals("Name edit", server.findUser("edit").fullName);

        type(name, R.id.editTextName, "Edith Newname");
        submitAndWait(name);
        assertTrue(name.isFinishing());
        assertEquals("Edith Newname", server.findUser("edit").fullName);
        assertEquals("Edith Newname", SharedPreferencesUtility.GetString(Preferences.kFullName, ""));

        // The mobile screen's name field already holds the saved name, and after its submit the
        // server name is still unchanged.
        UpdateUserActivity mobile = profileScreen(3);
        assertEquals("Edith Newname", ((EditText) mobile.findViewById(R.id.editTextName)).getText().toString());
        type(mobile, R.id.editTextPhone, "9000000066");
        submitAndWait(mobile);
        assertTrue(mobile.isFinishing());
        assertEquals("9000000066", server.findUser("edit").mobileNo);
        assertEquals("Edith Newname", server.findUser("edit").fullName);
        assertEquals("9000000066", SharedPreferencesUtility.GetString(Preferences.kPhone, ""));

        // The text typed in the email card becomes the user name: afterwards the server user is
        // found under "edith" and still has the mobile number set above.
        UpdateUserActivity email = profileScreen(2);
        type(email, R.id.editTextEmail, "edith");
        submitAndWait(email);
        assertTrue(email.isFinishing());
        assertEquals("9000000066", server.findUser("edith").mobileNo);
        assertEquals("edith", SharedPreferencesUtility.GetString(Preferences.kUserName, ""));
    }

    /**
     * Each call builds a fresh form and fills all three fields without submitting.
     */
    private UpdatePasswordActivity passwordForm(String old, String neu, String retype) {
        UpdatePasswordActivity form = Robolectric.setupActivity(UpdatePasswordActivity.class);
        type(form, R.id.editTextOld, old);
        type(form, R.id.editTextNew, neu);
        type(form, R.id.editTextRetype, retype);
        return form;
    }

    /**
     * Logs in through the API directly; a refused login still returns a reply whose status is not
     * "success".
     */
    private boolean logsIn(String userName, String password) throws Exception {
        LoginModel reply = api.loginUser(params("user_name", userName, "password", password, "fcmToken", "t")).execute().body();
        return reply.getStatus().equals("success");
    }

    @Test
    public void newPasswordWorksAtTheNextLogin() throws Exception {
        signedIn("pass", "9000000007");
        // "secret1" is the password AppHarness.register gives every user.
        UpdatePasswordActivity form = passwordForm("secret1", "better2", "better2");
        submitAndWait(form);
        assertTrue(form.isFinishing());
        assertTrue(logsIn("pass", "better2"));
        assertFalse(logsIn("pass", "secret1"));
    }

    @Test
    public void passwordChangeNeedsAllFieldsAMatchingRetypeAndTheOldPassword() throws Exception {
        signedIn("guard", "9000000008");
        // Empty-field and mismatch cases are expected to toast without a server call. The wrong
        // old password needs the server's reply, so that case uses submitAndWait.
        submit(passwordForm("secret1", "better2", ""));
        assertEquals("Please enter field..!", ShadowToast.getTextOfLatestToast());
        submit(passwordForm("secret1", "better2", "better3"));
        assertEquals("New password and Retype password not matched", ShadowToast.getTextOfLatestToast());
        UpdatePasswordActivity wrongOld = passwordForm("guess", "better2", "better2");
        assertEquals("Old password is incorrect.", submitAndWait(wrongOld));
        assertFalse(wrongOld.isFinishing());
        // The refused attempts left the original password working.
        assertTrue(logsIn("guard", "secret1"));
    }

    @Test
    public void supportRequestNeedsBothFieldsAndReachesTheServer() throws Exception {
        signedIn("helpme", "9000000009");
        SupportActivity support = Robolectric.setupActivity(SupportActivity.class);
        // With only the title filled, the form is refused and nothing reaches the server.
        type(support, R.id.editTextTitle, "Payout late");
        submit(support);
        assertEquals("Please Fill all data..!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.supportRequests.isEmpty());

        type(support, R.id.editTextDescription, "My withdrawal is still pending.");
        submitAndWait(support);
        assertTrue(support.isFinishing());
        assertEquals(1, server.supportRequests.size());
        // Each stored request is an array of user name, title and description, in that order.
        String[] request = server.supportRequests.get(0);
        assertEquals("helpme", request[0]);
        assertEquals("Payout late", request[1]);
        assertEquals("My withdrawal is still pending.", request[2]);
    }

    @Test
    public void faqScreenListsTheServerFaqs() throws Exception {
        signedIn("curious", "9000000010");
        FAQsActivity faqs = Robolectric.setupActivity(FAQsActivity.class);
        RecyclerView list = faqs.findViewById(R.id.faq_recycler_view);
        waitFor(() -> list.getAdapter() != null);
        // The server's FAQ list is expected to hold three entries.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("How do I earn points?", rowText(list, 0, R.id.tvQuestion));
        assertEquals("No, each quiz can be attempted once.", rowText(list, 1, R.id.tvAns));
        assertEquals(View.GONE, faqs.findViewById(R.id.progressBar).getVisibility());

        // Measures and lays the list out so its first child exists and can be clicked. The click
        // must start nothing and must not close the screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        assertNull(nextStarted(faqs));
        assertFalse(faqs.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionAndTheNextLaunchStartsAtSignIn() throws Exception {
        // The token is kept so the test can check that the server ended the session, not only the
        // app.
        String token = signedIn("leaver", "9000000011").getToken();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_logout);
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the found intent out of the wait.
        waitFor(() -> (next[0] = nextStarted(main)) != null);
        assertEquals(SignInActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(SharedPreferencesUtility.GetBoolean(Preferences.kIsLogin, true));
        // An answer of 401 for the old token shows the logout reached the server.
        assertEquals(401, api.userInfo("Bearer " + token).execute().code());

        // A new launch after logout must go to sign-in, because kIsLogin is now false.
        SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
        splash._active = false;
        waitFor(() -> (next[0] = nextStarted(splash)) != null);
        assertEquals(SignInActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
