/*
 * Retrofit service with two calls: one fetches a secure email token, the other marks a gift card
 * eligible. Every value goes in the query string or a header, never in a body.
 */
package com.lorlevex.news.server;

import com.lorlevex.news.server.json.epochsubs.SecureEmailTokenResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface EpochSubsApi {

    /**
     * days_expire and email are sent as query values and the reply is parsed into
     * SecureEmailTokenResponse.
     */
    @GET("get_email_secure_token")
    Call<SecureEmailTokenResponse> getEmailSecureToken(
            @Query("days_expire") int days,
            @Query("email") String email
    );

    /**
     * POST with no body; the Authorization header is sent exactly as passed, and send_email is an
     * int query value.
     */
    @POST("giftcards/make_eligible")
    Call<ResponseBody> makeGiftCardEligible(
            @Header("Authorization") String auth2,
            @Query("gc_type") String giftCardType,
            @Query("token") String token,
            @Query("send_email") int sendEmail,
            @Query("campaign") String campaign,
            @Query("platform") String platform,
            @Query("applicationId") String applicationId,
            @Query("order_id") String orderId
    );
}
