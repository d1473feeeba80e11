/*
 * Shows TransactionData entries as rows of date, point value, quiz name and amount. Tapping a row
 * opens a dialog with that transaction's prize image, title and description. The Category passed
 * to the constructor is stored alongside the list. A null list shows no rows.
 */
package com.zenbedex.quizcash.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbedex.R;
import com.zenbedex.quizcash.model.TransactionData;
import com.zenbedex.quizcash.models.Category;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.CustomViewHolder> {
    private Activity context;
    private ProgressDialog progressDialog;
    private List<TransactionData> transactionDataList;
    Category mCategory;

    public TransactionAdapter(Activity context, List<TransactionData> transactionDataList, Category category) {
        this.context = context;
        this.transactionDataList = transactionDataList;
        this.mCategory = category;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, so the row's layout_* attributes apply
        // once RecyclerView attaches it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_transation, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, int i) {
        final TransactionData transactionData = transactionDataList.get(i);


        customViewHolder.dateTextView.setText(transactionData.getDate());
        // The point value goes into the view with id tvCrDr, and the quiz name goes into tvDetail.
        customViewHolder.crDrTextView.setText(transactionData.getPoint());
        customViewHolder.detailTextView.setText(transactionData.getQuizName());
        customViewHolder.amountTextView.setText(transactionData.getAmount());
        // The whole row, the view with id popular_item, is the tap target, and the listener
        // captures this row's TransactionData at bind time.
        customViewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(transactionData);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so get() in onBindViewHolder is never reached.
        return transactionDataList != null ? transactionDataList.size() : 0;
    }


    /**
     * Builds a new title-less dialog from the same custom_quiz_dialog layout as the quiz prize
     * dialog, fills it from the transaction and shows it. The OK button dismisses it, and because
     * it is cancelable the back key does too.
     */
    public void showDialog(final TransactionData transactionData) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_quiz_dialog);
        Button btnOk = dialog.findViewById(R.id.btn_dialog);
        TextView textTitle = dialog.findViewById(R.id.text_title);
        TextView textDescription = dialog.findViewById(R.id.text_description);
        ImageView ivThumb = dialog.findViewById(R.id.iv_thumbnail);

        // String.valueOf turns the prize image value into the path Picasso loads, and the banner
        // drawable shows until the image arrives.
        Picasso.with(context)
                .load(String.valueOf(transactionData.getPrizeImage()))
                .placeholder(R.drawable.img_banner)
                .into(ivThumb);
        textTitle.setText(transactionData.getTitle());
        textDescription.setText(transactionData.getDescription());

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Holds one row's views, found once per inflated view and reused on every rebind.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView detailTextView;
        TextView dateTextView;
        TextView crDrTextView;
        TextView amountTextView;

        LinearLayout linearLayout;

        CustomViewHolder(View itemView) {
            super(itemView);
            dateTextView = itemView.findViewById(R.id.tvDate);
            detailTextView = itemView.findViewById(R.id.tvDetail);
            crDrTextView = itemView.findViewById(R.id.tvCrDr);
            amountTextView = itemView.findViewById(R.id.tvAmount);
            linearLayout = itemView.findViewById(R.id.popular_item);
        }
    }
}
