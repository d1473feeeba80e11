package com.zenbedex.quizcash.model;

/**
 * Reply of a poll vote: each option's share of the votes.
 */
public class PollResponse extends RegisterModel {
    private PollAnswerData data;

    public PollAnswerData getData() {
        return data;
    }
}
