/*
 * Declares the app's HTTP endpoints as a Retrofit service; each method returns a Call that the
 * caller enqueues or executes. Paths are relative under "api/" and resolve against the Retrofit
 * base URL. Authenticated endpoints take the full Authorization header value as an argument, which
 * callers build as "Bearer " plus the token. Login, register and OTP calls send a raw HashMap as
 * the body, form endpoints send url-encoded fields, and the profile photo goes as a multipart
 * part.
 */
package com.zenbedex.quizcash.apicallers;

import com.zenbedex.quizcash.model.AnswerResponse;
import com.zenbedex.quizcash.model.FAQsResponse;
import com.zenbedex.quizcash.model.LeaderBoardResponse;
import com.zenbedex.quizcash.model.LoginModel;
import com.zenbedex.quizcash.model.MobileLoginModel;
import com.zenbedex.quizcash.model.NotificationListResponse;
import com.zenbedex.quizcash.model.PollResponse;
import com.zenbedex.quizcash.model.QuestionListResponse;
import com.zenbedex.quizcash.model.QuizListResponse;
import com.zenbedex.quizcash.model.RegisterModel;
import com.zenbedex.quizcash.model.TransactionListResponse;
import com.zenbedex.quizcash.model.UserInfoResponse;
import com.zenbedex.quizcash.model.WalletHistoryResponse;

import java.util.HashMap;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface ApiInterface {

    /**
     * Relative prefix without a leading slash, so Retrofit appends it to the base URL path;
     * endpoints that spell "api/" literally resolve to the same place.
     */
    String SUB_URL = "api/";

    /**
     * The HashMap is serialized as the request body by the configured converter, so its keys
     * become the JSON field names the server receives.
     */
    @POST(SUB_URL+"login")
    Call<LoginModel> loginUser(@Body HashMap userModel);

    @POST(SUB_URL+"socialLogin")
    Call<LoginModel> socialLogin(@Body HashMap userModel);

    /**
     * Logout is a GET carrying only the Authorization header.
     */
    @GET(SUB_URL+"logout")
    Call<RegisterModel> logout(@Header("Authorization") String apiToken);

    @POST(SUB_URL+"register")
    Call<RegisterModel> register(@Body HashMap registerModel);

    @FormUrlEncoded
    @POST(SUB_URL+"changePassword")
    Call<RegisterModel> changePassword(@Header("Authorization") String apiToken,
                                       @Field("old_password") String oldPassword,
                                       @Field("new_password") String newPassword);

    @GET(SUB_URL+"faqs")
    Call<FAQsResponse> getFAQs(@Header("Authorization") String apiToken);

    @FormUrlEncoded
    @POST(SUB_URL+"support")
    Call<RegisterModel> sendSupport(@Header("Authorization") String apiToken,
                                    @Field("title") String title,
                                    @Field("description") String desc);

    @GET(SUB_URL+"notificationList")
    Call<NotificationListResponse> getNotificationList(@Header("Authorization") String apiToken);

    /**
     * Retrofit substitutes the quiz_id argument into the {quiz_id} segment and URL-encodes it.
     */
    @GET(SUB_URL+"quizQuestionList/{quiz_id}")
    Call<QuestionListResponse> getQuestionListData(@Header("Authorization") String apiToken,
                                                   @Path("quiz_id") String quiz_id);

    @GET(SUB_URL+"userInfo")
    Call<UserInfoResponse> userInfo(@Header("Authorization") String apiToken);

    @GET(SUB_URL+"quizList")
    Call<QuizListResponse> getQuizListData(@Header("Authorization") String apiToken);

    @GET(SUB_URL+"leaderboard")
    Call<LeaderBoardResponse> getLeaderBoardData(@Header("Authorization") String apiToken);

    /**
     * Sends the quiz id and the user's answer as form fields; the literal "api/" gives the same
     * path as SUB_URL would.
     */
    @FormUrlEncoded
    @POST("api/quizAnswer")
    Call<AnswerResponse> quizAnswer(@Header("Authorization") String apiToken,
                                    @Field("quiz_id") String id,
                                    @Field("user_answer") String answer);

    /**
     * Uses the same quiz_id and user_answer field names as quizAnswer but a different endpoint and
     * response type.
     */
    @FormUrlEncoded
    @POST(SUB_URL+"opinionPollAnswer")
    Call<PollResponse> pollAnswer(@Header("Authorization") String apiToken,
                                    @Field("quiz_id") String id,
                                    @Field("user_answer") String answer);

    @Multipart
    @POST("api/profilePhoto")
    Call<LoginModel> uploadImage(@Header("Authorization") String apiToken,
                                 @Part MultipartBody.Part image);

    /**
     * Requests an OTP and returns MobileLoginModel; verifying it through otp_verify returns the
     * same LoginModel as password login.
     */
    @POST(SUB_URL+"otp_request")
    Call<MobileLoginModel> otpRequest(@Body HashMap userModel);

    @POST(SUB_URL+"otp_verify")
    Call<LoginModel> otpVerify(@Body HashMap userModel);

    /**
     * All three profile fields are sent on each call.
     */
    @FormUrlEncoded
    @POST("api/profileEdit")
    Call<RegisterModel> profileUpdate(@Header("Authorization") String apiToken,
                                      @Field("full_name") String fname,
                                      @Field("mobile_no") String mobile,
                                      @Field("user_name") String userName);

    /**
     * The filter string becomes a URL path segment, so the server gets the choice of transactions
     * as part of the path.
     */
    @GET(SUB_URL+"userTrancation/{filter}")
    Call<TransactionListResponse> getTransactionList(@Header("Authorization") String apiToken,
                                                     @Path("filter") String filter);

    @GET(SUB_URL+"withdrawalRequestList/{filter}")
    Call<WalletHistoryResponse> getWalletHistory(@Header("Authorization") String apiToken,
                                                 @Path("filter") String filter);

    /**
     * The amount travels as a string form field, so any number formatting is up to the caller.
     */
    @FormUrlEncoded
    @POST("api/withdrawalRequest")
    Call<RegisterModel> sendWithdrawalRequest(@Header("Authorization") String apiToken,
                                              @Field("amount") String amount,
                                              @Field("mobile_no") String mobile_no,
                                              @Field("note") String note);

    /**
     * Used by UpcomingQuizAdapter to ask for notification about one upcoming quiz; the answer is
     * parsed as AnswerResponse, whose status and message the adapter shows.
     */
    @FormUrlEncoded
    @POST(SUB_URL+"userNotify")
    Call<AnswerResponse> userNotify(@Header("Authorization") String apiToken,
                                    @Field("quiz_id") String id);

}
