/*
 * Shows FAQData items as rows of question and answer text. A tap on a row is reported to the
 * ItemClickListener given at construction, with the row's position and item. The adapter keeps the
 * caller's list by reference, so changes to that list need the usual RecyclerView notify calls
 * before they show.
 */
package com.zenbedex.quizcash.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbedex.R;
import com.zenbedex.quizcash.model.FAQData;

import java.util.List;

public class FAQsListAdapter extends RecyclerView.Adapter<FAQsListAdapter.CustomViewHolder> {
    private Activity context;
    ItemClickListener itemClickListener;
    private ProgressDialog progressDialog;
    private List<FAQData> faqDataList;

    public FAQsListAdapter(Activity context, List<FAQData> faqDataList, ItemClickListener itemClickListener) {
        this.context = context;
        this.faqDataList = faqDataList;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_faq_item, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CustomViewHolder customViewHolder, final int i) {
        final FAQData faqData = faqDataList.get(i);
        customViewHolder.tvQuestion.setText(faqData.getQuestion());
        customViewHolder.tvAns.setText(faqData.getAnswer());

        // A new listener is made on every bind, and the position it reports is the i captured at
        // bind time rather than one looked up at click time.
        customViewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, i, faqData);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called and get() is never
        // reached.
        return faqDataList != null ? faqDataList.size() : 0;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView tvQuestion;
        TextView tvAns;
        LinearLayout linearLayout;

        CustomViewHolder(View itemView) {
            super(itemView);
            tvQuestion = itemView.findViewById(R.id.tvQuestion);
            tvAns = itemView.findViewById(R.id.tvAns);
            linearLayout = itemView.findViewById(R.id.popular_item);
        }
    }

    /**
     * Callback passed to the constructor; it receives the tapped row view, its bound position and
     * that row's FAQData.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position, FAQData item);
    }
}
