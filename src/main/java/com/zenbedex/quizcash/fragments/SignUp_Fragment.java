/*
 * Drives a sign-up screen: onCreateView inflates the layout, binds the input fields and wires one
 * click listener for three views. A tap on the sign-up button runs checkValidation, which reads
 * six text fields and stops at the first failed rule with a toast. If every rule passes, it sends
 * the values as a form map to the register endpoint while a blocking progress dialog shows.
 * kRegisterCallback ends that request, and on a success status it returns to the login fragment
 * through the host activity. The host must be a SignInActivity, since both the 'already user' link
 * and a successful sign-up cast getActivity() to it.
 */
package com.zenbedex.quizcash.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.zenbedex.R;
import com.zenbedex.quizcash.SignInActivity;
import com.zenbedex.quizcash.WebActivity;
import com.zenbedex.quizcash.apicallers.ApiClient;
import com.zenbedex.quizcash.apicallers.ApiInterface;
import com.zenbedex.quizcash.model.RegisterModel;
import com.zenbedex.quizcash.utilities.AppUtilities;
import com.zenbedex.quizcash.utilities.NetworkCheckingClass;
import com.zenbedex.quizcash.widgets.CustomToast;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUp_Fragment extends Fragment implements View.OnClickListener {
    private View view;
    private EditText fullName, userName, userEmail, mobileNumber, password, confirmPassword;
    private TextView login;
    private Button signUpButton;
    private CheckBox terms_conditions;
    private TextView terms_conditions_text;
    private ProgressDialog progressDialog;

    public SignUp_Fragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.signup_layout, container, false);
        // initViews must run before setListeners, because setListeners calls methods on the fields
        // initViews fills; swapping the two calls would throw a NullPointerException.
        initViews();
        setListeners();
        return view;
    }

    // Initialize the views
    private void initViews() {
        fullName = view.findViewById(R.id.fullName);
        userName = view.findViewById(R.id.userName);
        userEmail = view.findViewById(R.id.userEmail);
        mobileNumber = view.findViewById(R.id.mobileNumber);
        password = view.findViewById(R.id.password);
        confirmPassword = view.findViewById(R.id.confirmPassword);
        signUpButton = view.findViewById(R.id.signUpBtn);
        login = view.findViewById(R.id.already_user);
        terms_conditions = view.findViewById(R.id.terms_conditions);
        terms_conditions_text = view.findViewById(R.id.terms_conditions_text);
    }

    // Set Listeners
    private void setListeners() {
        signUpButton.setOnClickListener(this);
        login.setOnClickListener(this);
        terms_conditions_text.setOnClickListener(this);
    }

    // On Click event
    @Override
    public void onClick(View v) {
        // Dispatches on view id; only the three views given this listener in setListeners reach
        // here, and any other id does nothing.
        switch (v.getId()) {

            case R.id.signUpBtn:
                // Call checkValidation method
                checkValidation();
                break;

            case R.id.already_user:
                // Replace login fragment
                ((SignInActivity) getActivity()).replaceLoginFragment();
                break;

            // Opens WebActivity with a title and a page address passed as the extras named title
            // and data.
            case R.id.terms_conditions_text:
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", "Terms and Conditions");
                intent.putExtra("data", "http://app.example/terms-conditions");
                startActivity(intent);
                break;
        }
    }

    /**
     * Rules are checked in a fixed order and only the first failure is reported: empty fields,
     * email format, password match, then the terms box. For example, a blank user name with a
     * malformed email shows only 'All fields are required.', and the email is not checked until
     * the name is filled.
     */
    private void checkValidation() {

        String Fullname = fullName.getText().toString();
        String Username = userName.getText().toString();
        String Email = userEmail.getText().toString();
        String Mobilenumber = mobileNumber.getText().toString();
        String Password = password.getText().toString();
        String ConfirmPassword = confirmPassword.getText().toString();

        // A field counts as empty only at length zero, so a value made of spaces passes this check
        // and is sent as typed.
        if (Fullname.equals("") || Fullname.length() == 0
                || Username.equals("") || Username.length() == 0
                || Mobilenumber.equals("") || Mobilenumber.length() == 0
                || Email.equals("") || Email.length() == 0
                || Password.equals("") || Password.length() == 0
                || ConfirmPassword.equals("") || ConfirmPassword.length() == 0)

            new CustomToast().Show_Toast(getActivity(), view,
                    "All fields are required.");


        else if (!AppUtilities.isValidEmail(Email))
            new CustomToast().Show_Toast(getActivity(), view, "Invalid Email address.");

        else if (!ConfirmPassword.equals(Password))
            new CustomToast().Show_Toast(getActivity(), view, "Both password doesn't match.");

        else if (!terms_conditions.isChecked()) {
            // Reached only after the two passwords are equal as exact, case-sensitive strings, so
            // 'Secret' and 'secret' stop at the match rule above.
            new CustomToast().Show_Toast(getActivity(), view, "Please select Terms and Conditions.");
        } else {
            // A Retrofit service is created from ApiClient.getClient() on each submission that
            // passes every rule.
            ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);

            // Not cancelable, so only the callback's dismiss() removes it once shown.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            // Keys are the form field names the register call receives; the password is sent as
            // entered, and the confirmation only gates submission.
            HashMap<String, String> map = new HashMap<>();
            map.put("full_name", Fullname);
            map.put("user_name", Username);
            map.put("email", Email);
            map.put("mobile_no", Mobilenumber);
            map.put("password", Password);
            map.put("fcmToken", "123");

            // The dialog is built before this check but shown only when a network is reported;
            // offline, no request is made and only the toast appears, so nothing is left to
            // dismiss.
            if (NetworkCheckingClass.isNetworkAvailable(getActivity())) {
                progressDialog.show();
                // enqueue runs the request asynchronously and delivers the result to
                // kRegisterCallback on Retrofit's callback executor, which on Android is the main
                // thread, so the toasts and fragment swap there can touch the UI directly.
                ai.register(map).enqueue(kRegisterCallback);
            } else {
                Toast.makeText(getActivity(), "No internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Both outcomes dismiss the dialog first so the non-cancelable spinner never stays up.
     */
    private Callback<RegisterModel> kRegisterCallback = new Callback<RegisterModel>() {
        @Override
        public void onResponse(Call<RegisterModel> call, Response<RegisterModel> response) {
            progressDialog.dismiss();
            // The dialog is dismissed before this check; if the fragment has been detached,
            // getActivity() is null and the toast and navigation are skipped.
            if (getActivity() == null) return;
            Log.e("onFailure: " + call.request().url().toString(), response.message() + response.code());
            // A non-2xx HTTP code gives the generic failure toast; a 2xx body is further split by
            // its status text, compared case-insensitively, so 'SUCCESS' also counts.
            if (response.isSuccessful()) {
                RegisterModel model = response.body();
                Log.e("onResponse: ", new Gson().toJson(model));

                // On success the server's message is shown and the host swaps back to the login
                // fragment; any other status keeps the form filled so the user can correct it.
                if (model.getStatus().equalsIgnoreCase("success")) {
                    Toast.makeText(getActivity(), model.getMessage(), Toast.LENGTH_SHORT).show();
                    ((SignInActivity) getActivity()).replaceLoginFragment();
                } else {
                    Toast.makeText(getActivity(), model.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "SignUp Failed...!", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFailure(Call<RegisterModel> call, Throwable t) {
            // Network or parsing errors land here, and the same dismiss-then-detached check
            // applies before the toast.
            progressDialog.dismiss();
            if (getActivity() == null) return;
            Log.e("onFailure: " + call.request().url().toString(), t.getLocalizedMessage());
            Toast.makeText(getActivity(), "Sever not responding, Login Failed...!", Toast.LENGTH_SHORT).show();
        }
    };
}
