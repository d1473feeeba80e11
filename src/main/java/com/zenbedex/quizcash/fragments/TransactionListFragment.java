/*
 * Shows the signed-in user's profile header and a list of transactions fetched from the server,
 * filtered by the value picked in a spinner. onCreateView fills the name, wallet balance and photo
 * from SharedPreferencesUtility, then calls fetchData when a network is reported; each later
 * spinner selection calls fetchData again. fetchData sends the stored API token and the selected
 * filter. kTransactionListCallback hides the progress bar and then either builds a new adapter
 * through loadData, shows the server's message, or on HTTP 401 sends the user to SignInActivity.
 * UpdateData lets the host refresh the header after the stored values change.
 */
package com.zenbedex.quizcash.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenbedex.R;
import com.zenbedex.quizcash.MainActivity;
import com.zenbedex.quizcash.SignInActivity;
import com.zenbedex.quizcash.adapters.TransactionAdapter;
import com.zenbedex.quizcash.apicallers.ApiClient;
import com.zenbedex.quizcash.apicallers.ApiInterface;
import com.zenbedex.quizcash.model.TransactionListResponse;
import com.zenbedex.quizcash.models.Category;
import com.zenbedex.quizcash.utilities.NetworkCheckingClass;
import com.zenbedex.quizcash.utilities.SharedPreferencesUtility;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransactionListFragment extends Fragment {
    private CircleImageView ivProfilePhoto;
    private TextView tvName, tvWalletBalance;
    /**
     * Used as the Context for toasts, network checks, Picasso and intents; it must be a
     * MainActivity, since onCreateView casts the host to that type.
     */
    private MainActivity parentActivity;
    TransactionAdapter mTransactionAdapter;
    private ProgressDialog pdia;
    private TextView tvLocation;
    private Category category;
    private ProgressBar progressBar;
    private RecyclerView recyclerViewTransactionList;
    private Spinner spinnerFilter;
    String mCategoryId;


    public TransactionListFragment() {

    }

    /**
     * parentActivity is set here and again from the host in onCreateView, so a fragment the
     * system recreates through the no-argument constructor has it for every toast, network check
     * and Picasso call too.
     */
    public TransactionListFragment(MainActivity mainActivity, String categoryId) {
        this.parentActivity = mainActivity;
        this.mCategoryId = categoryId;
    }

    public static TransactionListFragment newInstance(MainActivity mainActivity, String categoryId) {
        return new TransactionListFragment(mainActivity, categoryId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Replaces any activity passed to the constructor with the actual host, so the cast throws
        // ClassCastException if the fragment is placed in another activity.
        parentActivity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_transaction_list, container, false);

        tvName = view.findViewById(R.id.tvName);
        tvWalletBalance = view.findViewById(R.id.tvWalletBalance);
        spinnerFilter = view.findViewById(R.id.spinner2);
        tvName.setText(SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kFullName, "QC User"));
        // The balance is appended in a double's default string form, so a stored 150 shows as '₹
        // 150.0' and 12.5 as '₹ 12.5'; 0.0 is the fallback when nothing is stored.
        tvWalletBalance.setText("₹ " + SharedPreferencesUtility.GetDouble(SharedPreferencesUtility.Preferences.kWalletBalance, 0.0));
        ivProfilePhoto = view.findViewById(R.id.ivProfilePhoto);
        // A photo is loaded only when the stored value contains 'http'; otherwise the layout's own
        // image stays.
        if (SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kProfilePhoto, "").contains("http")) {
            // Both cache policies are off, so the image is fetched again on every view creation
            // and a new photo at the same address shows at once; it is scaled to 512 by 512, and
            // the default profile image covers loading and errors.
            Picasso.with(parentActivity).load(SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kProfilePhoto, ""))
                    .resize(512, 512).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.img_profile_photo).placeholder(R.drawable.img_profile_photo)
                    .into(ivProfilePhoto);
        }
        recyclerViewTransactionList = view.findViewById(R.id.transaction_recycler_view);
        tvLocation = view.findViewById(R.id.tvLocation);
        progressBar = view.findViewById(R.id.progressBar);

        // The first load happens here; the progress bar is shown before the request and hidden
        // only by the callback.
        if (NetworkCheckingClass.isNetworkAvailable(parentActivity)) {
            progressBar.setVisibility(View.VISIBLE);
            fetchData();
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(parentActivity, "No internet Connection", Toast.LENGTH_LONG).show();
        }

        // Each selection shows the progress bar and sends a fresh request; every successful
        // response replaces the adapter, so the list reflects whichever response arrives last.
        spinnerFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                progressBar.setVisibility(View.VISIBLE);
                fetchData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a new adapter on every successful response instead of updating the old one, so the
     * list always shows exactly the latest body's data.
     */
    private void loadData(TransactionListResponse body) {
        mTransactionAdapter = new TransactionAdapter(parentActivity, body.getData(), category);
        // The third argument reverses layout, so the first item of the data is drawn at the bottom
        // and the list fills upward.
        recyclerViewTransactionList.setLayoutManager(new LinearLayoutManager(parentActivity, LinearLayoutManager.VERTICAL, true));
        // setHasFixedSize tells RecyclerView that adapter changes do not alter the view's own
        // size, which lets it skip a relayout.
        recyclerViewTransactionList.setHasFixedSize(true);
        recyclerViewTransactionList.setAdapter(mTransactionAdapter);
    }

    private void fetchData() {
        ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);
        // The network check is repeated here because spinner selections call this method directly,
        // without the check in onCreateView.
        if (NetworkCheckingClass.isNetworkAvailable(parentActivity)) {
            // The token is read fresh on each call, so a token saved after a new sign-in is used
            // by the next request.
            String auth = "Bearer " + SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kApiToken, "");
            // The selected spinner entry is cast to String and sent as the type filter, so the
            // spinner's items must be Strings.
            String type = (String) spinnerFilter.getSelectedItem();
            ai.getTransactionList(auth, type).enqueue(kTransactionListCallback);
        } else {
            Toast.makeText(parentActivity, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    private Callback<TransactionListResponse> kTransactionListCallback = new Callback<TransactionListResponse>() {
        @Override
        public void onResponse(Call<TransactionListResponse> call, Response<TransactionListResponse> response) {
            Log.e("onResponse: ", response.code() + response.message());
            // The progress bar is hidden before any branch, so every outcome, errors included,
            // clears it.
            progressBar.setVisibility(View.GONE);
            if (response.isSuccessful()) {
                TransactionListResponse body = response.body();
                Log.e("onResponse: ", new Gson().toJson(body));
                // status is compared case-insensitively; any value other than 'success' shows the
                // server's message and leaves the current list in place.
                if (body.getStatus().equalsIgnoreCase("success")) {
                    loadData(body);
                } else {
                    Toast.makeText(parentActivity, body.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // HTTP 401 is treated as an ended session: the sign-in screen is opened and the
                // hosting MainActivity finished, while other failure codes only show the HTTP
                // reason phrase.
                if (response.code() == 401) {
                    Intent i = new Intent(parentActivity, SignInActivity.class);
                    parentActivity.startActivity(i);
                    parentActivity.finish();
                    Toast.makeText(parentActivity, response.message(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(parentActivity, response.message(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<TransactionListResponse> call, Throwable t) {
            // Transport or parsing errors reach here, and the list is left as it was.
            Log.e("onResponse: ", call.request().url() + t.getLocalizedMessage());
            progressBar.setVisibility(View.GONE);
            Toast.makeText(parentActivity, "Sever not responding...!", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Refreshes only the header from stored values, without refetching; tvName is null until
     * onCreateView has run, and both views are bound there together, so the single check guards
     * both.
     */
    public void UpdateData() {
        if (tvName != null) {
            tvName.setText(SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kFullName, "QC User"));
            tvWalletBalance.setText("₹ " + SharedPreferencesUtility.GetDouble(SharedPreferencesUtility.Preferences.kWalletBalance, 0.0));
        }
    }

}
