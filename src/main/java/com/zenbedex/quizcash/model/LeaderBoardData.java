/*
 * One leaderboard entry parsed by Gson. The SerializedName tags map the server's snake_case keys
 * onto the fields.
 */
package com.zenbedex.quizcash.model;

import com.google.gson.annotations.SerializedName;

public class LeaderBoardData {
    @SerializedName("full_name")
    private String fullName;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("profile_pic")
    private String profilePic;
    /**
     * The point total is an int, so a reply that lacks the key leaves it at 0.
     */
    @SerializedName("total_point")
    private int totalPoint;

    public String getFullName() {
        return fullName;
    }

    public String getUserName() {
        return userName;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public int getTotalPoint() {
        return totalPoint;
    }
}
