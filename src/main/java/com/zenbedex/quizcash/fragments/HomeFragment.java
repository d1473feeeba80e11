/*
 * Runs the home tab. It fills a header from cached preferences and builds three lists (slider,
 * today's quizzes, upcoming quizzes) from one QuizListResponse. onCreateView binds the views and,
 * if MainActivity still holds a response, redraws the lists from it at once. onResume then asks
 * the server for a fresh response through fetchData. kQuizListCallback hands a good reply to
 * loadHomeData, which stores it back on MainActivity for the next view and rebuilds the adapters.
 * UpdateData lets other code refresh the header alone.
 */
package com.zenbedex.quizcash.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenbedex.R;
import com.zenbedex.quizcash.MainActivity;
import com.zenbedex.quizcash.SignInActivity;
import com.zenbedex.quizcash.adapters.HomeSliderAdapter;
import com.zenbedex.quizcash.adapters.TodaysQuizAdapter;
import com.zenbedex.quizcash.adapters.UpcomingQuizAdapter;
import com.zenbedex.quizcash.apicallers.ApiClient;
import com.zenbedex.quizcash.apicallers.ApiInterface;
import com.zenbedex.quizcash.model.QuizListResponse;
import com.zenbedex.quizcash.utilities.NetworkCheckingClass;
import com.zenbedex.quizcash.utilities.SharedPreferencesUtility;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The home tab shows the cached name and balance, the slider images, and today's and the upcoming
 * quiz lists.
 */
public class HomeFragment extends Fragment {
    HomeSliderAdapter mHomeSliderAdapter;
    TodaysQuizAdapter mTodaysQuizAdapter;
    UpcomingQuizAdapter mUpcomingQuizAdapter;
    private ProgressDialog pdia;
    private ProgressBar progressBar;
    private MainActivity parentActivity;
    private RecyclerView recyclerViewSlider, recyclerViewTodayQuiz, recyclerViewUpcomingQuiz;
    private TextView tvName, tvWalletBalance;
    private CircleImageView ivProfilePhoto;

    public HomeFragment() {
    }

    /**
     * parentActivity is set here, through newInstance, and again from the host in onCreateView,
     * so a fragment the system recreates through the no-arg constructor has it too.
     */
    public HomeFragment(MainActivity mainActivity) {
        this.parentActivity = mainActivity;
    }

    public static HomeFragment newInstance(MainActivity mainActivity) {
        return new HomeFragment(mainActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host is cast to MainActivity, whose sQuizListResponse field is read below; any other
        // host throws ClassCastException.
        parentActivity = (MainActivity) getActivity();
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        tvName = rootView.findViewById(R.id.tvName);
        tvWalletBalance = rootView.findViewById(R.id.tvWalletBalance);
        tvName.setText(SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kFullName, "QC User"));
        // The balance is joined to the rupee sign by string concatenation, so a stored 25.5 shows
        // "₹ 25.5" and the default shows "₹ 0.0".
        tvWalletBalance.setText("₹ " + SharedPreferencesUtility.GetDouble(SharedPreferencesUtility.Preferences.kWalletBalance, Double.valueOf(0.0)));
        ivProfilePhoto = rootView.findViewById(R.id.ivProfilePhoto);
        // Only a stored value containing "http" is loaded; otherwise the layout's own image stays.
        // Both cache policies are off, so a new photo at the same address is fetched again rather
        // than served from cache.
        if (SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kProfilePhoto, "").contains("http")) {
            Picasso.with(parentActivity)
                    .load(SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kProfilePhoto, ""))
                    .resize(512, 512)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.img_profile_photo)
                    .placeholder(R.drawable.img_profile_photo)
                    .into(ivProfilePhoto);
        }
        recyclerViewSlider = rootView.findViewById(R.id.slider_recycler_view);
        recyclerViewTodayQuiz = rootView.findViewById(R.id.today_recycler_view);
        recyclerViewUpcomingQuiz = rootView.findViewById(R.id.upcoming_recycler_view);
        progressBar = rootView.findViewById(R.id.progressBar);
        // A response kept from an earlier load is drawn right away, so the tab shows the last
        // lists while onResume fetches new ones.
        if (parentActivity.sQuizListResponse != null) {
            loadHomeData(parentActivity.sQuizListResponse);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        // The fetch runs on every resume, not just the first. The progress bar stays visible until
        // one of the callbacks hides it.
        if (NetworkCheckingClass.isNetworkAvailable(parentActivity)) {
            progressBar.setVisibility(View.VISIBLE);
            fetchData();
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(parentActivity, "No internet Connection", Toast.LENGTH_LONG).show();
        }
        super.onResume();
    }

    /**
     * Both methods run on the main thread, where Retrofit delivers callbacks on Android, and hide
     * the progress bar first whatever the outcome.
     */
    private Callback<QuizListResponse> kQuizListCallback = new Callback<QuizListResponse>() {
        @Override
        public void onResponse(Call<QuizListResponse> call, Response<QuizListResponse> response) {
            Log.e("onResponse: ", response.code() + response.message());
            progressBar.setVisibility(View.GONE);
            if (response.isSuccessful()) {
                QuizListResponse quizListResponse = response.body();
                Log.e("onResponse: ", new Gson().toJson(quizListResponse));
                // Status text is compared without case. Any other status shows the server's
                // message and leaves the lists as they were.
                if (quizListResponse.getStatus().equalsIgnoreCase("success")) {
                    loadHomeData(quizListResponse);
                } else {
                    Toast.makeText(parentActivity, quizListResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (response.code() == 401) {
                Intent intent = new Intent(parentActivity, SignInActivity.class);
                parentActivity.startActivity(intent);
                parentActivity.finish();
                Toast.makeText(parentActivity, response.message(), Toast.LENGTH_SHORT).show();
            } else {
                // Other HTTP errors show the response's reason text, not a message from the body.
                Toast.makeText(parentActivity, response.message(), Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFailure(Call<QuizListResponse> call, Throwable t) {
            Log.e("onResponse: ", call.request().url() + t.getLocalizedMessage());
            progressBar.setVisibility(View.GONE);
            // Network errors and replies that cannot be parsed end here with one fixed message;
            // the cached lists stay on screen.
            Toast.makeText(parentActivity, "Sever not responding...!", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Stores the response on MainActivity first, so the next onCreateView can redraw from it. It
     * then builds new adapters over the today, upcoming and slider lists; each call replaces the
     * adapters rather than updating them. Today and upcoming scroll vertically, the slider
     * horizontally.
     */
    private void loadHomeData(QuizListResponse quizListResponse) {
        parentActivity.sQuizListResponse = quizListResponse;
        mTodaysQuizAdapter = new TodaysQuizAdapter(parentActivity, quizListResponse.getData().getToday());
        recyclerViewTodayQuiz.setLayoutManager(new LinearLayoutManager(parentActivity, LinearLayoutManager.VERTICAL, false));
        recyclerViewTodayQuiz.setHasFixedSize(true);
        recyclerViewTodayQuiz.setAdapter(mTodaysQuizAdapter);
        mUpcomingQuizAdapter = new UpcomingQuizAdapter(parentActivity, quizListResponse.getData().getUpcoming());
        recyclerViewUpcomingQuiz.setLayoutManager(new LinearLayoutManager(parentActivity, LinearLayoutManager.VERTICAL, false));
        recyclerViewUpcomingQuiz.setAdapter(mUpcomingQuizAdapter);
        mHomeSliderAdapter = new HomeSliderAdapter(parentActivity, quizListResponse.getData().getSlider());
        recyclerViewSlider.setLayoutManager(new LinearLayoutManager(parentActivity, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewSlider.setAdapter(mHomeSliderAdapter);
    }

    private void fetchData() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        if (NetworkCheckingClass.isNetworkAvailable(parentActivity)) {
            // The saved API token is sent as a Bearer header; with no token saved, the header
            // reads "Bearer " alone.
            apiService.getQuizListData("Bearer " + SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kApiToken, "")).enqueue(kQuizListCallback);
        } else {
            Toast.makeText(parentActivity, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Refreshes only the header from preferences and leaves the lists alone. Before onCreateView
     * has bound the views, tvName is null and the call does nothing. tvWalletBalance is bound in
     * the same pass, so checking one covers both.
     */
    public void UpdateData() {
        if (tvName != null) {
            tvName.setText(SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kFullName, "QC User"));
            tvWalletBalance.setText("₹ " + SharedPreferencesUtility.GetDouble(SharedPreferencesUtility.Preferences.kWalletBalance, Double.valueOf(0.0)));
        }
    }

}
