/*
 * Reply of the user info request. Only the wallet balance is read from its data object, and it
 * stays null when the key is missing.
 */
package com.zenbedex.quizcash.model;

import com.google.gson.annotations.SerializedName;

public class UserInfoResponse extends RegisterModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("wallet_balance")
        private Double walletBalance;

        public Double getWalletBalance() {
            return walletBalance;
        }
    }
}
