/*
 * Signs a user in either with a username and password or, when either of those is blank, by
 * requesting a one-time code for a mobile number. It also offers Google and Facebook sign-in and
 * links to the forgot-password and sign-up screens. A login tap runs checkValidation, which builds
 * a parameter map that includes the stored FCM token and queues a Retrofit call with one of the
 * two callbacks. The progressDialog field is created just before each call and dismissed by
 * whichever callback answers. A password login that succeeds stores the profile and token, then
 * opens MainActivity. A code request that succeeds swaps in ForgotPassword_Fragment.
 */
package com.zenbedex.quizcash.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.SignInButton;
import com.google.gson.Gson;
import com.zenbedex.R;
import com.zenbedex.quizcash.FacebookLoginActivity;
import com.zenbedex.quizcash.MainActivity;
import com.zenbedex.quizcash.SignInActivity;
import com.zenbedex.quizcash.apicallers.ApiClient;
import com.zenbedex.quizcash.apicallers.ApiInterface;
import com.zenbedex.quizcash.model.LoginModel;
import com.zenbedex.quizcash.model.MobileLoginModel;
import com.zenbedex.quizcash.utilities.NetworkCheckingClass;
import com.zenbedex.quizcash.utilities.SharedPreferencesUtility;
import com.zenbedex.quizcash.widgets.CustomToast;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login_Fragment extends Fragment implements View.OnClickListener{
	private View view;
	private EditText emailid,login_mobile, password;
	private TextView forgotPassword, signUp;
	private CheckBox show_hide_password;
	private Button loginButton;
	private LinearLayout loginLayout;
	private Animation shakeAnimation;
	private FragmentManager fragmentManager;
	private ImageView imageViewFB;
	private ProgressDialog progressDialog;

	/**
	 * Handles the reply to the mobile-number code request that checkValidation starts when the
	 * username or password is left blank.
	 */
	private Callback<MobileLoginModel> kMobileLoginCallback = new Callback<MobileLoginModel>() {
		@Override
		public void onResponse(Call<MobileLoginModel> call, Response<MobileLoginModel> response) {
			// The dialog is dismissed before the activity check, so it is closed even when the
			// reply arrives after the fragment has been detached.
			progressDialog.dismiss();
			if (getActivity() == null) return;
			Log.e("response",""+response.isSuccessful());
			if (response.isSuccessful()) {
				MobileLoginModel mResponse=response.body();
				Log.e("onResponse: ", new Gson().toJson(mResponse));
				// The status is compared without regard to case, so "SUCCESS" and "Success" both
				// count as success. Any other status only shows the server's message.
				if (mResponse.getStatus().equalsIgnoreCase("success")) {

					Toast.makeText(getActivity(), mResponse.getMessage(), Toast.LENGTH_SHORT).show();
					// The returned data is handed to the forgot-password screen, which replaces
					// this fragment in the same container.
					fragmentManager.beginTransaction().setCustomAnimations(R.anim.right_enter, R.anim.left_out)
							.replace(R.id.frameContainer, new ForgotPassword_Fragment(mResponse.getData()), "ForgotPassword_Fragment")
							.commit();
				} else {
					Toast.makeText(getActivity(), mResponse.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), "Login Failed...!", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(Call<MobileLoginModel> call, Throwable t) {
			progressDialog.dismiss();
			if (getActivity() == null) return;
			Toast.makeText(getActivity(), "Sever not responding, Login Failed...!", Toast.LENGTH_SHORT).show();

		}
	};

	private Callback<LoginModel> kLoginCallback=new Callback<LoginModel>() {
		@Override
		public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
			progressDialog.dismiss();
			// A fragment left or recreated before the reply came has no screen to show it on.
			if (getActivity() == null) return;
			if (response.isSuccessful()) {
				LoginModel mResponse=response.body();
				if (mResponse.getStatus().equalsIgnoreCase("success")) {

					// Preferences are written before MainActivity starts, so that screen can
					// already read the user id, name and API token.
					SaveToPref(mResponse);

					Toast.makeText(getActivity(), mResponse.getMessage(), Toast.LENGTH_SHORT).show();

					Intent intent=new Intent(getActivity(),MainActivity.class);
					startActivity(intent);
					// finishAffinity closes this activity and the ones beneath it in the task, so
					// Back from MainActivity cannot return to the login screen.
					getActivity().finishAffinity();
				} else {
					Toast.makeText(getActivity(), mResponse.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), "Login Failed...!", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(Call<LoginModel> call, Throwable t) {
			progressDialog.dismiss();
			if (getActivity() == null) return;
			Log.e("onFailure: ", call.request().url()+" - "+t.getLocalizedMessage());
			Toast.makeText(getActivity(), "Sever not responding, Login Failed...!", Toast.LENGTH_SHORT).show();

		}
	};
    /**
     * The constructor's argument is overwritten in initViews by the actual host activity, so the
     * value that counts is whatever activity the fragment is attached to.
     */
    private SignInActivity mActivity;
	public Login_Fragment() {}
	public Login_Fragment(SignInActivity mActivity) { this.mActivity=mActivity;}


	/**
	 * initViews must run before setListeners, because setListeners attaches handlers to the fields
	 * that initViews fills.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.login_layout, container, false);
		initViews();
		setListeners();
		return view;
	}

	// Initiate Views
	private void initViews() {
		fragmentManager = getActivity().getSupportFragmentManager();
		// This cast throws if the fragment is hosted by anything other than SignInActivity.
		mActivity = (SignInActivity) getActivity();

		login_mobile=view.findViewById(R.id.login_mobile);
		emailid = view.findViewById(R.id.login_emailid);
		password = view.findViewById(R.id.login_password);
		loginButton = view.findViewById(R.id.loginBtn);
		forgotPassword = view.findViewById(R.id.forgot_password);
		signUp = view.findViewById(R.id.createAccount);
		show_hide_password = view
				.findViewById(R.id.show_hide_password);
		loginLayout = view.findViewById(R.id.login_layout);
		imageViewFB = view.findViewById(R.id.imageViewFB);

		// Load ShakeAnimation
		shakeAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.shake);
        // The Google button hands sign-in to the host activity's signIn method rather than
        // handling it here.
        SignInButton signInButton=view.findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mActivity.signIn();
            }
        });

       // Facebook login runs in its own activity, which is started from the host activity.
       imageViewFB.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               Intent		intent	= new Intent(mActivity,FacebookLoginActivity.class);

               mActivity.startActivity(intent);
           }
       });
       

	}

	// Set Listeners
	private void setListeners() {
		loginButton.setOnClickListener(this);
		forgotPassword.setOnClickListener(this);
		signUp.setOnClickListener(this);

		// Set check listener over checkbox for showing and hiding password
		show_hide_password
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked) {

						// If it is checkec then show password else hide
						// password
						if (isChecked) {

							// Both the input type and the transformation method are switched, so
							// the text is shown as plain characters while the box is ticked.
							show_hide_password.setText(R.string.hide_pwd);// change
																			// checkbox
																			// text

							password.setInputType(InputType.TYPE_CLASS_TEXT);
							password.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());// show password
						} else {
							show_hide_password.setText(R.string.show_pwd);// change
																			// checkbox
																			// text

							password.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
							password.setTransformationMethod(PasswordTransformationMethod
									.getInstance());// hide password

						}

					}
				});
	}

	@Override
	public void onClick(View v) {

		// Only the three views registered in setListeners arrive here; the Google and Facebook
		// buttons have their own listeners.
		switch (v.getId()) {

		case R.id.loginBtn:
			checkValidation();
			break;

		case R.id.forgot_password:

			// Replace forgot password fragment with animation
			fragmentManager
					.beginTransaction()
					.setCustomAnimations(R.anim.right_enter, R.anim.left_out)
					.replace(R.id.frameContainer,
							new ForgotPassword_Fragment(),
							"ForgotPassword_Fragment").commit();
			break;
		case R.id.createAccount:

			// Replace signup frgament with animation
			fragmentManager
					.beginTransaction()
					.setCustomAnimations(R.anim.right_enter, R.anim.left_out)
					.replace(R.id.frameContainer, new SignUp_Fragment(),
							"SignUp_Fragment").commit();
			break;

		}

	}	// Check Validation before login
	private void checkValidation() {
		// Get email id, password and mobile number
		String getEmailId = emailid.getText().toString();
		String getPassword = password.getText().toString();
		String mMobile = login_mobile.getText().toString();

		// Without both credentials fall back to login by mobile number
		if (getEmailId.equals("") || getEmailId.length() == 0
				|| getPassword.equals("") || getPassword.length() == 0 ) {

			if (mMobile.equals("") || (mMobile.length()<10) ) {
				loginLayout.startAnimation(shakeAnimation);
				new CustomToast().Show_Toast(getActivity(), view,
						"Enter both credentials.");
				return;
			} else {

				ApiInterface ai= ApiClient.getClient().create(ApiInterface.class);
				// A new dialog is made for every attempt and kept in the field, so the callback
				// dismisses the one belonging to this request.
				progressDialog= new ProgressDialog(getActivity());
				progressDialog.setMessage("Please Wait...");
				progressDialog.setCancelable(false);
				HashMap<String,String> params=new HashMap<String, String>();
				params.put("mobile_no",mMobile);
				// When no FCM token is stored yet, "-" is sent in its place.
				params.put("fcmToken", SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kFcmToken,"-"));
				// Connectivity is checked before the dialog is shown, so an offline tap shows a
				// toast and leaves no dialog on screen.
				if (NetworkCheckingClass.isNetworkAvailable(getActivity())) {

					progressDialog.show();
					ai.otpRequest(params).enqueue(kMobileLoginCallback);
				} else {
					Toast.makeText(getActivity(), "No internet Connection", Toast.LENGTH_LONG).show();
				}


				return;
			}
		}else{

			// Both fields are non-empty here, so the mobile field is ignored even if it is filled.
			ApiInterface ai= ApiClient.getClient().create(ApiInterface.class);
			progressDialog= new ProgressDialog(getActivity());
			progressDialog.setMessage("Please Wait...");
			progressDialog.setCancelable(false);
			HashMap<String,String> params=new HashMap<String, String>();
			params.put("user_name",getEmailId);
			params.put("password",getPassword);
			params.put("fcmToken", SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kFcmToken,"-"));
			if (NetworkCheckingClass.isNetworkAvailable(getActivity())) {

				progressDialog.show();
				ai.loginUser(params).enqueue(kLoginCallback);
			} else {
				Toast.makeText(getActivity(), "No internet Connection", Toast.LENGTH_LONG).show();
			}


		  return;
		}
	}

	// Save User Shared Pref
	private void SaveToPref(LoginModel mModel){
		SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kUserId, String.valueOf(mModel.getData().getId()));
		SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kFullName, mModel.getData().getFullName());
		SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kEmail, mModel.getData().getEmail());
		SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kUserName, mModel.getData().getUserName());
		SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kPhone, mModel.getData().getMobileNo());
		SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kPassword, "");
		SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kProfilePhoto, mModel.getData().getProfilePic());
		SharedPreferencesUtility.PutString(SharedPreferencesUtility.Preferences.kApiToken, mModel.getToken());
		SharedPreferencesUtility.PutBoolean(SharedPreferencesUtility.Preferences.kIsLogin, true);
	}
}
