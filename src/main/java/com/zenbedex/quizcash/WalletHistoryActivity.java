/*
 * Shows the wallet balance cached in preferences and a list of wallet transactions fetched from
 * the server for the filter chosen in a spinner. fetchData sends the bearer token and the selected
 * spinner item to getWalletHistory. kHistoryCallback hides the progress bar and, on a success
 * status, passes the response to loadData, which rebuilds the list. fetchData runs from onResume
 * and from each spinner selection. A 401 reply sends the user to SignInActivity.
 */
package com.zenbedex.quizcash;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenbedex.R;
import com.zenbedex.quizcash.adapters.WalletHistoryAdapter;
import com.zenbedex.quizcash.apicallers.ApiClient;
import com.zenbedex.quizcash.apicallers.ApiInterface;
import com.zenbedex.quizcash.model.HistoryData;
import com.zenbedex.quizcash.model.WalletHistoryResponse;
import com.zenbedex.quizcash.utilities.NetworkCheckingClass;
import com.zenbedex.quizcash.utilities.SharedPreferencesUtility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WalletHistoryActivity extends AppCompatActivity {
    private RecyclerView recyclerViewHistory;
    WalletHistoryAdapter mWalletHistoryAdapter;
    private ProgressBar progressBar;
    private Spinner spinnerFilter;
    private TextView tvWalletBalance;

    /**
     * Row clicks reach this listener and are ignored.
     */
    WalletHistoryAdapter.ItemClickListener itemClickListener = new WalletHistoryAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position, HistoryData historyData) {
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_history);
        recyclerViewHistory = findViewById(R.id.wallet_recycler_view);
        progressBar=findViewById(R.id.progressBar);
        spinnerFilter=findViewById(R.id.spinnerFilter);
        tvWalletBalance=findViewById(R.id.tvWalletBalance);
        // Changing the filter shows the progress bar and requests the history again for the new
        // selection.
        spinnerFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                progressBar.setVisibility(View.VISIBLE);
                fetchData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // WithdrawActivity lowers the cached balance on success. onResume re-reads it, so the new
        // balance shows when the user comes back.
        findViewById(R.id.btnWithdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(WalletHistoryActivity.this,WithdrawActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        // Shows the cached balance rather than a server value. For example, 250.5 shows as "₹
        // 250.5", and a missing key shows "₹ 0.0".
        tvWalletBalance.setText("₹ "+SharedPreferencesUtility.GetDouble(SharedPreferencesUtility.Preferences.kWalletBalance, 0.0));
        // When offline, the progress bar is hidden and no request is made, so the list keeps
        // whatever it showed before.
        if(NetworkCheckingClass.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.VISIBLE);
            fetchData();
        }else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this,"No internet Connection",Toast.LENGTH_LONG).show();
        }
        super.onResume();
    }

    private void loadData(WalletHistoryResponse walletHistoryResponse) {
        // A new adapter is created on every load, so each response replaces the whole list rather
        // than adding to it.
        mWalletHistoryAdapter = new WalletHistoryAdapter(this, walletHistoryResponse.getData(),itemClickListener);
        // The third argument reverses the layout. The first item of the data is drawn at the
        // bottom and the last at the top, and the list starts from the bottom edge.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, true);
        recyclerViewHistory.setLayoutManager(mLayoutManager);
        recyclerViewHistory.setHasFixedSize(true);
        recyclerViewHistory.setAdapter(mWalletHistoryAdapter);
    }

    private void fetchData() {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        if (NetworkCheckingClass.isNetworkAvailable(this)) {
            // The selected item is cast to String, so the spinner's entries must be Strings or
            // this throws ClassCastException.
            apiInterface.getWalletHistory("Bearer " + SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kApiToken, ""),(String) spinnerFilter.getSelectedItem())
                    .enqueue(kHistoryCallback);
        } else {
            Toast.makeText(this, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private Callback<WalletHistoryResponse> kHistoryCallback = new Callback<WalletHistoryResponse>() {
        @Override
        public void onResponse(Call<WalletHistoryResponse> call, Response<WalletHistoryResponse> response) {
            Log.e("onResponse: ", response.code() + response.message());
            // The bar is hidden before any branch, so it disappears on success, on a failure
            // status and on HTTP errors alike.
            progressBar.setVisibility(View.GONE);
            if (response.isSuccessful()) {
                WalletHistoryResponse walletHistoryResponse = response.body();
                Log.e("onResponse: ", new Gson().toJson(walletHistoryResponse));
                // On a failure status the old list stays in place and only the server's message is
                // shown.
                if (walletHistoryResponse.getStatus().equalsIgnoreCase("success")) {
                    loadData(walletHistoryResponse);
                }else {
                    Toast.makeText(WalletHistoryActivity.this, walletHistoryResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // A 401 (unauthorized) reply opens SignInActivity and closes this screen. Other
                // error codes only show the HTTP reason phrase.
                if(response.code()==401) {
                    Intent intent= new Intent(WalletHistoryActivity.this,SignInActivity.class);
                    startActivity(intent);
                    finish();
                    Toast.makeText(WalletHistoryActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }else
                    Toast.makeText(WalletHistoryActivity.this, response.message(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<WalletHistoryResponse> call, Throwable t) {
            Log.e("onResponse: ", call.request().url() + t.getLocalizedMessage());
            // On a network failure the previous list also stays visible.
            progressBar.setVisibility(View.GONE);
            Toast.makeText(WalletHistoryActivity.this, "Sever not responding...!", Toast.LENGTH_SHORT).show();
        }
    };
}
