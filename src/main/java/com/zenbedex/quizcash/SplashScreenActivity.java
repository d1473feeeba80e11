/*
 * Shows a splash screen and then sends the user on to sign-in or the main screen. onCreate
 * registers the application with ContextUtility, initialises Joda-Time for Android and starts a
 * background thread. That thread waits up to _splashTime milliseconds. It then reads the kIsLogin
 * flag that SignInActivity.SaveToPref sets and opens MainActivity when it is true, SignInActivity
 * otherwise.
 */
package com.zenbedex.quizcash;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.zenbedex.R;
import com.zenbedex.quizcash.utilities.ContextUtility;
import com.zenbedex.quizcash.utilities.SharedPreferencesUtility;

import net.danlew.android.joda.JodaTimeAndroid;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * While true the wait keeps counting; once false, the loop exits at its next check and moves
     * on early.
     */
    protected boolean _active = true;

    /**
     * Milliseconds to wait; in 30 ms steps the loop sleeps 184 times (184 × 30 = 5520 is the first
     * total not below 5500).
     */
    protected int _splashTime = 5500;

    private static final int PERM_REQUEST = 1999;

    private String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ContextUtility.SetApplication(getApplication());
        JodaTimeAndroid.init(getApplicationContext());

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_spalshscreen);
        startApp();
    }

    void startApp() {
        // The waiting runs off the main thread, so sleeping does not freeze the splash layout.
        Thread splashThread = new Thread() {
            @Override
            public void run() {
                int waited = 0;
                try {
                    while (_active && (waited < _splashTime)) {
                        Thread.sleep(30);
                        // Time is counted only while still active.
                        if (_active) {
                            waited += 30;
                        }
                    }
                } catch (Exception e) {
                    // An interrupted wait still moves on to the next screen below
                } finally {
                    // This runs in finally, so the app moves on even if the sleep is interrupted.
                    // A splash that was closed or recreated during the wait opens nothing; a
                    // recreated one runs its own wait. A missing login flag reads as false and
                    // routes to sign-in.
                    if (!isFinishing() && !isDestroyed()) {
                        if (SharedPreferencesUtility.GetBoolean(SharedPreferencesUtility.Preferences.kIsLogin,false) == false) {

                            Intent i = new Intent(SplashScreenActivity.this,
                                    SignInActivity.class);
                            startActivity(i);
                            overridePendingTransition(0, 0);
                            // finishAffinity removes the splash from the task, so back from the
                            // next screen does not return here.
                            finishAffinity();
                        } else {

                            Intent i = new Intent(SplashScreenActivity.this,
                                    MainActivity.class);
                            startActivity(i);
                            overridePendingTransition(0, 0);
                            finishAffinity();
                        }
                    }


                }

            }
        };
        splashThread.start();
    }

}
