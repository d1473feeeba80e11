/*
 * Shows NotificationData entries as rows of title, description and creation time, with no click
 * handling. The list is held by reference, and a null list shows no rows.
 */
package com.zenbedex.quizcash.adapters;

import android.annotation.SuppressLint;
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
import com.zenbedex.quizcash.model.NotificationData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.CustomViewHolder> {
    private Activity context;
    private ProgressDialog progressDialog;
    private List<NotificationData> notificationDataList;

    public NotificationAdapter(Activity context, List<NotificationData> notificationDataList) {
        this.context = context;
        this.notificationDataList = notificationDataList;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching, so the row's layout_* attributes apply.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_notification, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, final int i) {
        // Position i indexes straight into the list, so the list and the adapter's count must stay
        // in step.
        final NotificationData notificationData = notificationDataList.get(i);

        // The creation time goes into the view with id unit, shown as getCreatedAt() returns it
        // with no date formatting here.
        customViewHolder.unitTextView.setText(notificationData.getCreatedAt());
        customViewHolder.nameTextView.setText(notificationData.getTitle());
        customViewHolder.descTextView.setText(notificationData.getDescription());
    }

    @Override
    public int getItemCount() {
        // Returning zero for a null list keeps onBindViewHolder from calling get() on it.
        return notificationDataList != null ? notificationDataList.size() : 0;
    }

    /**
     * Holds one row's views, found once when the view is inflated and reused on every rebind of a
     * recycled row.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;
        TextView unitTextView;
        TextView descTextView;
        LinearLayout linearLayout;

        CircleImageView popularImage;

        CustomViewHolder(View itemView) {
            super(itemView);

            popularImage = itemView.findViewById(R.id.popular_image);
            nameTextView = itemView.findViewById(R.id.name);
            unitTextView = itemView.findViewById(R.id.unit);
            descTextView = itemView.findViewById(R.id.description);
            linearLayout = itemView.findViewById(R.id.popular_item);
        }
    }
}
