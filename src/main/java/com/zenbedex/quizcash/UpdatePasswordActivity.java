/*
 * Changes the user's password on the server. The form has old, new and retyped-password fields,
 * and the submit button copies them into strOld, strNew and strRetype. submitData runs only when
 * all three are non-empty and the new and retyped values match exactly. It sends just the old and
 * new passwords to changePassword, with the saved API token as a Bearer header. mUpdateCallback
 * closes the screen when the server reports success and otherwise shows a toast.
 */
package com.zenbedex.quizcash;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.zenbedex.R;
import com.zenbedex.quizcash.apicallers.ApiClient;
import com.zenbedex.quizcash.apicallers.ApiInterface;
import com.zenbedex.quizcash.model.RegisterModel;
import com.zenbedex.quizcash.utilities.NetworkCheckingClass;
import com.zenbedex.quizcash.utilities.SharedPreferencesUtility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdatePasswordActivity extends AppCompatActivity {


    EditText editTextOld;
    EditText editTextNew;

    TextView tvTitle;
    EditText editTextRetype;
    private Button buttonSubmit;
    /**
     * Snapshots taken on each click; submitData sends these, not the live field text.
     */
    private String strOld;
    private String strNew;
    private String strRetype;
    public ProgressDialog pdia;
    private int mId=0;

    private void InitWidgets() {
        editTextOld = findViewById(R.id.editTextOld);
        editTextNew = findViewById(R.id.editTextNew);
        editTextRetype = findViewById(R.id.editTextRetype);
        tvTitle = findViewById(R.id.tvTitle);
        buttonSubmit = findViewById(R.id.submit_button);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Asks for the keyboard for the old-password field; SHOW_IMPLICIT is a soft request that
        // the system may ignore.
        imm.showSoftInput(editTextOld, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);

        InitWidgets();
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                strOld = editTextOld.getText().toString();
                strNew = editTextNew.getText().toString();
                strRetype = editTextRetype.getText().toString();

                // Emptiness is checked before matching, so empty fields get the "Please enter
                // field" toast rather than the mismatch toast.
                if (!strOld.isEmpty() && !strNew.isEmpty() && !strRetype.isEmpty()) {
                    // The comparison is exact and case-sensitive, so "abc" and "abc " do not
                    // match; the retyped value is never sent.
                    if (strNew.equals(strRetype)) {
                        submitData();
                    } else {
                        Toast.makeText(UpdatePasswordActivity.this, "New password and Retype password not matched", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    Toast.makeText(UpdatePasswordActivity.this, "Please enter field..!", Toast.LENGTH_SHORT).show();


                }


            }

        });

    }


    private void submitData() {
        // A new non-cancelable dialog is made on each submit, but it is shown only when the
        // network check passes; offline, only a toast appears and no request is made.
        pdia = new ProgressDialog(this);
        pdia.setMessage("Updating Information...");
        pdia.setCancelable(false);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        if (NetworkCheckingClass.isNetworkAvailable(this)) {
            pdia.show();

            // Uses the token SignInActivity.SaveToPref stored under kApiToken, with the old and
            // new passwords as the other two arguments.
            apiService.changePassword("Bearer " + SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kApiToken, ""), strOld, strNew).enqueue(mUpdateCallback);
        } else {
            Toast.makeText(this, "No internet Connection", Toast.LENGTH_LONG).show();

        }


    }

    /**
     * Each path dismisses the dialog first because it cannot be cancelled by the user. Only a 2xx
     * reply whose status equals "success" (ignoring case) closes the screen; other replies keep
     * the entered values for another try.
     */
    private Callback<RegisterModel> mUpdateCallback = new Callback<RegisterModel>() {
        @Override
        public void onResponse(Call<RegisterModel> call, Response<RegisterModel> response) {

            pdia.dismiss();
            // Logs the request URL, the HTTP code and the error body, which is null on a 2xx
            // reply.
            Log.e("onResponse: ", call.request().url().toString() + response.code() + response.errorBody());
            if (response.isSuccessful()) {
                Log.e("onResponse: ", new Gson().toJson(response.body()));
                RegisterModel mUpdateResponseModel = response.body();
                if (mUpdateResponseModel.getStatus().equalsIgnoreCase("success")) {

                    Toast.makeText(UpdatePasswordActivity.this, mUpdateResponseModel.getMessage(), Toast.LENGTH_SHORT).show();

                    finish();

                } else {
                    Toast.makeText(UpdatePasswordActivity.this, mUpdateResponseModel.getMessage(), Toast.LENGTH_SHORT).show();
                }

            } else {
                // A non-2xx reply gets a generic toast; its error body is only logged above.
                Toast.makeText(UpdatePasswordActivity.this, "Failed, Try Again..", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFailure(Call<RegisterModel> call, Throwable t) {


            // Reached for network errors or a reply that cannot be converted into RegisterModel;
            // the user stays on the form.
            pdia.dismiss();
            Toast.makeText(UpdatePasswordActivity.this, "Failed, Try Again...", Toast.LENGTH_SHORT).show();


        }
    };
}
