/*
 * Runs the Facebook login with no layout of its own. onCreate registers a callback with the
 * LoginManager and at once starts a login asking for public_profile and email. The result comes
 * back through onActivityResult, which hands it to callbackManager so the registered callback
 * fires. On success socialLogin sends the current profile to the server, and kLoginCallback saves
 * the returned session and opens MainActivity as the only screen. A cancelled or failed Facebook
 * login and a failed server login each close this activity.
 */
package com.zenbedex.quizcash;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zenbedex.R;
import com.zenbedex.quizcash.apicallers.ApiClient;
import com.zenbedex.quizcash.apicallers.ApiInterface;
import com.zenbedex.quizcash.model.LoginModel;
import com.zenbedex.quizcash.utilities.SharedPreferencesUtility;

import java.util.Arrays;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Facebook sign-in. It runs the Facebook login, exchanges the account for an app session with the
 * server and opens MainActivity. A cancelled or failed login shows a message and returns to the
 * login form.
 */
public class FacebookLoginActivity extends AppCompatActivity {

    private CallbackManager callbackManager;
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager has to exist before registerCallback and before the login starts, because
        // onActivityResult forwards every result to it.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                socialLogin(Profile.getCurrentProfile());
            }

            @Override
            public void onCancel() {
                Toast.makeText(FacebookLoginActivity.this, "Facebook login cancelled.", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(FacebookLoginActivity.this, "Facebook login failed.", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This forwarding is what makes the registered FacebookCallback fire. Without it the login
        // would never report back.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the request body from the profile. mobile_no and profile_pic are sent empty,
     * login_type names the source, and fcmToken falls back to "-" when no token was stored.
     */
    private void socialLogin(Profile profile) {
        // The dialog is kept in a field so that kLoginCallback can dismiss it on success,
        // rejection and network failure alike.
        progress = new ProgressDialog(this);
        progress.setTitle(R.string.app_name);
        progress.setMessage("Please wait...");
        progress.show();
        HashMap<String, String> Params = new HashMap<>();
        Params.put("social_id", profile.getId());
        Params.put("mobile_no", "");
        Params.put("full_name", profile.getName());
        Params.put("profile_pic", "");
        Params.put("login_type", "Facebook");
        Params.put("fcmToken", SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kFcmToken, "-"));
        ApiClient.getClient().create(ApiInterface.class).socialLogin(Params).enqueue(kLoginCallback);
    }

    private Callback<LoginModel> kLoginCallback = new Callback<LoginModel>() {
        @Override
        public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
            progress.dismiss();
            // The HTTP result and the body's status must both be positive. A 2xx reply with any
            // other status also counts as a failed login.
            if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("success")) {
                SignInActivity.SaveToPref(response.body());
                Toast.makeText(FacebookLoginActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                startActivity(new Intent(FacebookLoginActivity.this, MainActivity.class));
                // finishAffinity closes this screen and those below it in the task, so back from
                // MainActivity does not lead into the login flow again.
                finishAffinity();
            } else {
                Toast.makeText(FacebookLoginActivity.this, "Login Failed...!", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onFailure(Call<LoginModel> call, Throwable t) {
            progress.dismiss();
            Toast.makeText(FacebookLoginActivity.this, "Sever not responding, Login Failed...!", Toast.LENGTH_SHORT).show();
            finish();
        }
    };
}
