/*
 * Filled by Gson from a login reply. The token sits at the top level beside status and message,
 * and the user's fields sit in the nested data object that UserData describes.
 */
package com.zenbedex.quizcash.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the login endpoints: the API token and the user's data.
 */
public class LoginModel extends RegisterModel {
    private String token;
    private UserData data;

    public String getToken() {
        return token;
    }

    public UserData getData() {
        return data;
    }

    /**
     * Any key missing from the reply leaves its String field null and id at 0. The SerializedName
     * tags map the snake_case keys.
     */
    public static class UserData {
        private int id;
        @SerializedName("full_name")
        private String fullName;
        private String email;
        @SerializedName("user_name")
        private String userName;
        @SerializedName("mobile_no")
        private String mobileNo;
        @SerializedName("profile_pic")
        private String profilePic;

        public int getId() {
            return id;
        }

        public String getFullName() {
            return fullName;
        }

        public String getEmail() {
            return email;
        }

        public String getUserName() {
            return userName;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public String getProfilePic() {
            return profilePic;
        }
    }
}
