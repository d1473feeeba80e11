/*
 * Reply of the question request: status and message, plus one question.
 */
package com.zenbedex.quizcash.model;

public class QuestionListResponse extends RegisterModel {
    private QuestionData data;

    public QuestionData getData() {
        return data;
    }
}
