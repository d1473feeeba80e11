package com.zenbedex.quizcash.model;

/**
 * Reply of the OTP request; data is the OTP sent.
 */
public class MobileLoginModel extends RegisterModel {
    private String data;

    public String getData() {
        return data;
    }
}
