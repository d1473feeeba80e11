/*
 * Shows today's quizzes as rows with a banner image, a title and an action label, and routes taps
 * on them. The label reads "Attempted" or "Play" from getQuizAttempt(). Tapping it shows a toast
 * for an attempted quiz. Otherwise it opens QuizPollActivity for type "Opinion Poll" and
 * QuizQuestionActivity for any other type, passing the QuizData under the "quiz_data" extra.
 * Tapping the banner opens showDialog with the quiz's prize details.
 */
package com.zenbedex.quizcash.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.DisplayMetrics;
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

import com.zenbedex.R;
import com.zenbedex.quizcash.QuizPollActivity;
import com.zenbedex.quizcash.QuizQuestionActivity;
import com.zenbedex.quizcash.model.PrizeDetails;
import com.zenbedex.quizcash.model.QuizData;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TodaysQuizAdapter extends RecyclerView.Adapter<TodaysQuizAdapter.CustomViewHolder> {
    private Activity context;
    private ProgressDialog progressDialog;
    private List<QuizData> todayQuizList;


    public TodaysQuizAdapter(Activity context, List<QuizData> todayQuizList) {
        this.context = context;
        this.todayQuizList = todayQuizList;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the RecyclerView, without attaching, keeps the row's layout_*
        // attributes.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_today_quiz, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, final int i) {
        final QuizData quizData = todayQuizList.get(i);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The banner placeholder shows while the image loads, and concatenating with an empty
        // string turns getQuizImage() into a String for load().
        Picasso.with(context).load(quizData.getQuizImage() + "")
                .placeholder(R.drawable.img_banner)
                .into(customViewHolder.popularImage);

        customViewHolder.nameTextView.setText(quizData.getTitle());

        // Both branches set the label because holders are recycled; without one of them a row
        // could keep the previous quiz's label.
        if (quizData.getQuizAttempt()) {
            customViewHolder.addTextView.setText("Attempted");
        } else {
            customViewHolder.addTextView.setText("Play");
        }

        customViewHolder.addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The attempt flag is read again at click time, from the same QuizData object the
                // row was bound with.
                if (quizData.getQuizAttempt()) {
                    Toast.makeText(context,
                            "We'll notify you, Once Quiz Score is declare.", Toast.LENGTH_SHORT).show();
                } else if (quizData.getType().equalsIgnoreCase("Opinion Poll")) {
                    Intent intent = new Intent(context, QuizPollActivity.class);
                    // putExtra takes the QuizData object itself, as a Parcelable or Serializable
                    // extra, and the started activity reads it back under the same key.
                    intent.putExtra("quiz_data", quizData);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, QuizQuestionActivity.class);
                    intent.putExtra("quiz_data", quizData);
                    context.startActivity(intent);
                }
            }
        });

        customViewHolder.popularImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(quizData.getPrizeDetails());
            }
        });
    }

    @Override
    public int getItemCount() {
        return todayQuizList != null ? todayQuizList.size() : 0;
    }

    /**
     * Builds a new title-less dialog from custom_quiz_dialog on each call, fills its image, title
     * and description from the prize details, and shows it. The OK button dismisses it, and
     * because it is cancelable the back key does too.
     */
    public void showDialog(final PrizeDetails prizeDetails) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_quiz_dialog);
        Button btnOk = dialog.findViewById(R.id.btn_dialog);
        TextView textTitle = dialog.findViewById(R.id.text_title);
        TextView textDescription = dialog.findViewById(R.id.text_description);
        ImageView ivThumb = dialog.findViewById(R.id.iv_thumbnail);

        // String.valueOf turns the prize image value into the path string Picasso loads, with the
        // banner as placeholder.
        Picasso.with(context)
                .load(String.valueOf(prizeDetails.getPrizeImage()))
                .placeholder(R.drawable.img_banner)
                .into(ivThumb);
        textTitle.setText(prizeDetails.getTitle());
        textDescription.setText(prizeDetails.getDescription());

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Holds one row's views, looked up once per inflated row and reused each time it is rebound.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView nameTextView;
        TextView addTextView;
        ImageView popularImage;
        RelativeLayout relativeLayout;

        CustomViewHolder(View itemView) {
            super(itemView);
            popularImage = itemView.findViewById(R.id.popular_image);
            nameTextView = itemView.findViewById(R.id.name);
            addTextView = itemView.findViewById(R.id.add);
            relativeLayout = itemView.findViewById(R.id.popular_item);
        }
    }
}
