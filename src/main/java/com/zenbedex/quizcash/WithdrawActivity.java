/*
 * Collects a withdrawal amount, mobile number and description, checks the amount against the
 * wallet balance cached in preferences, and posts the request through Retrofit's
 * sendWithdrawalRequest. onCreate loads myWalletBalance once before wiring the submit button. The
 * click handler stores the inputs in fields, and submitRequest sends them with the bearer token.
 * mWithdrawalRequestCallback lowers the cached balance by the sent amount when the server reports
 * success.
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

public class WithdrawActivity extends AppCompatActivity {

    private Button buttonSubmit;
    EditText editTextAmount,editTextDescription,editTextMobileNumber;
    /**
     * strAmount is sent as typed text, and the callback parses it again to lower the balance.
     */
    private String strAmount,strDescription,strMobile,mSubject,mDescription;
    public ProgressDialog pdia;
/**
 * Read once in onCreate, so the balance check does not see changes made elsewhere while this
 * screen is open.
 */
private Double myWalletBalance=0.0;
  private void InitWidgets() {
     editTextAmount=findViewById(R.id.editTextAmount);
     editTextMobileNumber=findViewById(R.id.editTextMobileNumber);
     editTextDescription=findViewById(R.id.editTextDescription);
     buttonSubmit = findViewById(R.id.submit_button);
        // Focuses the amount field first so the keyboard request below targets the field that has
        // focus.
        editTextAmount.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
       imm.showSoftInput(editTextAmount, InputMethodManager.SHOW_IMPLICIT);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
         myWalletBalance= SharedPreferencesUtility.GetDouble(SharedPreferencesUtility.Preferences.kWalletBalance,0.0);
        InitWidgets();
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strAmount = editTextAmount.getText().toString();
                strMobile = editTextMobileNumber.getText().toString();
                strDescription = editTextDescription.getText().toString();
                // Amount and mobile are required; the description may be empty.
                if (strMobile.isEmpty()||strAmount.isEmpty()) {
                    Toast.makeText(WithdrawActivity.this, "Please Fill all data..!", Toast.LENGTH_SHORT).show();
                } else {
                    // An amount equal to the balance is allowed. For example, with a balance of
                    // 100.0, 100 passes and 100.5 is refused. Text that is no number, such as
                    // ".", is refused too.
                    try {
                        if(myWalletBalance<Double.parseDouble(strAmount)){
                            Toast.makeText(WithdrawActivity.this, "You don't have enough balance.", Toast.LENGTH_SHORT).show();
                        }else
                            submitRequest();
                    } catch (NumberFormatException e) {
                        Toast.makeText(WithdrawActivity.this, "Please enter a valid amount.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });



    }

    private void submitRequest() {
        // The dialog is built before the network check and is shown only when the request is sent.
        // Being non-cancelable, it blocks further submits until the callback dismisses it.
        pdia = new ProgressDialog(this);
        pdia.setMessage("Requesting...");
        pdia.setCancelable(false);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        if (NetworkCheckingClass.isNetworkAvailable(this)) {
            pdia.show();
           apiInterface.sendWithdrawalRequest("Bearer " + SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kApiToken, ""),
                   strAmount,strMobile,strDescription)
                    .enqueue(mWithdrawalRequestCallback);
        } else {
            Toast.makeText(this, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private Callback<RegisterModel> mWithdrawalRequestCallback = new Callback<RegisterModel>() {
        @Override
        public void onResponse(Call<RegisterModel> call, Response<RegisterModel> response) {
            // The dialog is dismissed. A fresh one is created on each submit.
            pdia.dismiss();
            Log.e("onResponse: ", call.request().url().toString() + response.code() + response.errorBody());
            if (response.isSuccessful()) {
                RegisterModel registerModel = response.body();
                Log.e("onResponse: ", new Gson().toJson(registerModel));
                if (registerModel.getStatus().equalsIgnoreCase("success")) {
                    Toast.makeText(WithdrawActivity.this, registerModel.getMessage(), Toast.LENGTH_SHORT).show();
                    // Updates the balance locally instead of reloading it. For example, with a
                    // balance of 100.0 and an amount of "40", 60.0 is stored, and
                    // WalletHistoryActivity shows this on resume.
                    SharedPreferencesUtility.PutDouble(SharedPreferencesUtility.Preferences.kWalletBalance,myWalletBalance-Double.parseDouble(strAmount));
                    finish();
                } else {
                    // On a failure status the cached balance is left unchanged and the screen
                    // stays open.
                    Toast.makeText(WithdrawActivity.this, registerModel.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // A non-2xx reply also leaves the balance unchanged and keeps the entered values
                // for another try.
                Toast.makeText(WithdrawActivity.this, "Failed, Try Again..", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<RegisterModel> call, Throwable t) {
            // A network failure dismisses the dialog too, so the screen becomes usable again.
            pdia.dismiss();
            Toast.makeText(WithdrawActivity.this, "Failed, Try Again...", Toast.LENGTH_SHORT).show();
        }
    };
}
