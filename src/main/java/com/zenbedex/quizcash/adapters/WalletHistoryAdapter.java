/*
 * Shows withdrawal requests as RecyclerView rows with mobile number, amount in rupees, a status
 * coloured by its value, creation time and note. Tapping a row hands the view, its position and
 * the HistoryData to the ItemClickListener given by the caller, so click handling stays outside
 * the adapter.
 */
package com.zenbedex.quizcash.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbedex.R;
import com.zenbedex.quizcash.model.HistoryData;

import java.util.List;

public class WalletHistoryAdapter extends RecyclerView.Adapter<WalletHistoryAdapter.CustomViewHolder> {
    /**
     * Called directly on row click with no null check, so callers must pass a non-null listener.
     */
    ItemClickListener itemClickListener;
    private Activity context;
    private List<HistoryData> historyDataList;
    private ProgressDialog progressDialog;

    public WalletHistoryAdapter(Activity context, List<HistoryData> historyDataList, ItemClickListener itemClickListener) {
        this.context = context;
        this.historyDataList = historyDataList;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_order_history_item, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, int position) {
        final HistoryData historyData = historyDataList.get(position);
        customViewHolder.tvMobileNo.setText("Paytm Number: " +historyData.getMobileNo());
        customViewHolder.tvAmount.setText("Amount: " + "\u20B9" + historyData.getAmount());
        customViewHolder.tvStatus.setText(historyData.getStatus());
        // Status matching ignores case: "pending" is blue, "rejected" red, and every other value,
        // including unknown ones, green; getStatus must be non-null or this throws.
        if (historyData.getStatus().equalsIgnoreCase("Pending")) {
            customViewHolder.tvStatus.setTextColor(Color.BLUE);
        } else if (historyData.getStatus().equalsIgnoreCase("Rejected")) {
            customViewHolder.tvStatus.setTextColor(Color.RED);
        } else {
            customViewHolder.tvStatus.setTextColor(Color.GREEN);
        }
        customViewHolder.tvTime.setText(historyData.getCreatedAt());
        customViewHolder.tvNote.setText(historyData.getNote());

        // The listener captures the position and item from this bind, so the callback reports what
        // the row showed when it was last bound.
        customViewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position, historyData);
            }
        });
    }


    @Override
    public int getItemCount() {
        return historyDataList != null ? historyDataList.size() : 0;
    }

    /**
     * Caches row views once per holder so binding avoids repeated lookups; the row container uses
     * the popular_item id.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView tvMobileNo, tvAmount, tvStatus, tvTime, tvNote;
        LinearLayout linearLayout;

        CustomViewHolder(View view) {
            super(view);
            tvMobileNo = view.findViewById(R.id.tvMobileNo);
            tvStatus = view.findViewById(R.id.tvStatus);
            tvAmount = view.findViewById(R.id.tvAmount);
            tvTime = view.findViewById(R.id.tvTime);
            tvNote = view.findViewById(R.id.tvNote);
            linearLayout = view.findViewById(R.id.popular_item);
        }
    }

    /**
     * Lets the hosting screen decide what a row tap does, receiving the tapped view, its adapter
     * position and the row's data.
     */
    public interface ItemClickListener {
        void onItemClick(View v, int position, HistoryData historyData);
    }
}
