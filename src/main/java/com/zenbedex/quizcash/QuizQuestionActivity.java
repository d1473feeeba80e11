/*
 * Loads one quiz question from the server for the quiz passed in the intent, shows it with an
 * optional image or YouTube video and four answer options, and sends the picked option back for
 * checking. onCreate starts the question request and then wires the views. The question callback
 * fills the views through initQuestion and stores mQuestionData, which submitQuizAnswer needs
 * before it can send anything. Tapping an option highlights it, records its text in strAnswer and
 * its view in tvOptionAns, and submits at once. A successful answer reply makes
 * startResultActivity colour that view green or red for about two seconds and then open
 * QuizResultActivity with the result and message.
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
import com.zenbedex.quizcash.model.AnswerResponse;
import com.zenbedex.quizcash.model.QuestionData;
import com.zenbedex.quizcash.model.QuestionListResponse;
import com.zenbedex.quizcash.model.QuizData;
import com.zenbedex.quizcash.utilities.NetworkCheckingClass;
import com.zenbedex.quizcash.utilities.SharedPreferencesUtility;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizQuestionActivity extends AppCompatActivity {
    /**
     * Quiz read from the "quiz_data" extra; its id selects the question to load and its title
     * fills tvTitle.
     */
    QuizData mQuizData;
    private YouTubePlayerView youTubePlayerView;
    private TextView tvTitle, tvQuestion, tvOptionA, tvOptionB, tvOptionC, tvOptionD;
    /**
     * Option view tapped last; startResultActivity colours it, so it must be set before an answer
     * reply arrives.
     */
    private TextView tvOptionAns;

    /**
     * To initiate widget and layout component.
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
        buttonSubmit = findViewById(R.id.submit_button);
    }


    /**
     * Returns all four options to a white background with black text, so only the option
     * highlighted next stands out.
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

    private ImageView ivPhotoQuestion;
    /**
     * Set only by initQuestion once a question loads; while it is null, submitQuizAnswer refuses
     * to send and closes the screen.
     */
    private QuestionData mQuestionData;
    private Button buttonSubmit;
    /**
     * Text of the tapped option, sent as the answer; it is null until an option is tapped, which
     * the submit button checks.
     */
    private String strAnswer;

    /**
     * A non-blank image URL shows the image, and a non-blank video URL then hides that image again
     * and shows the player, so a video wins when both are set. For example, an image "a.jpg" plus
     * a video value leaves only the player visible.
     */
    private void initQuestion(QuestionData mQuestionData) {
        this.mQuestionData = mQuestionData;
        if (this.mQuestionData.getQuestionImage() != null && this.mQuestionData.getQuestionImage().trim().length() > 0) {
            ivPhotoQuestion.setVisibility(View.VISIBLE);
            Picasso.with(this)
                    .load("" + this.mQuestionData.getQuestionImage()).into(ivPhotoQuestion);
        }
        if (this.mQuestionData.getVideoUrl() != null && this.mQuestionData.getVideoUrl().trim().length() > 0) {
            youTubePlayerView.setVisibility(View.VISIBLE);
            ivPhotoQuestion.setVisibility(View.GONE);
            // Registering the player as a lifecycle observer ties it to this activity's lifecycle;
            // the video starts at second 0 only once the player reports it is ready.
            getLifecycle().addObserver(youTubePlayerView);
            youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(YouTubePlayer youTubePlayer) {
                    youTubePlayer.loadVideo(QuizQuestionActivity.this.mQuestionData.getVideoUrl(), 0);
                }
            });
        }
        // The title comes from the quiz, while the question and options come from the loaded
        // question.
        tvTitle.setText(mQuizData.getTitle());
        tvQuestion.setText(mQuestionData.getQuestion());
        tvOptionA.setText(mQuestionData.getOption1());
        tvOptionB.setText(mQuestionData.getOption2());
        tvOptionC.setText(mQuestionData.getOption3());
        tvOptionD.setText(mQuestionData.getOption4());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_question);
        // The question request is only enqueued here; Retrofit delivers its callback later on the
        // main thread, after InitWidgets below has bound the views it fills.
        if (getIntent() != null) {
            this.mQuizData = getIntent().getParcelableExtra("quiz_data");
            getQuestions();
        } else {
            Toast.makeText(this, "Quiz not available", Toast.LENGTH_SHORT).show();
            finish();
        }
        InitWidgets();
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Resends the current answer, or asks for a choice when none has been tapped yet, since
        // each option tap already submits on its own.
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (strAnswer == null)
                    Toast.makeText(QuizQuestionActivity.this, "Please select answer", Toast.LENGTH_SHORT).show();
                else
                    submitQuizAnswer(strAnswer);
            }
        });
        // Each option listener takes the same steps: clear all highlights, mark this option in
        // primary and yellow, record its text and view, then submit. tvOptionAns must be set
        // before the submit because the reply colours that view.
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
     * Progress dialog of the latest request; getQuestions and submitQuizAnswer each create a new
     * one and both callbacks dismiss it.
     */
    public ProgressDialog pdia;
    /**
     * Any failure, whether an HTTP error, a network failure or a status other than "success",
     * closes the screen after a toast, since there is no question to answer; only a success
     * reaches initQuestion.
     */
    private Callback<QuestionListResponse> mGetQuestionCallback = new Callback<QuestionListResponse>() {
        @Override
        public void onResponse(Call<QuestionListResponse> call, Response<QuestionListResponse> response) {
            // pdia is replaced on every request, so this dismisses the most recently created
            // dialog.
            pdia.dismiss();
            Log.e("onResponse: ", call.request().url().toString() + response.code() + response.errorBody());
            if (response.isSuccessful()) {
                Log.e("onResponse: ", new Gson().toJson(response.body()));
                QuestionListResponse questionListResponse = response.body();
                // The status is compared ignoring case, so "SUCCESS" also counts.
                if (questionListResponse.getStatus().equalsIgnoreCase("success")) {
                    initQuestion(questionListResponse.getData());
                } else {
                    Toast.makeText(QuizQuestionActivity.this, questionListResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                Toast.makeText(QuizQuestionActivity.this, "Failed, Try Again..", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onFailure(Call<QuestionListResponse> call, Throwable t) {
            pdia.dismiss();
            Toast.makeText(QuizQuestionActivity.this, "Failed, Try Again...", Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    /**
     * The dialog is only shown when the network check passes; offline, only a toast appears, no
     * question loads and mQuestionData stays null.
     */
    private void getQuestions() {
        pdia = new ProgressDialog(this);
        pdia.setMessage("Starting Quiz...");
        pdia.setCancelable(false);
        ApiInterface mApiInterface = ApiClient.getClient().create(ApiInterface.class);
        if (NetworkCheckingClass.isNetworkAvailable(this)) {
            pdia.show();
            // The token comes from shared preferences with an empty default and goes in a Bearer
            // header; the quiz id is sent as text, for example id 12 becomes "12".
            mApiInterface.getQuestionListData("Bearer " + SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kApiToken, ""), String.valueOf(mQuizData.getId())).enqueue(mGetQuestionCallback);
        } else {
            Toast.makeText(this, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unlike the question callback, failures here keep the screen open with a toast so another
     * option can be tapped. A reply whose status is not "success" only dismisses the dialog.
     */
    private Callback<AnswerResponse> mAnswerCallback = new Callback<AnswerResponse>() {
        @Override
        public void onResponse(Call<AnswerResponse> call, Response<AnswerResponse> response) {
            pdia.dismiss();
            Log.e("onResponse: ", call.request().url().toString() + response.code() + response.errorBody());
            if (response.isSuccessful()) {
                Log.e("onResponse: ", new Gson().toJson(response.body()));
                AnswerResponse answerResponse = response.body();
                if (answerResponse.getStatus().equalsIgnoreCase("success")) {
                    // Boolean.parseBoolean treats only "true" in any case as a correct answer; any
                    // other text, including null, counts as wrong.
                    startResultActivity(Boolean.parseBoolean(answerResponse.getData()),answerResponse.getMessage());
                }
            } else {
                Toast.makeText(QuizQuestionActivity.this, "Failed, Try Again..", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<AnswerResponse> call, Throwable t) {
            pdia.dismiss();
            Toast.makeText(QuizQuestionActivity.this, "Failed, Try Again...", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The answer is sent with the question's id, not the quiz id.
     */
    private void submitQuizAnswer(String strAnswer) {
        if (mQuestionData == null) {
            // No question was loaded (the screen opened offline), so there is nothing to answer.
            Toast.makeText(this, "Quiz not available", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        pdia = new ProgressDialog(this);
        pdia.setMessage("Submitting Quiz...");
        pdia.setCancelable(false);
        ApiInterface mApiInterface = ApiClient.getClient().create(ApiInterface.class);
        if (NetworkCheckingClass.isNetworkAvailable(this)) {
            pdia.show();
            mApiInterface.quizAnswer("Bearer " + SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kApiToken, ""), String.valueOf(mQuestionData.getId()), strAnswer).enqueue(mAnswerCallback);
        } else {
            Toast.makeText(this, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The wait loop below runs while _active is true and until _waitTime milliseconds pass; this
     * class never clears _active.
     */
    protected boolean _active = true;
    protected int _waitTime = 2000;

    /**
     * Blocks touches so no further option can be tapped or submitted while the outcome colour
     * shows, then hands off to the result screen.
     */
    void startResultActivity(final boolean result,final String message) {
        // Make the window ignore touches while the answer is highlighted
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // Sleeping happens on a separate thread so the main thread keeps drawing the highlighted
        // answer.
        Thread waitThread = new Thread() {
            @Override
            public void run() {
                int waited = 0;
                try {
                    // With 2000 ms in 30 ms steps the loop sleeps 67 times, since 66 × 30 = 1980
                    // is still below 2000, so about 2.01 seconds; each pass posts the same colour
                    // again.
                    while (_active && (waited < _waitTime)) {
                        sleep(30);
                        waited += 30;
                        // Views may only change on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A correct answer turns the tapped option green, a wrong one red.
                                if (result)
                                    tvOptionAns.setBackgroundColor(getResources().getColor(R.color.green));
                                else
                                    tvOptionAns.setBackgroundColor(getResources().getColor(R.color.background_red));
                            }
                        });
                    }
                } catch (Exception e) {

                } finally {
                    // This sits in finally so the result screen opens even if the sleep is
                    // interrupted, but not once the user has closed this screen.
                    if (!isFinishing() && !isDestroyed()) {
                        // isPoll is false so the result screen chooses its success or fail
                        // animation from result; message becomes its title.
                        Intent i = new Intent(QuizQuestionActivity.this,
                                QuizResultActivity.class);
                        i.putExtra("result", result);
                        i.putExtra("isPoll", false);
                        i.putExtra("message", message);
                        startActivity(i);
                        QuizQuestionActivity.this
                                .finish();
                    }
                }
            }
        };
        waitThread.start();

    }
}
