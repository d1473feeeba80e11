package com.zenbedex.quizcash.model;

/**
 * Share of the votes of each option, in percent.
 */
public class PollAnswerData {
    private Double option1;
    private Double option2;
    private Double option3;
    private Double option4;

    public Double getOption1() {
        return option1;
    }

    public Double getOption2() {
        return option2;
    }

    public Double getOption3() {
        return option3;
    }

    public Double getOption4() {
        return option4;
    }
}
