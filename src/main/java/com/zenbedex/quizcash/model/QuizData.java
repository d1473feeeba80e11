/*
 * One quiz, parsed by Gson from the quiz list and passed between screens as a Parcelable, with its
 * prize nested as a PrizeDetails. The Parcel constructor must read the fields in exactly the order
 * that writeToParcel writes them: id, title, type, image, the attempt flag, then the prize. Adding
 * a field means adding it at the same position in both methods.
 */
package com.zenbedex.quizcash.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One quiz of the quiz list. It is passed to the quiz screens as the "quiz_data" extra.
 */
public class QuizData implements Parcelable {
    private int id;
    private String title;
    private String type;
    @SerializedName("quiz_image")
    private String quizImage;
    @SerializedName("quiz_attempt")
    private boolean quizAttempt;
    @SerializedName("prize_details")
    private PrizeDetails prizeDetails;

    protected QuizData(Parcel in) {
        id = in.readInt();
        title = in.readString();
        type = in.readString();
        quizImage = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false. Any non-zero byte reads back
        // as true.
        quizAttempt = in.readByte() != 0;
        // PrizeDetails' class loader lets the parcel find its CREATOR. A prize written as null
        // reads back as null.
        prizeDetails = in.readParcelable(PrizeDetails.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(quizImage);
        dest.writeByte((byte) (quizAttempt ? 1 : 0));
        dest.writeParcelable(prizeDetails, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuizData> CREATOR = new Creator<QuizData>() {
        @Override
        public QuizData createFromParcel(Parcel in) {
            return new QuizData(in);
        }

        @Override
        public QuizData[] newArray(int size) {
            return new QuizData[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getQuizImage() {
        return quizImage;
    }

    public boolean getQuizAttempt() {
        return quizAttempt;
    }

    public PrizeDetails getPrizeDetails() {
        return prizeDetails;
    }
}
