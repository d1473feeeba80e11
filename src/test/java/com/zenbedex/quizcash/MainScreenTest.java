/*
 * Drives MainActivity's four tabs (home, leaderboard, notifications and transactions) against the
 * in-process server. It checks list contents, row clicks that start screens or open dialogs, the
 * balance refresh on resume, and what happens once the stored token is refused. openMain keeps the
 * ActivityController so tests can pause, resume and recreate the screen. list, count, row and
 * rowText read RecyclerView contents, and count returns -1 until an adapter exists, so a wait can
 * tell "not loaded" from "empty". Server state is set up either through API calls with the stored
 * token or by writing user fields directly.
 */
package com.zenbedex.quizcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbedex.R;
import com.zenbedex.quizcash.fragments.HomeFragment;
import com.zenbedex.quizcash.fragments.LeaderBoardListFragment;
import com.zenbedex.quizcash.model.QuizData;
import com.zenbedex.quizcash.utilities.SharedPreferencesUtility;
import com.zenbedex.quizcash.utilities.SharedPreferencesUtility.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The main screen, its four tabs and the wallet balance. */
public class MainScreenTest extends AppHarness {
    /**
     * Both fields are replaced by openMain, and main must be read again after every recreate.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private void openMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private String bearer() {
        // The token comes from preferences; when none is stored the header is just "Bearer ".
        return "Bearer " + SharedPreferencesUtility.GetString(Preferences.kApiToken, "");
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private RecyclerView list(int id) {
        return main.findViewById(id);
    }

    private int count(int id) {
        RecyclerView.Adapter<?> adapter = list(id).getAdapter();
        // -1 means the list has no adapter yet, while 0 means it loaded empty.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** Lays the list out tall enough for every row and returns the row's view. */
    private View row(int listId, int position) {
        RecyclerView rv = list(listId);
        // A height of 4000 lets every row be laid out, because holders of rows that were not laid
        // out are not returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(int listId, int position, int viewId) {
        return ((TextView) row(listId, position).findViewById(viewId)).getText().toString();
    }

    private String dialogTitle() {
        // Reads the title of the most recently shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.text_title)).getText().toString();
    }

    private Intent started() {
        // Each call takes the next recorded intent off Robolectric's queue, so a second call does
        // not return the same intent.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void balanceFromServerRefreshesTheShownTabOnResume() throws Exception {
        signedIn("asha", "9000000001");
        openMain();
        // The home fragment is the one placed in the container at start.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        waitFor(() -> count(R.id.today_recycler_view) == 3);
        assertEquals("Name asha", text(R.id.tvName));
        assertEquals("₹ 0.0", text(R.id.tvWalletBalance));

        // The balance is not expected to change until the next resume, which triggers the refresh.
        api.quizAnswer(bearer(), "101", "Paris").execute(); // wins 10 rupees on the server
        controller.pause().resume();
        waitFor(() -> text(R.id.tvWalletBalance).equals("₹ 10.0"));
        // The refresh also stores the new balance in preferences.
        assertEquals(10.0, SharedPreferencesUtility.GetDouble(Preferences.kWalletBalance, 0.0), 0);

        main.findViewById(R.id.tabLeaderboard).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LeaderBoardListFragment);
        // A direct write of 12.5 shows that the refresh on resume also works while the leaderboard
        // tab is shown.
        server.findUser("asha").walletBalance = 12.5;
        controller.pause().resume();
        waitFor(() -> text(R.id.tvWalletBalance).equals("₹ 12.5"));
    }

    @Test
    public void homeListsTodaysAndUpcomingQuizzesAndSlider() throws Exception {
        signedIn("ravi", "9000000002");
        openMain();
        waitFor(() -> count(R.id.today_recycler_view) == 3);
        assertEquals(2, count(R.id.upcoming_recycler_view));
        assertEquals(2, count(R.id.slider_recycler_view));
        assertEquals("Play", rowText(R.id.today_recycler_view, 1, R.id.add));

        // Row 1 has quiz id 2 and opens the question screen; row 2 has id 3 and opens the poll
        // screen.
        row(R.id.today_recycler_view, 1).findViewById(R.id.add).performClick();
        Intent quiz = started();
        assertEquals(QuizQuestionActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(2, ((QuizData) quiz.getParcelableExtra("quiz_data")).getId());
        row(R.id.today_recycler_view, 2).findViewById(R.id.add).performClick();
        Intent poll = started();
        assertEquals(QuizPollActivity.class.getName(), poll.getComponent().getClassName());
        assertEquals(3, ((QuizData) poll.getParcelableExtra("quiz_data")).getId());
        // Tapping a row's image opens a dialog with the quiz's title.
        row(R.id.today_recycler_view, 1).findViewById(R.id.popular_image).performClick();
        assertEquals("Bonus points", dialogTitle());

        row(R.id.upcoming_recycler_view, 0).findViewById(R.id.add).performClick();
        // The notify request is asynchronous, so the toast is awaited; the server then lists quiz
        // 4 for this user.
        waitFor(() -> "We'll notify you when the quiz starts.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.findUser("ravi").notifyQuizzes.contains(4));
        row(R.id.upcoming_recycler_view, 0).findViewById(R.id.popular_image).performClick();
        assertEquals("Cash prize", dialogTitle());
    }

    @Test
    public void attemptedQuizOnlyToasts() throws Exception {
        signedIn("mira", "9000000003");
        // Any answer, even a wrong one, makes the quiz count as attempted.
        api.quizAnswer(bearer(), "101", "Rome").execute(); // answered (wrong): attempted all the same
        openMain();
        waitFor(() -> count(R.id.today_recycler_view) == 3);
        assertEquals("Attempted", rowText(R.id.today_recycler_view, 0, R.id.add));
        row(R.id.today_recycler_view, 0).findViewById(R.id.add).performClick();
        // Tapping an attempted quiz only toasts and starts nothing.
        assertEquals("We'll notify you, Once Quiz Score is declare.", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void leaderboardShowsPodiumAndRankedList() throws Exception {
        register("gold", "9000000011");
        register("silver", "9000000012");
        register("bronze", "9000000013");
        signedIn("me", "9000000014");
        // Points are written straight to the server records, ranking gold, silver and bronze above
        // "me" at 0.
        server.findUser("gold").totalPoint = 80;
        server.findUser("silver").totalPoint = 50;
        server.findUser("bronze").totalPoint = 30;
        // A null picture and an empty one must both leave the podium names and points drawn.
        server.findUser("gold").profilePic = null; // silver and bronze have an empty one
        openMain();
        main.findViewById(R.id.tabLeaderboard).performClick();
        // The list view exists only once the leaderboard fragment is attached, and it holds all
        // four users, including the podium three.
        waitFor(() -> main.findViewById(R.id.fruit_recycler_view) != null && count(R.id.fruit_recycler_view) == 4);
        assertEquals("Name gold", text(R.id.tvName1));
        assertEquals("80 PT", text(R.id.tvPoint1));
        assertEquals("Name silver", text(R.id.tvName2));
        assertEquals("50 PT", text(R.id.tvPoint2));
        assertEquals("Name bronze", text(R.id.tvName3));
        assertEquals("30 PT", text(R.id.tvPoint3));
        assertEquals("1", rowText(R.id.fruit_recycler_view, 0, R.id.tvNo));
        // Row numbers start at 1, and "me" with 0 points comes fourth.
        assertEquals("4", rowText(R.id.fruit_recycler_view, 3, R.id.tvNo));
        assertEquals("Name me", rowText(R.id.fruit_recycler_view, 3, R.id.name));
    }

    @Test
    public void podiumWithFewerThanThreeUsersKeepsEmptyPlaces() throws Exception {
        register("gold", "9000000021");
        signedIn("me", "9000000022");
        server.findUser("gold").totalPoint = 80;
        openMain();
        main.findViewById(R.id.tabLeaderboard).performClick();
        waitFor(() -> main.findViewById(R.id.fruit_recycler_view) != null && count(R.id.fruit_recycler_view) == 2);
        assertEquals("Name gold", text(R.id.tvName1));
        // With two users, second place is "me" at 0 PT and the third place stays blank.
        assertEquals("0 PT", text(R.id.tvPoint2));
        assertEquals("", text(R.id.tvName3));
        assertEquals("", text(R.id.tvPoint3));
    }

    @Test
    public void everyTabIsDrawnAgainWhenTheScreenIsRecreated() throws Exception {
        signedIn("rosa", "9000000007");
        openMain();
        int[][] tabs = {{R.id.tabHome, R.id.today_recycler_view}, {R.id.tabLeaderboard, R.id.fruit_recycler_view},
                {R.id.tabNotification, R.id.notification_recycler_view}, {R.id.tabTransaction, R.id.transaction_recycler_view}};
        for (int[] tab : tabs) {
            main.findViewById(tab[0]).performClick();
            // Runs the tab switch now so that tab's fragment is in place before the recreate.
            main.getSupportFragmentManager().executePendingTransactions();
            controller.recreate();
            main = controller.get();
            // A count of at least 0 means the redrawn tab's adapter exists, even if its list is
            // empty.
            waitFor(() -> main.findViewById(tab[1]) != null && count(tab[1]) >= 0);
            assertEquals("Name rosa", text(R.id.tvName));
        }
    }

    @Test
    public void notificationsTabListsTheUsersNotifications() throws Exception {
        signedIn("noor", "9000000004");
        // Asks to be notified about quiz 5, which adds a second notification after the welcome
        // one.
        api.userNotify(bearer(), "5").execute();
        openMain();
        main.findViewById(R.id.tabNotification).performClick();
        waitFor(() -> main.findViewById(R.id.notification_recycler_view) != null
                && count(R.id.notification_recycler_view) == 2);
        assertEquals("Welcome", rowText(R.id.notification_recycler_view, 0, R.id.name));
        assertEquals("We will notify you when History Challenge starts",
                rowText(R.id.notification_recycler_view, 1, R.id.name));
    }

    @Test
    public void transactionsTabFiltersBySpinnerWordAndOpensDetail() throws Exception {
        signedIn("tara", "9000000005");
        api.quizAnswer(bearer(), "101", "Paris").execute();
        // Withdraws 4 of the 10 won above, with the description "cash out", giving one credit and
        // one debit.
        api.sendWithdrawalRequest(bearer(), "4", "9000000005", "cash out").execute();
        openMain();
        main.findViewById(R.id.tabTransaction).performClick();
        waitFor(() -> main.findViewById(R.id.transaction_recycler_view) != null
                && count(R.id.transaction_recycler_view) == 2);
        Spinner spinner = main.findViewById(R.id.spinner2);

        // Spinner positions are 0 for all, 1 for credit and 2 for debit. Each change reloads the
        // list.
        spinner.setSelection(1); // credit
        waitFor(() -> count(R.id.transaction_recycler_view) == 1
                && rowText(R.id.transaction_recycler_view, 0, R.id.tvCrDr).equals("Cr"));
        row(R.id.transaction_recycler_view, 0).performClick();
        assertEquals("Cash prize", dialogTitle());

        spinner.setSelection(2); // debit
        waitFor(() -> count(R.id.transaction_recycler_view) == 1
                && rowText(R.id.transaction_recycler_view, 0, R.id.tvCrDr).equals("Dr"));
        assertEquals("Withdrawal", rowText(R.id.transaction_recycler_view, 0, R.id.tvDetail));
        row(R.id.transaction_recycler_view, 0).performClick();
        assertEquals("Withdrawal request", dialogTitle());
        assertEquals("cash out", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.text_description)).getText().toString());

        spinner.setSelection(0); // all
        waitFor(() -> count(R.id.transaction_recycler_view) == 2);
    }

    @Test
    public void expiredSessionOnEveryTabSendsToSignIn() throws Exception {
        signedIn("omar", "9000000006");
        // With an unusable token, the home tab's first request must send the user to sign-in and
        // finish the screen.
        SharedPreferencesUtility.PutString(Preferences.kApiToken, "bogus");
        openMain();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started()) != null);
        assertEquals(SignInActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(main.isFinishing());

        for (int tab : new int[]{R.id.tabLeaderboard, R.id.tabNotification, R.id.tabTransaction}) {
            // A fresh login is needed each round, because the previous round logged the session
            // out.
            SignInActivity.SaveToPref(api.loginUser(params("user_name", "omar", "password", "secret1",
                    "fcmToken", "t")).execute().body());
            openMain();
            waitFor(() -> count(R.id.today_recycler_view) == 3);
            // Logs out after home has loaded, so the tab clicked next is the first to meet the
            // refused token.
            api.logout(bearer()).execute();
            main.findViewById(tab).performClick();
            waitFor(() -> (next[0] = started()) != null);
            assertEquals(SignInActivity.class.getName(), next[0].getComponent().getClassName());
            assertTrue(main.isFinishing());
        }

        // The replies come after the user has moved on to another tab.
        SignInActivity.SaveToPref(api.loginUser(params("user_name", "omar", "password", "secret1",
                "fcmToken", "t")).execute().body());
        openMain();
        waitFor(() -> count(R.id.today_recycler_view) == 3);
        api.logout(bearer()).execute();
        List<View> progressBars = new ArrayList<>();
        // The clicks run while this thread holds the server object's monitor, so any server code
        // that locks the same object waits until every tab has been opened.
        synchronized (server) {
            for (int tab : new int[]{R.id.tabLeaderboard, R.id.tabNotification, R.id.tabTransaction, R.id.tabHome}) {
                main.findViewById(tab).performClick();
                main.getSupportFragmentManager().executePendingTransactions();
                // Each tab's fragment has its own progress bar, so the bar is looked up right
                // after that tab is shown.
                progressBars.add(main.findViewById(R.id.progressBar));
            }
        }
        // Every tab's late reply must still hide its own progress bar.
        waitFor(() -> progressBars.stream().allMatch(bar -> bar.getVisibility() == View.GONE));
        // Only the first intent recorded after the refused replies is checked, and it must be
        // sign-in.
        assertEquals(SignInActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
