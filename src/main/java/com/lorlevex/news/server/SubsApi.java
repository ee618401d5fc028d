/*
 * Retrofit service for subscription and access calls across several backends. Most calls identify
 * the site with siteid and the user with customer_id and token query values. The Google Play calls
 * instead send an Authorization header that the caller supplies. Some replies are typed, while
 * others come back as ResponseBody or Object for the caller to interpret.
 */
package com.lorlevex.news.server;

import com.lorlevex.news.pipa.json.RawUser;
import com.lorlevex.news.pipa.json.RawUserTargetResponse;
import com.lorlevex.news.server.json.subs.RawAuth2Response;
import com.lorlevex.news.server.json.subs.SendMailRequest;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import subscription.AppleSubscriptionResponse;
import subscription.DeferSubscriptionRequest;
import subscription.GrantAccessResponse;
import subscription.VerifySubscriptionRequest;
import subscription.WebSubscriptionResponse;

public interface SubsApi {

    /**
     * A GET that still declares a JSON Content-Type; the Authorization value is sent as passed,
     * together with siteid, accessid and op.
     */
    @GET("subs/auth2")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<RawAuth2Response> checkAuth2(
            @Header("Authorization") String auth2,
            @Query("siteid") String siteid,
            @Query("accessid") String accessid,
            @Query("op") String op
    );

    /**
     * Uses the same siteid, customer_id and token trio as listCard, getWebSubscription and
     * listWebSubscriptionHistory.
     */
    @GET("chargebee/get_payment_due_invoice")
    Call<Object> getPaymentDueInvoice(
            @Query("siteid") String siteid,
            @Query("customer_id") String customerId,
            @Query("token") String token
    );

    @GET("list_card")
    Call<Object> listCard(
            @Query("siteid") String siteId,
            @Query("customer_id") String customerId,
            @Query("token") String token
    );

    @GET("appstore/inquiry")
    Call<AppleSubscriptionResponse> getAppleSubscriptions(
            @Query("siteid") String siteid,
            @Query("uid") String uid,
            @Query("username") String username
    );

    /**
     * The query key is sent exactly as spelled, includeALl, and Retrofit writes the boolean as
     * true or false.
     */
    @GET("googleplay/inquiry")
    Call<ResponseBody> getGooglePlaySubscriptions(
            @Header("Authorization") String auth2,
            @Query("siteid") String siteid,
            @Query("packageName") String packageName,
            @Query("includeALl") boolean includeAll
    );

    /**
     * The request object is serialised into the JSON body, and authorisation comes only from the
     * header.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("googleplay/defer")
    Call<ResponseBody> deferGoogleSubscription(@Header("Authorization") String auth2, @Body DeferSubscriptionRequest info);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("googleplay/verify")
    Call<ResponseBody> verifyGoogleSubscription(@Header("Authorization") String auth2, @Body VerifySubscriptionRequest origin);

    @GET("chargebee3/list_subscription")
    Call<WebSubscriptionResponse> getWebSubscription(
            @Query("siteid") String siteid,
            @Query("customer_id") String customerId,
            @Query("token") String token
    );

    /**
     * api is sent as an int and version as a string beside the site, target and plan id; the reply
     * stays a raw body.
     */
    @GET("rules/get")
    Call<ResponseBody> getPipaExperiencePlan(
            @Query("siteid") String siteid,
            @Query("target") String target,
            @Query("planid") String planId,
            @Query("api") int api,
            @Query("version") String version
    );

    /**
     * nid carries a long id, and the RawUser.Target body is sent as JSON with the token in the
     * query string.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("subs/auth")
    Call<RawUserTargetResponse> evaluatePipaRawUserTarget(
            @Query("siteid") String siteid,
            @Query("planid") String planId,
            @Query("nid") long rawUserTargetId,
            @Query("token") String token,
            @Body RawUser.Target body
    );

    @GET("list_subscription_history")
    Call<Object> listWebSubscriptionHistory(
            @Query("siteid") String siteId,
            @Query("customer_id") String customerId,
            @Query("token") String token
    );

    /**
     * Uses site_id rather than siteid, unlike the other calls here.
     */
    @GET("access/grant/get")
    Call<GrantAccessResponse> getGrantAccess(
            @Query("site_id") String siteId,
            @Query("token") String token
    );

    /**
     * Carries no site, token or Authorization value, only the JSON body.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("send_email")
    Call<Object> sendEmail(@Body SendMailRequest sendMailRequest);

}
