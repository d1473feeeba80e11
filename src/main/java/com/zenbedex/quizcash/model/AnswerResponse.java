package com.zenbedex.quizcash.model;

/**
 * Reply of a quiz answer ("true" when right) or of a notify request.
 */
public class AnswerResponse extends RegisterModel {
    private String data;

    public String getData() {
        return data;
    }
}
