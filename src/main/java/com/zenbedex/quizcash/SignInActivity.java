/*
 * Runs Google sign-in and then the app's own social login. onCreate builds a Google sign-in client
 * that also asks for the email address, starts an asynchronous fetch of the Firebase instance ID
 * token into fcmToken, and shows the login fragment. signIn launches Google's chooser, and the
 * result comes back through onActivityResult, handleSignInResult and updateUI. updateUI posts the
 * account details and fcmToken to the server. kLoginCallback then saves the returned profile and
 * token with SaveToPref and opens MainActivity. The back key returns from the sign-up or
 * forgot-password fragments to the login fragment instead of closing the screen.
 */
package com.zenbedex.quizcash;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.zenbedex.R;
import com.zenbedex.quizcash.apicallers.ApiClient;
import com.zenbedex.quizcash.apicallers.ApiInterface;
import com.zenbedex.quizcash.fragments.Login_Fragment;
import com.zenbedex.quizcash.model.LoginModel;
import com.zenbedex.quizcash.utilities.SharedPreferencesUtility;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInActivity extends AppCompatActivity {


    /**
     * Set in onCreate and used by replaceLoginFragment and onBackPressed, which find fragments by
     * their string tags, so the tags used when adding fragments must match the ones looked up.
     */
    private FragmentManager fragmentManager;
    /**
     * Built once in onCreate; signIn takes its intent from it, and updateUI signs out of it after
     * the login request is queued.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Created fresh in updateUI for each login request and dismissed in both branches of
     * kLoginCallback.
     */
    private ProgressDialog progress;
    /**
     * Written by the Firebase listener when the token fetch succeeds; it stays null until then, or
     * for good if the fetch fails, and updateUI sends whatever it holds at that moment.
     */
    private String fcmToken;
    /**
     * Only ties startActivityForResult in signIn to the check in onActivityResult; both must use
     * the same value.
     */
    private static final int RC_SIGN_IN = 852;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, since Android rejects feature
        // requests once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_signin);


        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        fragmentManager = getSupportFragmentManager();
        // The token arrives later on the listener, so code that runs straight after onCreate
        // cannot rely on fcmToken being set.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    private String TAG = "Firebase_INT";

                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure the method returns early, so fcmToken stays null and nothing
                        // is stored.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        fcmToken = task.getResult().getToken();

                        // Log and store the token
                        String msg = getString(R.string.msg_token_fmt, fcmToken);
                        Log.d(TAG, msg);
                        // Stored under kFcmToken as well, so it can be read without this activity.
                        SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kFcmToken, fcmToken);
                    }
                });
        // If savedInstanceState is null then show the login fragment
        if (savedInstanceState == null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.frameContainer,
                    new Login_Fragment(this), "Login_Fragment")
                    .commit();
        }
        // Closes the screen without signing in.
        findViewById(R.id.close_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // Replace Login Fragment with animation
    public void replaceLoginFragment() {
        FragmentTransaction fragmentTransaction =
                fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.left_enter,
                R.anim.right_out);
        fragmentTransaction.
                replace(R.id.frameContainer,
                        new Login_Fragment(this),
                        "Login_Fragment").commit();
    }


    /**
     * From the sign-up or forgot-password fragment, back returns to the login fragment; only when
     * neither tag is found does the default back behaviour run.
     */
    @Override
    public void onBackPressed() {


        // Find the tag of signup and forgot password fragment
        Fragment SignUp_Fragment = fragmentManager
                .findFragmentByTag("SignUp_Fragment");
        Fragment ForgotPassword_Fragment = fragmentManager
                .findFragmentByTag("ForgotPassword_Fragment");

        // If either one is shown then replace it with the login fragment,
        // else do the default back pressed task

        if (SignUp_Fragment != null)
            replaceLoginFragment();
        else if (ForgotPassword_Fragment != null)
            replaceLoginFragment();
        else
            super.onBackPressed();
    }

    /**
     * Public entry point for starting Google sign-in; the chosen account comes back through
     * onActivityResult under RC_SIGN_IN.
     */
    public void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes only reach super.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * getResult(ApiException.class) rethrows a failed or cancelled sign-in as ApiException, and
     * that path calls updateUI(null), which does nothing, so the user stays on this screen.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully, show authenticated UI.
            updateUI(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w("GoogleSignInAccount", "signInResult:failed code=" + e.getStatusCode());
            updateUI(null);
        }
    }

    /**
     * A null account returns without any change; a non-null one shows a spinner and sends a social
     * login request built from the account.
     */
    private void updateUI(GoogleSignInAccount account) {
        if (account != null) {

            String username = account.getDisplayName();
            String firstname = account.getGivenName();
            String lastName = account.getFamilyName();
            String email = account.getEmail();
            String id = account.getId();
            Uri profile = account.getPhotoUrl();
            Log.e("GoogleSignInAccount", "onCompleted: Name: " + username + "\n Id: " + id);
            Log.e("GoogleSignInAccount", "onCompleted: First Name: " + lastName + "\nLast Name: " + firstname);
            Log.e("GoogleSignInAccount", "onCompleted: Email: " + email + "\n Photo: " + profile);


            progress = new ProgressDialog(this);
            progress.setTitle(R.string.app_name);
            progress.setMessage("Please wait...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.show();
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            HashMap<String, String> Params = new HashMap<>();
            // The Google account id is sent as social_id, mobile_no is always empty, and
            // profile_pic is empty when the account has no photo URL.
            Params.put("social_id", id);
            Params.put("mobile_no", "");
            Params.put("full_name", username);
            Params.put("profile_pic", profile != null ? profile.toString() : "");

            Params.put("login_type", "Google");
            // Holds null if the Firebase token has not arrived yet.
            Params.put("fcmToken", fcmToken);
            apiInterface.socialLogin(Params).enqueue(kLoginCallback);
            // Runs right after the request is queued, without waiting for the server's reply, so
            // the Google session is cleared whether or not the app login succeeds.
            mGoogleSignInClient.signOut();

        }
    }

    /**
     * Retrofit on Android calls this on the main thread, so it can dismiss the dialog, show toasts
     * and start activities directly.
     */
    private Callback<LoginModel> kLoginCallback = new Callback<LoginModel>() {
        @Override
        public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {

            progress.dismiss();

            Log.e("onResponse: ", call.request().url().toString() + "-" + response.code());
            if (response.isSuccessful()) {
                LoginModel loginDetailResponseModel = response.body();
                Log.e("onResponse: ", loginDetailResponseModel.getStatus());
                // The status check ignores case, so "Success" or "SUCCESS" also count; any other
                // status shows the server's message and keeps the user here.
                if (loginDetailResponseModel.getStatus().equalsIgnoreCase("success")) {

                    SaveToPref(loginDetailResponseModel);
                    Toast.makeText(SignInActivity.this, loginDetailResponseModel.getMessage(), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(SignInActivity.this, MainActivity.class);
                    startActivity(intent);

                    // finishAffinity also closes the activities below this one in the task, so
                    // back from MainActivity does not return to sign-in.
                    finishAffinity();
                } else {
                    Toast.makeText(SignInActivity.this, loginDetailResponseModel.getMessage(), Toast.LENGTH_SHORT).show();
                }

            } else {
                // A non-2xx reply only shows a generic toast; its body is not read.
                Toast.makeText(SignInActivity.this, "Login Failed...!", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFailure(Call<LoginModel> call, Throwable t) {


            // Reached when no usable reply arrives, such as a network error or a body that cannot
            // be converted.
            progress.dismiss();
            Toast.makeText(SignInActivity.this, "Sever not responding, Login Failed...!", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Static and package-private, so other classes in this package can store a login reply the
     * same way. It copies the user fields from getData(), writes an empty password, saves the API
     * token and sets kIsLogin last. SplashScreenActivity reads kIsLogin to skip sign-in, and the
     * support and password screens send the saved kApiToken as a Bearer header.
     */
    static void SaveToPref(LoginModel loginDetailResponseModel) {
        // The numeric id is stored as text with String.valueOf, because every value here is
        // written with PutString.
        SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kUserId, String.valueOf(loginDetailResponseModel.getData().getId()));
        SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kFullName, loginDetailResponseModel.getData().getFullName());
        SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kEmail, loginDetailResponseModel.getData().getEmail());
        SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kUserName, loginDetailResponseModel.getData().getUserName());
        SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kPhone, loginDetailResponseModel.getData().getMobileNo());

        SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kPassword, "");
        SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kProfilePhoto, loginDetailResponseModel.getData().getProfilePic());
        SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kApiToken, loginDetailResponseModel.getToken());

        SharedPreferencesUtility.PutBoolean(SharedPreferencesUtility.Preferences.kIsLogin, true);
    }

}
