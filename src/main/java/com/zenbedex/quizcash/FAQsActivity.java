/*
 * Shows the server's FAQ list. onCreate wires the back button and, when a network is up, shows the
 * spinner and requests the FAQs using the stored API token. kFAQsCallback hides the spinner and
 * then fills the RecyclerView, shows the server's message, or on a 401 reply sends the user to
 * sign in. Without a network only a toast appears and no request is made.
 */
package com.zenbedex.quizcash;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbedex.R;
import com.zenbedex.quizcash.adapters.FAQsListAdapter;
import com.zenbedex.quizcash.apicallers.ApiClient;
import com.zenbedex.quizcash.apicallers.ApiInterface;
import com.zenbedex.quizcash.model.FAQData;
import com.zenbedex.quizcash.model.FAQsResponse;
import com.zenbedex.quizcash.utilities.NetworkCheckingClass;
import com.zenbedex.quizcash.utilities.SharedPreferencesUtility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the FAQs from the server.
 */
public class FAQsActivity extends AppCompatActivity {
    private RecyclerView recyclerViewFaq;
    private ProgressBar progressBar;

    /**
     * Handed to the adapter. Tapping a row does nothing.
     */
    FAQsListAdapter.ItemClickListener itemClickListener = new FAQsListAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position, FAQData item) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs);
        recyclerViewFaq = findViewById(R.id.faq_recycler_view);
        progressBar = findViewById(R.id.progressBar);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The check runs once, in onCreate. Nothing retries when the device comes back online, so
        // the screen has to be reopened.
        if (NetworkCheckingClass.isNetworkAvailable(this)) {
            progressBar.setVisibility(View.VISIBLE);
            // Each opening of the screen builds a fresh request, and its reply arrives on
            // kFAQsCallback.
            ApiClient.getClient().create(ApiInterface.class)
                    .getFAQs("Bearer " + SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kApiToken, ""))
                    .enqueue(kFAQsCallback);
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Field initialisers run when the activity is constructed, before onCreate, so this callback
     * already exists when onCreate enqueues the request.
     */
    private Callback<FAQsResponse> kFAQsCallback = new Callback<FAQsResponse>() {
        @Override
        public void onResponse(Call<FAQsResponse> call, Response<FAQsResponse> response) {
            progressBar.setVisibility(View.GONE);
            if (response.isSuccessful()) {
                FAQsResponse faqsResponse = response.body();
                // A 2xx reply can still carry a status other than "success", compared ignoring
                // case. In that case the server's message is shown and no list appears.
                if (faqsResponse.getStatus().equalsIgnoreCase("success")) {
                    // The layout manager is set only here, so the RecyclerView has none until a
                    // successful reply arrives.
                    recyclerViewFaq.setLayoutManager(new LinearLayoutManager(FAQsActivity.this));
                    recyclerViewFaq.setAdapter(new FAQsListAdapter(FAQsActivity.this, faqsResponse.getData(), itemClickListener));
                } else {
                    Toast.makeText(FAQsActivity.this, faqsResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (response.code() == 401) {
                startActivity(new Intent(FAQsActivity.this, SignInActivity.class));
                finish();
                Toast.makeText(FAQsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(FAQsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<FAQsResponse> call, Throwable t) {
            // The request URL and the error text are joined with no separator between them.
            Log.e("onResponse: ", call.request().url() + t.getLocalizedMessage());
            progressBar.setVisibility(View.GONE);
            Toast.makeText(FAQsActivity.this, "Sever not responding...!", Toast.LENGTH_SHORT).show();
        }
    };
}
