/*
 * Shows LeaderBoardData entries as ranked rows with a profile picture, full name, user name and
 * total points. The rank comes from the row's position, not from the data, so the list must
 * already be in ranking order. A null list shows no rows.
 */
package com.zenbedex.quizcash.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbedex.R;
import com.zenbedex.quizcash.model.LeaderBoardData;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LeaderBoardAdapter extends RecyclerView.Adapter<LeaderBoardAdapter.CustomViewHolder> {
    private Activity context;
    private List<LeaderBoardData> leaderBoardDataList;

    public LeaderBoardAdapter(Activity context, List<LeaderBoardData> leaderBoardDataList) {
        this.context = context;
        this.leaderBoardDataList = leaderBoardDataList;
    }


    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching keeps the row's layout_* attributes, and
        // RecyclerView does the attaching.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_leader_board, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, final int i) {
        final LeaderBoardData leaderBoardData = leaderBoardDataList.get(i);

        // Rank is position plus one, so the first entry shows 1 and the tenth shows 10.
        customViewHolder.noTextView.setText(String.valueOf(i + 1));
        // The default profile image is shown while loading, and in place of an empty or missing
        // picture, which is passed as null because Picasso refuses an empty path.
        Picasso.with(context).load(TextUtils.isEmpty(leaderBoardData.getProfilePic()) ? null : leaderBoardData.getProfilePic()).placeholder(R.drawable.img_profile_photo).into(customViewHolder.popularImage);
        // The full name goes in the main name field and the user name in the description field.
        customViewHolder.nameTextView.setText(leaderBoardData.getFullName());
        customViewHolder.descTextView.setText(leaderBoardData.getUserName());
        // String concatenation appends the unit, so a total of 120 shows as "120 PT".
        customViewHolder.pointTextView.setText(leaderBoardData.getTotalPoint() + " PT");

        customViewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return leaderBoardDataList != null ? leaderBoardDataList.size() : 0;
    }

    /**
     * Holds one row's views, looked up once per inflated view so that rebinding a recycled row
     * only sets text and images.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView;
        TextView noTextView;
        TextView descTextView;
        TextView pointTextView;
        RelativeLayout relativeLayout;

        /**
         * Circular view that receives the profile picture or its placeholder.
         */
        CircleImageView popularImage;

        CustomViewHolder(View itemView) {
            super(itemView);

            popularImage = itemView.findViewById(R.id.popular_image);
            nameTextView = itemView.findViewById(R.id.name);
            noTextView = itemView.findViewById(R.id.tvNo);
            descTextView = itemView.findViewById(R.id.description);
            pointTextView = itemView.findViewById(R.id.tvPoint);
            relativeLayout = itemView.findViewById(R.id.popular_item);
        }
    }
}
