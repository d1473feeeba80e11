/*
 * Shows the outcome of an answer full screen and closes itself after about eight seconds. The
 * intent's "isPoll" flag hides the GIF and shows only the message; otherwise "result" picks either
 * the success GIF with a confetti stream or the fail GIF. startCloseTimer, started at the end of
 * onCreate, finishes the activity from a background thread.
 */
package com.zenbedex.quizcash;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenbedex.R;
import com.zenbedex.quizcash.utilities.ContextUtility;
import com.whygraphics.gifview.gif.GIFView;

import net.danlew.android.joda.JodaTimeAndroid;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class QuizResultActivity extends AppCompatActivity {
    TextView tvTitle;
    private KonfettiView viewKonfetti;

    protected boolean _active = true;
    protected int _waitTime = 8000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ContextUtility.SetApplication(getApplication());
        JodaTimeAndroid.init(getApplicationContext());
        // The fullscreen flag and the no-title request come before setContentView, since window
        // features must be requested before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_quiz_result);

        tvTitle = findViewById(R.id.title);
         viewKonfetti = findViewById(R.id.viewKonfetti);
        GIFView gifView = findViewById(R.id.main_activity_gif_vie);
        if (getIntent() != null){
            if (getIntent().getBooleanExtra("isPoll", false)){
                gifView.setVisibility(View.GONE);
                tvTitle.setText(getIntent().getStringExtra("message"));
            }else if (getIntent().getBooleanExtra("result", false)) {
                gifView.setGifResource("asset:success");
                tvTitle.setText(getIntent().getStringExtra("message"));
                viewKonfetti.build()
                        .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                        .setDirection(0.0, 359.0)
                        .setSpeed(1f, 5f)
                        .setFadeOutEnabled(true)
                        .setTimeToLive(2000L)
                        .addShapes(Shape.RECT, Shape.CIRCLE)
                        .addSizes(new Size(12, 5f))
                        .setPosition(-50f, getResources().getDisplayMetrics().widthPixels + 50f, -50f, -50f)
                        .streamFor(300, 5000L);
            } else {
                gifView.setGifResource("asset:fail");
                tvTitle.setText(getIntent().getStringExtra("message"));

            }
        }else{
            gifView.setGifResource("asset:fail");

            tvTitle.setText(getIntent().getStringExtra("message"));

        }


        // Failures to load a GIF are only logged; the screen still shows and closes on time.
        gifView.setOnSettingGifListener(new GIFView.OnSettingGifListener() {
            @Override
            public void onSuccess(GIFView view, Exception e) {

            }

            @Override
            public void onFailure(GIFView view, Exception e) {

                Log.e("onFailure: ", e.getLocalizedMessage());
            }
        });

        startCloseTimer();

    }

    /**
     * 8000 ms in 30 ms steps gives 267 sleeps, since 266 × 30 = 7980, so about 8.01 seconds;
     * finish sits in finally so the screen closes even if the sleep is interrupted.
     */
    void startCloseTimer() {
        Thread waitThread = new Thread() {
            @Override
            public void run() {
                int waited = 0;
                try {
                    while (_active && (waited < _waitTime)) {
                        sleep(30);
                        waited += 30;
                    }
                } catch (Exception e) {

                } finally {
                    QuizResultActivity.this
                            .finish();
                }
            }
        };
        waitThread.start();

    }

}
