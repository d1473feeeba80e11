/*
 * Gson fills the fields from the quiz list JSON. The Parcelable part lets a QuizData carry its
 * prize inside an Intent extra.
 */
package com.zenbedex.quizcash.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The prize of a quiz, shown in the prize dialog.
 */
public class PrizeDetails implements Parcelable {
    private String title;
    private String description;
    @SerializedName("prize_image")
    private String prizeImage;

    /**
     * Reads the three strings in the same order that writeToParcel writes them. Changing either
     * order without the other mixes up the fields.
     */
    protected PrizeDetails(Parcel in) {
        title = in.readString();
        description = in.readString();
        prizeImage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(prizeImage);
    }

    @Override
    public int describeContents() {
        // 0, because no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<PrizeDetails> CREATOR = new Creator<PrizeDetails>() {
        @Override
        public PrizeDetails createFromParcel(Parcel in) {
            return new PrizeDetails(in);
        }

        @Override
        public PrizeDetails[] newArray(int size) {
            return new PrizeDetails[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrizeImage() {
        return prizeImage;
    }
}
