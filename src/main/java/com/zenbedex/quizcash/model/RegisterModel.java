package com.zenbedex.quizcash.model;

/**
 * The server's plain reply: a status ("success" or "failure") and a message. The other responses
 * extend it with their data.
 */
public class RegisterModel {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
