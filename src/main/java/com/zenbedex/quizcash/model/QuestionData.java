/*
 * One quiz question with its four option texts and optional image and video links, parsed by Gson
 * from the question reply. SerializedName maps question_image and video_url.
 */
package com.zenbedex.quizcash.model;

import com.google.gson.annotations.SerializedName;

public class QuestionData {
    private int id;
    private String question;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    /**
     * A question without an image or video has no such key, so these fields stay null.
     */
    @SerializedName("question_image")
    private String questionImage;
    @SerializedName("video_url")
    private String videoUrl;

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public String getQuestionImage() {
        return questionImage;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
