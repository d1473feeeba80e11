/*
 * One notification as the server lists it. createdAt keeps the created_at text without parsing it.
 */
package com.zenbedex.quizcash.model;

import com.google.gson.annotations.SerializedName;

public class NotificationData {
    private String title;
    private String description;
    @SerializedName("created_at")
    private String createdAt;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
