/*
 * Shows one poll question for the quiz passed in the intent, sends the option the user taps, shows
 * the vote percentages for all four options, and then opens the result screen. onCreate reads the
 * quiz and calls getQuestions, whose callback hands the returned question to initQuestion. Each
 * option tap calls submitQuizAnswer, and a successful poll reply reaches startResultActivity,
 * which fills the bars and starts a timed hand-off. Both requests send a bearer token read from
 * shared preferences, and they share the pdia dialog, mQuizData and mQuestionData.
 */
package com.zenbedex.quizcash;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.zenbedex.R;
import com.zenbedex.quizcash.apicallers.ApiClient;
import com.zenbedex.quizcash.apicallers.ApiInterface;
import com.zenbedex.quizcash.model.PollAnswerData;
import com.zenbedex.quizcash.model.PollResponse;
import com.zenbedex.quizcash.model.QuestionData;
import com.zenbedex.quizcash.model.QuestionListResponse;
import com.zenbedex.quizcash.model.QuizData;
import com.zenbedex.quizcash.utilities.NetworkCheckingClass;
import com.zenbedex.quizcash.utilities.SharedPreferencesUtility;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizPollActivity extends AppCompatActivity {
    /**
     * Text of the option tapped last; it stays null until the first tap, and the submit button
     * checks for that.
     */
    private String strAnswer;
    private YouTubePlayerView youTubePlayerView;
    private ImageView ivPhotoQuestion;
    /**
     * Loop condition of the wait thread: while it stays true the wait runs its full length.
     */
    protected boolean _active = true;
    /**
     * Length of the poll wait in milliseconds, counted in 30 ms steps.
     */
    protected int _waitTime = 6000;
    private Button buttonSubmit;
    /**
     * Set only by initQuestion, so it is null until a question has loaded; submitQuizAnswer relies
     * on that.
     */
    private QuestionData mQuestionData;
    public ProgressDialog pdia;
    /**
     * Read from the "quiz_data" extra; its id selects the question and its title heads the screen.
     */
    QuizData mQuizData;
    /**
     * tvOptionAns points at whichever option view was tapped last.
     */
    TextView tvTitle, tvQuestion, tvOptionA, tvOptionB, tvOptionC, tvOptionD, tvOptionAns, tvPercA, tvPercB, tvPercC, tvPercD;
    ProgressBar progressA, progressB, progressC, progressD;

    /**
     * Binds every view field; the listeners in onCreate and the later callbacks read these fields.
     */
    private void InitWidgets() {
        youTubePlayerView = findViewById(R.id.youtube_player_view);
        ivPhotoQuestion = findViewById(R.id.ivPhotoQuestion);
        tvTitle = findViewById(R.id.tvTitle);
        tvQuestion = findViewById(R.id.tvQuestion);
        tvOptionA = findViewById(R.id.tvOptionA);
        tvOptionB = findViewById(R.id.tvOptionB);
        tvOptionC = findViewById(R.id.tvOptionC);
        tvOptionD = findViewById(R.id.tvOptionD);

        tvPercA = findViewById(R.id.tvPercA);
        tvPercB = findViewById(R.id.tvPercB);
        tvPercC = findViewById(R.id.tvPercC);
        tvPercD = findViewById(R.id.tvPercD);

        progressA = findViewById(R.id.progressA);
        progressB = findViewById(R.id.progressB);
        progressC = findViewById(R.id.progressC);
        progressD = findViewById(R.id.progressD);
        buttonSubmit = findViewById(R.id.submit_button);
    }

    /**
     * Puts all four options back to white with black text, so a new tap leaves only one option
     * highlighted.
     */
    private void resetAnswer() {
        tvOptionA.setBackgroundColor(getResources().getColor(R.color.white));
        tvOptionA.setTextColor(getResources().getColor(R.color.black));

        tvOptionB.setBackgroundColor(getResources().getColor(R.color.white));
        tvOptionB.setTextColor(getResources().getColor(R.color.black));

        tvOptionC.setBackgroundColor(getResources().getColor(R.color.white));
        tvOptionC.setTextColor(getResources().getColor(R.color.black));

        tvOptionD.setBackgroundColor(getResources().getColor(R.color.white));
        tvOptionD.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * The image is shown only for a non-blank image value, and a non-blank video value then hides
     * it again in favour of the player.
     */
    private void initQuestion(QuestionData mQuestionData) {
        this.mQuestionData = mQuestionData;

        if (this.mQuestionData.getQuestionImage() != null && this.mQuestionData.getQuestionImage().trim().length() > 0) {
            ivPhotoQuestion.setVisibility(View.VISIBLE);
            // The empty-string prefix turns the value into a String for Picasso.
            Picasso.with(this)
                    .load("" + this.mQuestionData.getQuestionImage())
                    .into(ivPhotoQuestion);
        }
        if (this.mQuestionData.getVideoUrl() != null && this.mQuestionData.getVideoUrl().trim().length() > 0) {
            youTubePlayerView.setVisibility(View.VISIBLE);
            ivPhotoQuestion.setVisibility(View.GONE);
            // Registering the player view as a lifecycle observer lets the library follow this
            // activity's lifecycle.
            getLifecycle().addObserver(youTubePlayerView);
            youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(YouTubePlayer youTubePlayer) {
                    // The video starts at 0 seconds once the player reports ready.
                    youTubePlayer.loadVideo(mQuestionData.getVideoUrl(), 0.0F);
                }
            });
        }

        tvTitle.setText(mQuizData.getTitle());
        tvQuestion.setText(mQuestionData.getQuestion());

        // Options 1 to 4 map to A to D, the same order startResultActivity uses for the
        // percentages.
        tvOptionA.setText(mQuestionData.getOption1());
        tvOptionB.setText(mQuestionData.getOption2());
        tvOptionC.setText(mQuestionData.getOption3());
        tvOptionD.setText(mQuestionData.getOption4());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_poll);
        if (getIntent() != null) {
            // The question request starts right away and needs mQuizData's id.
            mQuizData = getIntent().getParcelableExtra("quiz_data");
            getQuestions();
        } else {
            Toast.makeText(this, "Quiz not available", Toast.LENGTH_SHORT).show();
            finish();
        }

        // getQuestions has only enqueued its request, and Retrofit delivers the callback on the
        // main thread after onCreate returns, so the views are bound before initQuestion reads
        // them.
        InitWidgets();

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Sends the stored answer again, or asks for a choice when no option has been tapped yet.
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (strAnswer == null) {
                    Toast.makeText(QuizPollActivity.this, "Please select answer", Toast.LENGTH_SHORT).show();
                } else {
                    submitQuizAnswer(strAnswer);
                }
            }
        });
        // Each option tap resets the colours, highlights itself, stores its displayed text and
        // submits at once. For example, tapping B showing "Blue" sends "Blue", not a letter or
        // index.
        tvOptionA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetAnswer();
                tvOptionA.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tvOptionA.setTextColor(getResources().getColor(R.color.yellow));
                strAnswer = tvOptionA.getText().toString();
                tvOptionAns = tvOptionA;
                submitQuizAnswer(strAnswer);
            }
        });
        tvOptionB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetAnswer();
                tvOptionB.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tvOptionB.setTextColor(getResources().getColor(R.color.yellow));
                strAnswer = tvOptionB.getText().toString();
                tvOptionAns = tvOptionB;
                submitQuizAnswer(strAnswer);
            }
        });
        tvOptionC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetAnswer();
                tvOptionC.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tvOptionC.setTextColor(getResources().getColor(R.color.yellow));
                strAnswer = tvOptionC.getText().toString();
                tvOptionAns = tvOptionC;
                submitQuizAnswer(strAnswer);
            }
        });
        tvOptionD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetAnswer();
                tvOptionD.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tvOptionD.setTextColor(getResources().getColor(R.color.yellow));
                strAnswer = tvOptionD.getText().toString();
                tvOptionAns = tvOptionD;
                submitQuizAnswer(strAnswer);
            }
        });
    }

    /**
     * Requests the poll question for mQuizData's id; when offline it only shows a toast and leaves
     * the screen without a question.
     */
    private void getQuestions() {
        // A new non-cancelable dialog replaces pdia on every request. The callbacks dismiss
        // whichever dialog pdia holds at that time.
        pdia = new ProgressDialog(this);
        pdia.setMessage("Starting Quiz...");
        pdia.setCancelable(false);

        // A fresh service proxy is created for each request.
        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);

        if (NetworkCheckingClass.isNetworkAvailable(this)) {
            pdia.show();
            // The header is "Bearer " followed by the stored token, and the quiz id is sent as a
            // string.
            Call<QuestionListResponse> call = ai.getQuestionListData("Bearer " + SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kApiToken, ""), String.valueOf(mQuizData.getId()));
            call.enqueue(mGetQuestionCallback);
        } else {
            Toast.makeText(this, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the chosen answer text for the loaded question and lets mAnswerCallback handle the
     * reply.
     */
    private void submitQuizAnswer(String answer) {
        if (mQuestionData == null) {
            // No question was loaded (the screen opened offline), so there is nothing to answer.
            Toast.makeText(this, "Quiz not available", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // A new non-cancelable dialog replaces pdia on every request. The callbacks dismiss
        // whichever dialog pdia holds at that time.
        pdia = new ProgressDialog(this);
        pdia.setMessage("Submitting Quiz...");
        pdia.setCancelable(false);

        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);

        if (NetworkCheckingClass.isNetworkAvailable(this)) {
            pdia.show();
            // The question id and the answer text go to the poll endpoint.
            Call<PollResponse> call = ai.pollAnswer("Bearer " + SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kApiToken, ""), String.valueOf(mQuestionData.getId()), answer);
            call.enqueue(mAnswerCallback);
        } else {
            Toast.makeText(this, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Every outcome dismisses the dialog first, and every outcome other than a "success" status
     * closes the screen, since there is no question to answer.
     */
    private Callback<QuestionListResponse> mGetQuestionCallback = new Callback<QuestionListResponse>() {
        @Override
        public void onResponse(Call<QuestionListResponse> call, Response<QuestionListResponse> response) {
            pdia.dismiss();
            // Logs the request URL, HTTP code and error body at error level.
            Log.e("onResponse: ", call.request().url().toString() + response.code() + response.errorBody());
            if (response.isSuccessful()) {
                Log.e("onResponse: ", new Gson().toJson(response.body()));
                QuestionListResponse questionListResponse = response.body();
                // The status is compared without regard to case; the data is a single question.
                if (questionListResponse.getStatus().equalsIgnoreCase("success")) {
                    initQuestion(questionListResponse.getData());
                } else {
                    Toast.makeText(QuizPollActivity.this, questionListResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                // A non-2xx HTTP reply ends up here.
                Toast.makeText(QuizPollActivity.this, "Failed, Try Again..", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onFailure(Call<QuestionListResponse> call, Throwable t) {
            pdia.dismiss();
            Toast.makeText(QuizPollActivity.this, "Failed, Try Again...", Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    /**
     * Unlike the question callback, failures here keep the screen open, so the user can tap an
     * option again.
     */
    private Callback<PollResponse> mAnswerCallback = new Callback<PollResponse>() {
        @Override
        public void onResponse(Call<PollResponse> call, Response<PollResponse> response) {
            pdia.dismiss();
            Log.e("onResponse: ", call.request().url().toString() + response.code() + response.errorBody());
            if (response.isSuccessful()) {
                Log.e("onResponse: ", new Gson().toJson(response.body()));
                PollResponse pollResponse = response.body();
                // A non-success poll status does nothing visible. The dialog is dismissed and the
                // user stays on the question.
                if (pollResponse.getStatus().equalsIgnoreCase("success")) {
                    startResultActivity(pollResponse.getData(), pollResponse.getMessage());
                }
            } else {
                Toast.makeText(QuizPollActivity.this, "Failed, Try Again..", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<PollResponse> call, Throwable t) {
            // The URL and the error message are logged before the dialog is closed.
            Log.e("onFailure: ", call.request().url().toString() + " " + t.getLocalizedMessage());
            pdia.dismiss();
            Toast.makeText(QuizPollActivity.this, "Failed, Try Again...", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Shows the poll results on this screen, then hands off to QuizResultActivity after the wait.
     * intValue drops any fraction: a floating value of 42.5 prints as "42.5%" but sets the bar to
     * 42.
     */
    void startResultActivity(PollAnswerData data, String message) {
        // The bars only become visible once results arrive.
        progressA.setVisibility(View.VISIBLE);
        progressB.setVisibility(View.VISIBLE);
        progressC.setVisibility(View.VISIBLE);
        progressD.setVisibility(View.VISIBLE);

        tvPercA.setText(data.getOption1() + "%");
        progressA.setProgress(data.getOption1().intValue());

        tvPercB.setText(data.getOption2() + "%");
        progressB.setProgress(data.getOption2().intValue());

        tvPercC.setText(data.getOption3() + "%");
        progressC.setProgress(data.getOption3().intValue());

        tvPercD.setText(data.getOption4() + "%");
        progressD.setProgress(data.getOption4().intValue());

        // Ignore touches while the poll percentages are shown
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // After the poll percentages are drawn, this thread waits about six seconds and then opens
        // the result screen. The finally block starts QuizResultActivity and finishes this one
        // whether the wait ends normally or by an exception, unless the user closed this screen.
        Thread waitThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Counts sleep time already spent, in milliseconds.
                    int waited = 0;
                    // The wait runs in 30 ms steps up to _waitTime, which is 6000 ms, so about
                    // 200 sleeps. Clearing _active ends the loop early, and waited only grows
                    // while _active is still true.
                    while (_active && (waited < _waitTime)) {
                        // Thread.sleep, inherited from Thread, pauses this worker and not the UI
                        // thread.
                        sleep(30);
                        if (_active) {
                            waited += 30;
                        }
                    }
                } catch (Exception e) {
                    // interrupted: open the result screen right away
                } finally {
                    // A screen the user closed during the wait opens nothing.
                    if (!isFinishing() && !isDestroyed()) {
                        Intent i = new Intent(QuizPollActivity.this, QuizResultActivity.class);
                        // The result screen gets flags marking a result from a poll, plus the poll
                        // reply's message.
                        i.putExtra("result", true);
                        i.putExtra("isPoll", true);
                        i.putExtra("message", message);
                        startActivity(i);
                        finish();
                    }
                }
            }
        };
        // The countdown runs on its own thread, so the UI thread can draw the percentages during
        // the wait.
        waitThread.start();
    }
}
