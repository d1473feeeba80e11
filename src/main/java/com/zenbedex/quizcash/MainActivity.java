/*
 * Hosts four tabs in R.id.container and swaps the fragment through showTab on each tab click; on a
 * fresh start it opens the home tab. On every onResume with a network up, it fetches the user info
 * with the stored token, saves the wallet balance to preferences and calls UpdateData on whichever
 * tab is shown. The options menu opens the wallet, account, support and FAQ screens. Logout calls
 * the server and, once the server replies, clears the login flag and returns to sign-in.
 */
package com.zenbedex.quizcash;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zenbedex.R;
import com.zenbedex.quizcash.apicallers.ApiClient;
import com.zenbedex.quizcash.apicallers.ApiInterface;
import com.zenbedex.quizcash.fragments.HomeFragment;
import com.zenbedex.quizcash.fragments.LeaderBoardListFragment;
import com.zenbedex.quizcash.fragments.NotificationListFragment;
import com.zenbedex.quizcash.fragments.TransactionListFragment;
import com.zenbedex.quizcash.model.QuizListResponse;
import com.zenbedex.quizcash.model.RegisterModel;
import com.zenbedex.quizcash.model.UserInfoResponse;
import com.zenbedex.quizcash.utilities.NetworkCheckingClass;
import com.zenbedex.quizcash.utilities.SharedPreferencesUtility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Main screen. It hosts the home, leaderboard, notification and transaction tabs, refreshes the
 * wallet balance from the server on every resume, and its options menu leads to the account
 * screens and logout.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The last quiz list, kept by HomeFragment so a recreated home tab draws at once.
     */
    public QuizListResponse sQuizListResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.tabHome).setOnClickListener(this);
        findViewById(R.id.tabLeaderboard).setOnClickListener(this);
        findViewById(R.id.tabNotification).setOnClickListener(this);
        findViewById(R.id.tabTransaction).setOnClickListener(this);
        // A restored instance gets its fragment back from the fragment manager. Calling showTab
        // here would replace it with a fresh home tab and lose the tab the user was on.
        if (savedInstanceState == null) {
            showTab(HomeFragment.newInstance(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tabHome:
                // Each click builds a new fragment, even for the tab already shown, so that tab
                // starts over.
                showTab(HomeFragment.newInstance(this));
                break;
            case R.id.tabLeaderboard:
                showTab(LeaderBoardListFragment.newInstance(this, ""));
                break;
            case R.id.tabNotification:
                showTab(NotificationListFragment.newInstance(this, ""));
                break;
            case R.id.tabTransaction:
                showTab(TransactionListFragment.newInstance(this, ""));
                break;
        }
    }

    private void showTab(Fragment fragment) {
        // replace removes whatever fragment the container held. The transaction is not added to
        // the back stack, so back leaves the activity rather than returning to the previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a network no refresh is attempted and the stored balance stays as it was.
        if (NetworkCheckingClass.isNetworkAvailable(this)) {
            ApiClient.getClient().create(ApiInterface.class).userInfo(bearer()).enqueue(kUserInfoCallback);
        }
    }

    /**
     * Reads the token from preferences on every call, so a token saved after this activity started
     * is still used.
     */
    private String bearer() {
        return "Bearer " + SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kApiToken, "");
    }

    private Callback<UserInfoResponse> kUserInfoCallback = new Callback<UserInfoResponse>() {
        @Override
        public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
            if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("success")) {
                // The balance goes into preferences before the shown tab refreshes, so a tab that
                // reads it from there sees the new value.
                SharedPreferencesUtility.PutDouble(SharedPreferencesUtility.Preferences.kWalletBalance, response.body().getData().getWalletBalance());
                // Only the fragment now in the container is refreshed. The other tabs are rebuilt
                // anyway when they are next clicked.
                Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
                if (shown instanceof HomeFragment) {
                    ((HomeFragment) shown).UpdateData();
                } else if (shown instanceof LeaderBoardListFragment) {
                    ((LeaderBoardListFragment) shown).UpdateData();
                } else if (shown instanceof NotificationListFragment) {
                    ((NotificationListFragment) shown).UpdateData();
                } else if (shown instanceof TransactionListFragment) {
                    ((TransactionListFragment) shown).UpdateData();
                }
            }
        }

        @Override
        public void onFailure(Call<UserInfoResponse> call, Throwable t) {
            Toast.makeText(MainActivity.this, "Sever not responding...!", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_wallet:
                startActivity(new Intent(this, WalletHistoryActivity.class));
                return true;
            case R.id.action_name:
                // The "id" extra is 1, 2 or 3 for the name, email and mobile menu items. The same
                // UpdateUserActivity opens for each, told apart only by this value.
                startActivity(new Intent(this, UpdateUserActivity.class).putExtra("id", 1));
                return true;
            case R.id.action_email:
                startActivity(new Intent(this, UpdateUserActivity.class).putExtra("id", 2));
                return true;
            case R.id.action_mobile:
                startActivity(new Intent(this, UpdateUserActivity.class).putExtra("id", 3));
                return true;
            case R.id.action_password:
                startActivity(new Intent(this, UpdatePasswordActivity.class));
                return true;
            case R.id.action_support:
                startActivity(new Intent(this, SupportActivity.class));
                return true;
            case R.id.action_faqs:
                startActivity(new Intent(this, FAQsActivity.class));
                return true;
            case R.id.action_logout:
                // Logout goes to the server first. The local session ends only when
                // kLogoutCallback receives a reply.
                ApiClient.getClient().create(ApiInterface.class).logout(bearer()).enqueue(kLogoutCallback);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Whatever the server answers, the session is over on this device: the login flag is cleared
     * and the sign-in screen opens as the only screen left.
     */
    private Callback<RegisterModel> kLogoutCallback = new Callback<RegisterModel>() {
        @Override
        public void onResponse(Call<RegisterModel> call, Response<RegisterModel> response) {
            // Only the login flag is reset here. The stored token and the other session values
            // stay in preferences.
            SharedPreferencesUtility.PutBoolean(SharedPreferencesUtility.Preferences.kIsLogin, false);
            startActivity(new Intent(MainActivity.this, SignInActivity.class));
            finishAffinity();
        }

        @Override
        public void onFailure(Call<RegisterModel> call, Throwable t) {
            // On a network failure the user stays logged in on this device and can try the menu
            // item again.
            Toast.makeText(MainActivity.this, "Sever not responding...!", Toast.LENGTH_SHORT).show();
        }
    };
}
