/*
 * Loads each SliderImage's picture with Picasso into a rounded image view, one row per image. Each
 * image is resized to the screen width minus 192 pixels and a fixed height of 132 pixels. A null
 * list shows no rows.
 */
package com.zenbedex.quizcash.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.joooonho.SelectableRoundedImageView;
import com.zenbedex.R;
import com.zenbedex.quizcash.models.SliderImage;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeSliderAdapter extends RecyclerView.Adapter<HomeSliderAdapter.CustomViewHolder> {
    private Activity context;
    private List<SliderImage> sliderImageList;

    public HomeSliderAdapter(Activity context, List<SliderImage> sliderImageList) {
        this.context = context;
        this.sliderImageList = sliderImageList;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null root drops the layout_* attributes on the row's root, so
        // RecyclerView gives the row default layout params from its layout manager.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_slider_item, null);
        return new CustomViewHolder(view);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder customViewHolder, final int i) {
        final SliderImage sliderImage = sliderImageList.get(i);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels / 5;
        // Screen metrics are read on every bind; on a screen 1080 pixels wide the image is resized
        // to 888 by 132 pixels, whatever the density.
        int width = displayMetrics.widthPixels - 192;
        // Concatenating with an empty string turns the getImage() value into a String for load().
        Picasso.with(context)
                .load(sliderImage.getImage() + "")
                .resize(width, 132)
                .into(customViewHolder.popularImage);
    }

    @Override
    public int getItemCount() {
        return sliderImageList != null ? sliderImageList.size() : 0;
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        SelectableRoundedImageView popularImage;

        CustomViewHolder(View itemView) {
            super(itemView);

            popularImage = itemView.findViewById(R.id.popular_image);
        }
    }
}
