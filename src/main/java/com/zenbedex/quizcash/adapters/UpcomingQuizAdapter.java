/*
 * Lists upcoming quizzes in a RecyclerView, one row per QuizData, with its image loaded by Picasso
 * and its title. Tapping a row's add text sends a notify-me request for that quiz through
 * Retrofit, and tapping the image opens a dialog with the quiz's prize details. Every notify-me
 * request shares the single callback held in mAnswerCallback, which reports the outcome with a
 * toast on the stored Activity. The list is kept by reference and read on each bind, and a null
 * list counts as empty.
 */
package com.zenbedex.quizcash.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zenbedex.R;
import com.zenbedex.quizcash.apicallers.ApiClient;
import com.zenbedex.quizcash.apicallers.ApiInterface;
import com.zenbedex.quizcash.model.AnswerResponse;
import com.zenbedex.quizcash.model.PrizeDetails;
import com.zenbedex.quizcash.model.QuizData;
import com.zenbedex.quizcash.utilities.NetworkCheckingClass;
import com.zenbedex.quizcash.utilities.SharedPreferencesUtility;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpcomingQuizAdapter extends RecyclerView.Adapter<UpcomingQuizAdapter.CustomViewHolder> {
    private Activity context;
    private List<QuizData> upcomingQuizList;
    private ProgressDialog progressDialog;

    /**
     * One callback instance serves every notify-me request, so it must not hold per-request state;
     * it only shows toasts on the stored Activity.
     */
    private Callback<AnswerResponse> mAnswerCallback = new Callback<AnswerResponse>() {
        @Override
        public void onResponse(Call<AnswerResponse> call, Response<AnswerResponse> response) {
            // Logs the request URL, HTTP code and error body at error level for every response,
            // successful or not.
            Log.e("onResponse: ", call.request().url().toString() + response.code() + response.errorBody());
            if (response.isSuccessful()) {
                Log.e("onResponse: ", new Gson().toJson(response.body()));
                AnswerResponse responseData = response.body();
                // A "success" status (any case) and any other status both toast the server's own
                // message, so the user sees the server's text either way.
                if (responseData.getStatus().equalsIgnoreCase("success")) {
                    Toast.makeText(context, responseData.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, responseData.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached for non-2xx HTTP codes, where the body is not parsed into
                // AnswerResponse.
                Toast.makeText(context, "Failed, Try Again..", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<AnswerResponse> call, Throwable t) {
            // Retrofit calls this when no HTTP response arrives, for example on a network error,
            // as opposed to the error codes handled in onResponse.
            Toast.makeText(context, "Failed, Try Again...", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The Activity is needed for Picasso, dialogs and toasts; the list reference is stored as
     * given, not copied here.
     */
    public UpcomingQuizAdapter(Activity context, List<QuizData> upcomingQuizList) {
        this.context = context;
        this.upcomingQuizList = upcomingQuizList;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_upcoming_quiz, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, int i) {
        QuizData quizData = upcomingQuizList.get(i);
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Concatenating with an empty string turns the image value into a String; a null value
        // becomes the text "null".
        Picasso.with(context)
                .load("" + quizData.getQuizImage())
                .placeholder(R.drawable.img_banner)
                .into(customViewHolder.popularImage);

        customViewHolder.nameTextView.setText(quizData.getTitle());
        // Listeners are set again on every bind, so a recycled holder always acts on the quiz now
        // shown at this position; the numeric id is sent as a string.
        customViewHolder.addTextView.setOnClickListener(view -> {
            submitNotifyMe(String.valueOf(quizData.getId()));
        });

        customViewHolder.popularImage.setOnClickListener(view -> {
            showDialog(quizData.getPrizeDetails());
        });
    }

    @Override
    public int getItemCount() {
        return upcomingQuizList != null ? upcomingQuizList.size() : 0;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView popularImage;
        TextView nameTextView, addTextView;
        RelativeLayout relativeLayout;

        CustomViewHolder(View view) {
            super(view);
            popularImage = view.findViewById(R.id.popular_image);
            nameTextView = view.findViewById(R.id.name);
            addTextView = view.findViewById(R.id.add);
            relativeLayout = view.findViewById(R.id.popular_item);
        }
    }


    /**
     * Checks connectivity before building the request; the Authorization value is "Bearer " plus
     * the token stored in shared preferences, and the call is enqueued so the response arrives
     * through mAnswerCallback.
     */
    private void submitNotifyMe(String quiz_id) {
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        if (NetworkCheckingClass.isNetworkAvailable(context)) {
            Call<AnswerResponse> call = apiInterface.userNotify(
                    "Bearer " + SharedPreferencesUtility.GetString(SharedPreferencesUtility.Preferences.kApiToken, ""), quiz_id);
            call.enqueue(mAnswerCallback);
        } else {
            Toast.makeText(context, "No internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a new dialog on each call, so repeated taps show separate dialogs; setContentView
     * must run before the findViewById lookups, which search the dialog's content.
     */
    public void showDialog(PrizeDetails prizeDetails) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable, so the back key also closes it, as well as the button below.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_quiz_dialog);

        Button btnDialog = dialog.findViewById(R.id.btn_dialog);
        TextView tvTitle = dialog.findViewById(R.id.text_title);
        TextView tvDescription = dialog.findViewById(R.id.text_description);
        ImageView ivThumbnail = dialog.findViewById(R.id.iv_thumbnail);

        Picasso.with(context)
                .load("" + prizeDetails.getPrizeImage())
                .placeholder(R.drawable.img_banner)
                .into(ivThumbnail);

        tvTitle.setText(prizeDetails.getTitle());
        tvDescription.setText(prizeDetails.getDescription());

        btnDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
