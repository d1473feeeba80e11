/*
 * Shows the signed-in user's name, wallet balance and photo, all taken from shared preferences,
 * above a list of notifications fetched from the server. onCreateView fills the header, then, if
 * the network is up, shows a progress bar and calls fetchData. fetchData queues the request with
 * the stored API token as a bearer header. The callback hides the bar and, on success, hands the
 * list to loadData. A 401 reply sends the user back to SignInActivity. UpdateData lets the host
 * refresh the header after the stored values change.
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
import com.zenbedex.quizcash.adapters.NotificationAdapter;
import com.zenbedex.quizcash.apicallers.ApiClient;
import com.zenbedex.quizcash.apicallers.ApiInterface;
import com.zenbedex.quizcash.model.NotificationListResponse;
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

public class NotificationListFragment extends Fragment {


    private RecyclerView recyclerViewNotificationList;
    NotificationAdapter mNotificationAdapter;
    private Category category;
    private ProgressDialog pdia;
    private ProgressBar progressBar;
    private MainActivity parentActivity;
    String mCategoryId;
    private CircleImageView ivProfilePhoto;
    private TextView tvName, tvWalletBalance;

    public NotificationListFragment() {
        // Required empty public constructor
    }

    /**
     * The activity passed in here is replaced in onCreateView by the one the fragment is actually
     * attached to.
     */
    public NotificationListFragment(MainActivity mActivity,String categoryId) {
        this.parentActivity = mActivity;
        this.mCategoryId=categoryId;
    }

    public static NotificationListFragment newInstance(MainActivity mActivity,String categoryId) {
        return new NotificationListFragment(mActivity,categoryId);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentActivity = (MainActivity) getActivity();
        View view=inflater.inflate(R.layout.fragment_notification_list, container, false);
        tvName= view.findViewById(R.id.tvName);
        tvWalletBalance= view.findViewById(R.id.tvWalletBalance);
        tvName.setText(SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kFullName, "QC User"));
        ivProfilePhoto=view.findViewById(R.id.ivProfilePhoto);
        // The double is joined to the text directly, so 25.5 shows as "₹ 25.5" and 100 shows as "₹
        // 100.0". The balance is 0.0 when nothing is stored.
        tvWalletBalance.setText("₹ "+SharedPreferencesUtility.GetDouble(SharedPreferencesUtility.Preferences.kWalletBalance,0.0));
        // The photo is loaded only when the stored value contains "http". Both cache policies are
        // disabled, so a new picture at the same URL is fetched fresh, and the default image
        // covers loading and errors.
        if (SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kProfilePhoto,"").contains("http")) {
            Picasso
                    .with(parentActivity)
                    .load( SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kProfilePhoto,""))
                    .resize(512, 512)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .error(R.drawable.img_profile_photo)
                    .placeholder(R.drawable.img_profile_photo)
                    .into(ivProfilePhoto);
        }
        recyclerViewNotificationList = view.findViewById(R.id.notification_recycler_view);
        progressBar = view.findViewById(R.id.progressBar);
        // If the network is down, the bar is hidden and nothing is fetched, so the list stays
        // empty until the view is recreated.
        if (NetworkCheckingClass.isNetworkAvailable(parentActivity)) {
            progressBar.setVisibility(View.VISIBLE);
            fetchData();
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(parentActivity, "No internet Connection", Toast.LENGTH_LONG).show();
        }

        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    private void loadData(NotificationListResponse response) {
        mNotificationAdapter = new NotificationAdapter(parentActivity, response.getData());
        // The layout is reversed, so the list fills from the bottom and the first item in the data
        // sits lowest on screen.
        recyclerViewNotificationList.setLayoutManager(new LinearLayoutManager(parentActivity, RecyclerView.VERTICAL, true));
        recyclerViewNotificationList.setHasFixedSize(true);
        recyclerViewNotificationList.setAdapter(mNotificationAdapter);
    }
    private void fetchData() {
        {
            ApiInterface ai = ApiClient.getClient().create(ApiInterface.class);
            if (NetworkCheckingClass.isNetworkAvailable(parentActivity)) {
                // The header is "Bearer " followed by the stored token, or just "Bearer " when no
                // token has been saved.
                ai.getNotificationList("Bearer "+SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kApiToken,"")).enqueue(kNotificationListResponseCallback);
            } else {
                Toast.makeText(parentActivity, "No internet Connection", Toast.LENGTH_LONG).show();
            }
        }
    }


    private Callback<NotificationListResponse> kNotificationListResponseCallback = new Callback<NotificationListResponse>() {
        @Override
        public void onResponse(Call<NotificationListResponse> call, Response<NotificationListResponse> response) {
            Log.e("onResponse: ",response.code()+response.message());
            // The bar is hidden before the reply is examined, so it disappears whatever the
            // outcome.
            progressBar.setVisibility(View.GONE);
            if (response.isSuccessful()) {
                NotificationListResponse mResponse = response.body();
                Log.e("onResponse: ", new Gson().toJson(mResponse));
                if (mResponse.getStatus().equalsIgnoreCase("success")) {
                    loadData(mResponse);
                } else {
                    Toast.makeText(parentActivity, mResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }  else if (response.code()==401) {
                Intent intent=new Intent(parentActivity, SignInActivity.class);
                parentActivity.startActivity(intent);
                parentActivity.finish();
                Toast.makeText(parentActivity, response.message(), Toast.LENGTH_SHORT).show();
            }  else {
                Toast.makeText(parentActivity, response.message(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<NotificationListResponse> call, Throwable t) {
            Log.e("onResponse: ",call.request().url()+t.getLocalizedMessage());
            progressBar.setVisibility(View.GONE);
            Toast.makeText(parentActivity, "Sever not responding...!", Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * The null check guards calls made before onCreateView has run. The balance view is assigned
     * at the same moment as tvName, so a single check covers both.
     */
    public void UpdateData(){
        if (tvName!=null) {
           tvName.setText(SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kFullName, "QC User"));
           tvWalletBalance.setText("₹ "+SharedPreferencesUtility.GetDouble(SharedPreferencesUtility.Preferences.kWalletBalance,0.0));
        }
    }
}
