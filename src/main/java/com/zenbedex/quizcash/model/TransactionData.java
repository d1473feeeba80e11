package com.zenbedex.quizcash.model;

import com.google.gson.annotations.SerializedName;

/**
 * One wallet transaction: "point" is Cr or Dr, the amount is text as the server sends it.
 */
public class TransactionData {
    private String date;
    private String point;
    @SerializedName("quiz_name")
    private String quizName;
    private String amount;
    private String title;
    private String description;
    @SerializedName("prize_image")
    private String prizeImage;

    public String getDate() {
        return date;
    }

    public String getPoint() {
        return point;
    }

    public String getQuizName() {
        return quizName;
    }

    public String getAmount() {
        return amount;
    }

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
