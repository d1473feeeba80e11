package com.zenbedex.quizcash.model;

import com.zenbedex.quizcash.models.SliderImage;

import java.util.List;

/**
 * Reply of the quiz list: today's and upcoming quizzes and the home slider images.
 */
public class QuizListResponse extends RegisterModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<QuizData> today;
        private List<QuizData> upcoming;
        private List<SliderImage> slider;

        public List<QuizData> getToday() {
            return today;
        }

        public List<QuizData> getUpcoming() {
            return upcoming;
        }

        public List<SliderImage> getSlider() {
            return slider;
        }
    }
}
