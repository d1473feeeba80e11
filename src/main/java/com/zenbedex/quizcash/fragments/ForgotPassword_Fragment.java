/*
 * Checks a one-time code typed by the user and, when the server accepts it, signs the user in.
 * onCreateView inflates the layout and routes the back and submit buttons to onClick. Submit runs
 * submitButtonTask, which sends the code and the stored kFcmToken value through otpVerify;
 * kLoginCallback handles the reply. On success, SaveToPref copies the user into shared preferences
 * before MainActivity starts, and the sign-in screens are closed.
 */
package com.zenbedex.quizcash.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenbedex.R;
import com.zenbedex.quizcash.MainActivity;
import com.zenbedex.quizcash.SignInActivity;
import com.zenbedex.quizcash.apicallers.ApiClient;
import com.zenbedex.quizcash.apicallers.ApiInterface;
import com.zenbedex.quizcash.model.LoginModel;
import com.zenbedex.quizcash.utilities.NetworkCheckingClass;
import com.zenbedex.quizcash.utilities.SharedPreferencesUtility;
import com.zenbedex.quizcash.widgets.CustomToast;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click listener, so onClick tells the two buttons apart by view id.
 */
public class ForgotPassword_Fragment extends Fragment implements View.OnClickListener {
    private View view;
    private EditText editTextOtp;
    private TextView submit;
    private ProgressDialog progressDialog;
    private String strOtp;
    ImageView back;

    public ForgotPassword_Fragment() {
    }

    public ForgotPassword_Fragment(String otp) {
        this.strOtp = otp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // view is kept in a field because initViews, setListeners and the empty-code toast all
        // read it, so it must be set before they run.
        view = inflater.inflate(R.layout.forgotpassword_layout, container, false);
        initViews();
        setListeners();
        return view;
    }

    private void initViews() {
        editTextOtp = view
                .findViewById(R.id.editTextOtp);
        submit = view.findViewById(R.id.forgot_button);
        back = view.findViewById(R.id.backToLoginBtn);
    }

    // Set Listeners
    private void setListeners() {
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // The host is cast to SignInActivity, so this fragment may only sit in that activity;
            // any other host throws ClassCastException here.
            case R.id.backToLoginBtn:

                ((SignInActivity) getActivity()).replaceLoginFragment();
                break;
            case R.id.forgot_button:

                submitButtonTask();
                break;
        }
    }

    private void submitButtonTask() {
        // The typed text is read fresh on each submit; this local hides the field of the same
        // name.
        String strOtp = editTextOtp.getText().toString();
        // Only an empty field is refused; a code made of spaces is not empty and is sent as typed.
        if (strOtp.equals("") || strOtp.length() == 0)

            new CustomToast().Show_Toast(getActivity(), view,
                    "Please enter OTP.");
        else {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            // A new dialog is built on each submit, and the field holds the latest one, which is
            // the one the callbacks dismiss.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please Wait...");
            // The dialog is not cancelable, so it stays up until a callback dismisses it.
            progressDialog.setCancelable(false);

            HashMap<String, String> params = new HashMap<>();
            params.put("otp", strOtp);
            // The value saved under kFcmToken goes with the code, or "-" when nothing has been
            // saved under that key.
            params.put("fcmToken", SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kFcmToken, "-"));

            // The dialog is shown only once the request is enqueued, because only the callbacks
            // dismiss it. Showing it on the offline path would leave it up with no way to cancel
            // it.
            if (NetworkCheckingClass.isNetworkAvailable(getActivity())) {
                progressDialog.show();
                apiService.otpVerify(params).enqueue(kLoginCallback);
            } else {
                Toast.makeText(getActivity(), "No internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Retrofit on Android delivers enqueue callbacks on the main thread, so both methods can touch
     * views and show toasts directly.
     */
    private Callback<LoginModel> kLoginCallback = new Callback<LoginModel>() {
        @Override
        public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
            // The dialog is dismissed before the detach check, so it never outlives a fragment
            // that left its activity while the request ran.
            progressDialog.dismiss();
            if (getActivity() == null) return;
            Log.e("onResponse: ", call.request().url().toString() + "-" + response.code());
            // isSuccessful covers HTTP 200–299. The status text in the body then decides, compared
            // without case, so "SUCCESS" also passes.
            if (response.isSuccessful()) {
                LoginModel loginModel = response.body();
                if (loginModel.getStatus().equalsIgnoreCase("success")) {
                    // Preferences are written before MainActivity starts, so it finds the user id,
                    // token and login flag already saved.
                    SaveToPref(loginModel);
                    Toast.makeText(getActivity(), loginModel.getMessage(), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                    // finishAffinity closes this activity and the ones below it in its task, so
                    // back does not return to the sign-in screens.
                    getActivity().finishAffinity();
                } else {
                    Toast.makeText(getActivity(), loginModel.getMessage(), Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(getActivity(), "Login Failed...!", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFailure(Call<LoginModel> call, Throwable t) {
            // Network errors and bodies that cannot be read land here; there is no HTTP status
            // here, so one fixed message is shown.
            progressDialog.dismiss();
            if (getActivity() == null) return;
            Toast.makeText(getActivity(), "Sever not responding, Login Failed...!", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * User fields come from the reply's data object and the token from the reply itself. The
     * password entry is set to the empty string, and kIsLogin is set true last.
     */
    private void SaveToPref(LoginModel loginModel) {
        // The id is turned into text with String.valueOf, so an id of 42 is stored as "42".
        SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kUserId, String.valueOf(loginModel.getData().getId()));
        SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kFullName, loginModel.getData().getFullName());
        SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kEmail, loginModel.getData().getEmail());
        SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kUserName, loginModel.getData().getUserName());
        SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kPhone, loginModel.getData().getMobileNo());
        SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kPassword, "");
        SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kProfilePhoto, loginModel.getData().getProfilePic());
        SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kApiToken, loginModel.getToken());
        SharedPreferencesUtility.PutBoolean(SharedPreferencesUtility.Preferences.kIsLogin, true);
    }
}
