/*
 * Sends a support message made of a title and a description to the server. An optional int extra
 * "order_id" pre-fills the title with an order reference. The submit button copies both fields
 * into strTitle and strDescription and calls submitContactUs only when neither is empty. That call
 * sends the pair with the saved API token as a Bearer header. mContactUsCallback closes the screen
 * when the server reports success and otherwise shows a toast and leaves the form open.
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

public class SupportActivity extends AppCompatActivity {


    EditText editTextTitle;
    EditText editTextDescription;
    private Button buttonSubmit;
    /**
     * Snapshots of the fields taken on each click; submitContactUs sends these values, not the
     * live text.
     */
    private String strTitle;
    private String strDescription;
    public ProgressDialog pdia;
    private String mSubject;
    private String mDescription;
    /**
     * 0 means no order; getIntExtra also returns 0 when the extra is missing.
     */
    private int mId=0;

    private void InitWidgets() {
        editTextTitle = findViewById(R.id.editTextTitle);
        editTextDescription = findViewById(R.id.editTextDescription);
        buttonSubmit = findViewById(R.id.submit_button);
        // Focus is requested first so the keyboard request on the next lines has a focused field
        // to open for.
        editTextTitle.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(editTextTitle, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        if (getIntent() != null) {

            mId = getIntent().getIntExtra("order_id",0);
        }
        InitWidgets();

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With order_id 42 the title becomes "Ref : Order number #42", and focus moves on to the
        // description because the title is already filled.
        if(mId!=0){
            editTextTitle.setText("Ref : Order number #"+mId);
            editTextDescription.requestFocus();
        }


        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                strTitle = editTextTitle.getText().toString();
                strDescription = editTextDescription.getText().toString();

                // Only emptiness is checked, so text made of spaces alone is still sent.
                if (!strTitle.isEmpty() && !strDescription.isEmpty()) {
                    submitContactUs();
                } else {
                    Toast.makeText(SupportActivity.this, "Please Fill all data..!", Toast.LENGTH_SHORT).show();


                }


            }

        });

    }


    /**
     * The dialog is non-cancelable, so it stays up until the callback dismisses it. It is shown
     * only when the network check passes. Otherwise the user gets just a toast and nothing is sent.
     */
    private void submitContactUs() {
        pdia = new ProgressDialog(this);
        pdia.setMessage("Submitting Information...");
        pdia.setCancelable(false);

        // A new Retrofit service instance is made on each submit, even when there is no network.
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        if (NetworkCheckingClass.isNetworkAvailable(this)) {
            pdia.show();

            // The token is the one SignInActivity.SaveToPref stored under kApiToken; if that key
            // is missing, GetString falls back to the default given here.
            apiService.sendSupport("Bearer " + SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kApiToken, ""), strTitle, strDescription).enqueue(mContactUsCallback);
        } else {
            Toast.makeText(this, "No internet Connection", Toast.LENGTH_LONG).show();

        }


    }

    /**
     * Each path dismisses the dialog first because it was made non-cancelable. Only a 2xx reply
     * whose status equals "success" (ignoring case) closes the screen; other replies keep the
     * typed text for another try.
     */
    private Callback<RegisterModel> mContactUsCallback = new Callback<RegisterModel>() {
        @Override
        public void onResponse(Call<RegisterModel> call, Response<RegisterModel> response) {

            pdia.dismiss();
            // Logs the request URL, the HTTP code and the error body, which is null on a 2xx
            // reply.
            Log.e("onResponse: ", call.request().url().toString() + response.code() + response.errorBody());
            if (response.isSuccessful()) {
                Log.e("onResponse: ", new Gson().toJson(response.body()));
                RegisterModel contactUsResponseModel = response.body();
                if (contactUsResponseModel.getStatus().equalsIgnoreCase("success")) {

                    Toast.makeText(SupportActivity.this, contactUsResponseModel.getMessage(), Toast.LENGTH_SHORT).show();

                    finish();

                } else {
                    Toast.makeText(SupportActivity.this, contactUsResponseModel.getMessage(), Toast.LENGTH_SHORT).show();
                }

            } else {
                // A non-2xx reply gets a generic toast; its error body is only logged.
                Toast.makeText(SupportActivity.this, "Failed, Try Again..", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFailure(Call<RegisterModel> call, Throwable t) {


            // Reached for network errors or a reply that cannot be converted into RegisterModel.
            pdia.dismiss();
            Toast.makeText(SupportActivity.this, "Failed, Try Again...", Toast.LENGTH_SHORT).show();


        }
    };
}
