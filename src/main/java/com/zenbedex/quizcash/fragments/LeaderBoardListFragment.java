/*
 * Runs the leaderboard tab. It shows the same cached header as the home tab, a top-three podium,
 * and a list of every entry, all from one LeaderBoardResponse. onCreateView binds the views and
 * starts fetchData. kLeaderBoardCallback passes a good reply to loadData, which fills the podium
 * from the first three entries and gives the whole list to LeaderBoardAdapter. UpdateData
 * refreshes only the header, for callers that change the stored name or balance.
 */
package com.zenbedex.quizcash.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.zenbedex.quizcash.adapters.LeaderBoardAdapter;
import com.zenbedex.quizcash.apicallers.ApiClient;
import com.zenbedex.quizcash.apicallers.ApiInterface;
import com.zenbedex.quizcash.model.LeaderBoardData;
import com.zenbedex.quizcash.model.LeaderBoardResponse;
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

public class LeaderBoardListFragment extends Fragment {
    LeaderBoardAdapter mLeaderBoardAdapter;
    private ProgressDialog pdia;
    private ProgressBar progressBar;
    private MainActivity parentActivity;
    private RecyclerView recyclerViewLeaderBoard;
    private TextView tvName, tvWalletBalance, tvName1, tvPoint1, tvName2, tvPoint2, tvName3, tvPoint3;
    private CircleImageView ivProfilePhoto, ivWinner1, ivWinner2, ivWinner3;
    private Category category;
    String mCategoryId;

    public LeaderBoardListFragment() {
    }

    /**
     * parentActivity is set through this constructor and newInstance, and again from the host in
     * onCreateView, so a fragment the system recreates through the no-arg constructor has it too.
     */
    public LeaderBoardListFragment(MainActivity mainActivity, String categoryId) {
        this.parentActivity = mainActivity;
        this.mCategoryId = categoryId;
    }

    public static LeaderBoardListFragment newInstance(MainActivity mainActivity, String categoryId) {
        return new LeaderBoardListFragment(mainActivity, categoryId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host is cast to MainActivity; any other host throws ClassCastException here, before
        // anything is bound.
        parentActivity = (MainActivity) getActivity();
        View rootView = inflater.inflate(R.layout.fragment_leaderboard_list, container, false);
        ivWinner1 = rootView.findViewById(R.id.ivWinner1);
        ivWinner2 = rootView.findViewById(R.id.ivWinner2);
        ivWinner3 = rootView.findViewById(R.id.ivWinner3);
        tvName1 = rootView.findViewById(R.id.tvName1);
        tvName2 = rootView.findViewById(R.id.tvName2);
        tvName3 = rootView.findViewById(R.id.tvName3);
        tvPoint1 = rootView.findViewById(R.id.tvPoint1);
        tvPoint2 = rootView.findViewById(R.id.tvPoint2);
        tvPoint3 = rootView.findViewById(R.id.tvPoint3);
        tvName = rootView.findViewById(R.id.tvName);
        tvWalletBalance = rootView.findViewById(R.id.tvWalletBalance);
        tvName.setText(SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kFullName, "QC User"));
        // Same header format as the home tab: a stored 12.0 shows "₹ 12.0", and nothing stored
        // shows "₹ 0.0".
        tvWalletBalance.setText("₹ " + SharedPreferencesUtility.GetDouble(SharedPreferencesUtility.Preferences.kWalletBalance, Double.valueOf(0.0)));
        ivProfilePhoto = rootView.findViewById(R.id.ivProfilePhoto);
        // Only a stored value containing "http" is loaded; otherwise the layout's image stays.
        // Caching is off in memory and on the network, so a changed photo at the same address is
        // fetched again.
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
        recyclerViewLeaderBoard = rootView.findViewById(R.id.fruit_recycler_view);
        progressBar = rootView.findViewById(R.id.progressBar);

        // The fetch starts here, not in onResume, so the board refreshes only when the view is
        // created, not each time the fragment resumes.
        if (NetworkCheckingClass.isNetworkAvailable(parentActivity)) {
            progressBar.setVisibility(View.VISIBLE);
            fetchData();
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(parentActivity, "No internet Connection", Toast.LENGTH_LONG).show();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Both methods run on the main thread and hide the progress bar first, so it never stays up
     * after a reply or a failure.
     */
    private Callback<LeaderBoardResponse> kLeaderBoardCallback = new Callback<LeaderBoardResponse>() {
        @Override
        public void onResponse(Call<LeaderBoardResponse> call, Response<LeaderBoardResponse> response) {
            Log.e("onResponse: ", response.code() + response.message());
            progressBar.setVisibility(View.GONE);
            if (response.isSuccessful()) {
                LeaderBoardResponse leaderBoardResponse = response.body();
                Log.e("onResponse: ", new Gson().toJson(leaderBoardResponse));
                // Status text is compared without case. Any other status shows the server's
                // message and leaves the podium and list untouched.
                if (leaderBoardResponse.getStatus().equalsIgnoreCase("success")) {
                    loadData(leaderBoardResponse);
                } else {
                    Toast.makeText(parentActivity, leaderBoardResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (response.code() == 401) {
                Intent intent = new Intent(parentActivity, SignInActivity.class);
                parentActivity.startActivity(intent);
                parentActivity.finish();
                Toast.makeText(parentActivity, response.message(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(parentActivity, response.message(), Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFailure(Call<LeaderBoardResponse> call, Throwable t) {
            // Network errors and unreadable replies end here; the log line joins the request URL
            // and the error text without a separator.
            Log.e("onResponse: ", call.request().url() + t.getLocalizedMessage());
            progressBar.setVisibility(View.GONE);
            Toast.makeText(parentActivity, "Sever not responding...!", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Fills podium slots in server order: entry 0 to slot 1, entry 1 to slot 2, entry 2 to slot 3.
     * With two entries, slots 1 and 2 are filled and slot 3 keeps whatever the layout shows. The
     * list below gets every entry, so the top three appear in both places.
     */
    private void loadData(LeaderBoardResponse leaderBoardResponse) {
        // A null list shows the notice below. An empty list passes this check, fills no slot and
        // sets an adapter with no rows, with no notice.
        if (leaderBoardResponse.getData() != null) {
            if (leaderBoardResponse.getData().size() > 0) {
                LeaderBoardData data = leaderBoardResponse.getData().get(0);
                // Slot 1 loads a picture only when its text contains "http"; otherwise Picasso is
                // not called and the view keeps its current image.
                if (data.getProfilePic() != null && data.getProfilePic().contains("http")) {
                    Picasso.with(parentActivity)
                            .load("" + data.getProfilePic())
                            .placeholder(R.drawable.img_profile_photo)
                            .into(ivWinner1);
                }
                tvName1.setText(data.getFullName());
                // Points are shown as the value followed by " PT", so 120 shows "120 PT".
                tvPoint1.setText((data.getTotalPoint()) + " PT");
            }
            if (leaderBoardResponse.getData().size() > 1) {
                LeaderBoardData data = leaderBoardResponse.getData().get(1);
                // An empty or missing picture is passed as null, which shows the placeholder;
                // Picasso refuses an empty path.
                Picasso.with(parentActivity)
                        .load(TextUtils.isEmpty(data.getProfilePic()) ? null : data.getProfilePic())
                        .placeholder(R.drawable.img_profile_photo)
                        .into(ivWinner2);
                tvName2.setText(data.getFullName());
                tvPoint2.setText((data.getTotalPoint()) + " PT");
            }
            if (leaderBoardResponse.getData().size() > 2) {
                LeaderBoardData data = leaderBoardResponse.getData().get(2);
                Picasso.with(parentActivity)
                        .load(TextUtils.isEmpty(data.getProfilePic()) ? null : data.getProfilePic())
                        .placeholder(R.drawable.img_profile_photo)
                        .into(ivWinner3);
                tvName3.setText(data.getFullName());
                tvPoint3.setText((data.getTotalPoint()) + " PT");
            }
            // A new adapter is built on each reply, replacing any earlier one rather than updating
            // it.
            mLeaderBoardAdapter = new LeaderBoardAdapter(parentActivity, leaderBoardResponse.getData());
            recyclerViewLeaderBoard.setLayoutManager(new LinearLayoutManager(parentActivity, LinearLayoutManager.VERTICAL, false));
            recyclerViewLeaderBoard.setHasFixedSize(true);
            recyclerViewLeaderBoard.setAdapter(mLeaderBoardAdapter);
        } else {
            Toast.makeText(parentActivity, "LeaderBoard Data not available.", Toast.LENGTH_LONG).show();
        }

    }

    private void fetchData() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        if (NetworkCheckingClass.isNetworkAvailable(parentActivity)) {
            // The saved API token is sent as a Bearer header; with no token saved, the header
            // reads "Bearer " alone.
            apiService.getLeaderBoardData("Bearer " + SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kApiToken, "")).enqueue(kLeaderBoardCallback);
        } else {
            Toast.makeText(parentActivity, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Before onCreateView has bound the views, tvName is null and the call does nothing. Both
     * header views are bound in the same pass, so one check covers both.
     */
    public void UpdateData() {
        if (tvName != null) {
            tvName.setText(SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kFullName, "QC User"));
            tvWalletBalance.setText("₹ " + SharedPreferencesUtility.GetDouble(SharedPreferencesUtility.Preferences.kWalletBalance, Double.valueOf(0.0)));
        }
    }
}
