/*
 * Plays quizzes and an opinion poll on the real screens against the test backend, through the
 * `api` and `server` handles the tests inherit. Each test first signs a user in and stores that
 * user's header in `bearer`, because `todaysQuiz` fetches the list with it. `open` then starts the
 * screen, and `waitFor` polls until the screen's asynchronous loading and replies show. `answer`
 * links one tap to its verdict colour and to the result-screen intent, after which the tests read
 * wallet, transactions and leaderboard back from the server. The result-screen tests build
 * `QuizResultActivity` straight from extras and compare its picture with asset images.
 */
package com.zenbedex.quizcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenbedex.R;
import com.zenbedex.quizcash.model.LeaderBoardData;
import com.zenbedex.quizcash.model.QuizData;
import com.zenbedex.quizcash.model.TransactionData;
import com.zenbedex.quizcash.utilities.SharedPreferencesUtility;
import com.zenbedex.quizcash.utilities.SharedPreferencesUtility.Preferences;
import com.whygraphics.gifview.gif.GIFView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.QuizServer;
import nl.dionsegijn.konfetti.KonfettiView;

/** Playing a quiz and an opinion poll from today's list, and the result screen. */
public class QuizTest extends AppHarness {
    /**
     * Header value "Bearer " plus the signed-in user's token; each test sets it before anything
     * that calls `todaysQuiz`.
     */
    private String bearer;

    /**
     * Runs the list request synchronously on the test thread and keeps the entry in today's list
     * with this id; `get()` throws when there is none, which fails the test.
     */
    private QuizData todaysQuiz(int id) throws Exception {
        return api.getQuizListData(bearer).execute().body().getData().getToday().stream()
                .filter(q -> q.getId() == id).findFirst().get();
    }

    /** Starts the screen as the home tab's Play does, the quiz going through a Parcel like a delivered intent. */
    private <T extends Activity> T open(Class<T> screen, QuizData quiz) {
        // Writing the intent into a Parcel and reading it back makes the quiz extra go through the
        // same marshalling as an intent delivered between components.
        Parcel parcel = Parcel.obtain();
        new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("quiz_data", quiz).writeToParcel(parcel, 0);
        // Rewinds to the start so `createFromParcel` reads what was just written, not from the end
        // of the data.
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without this loader the parcelled extras could not rebuild the `QuizData` object when
        // the screen reads it.
        intent.setExtrasClassLoader(QuizData.class.getClassLoader());
        // `setup()` takes the screen through create, start and resume, so its loading has begun
        // when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private QuizQuestionActivity loadedQuiz(int id) throws Exception {
        QuizQuestionActivity quiz = open(QuizQuestionActivity.class, todaysQuiz(id));
        // Text in option D is taken as the sign that the question has arrived and the options are
        // filled.
        waitFor(() -> text(quiz, R.id.tvOptionD).length() > 0);
        return quiz;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int background(Activity activity, int id) {
        // The cast fails with ClassCastException if the view's background is not a plain colour
        // drawable.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /**
     * Taps the option, waits for the verdict colour, which only the main thread may set, ends the
     * highlight early and returns the result screen's intent.
     */
    private Intent answer(QuizQuestionActivity quiz, int option, int colour) throws Exception {
        quiz.findViewById(option).performClick();
        // Resolves the colour resource to the ARGB int that `ColorDrawable.getColor()` returns, so
        // the two can be compared.
        int expected = quiz.getResources().getColor(colour);
        // The progress dialog closes once the submit request has had its reply.
        waitFor(() -> !quiz.pdia.isShowing());
        Thread.sleep(100); // the highlight thread runs while the main looper stands still
        // The option must not have the verdict colour yet; this proves the colour comes later
        // through the main thread rather than straight from the click.
        assertNotEquals(expected, background(quiz, option));
        waitFor(() -> background(quiz, option) == expected);
        // Clearing `_active` cuts the highlight short, so the screen goes on to the result screen
        // without its usual wait.
        quiz._active = false;
        // A one-element array lets the lambda store the intent. `getNextStartedActivity` removes
        // it from the queue, so it has to be kept from the same call that found it.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(quiz).getNextStartedActivity()) != null);
        waitFor(quiz::isFinishing);
        assertEquals(QuizResultActivity.class.getName(), next[0].getComponent().getClassName());
        // The default is true, so a missing extra fails the check just as a true value would.
        assertFalse(next[0].getBooleanExtra("isPoll", true));
        return next[0];
    }

    @Test
    public void rightAnswerTurnsGreenAndCreditsThePrize() throws Exception {
        // Registered first, so ann's first place on the leaderboard is judged against another
        // account.
        register("bob", "9000000002");
        bearer = "Bearer " + signedIn("ann", "9000000001").getToken();
        QuizQuestionActivity quiz = loadedQuiz(1);
        assertEquals("World Capitals", text(quiz, R.id.tvTitle));
        assertEquals("What is the capital of France?", text(quiz, R.id.tvQuestion));
        assertEquals("Paris", text(quiz, R.id.tvOptionA));

        Intent result = answer(quiz, R.id.tvOptionA, R.color.green);
        assertTrue(result.getBooleanExtra("result", false));
        // The message carries both rewards: 50 points and ₹10.0.
        assertEquals("Congratulations! You won 50 points and ₹10.0.", result.getStringExtra("message"));

        // A delta of 0.001 absorbs floating-point error in the balance returned by the server.
        assertEquals(10.0, api.userInfo(bearer).execute().body().getData().getWalletBalance(), 0.001);
        List<TransactionData> rows = api.getTransactionList(bearer, "all").execute().body().getData();
        // Exactly one wallet row, a credit of 10.0 named after the quiz.
        assertEquals(1, rows.size());
        assertEquals("Cr", rows.get(0).getPoint());
        assertEquals("10.0", rows.get(0).getAmount());
        assertEquals("World Capitals", rows.get(0).getQuizName());
        LeaderBoardData first = api.getLeaderBoardData(bearer).execute().body().getData().get(0);
        assertEquals("ann", first.getUserName());
        assertEquals(50, first.getTotalPoint());
    }

    @Test
    public void wrongAnswerTurnsRedEarnsNothingAndCannotBeRetried() throws Exception {
        bearer = "Bearer " + signedIn("ann", "9000000001").getToken();
        // Option B is the wrong answer here, so the verdict colour is `background_red`.
        Intent result = answer(loadedQuiz(1), R.id.tvOptionB, R.color.background_red);
        assertFalse(result.getBooleanExtra("result", true));
        assertEquals("Oops! Wrong answer.", result.getStringExtra("message"));

        // A second go with the right option is refused by the server: no verdict, no result screen.
        QuizQuestionActivity again = loadedQuiz(1);
        again._active = false; // a verdict would open the result screen at once
        again.findViewById(R.id.tvOptionA).performClick();
        waitFor(() -> !again.pdia.isShowing());
        // Gives the refused reply time to arrive; no result screen may appear in that time.
        Thread.sleep(300);
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());

        // Reads the server's own record, so the check does not depend on what the app shows.
        QuizServer.User ann = server.findUser("ann");
        assertEquals(0.0, ann.walletBalance, 0.001);
        assertEquals(0, ann.totalPoint);
        assertTrue(ann.transactions.isEmpty());
    }

    @Test
    public void submitWithoutChosenOptionAsksForOne() throws Exception {
        bearer = "Bearer " + signedIn("ann", "9000000001").getToken();
        QuizQuestionActivity quiz = loadedQuiz(1);
        quiz.findViewById(R.id.submit_button).performClick();
        assertEquals("Please select answer", ShadowToast.getTextOfLatestToast());
        // An empty attempt list shows that no answer request went out.
        assertTrue(server.findUser("ann").attempted.isEmpty());
    }

    @Test
    public void failedQuestionLoadClosesTheScreen() throws Exception {
        bearer = "Bearer " + signedIn("ann", "9000000001").getToken();
        // Id 99 is not on the server. The quiz is built with Gson because it cannot come from
        // today's list.
        QuizData unknown = new Gson().fromJson("{\"id\":99,\"title\":\"Ghost\",\"type\":\"Quiz\"}", QuizData.class);
        QuizQuestionActivity ghost = open(QuizQuestionActivity.class, unknown);
        waitFor(ghost::isFinishing);
        assertEquals("Quiz not found.", ShadowToast.getTextOfLatestToast());

        QuizData real = todaysQuiz(1);
        // The screen sends the token stored in preferences, not `bearer`, so overwriting it makes
        // its question request fail.
        SharedPreferencesUtility.PutString(Preferences.kApiToken, "expired");
        QuizQuestionActivity expired = open(QuizQuestionActivity.class, real);
        waitFor(expired::isFinishing);
        assertEquals("Failed, Try Again..", ShadowToast.getTextOfLatestToast());

        // The shadow connectivity manager lets the test take the device offline and bring it back.
        ConnectivityManager network = expired.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the screen reports no connection and loads nothing.
        shadowOf(network).setActiveNetworkInfo(null);
        QuizQuestionActivity offline = open(QuizQuestionActivity.class, real);
        assertEquals("No internet Connection", ShadowToast.getTextOfLatestToast());
        // The network is back, but the question was never loaded, so tapping an option only gets
        // "Quiz not available" and the screen finishes.
        shadowOf(network).setActiveNetworkInfo(online);
        offline.findViewById(R.id.tvOptionA).performClick();
        assertEquals("Quiz not available", ShadowToast.getTextOfLatestToast());
        assertTrue(offline.isFinishing());
    }

    @Test
    public void pollVoteShowsTheShareOfAllVotes() throws Exception {
        String bob = "Bearer " + register("bob", "9000000002").getToken();
        String carl = "Bearer " + register("carl", "9000000003").getToken();
        // Two earlier votes on the same poll, Summer and Winter, so ann's vote makes three in all.
        api.pollAnswer(bob, "103", "Summer").execute();
        api.pollAnswer(carl, "103", "Winter").execute();
        bearer = "Bearer " + signedIn("ann", "9000000001").getToken();

        QuizPollActivity poll = open(QuizPollActivity.class, todaysQuiz(3));
        // Option B reading "Summer" shows that the poll's options have loaded.
        waitFor(() -> text(poll, R.id.tvOptionB).equals("Summer"));
        assertEquals("Which season do you like most?", text(poll, R.id.tvQuestion));
        // Ann votes Summer. Summer then has 2 of 3 votes, shown as 66.7%, and Winter in option D
        // has 1 of 3, shown as 33.3%.
        poll.findViewById(R.id.tvOptionB).performClick();
        waitFor(() -> text(poll, R.id.tvPercB).length() > 0);
        String[] shown = {text(poll, R.id.tvPercA), text(poll, R.id.tvPercB), text(poll, R.id.tvPercC), text(poll, R.id.tvPercD)};
        assertEquals(List.of("0.0%", "66.7%", "0.0%", "33.3%"), List.of(shown));
        int[] bars = {R.id.progressA, R.id.progressB, R.id.progressC, R.id.progressD};
        // Progress bars take whole numbers, so 66.7 becomes 66 and 33.3 becomes 33.
        int[] expected = {0, 66, 0, 33};
        for (int i = 0; i < 4; i++) {
            ProgressBar bar = poll.findViewById(bars[i]);
            assertEquals(View.VISIBLE, bar.getVisibility());
            assertEquals(expected[i], bar.getProgress());
        }

        // Skips the screen's wait before it opens the result screen.
        poll._active = false;
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(poll).getNextStartedActivity()) != null);
        assertEquals(QuizResultActivity.class.getName(), next[0].getComponent().getClassName());
        // The default is false, so only an explicit poll flag passes.
        assertTrue(next[0].getBooleanExtra("isPoll", false));
        assertEquals("Thanks for your opinion!", next[0].getStringExtra("message"));
        waitFor(poll::isFinishing);
    }

    /**
     * Builds the result screen straight from the three extras it reads, with no quiz played.
     */
    private QuizResultActivity result(boolean right, boolean isPoll, String message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizResultActivity.class)
                .putExtra("result", right).putExtra("isPoll", isPoll).putExtra("message", message);
        return Robolectric.buildActivity(QuizResultActivity.class, intent).setup().get();
    }

    private static Bitmap shown(QuizResultActivity screen) throws Exception {
        GIFView gif = screen.findViewById(R.id.main_activity_gif_vie);
        // The GIF view gets its drawable asynchronously, so this waits before reading the bitmap.
        waitFor(() -> gif.getDrawable() != null);
        return ((BitmapDrawable) gif.getDrawable()).getBitmap();
    }

    private static Bitmap asset(String name) throws Exception {
        // Decodes the asset with this exact name for pixel-by-pixel comparison with `sameAs`.
        return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(name));
    }

    private static boolean confetti(QuizResultActivity screen) {
        // True while the confetti view has at least one active particle system.
        return !((KonfettiView) screen.findViewById(R.id.viewKonfetti)).getActiveSystems().isEmpty();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resultScreenCelebratesOnlyAWinAndClosesItself() throws Exception {
        QuizResultActivity won = result(true, false, "You won");
        assertEquals("You won", text(won, R.id.title));
        assertTrue(shown(won).sameAs(asset("success")));
        assertTrue(confetti(won));

        QuizResultActivity lost = result(false, false, "Wrong");
        assertEquals("Wrong", text(lost, R.id.title));
        assertTrue(shown(lost).sameAs(asset("fail")));
        assertFalse(confetti(lost));

        QuizResultActivity poll = result(true, true, "Thanks");
        assertEquals("Thanks", text(poll, R.id.title));
        // A poll hides the picture entirely and shows no confetti, even with a true result.
        assertEquals(View.GONE, poll.findViewById(R.id.main_activity_gif_vie).getVisibility());
        assertFalse(confetti(poll));

        for (QuizResultActivity screen : List.of(won, lost, poll)) {
            // Clearing `_active` lets each screen close itself without its full wait.
            screen._active = false;
            waitFor(screen::isFinishing);
        }
    }
}
