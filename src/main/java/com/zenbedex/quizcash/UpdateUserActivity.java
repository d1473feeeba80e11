/*
 * Lets the user edit their stored full name, account email and phone, and sends the edited values
 * to the server through a Retrofit profile-update call. onCreate reads an int extra into mId,
 * binds the views, fills all three fields from SharedPreferencesUtility and wires the submit
 * button. The click handler copies the inputs into strName, strEmail and strPhone, and submitData
 * sends them. mUpdateCallback writes those same fields back to preferences and closes the screen
 * once the server reports success. The progress dialog pdia is created in submitData and dismissed
 * by the callback.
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

public class UpdateUserActivity extends AppCompatActivity {
    private Button buttonSubmit;
    EditText editTextName,editTextEmail,editTextPhone;
    /**
     * Snapshot of the inputs taken on each submit click. The callback reads these later, so what
     * it stores is exactly what was sent.
     */
    private String  strName,strEmail,strPhone;
    public ProgressDialog pdia;
    TextView tvTitle;
    /**
     * Selects which card is shown: 1 name, 2 email, 3 phone. Any other value, including the
     * default 0 when the extra is missing, shows all three.
     */
    private int mId=0;
  /**
   * Binds the views used by onCreate and the click handler, so it must run after setContentView.
   * It also asks the keyboard to appear for the name field.
   */
  private void InitWidgets() {
     editTextName=findViewById(R.id.editTextName);
     editTextEmail=findViewById(R.id.editTextEmail);
     editTextPhone=findViewById(R.id.editTextPhone);
     tvTitle=findViewById(R.id.tvTitle);
     buttonSubmit = findViewById(R.id.submit_button);
     InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
       imm.showSoftInput(editTextName, InputMethodManager.SHOW_IMPLICIT);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_user);
        if(getIntent()!=null){
            // A missing extra leaves 0, which falls through to the all-fields branch below.
            mId=getIntent().getIntExtra("id",0);
        }
        InitWidgets();
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // All three fields are filled even when their cards are hidden, so hidden values are
        // resent unchanged on submit.
        editTextName.setText(SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kFullName,""));
        editTextEmail.setText(SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kUserName,""));
        editTextPhone.setText(SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kPhone,""));
        if(mId==1){
            //for name
            findViewById(R.id.card_name).setVisibility(View.VISIBLE);
            findViewById(R.id.card_email).setVisibility(View.GONE);
            findViewById(R.id.card_phone).setVisibility(View.GONE);
            tvTitle.setText("Update Full Name");
        }else if(mId==2){
            //for email
            findViewById(R.id.card_name).setVisibility(View.GONE);
            findViewById(R.id.card_email).setVisibility(View.VISIBLE);
            findViewById(R.id.card_phone).setVisibility(View.GONE);
            tvTitle.setText("Update Account Email");
        }else if(mId==3){
            //for phone number
            findViewById(R.id.card_name).setVisibility(View.GONE);
            findViewById(R.id.card_email).setVisibility(View.GONE);
            findViewById(R.id.card_phone).setVisibility(View.VISIBLE);
            tvTitle.setText("Update Mobile Number");
        }else{
            //show all fields
            findViewById(R.id.card_name).setVisibility(View.VISIBLE);
            findViewById(R.id.card_email).setVisibility(View.VISIBLE);
            findViewById(R.id.card_phone).setVisibility(View.VISIBLE);
        }
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strName = editTextName.getText().toString();
                strEmail = editTextEmail.getText().toString();
                strPhone = editTextPhone.getText().toString();
                // Only name and phone are required; an empty email passes. Hidden fields are
                // checked too, so a hidden name with no stored value blocks a phone-only update.
                if (strName.isEmpty()||strPhone.isEmpty()) {
                    Toast.makeText(UpdateUserActivity.this, "Please enter data..!", Toast.LENGTH_SHORT).show();
                } else {
                    submitData();
                }
            }
        });
    }

    private void submitData() {
        // The dialog is built before the network check but is only shown when a request is
        // actually sent.
        pdia = new ProgressDialog(this);
        pdia.setMessage("Updating Information...");
        pdia.setCancelable(false);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        if (NetworkCheckingClass.isNetworkAvailable(this)) {
            pdia.show();
            // Name, phone and the email card's value, which is stored as the user name, go to the
            // server, so the stored copies match it on success.
            apiInterface.profileUpdate("Bearer " + SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kApiToken, ""),
                    strName,strPhone,strEmail)
                    .enqueue(mUpdateCallback);
        } else {
            Toast.makeText(this, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private Callback<RegisterModel> mUpdateCallback = new Callback<RegisterModel>() {
        @Override
        public void onResponse(Call<RegisterModel> call, Response<RegisterModel> response) {
            // The dialog is dismissed. A fresh one is created on the next submit.
            pdia.dismiss();
            // Logs the URL, status code and error body at error level for every response.
            Log.e("onResponse: ", call.request().url().toString() + response.code() + response.errorBody());
            if (response.isSuccessful()) {
                RegisterModel registerModel = response.body();
                Log.e("onResponse: ", new Gson().toJson(registerModel));
                // A 2xx reply can still report failure in its status field. The match ignores
                // case, so "SUCCESS" also counts.
                if (registerModel.getStatus().equalsIgnoreCase("success")) {
                    Toast.makeText(UpdateUserActivity.this, registerModel.getMessage(), Toast.LENGTH_SHORT).show();
                    // Preferences are replaced only after the server confirms, so a rejected or
                    // failed update leaves the stored values as they were.
                    SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kFullName, strName);
                    SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kUserName, strEmail);
                    SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kPhone, strPhone);
                    finish();
                } else {
                    Toast.makeText(UpdateUserActivity.this, registerModel.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // A non-2xx reply keeps the screen open with the edited text, so the user can
                // submit again.
                Toast.makeText(UpdateUserActivity.this, "Failed, Try Again..", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<RegisterModel> call, Throwable t) {
            // A network or parsing failure also keeps the screen open and the stored values
            // untouched.
            pdia.dismiss();
            Toast.makeText(UpdateUserActivity.this, "Failed, Try Again...", Toast.LENGTH_SHORT).show();
        }
    };
}
