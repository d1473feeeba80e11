/*
 * One question with its answer, parsed by Gson from the FAQ reply.
 */
package com.zenbedex.quizcash.model;

public class FAQData {
    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
