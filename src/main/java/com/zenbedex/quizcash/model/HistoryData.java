/*
 * Holds one withdrawal request's fields, all as text as the server sends them. The SerializedName
 * tags map the snake_case JSON keys onto the camelCase fields.
 */
package com.zenbedex.quizcash.model;

import com.google.gson.annotations.SerializedName;

/**
 * One withdrawal request.
 */
public class HistoryData {
    @SerializedName("mobile_no")
    private String mobileNo;
    /**
     * The amount stays a string, so any formatting or arithmetic is left to the code that reads
     * it.
     */
    private String amount;
    private String status;
    @SerializedName("created_at")
    private String createdAt;
    private String note;

    public String getMobileNo() {
        return mobileNo;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getNote() {
        return note;
    }
}
