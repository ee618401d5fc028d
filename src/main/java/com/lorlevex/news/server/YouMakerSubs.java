/*
 * Declares Retrofit calls for subscription checks, plan rules, card and invoice lookups, and store
 * purchase verification. Most calls send the site as "siteid". The five listing and billing
 * lookups also send a customer id and token, while the two Google Play calls pass credentials in
 * an Authorization header that the caller supplies.
 */
package com.lorlevex.news.server;

import com.lorlevex.news.server.request.GooglePlayVerifyRequest;
import com.lorlevex.news.server.response.SubscriptionListResponse;
import com.lorlevex.news.server.response.pipa.PipaTargetResponse;
import com.lorlevex.news.server.response.pipa.RawUser;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface YouMakerSubs {

  /**
   * Posts the user's target data as JSON and passes the plan, nid and token in the query.
   */
  @Headers("Content-Type: application/json;charset=UTF-8")
  @POST("subs/auth")
  Call<PipaTargetResponse> evaluatePipaRawUserTarget(
      @Query("siteid") String siteid,
      @Query("planid") String planId,
      @Query("nid") long nid,
      @Query("token") String token,
      @Body RawUser.UserTarget body);

  /**
   * Note the names: planId goes out as "target", the int version as "api", and the app's version
   * string as "version".
   */
  @GET("rules/get")
  Call<ResponseBody> getPipaExperiencePlan(
      @Query("siteid") String siteid,
      @Query("target") String planId,
      @Query("api") int version,
      @Query("version") String appVersion);

  @GET("list_subscription")
  Call<SubscriptionListResponse> getWebSubscription(
          @Query("siteid") String siteid,
          @Query("customer_id") String customerId,
          @Query("token") String token
  );

  @GET("list_card")
  Call<Object> listCard(
          @Query("siteid") String siteid,
          @Query("customer_id") String customerId,
          @Query("token") String token
  );

  @GET("list_subscription_history")
  Call<Object> listWebSubscriptionHistory(
          @Query("siteid") String siteid,
          @Query("customer_id") String customerId,
          @Query("token") String token
  );

  @GET("chargebee/check_card_expiry_status")
  Call<Object> getCardExpiryStatus(
          @Query("siteid") String siteid,
          @Query("customer_id") String customerId,
          @Query("token") String token
  );

  @GET("chargebee/get_payment_due_invoice")
  Call<Object> getPaymentDueInvoice(
          @Query("siteid") String siteid,
          @Query("customer_id") String customerId,
          @Query("token") String token
  );

  /**
   * The header value is sent as given, so the caller must supply any scheme prefix itself.
   */
  @Headers("Content-Type: application/json;charset=UTF-8")
  @POST("googleplay/verify")
  Call<ResponseBody> verifyGoogleSubscription(
      @Header("Authorization") String authorization,
      @Body GooglePlayVerifyRequest body);

  @GET("googleplay/inquiry")
  Call<ResponseBody> getGooglePlaySubscriptions(
      @Header("Authorization") String authorization,
      @Query("siteid") String siteid,
      @Query("packageName") String packageName
  );


  /**
   * Only a uid and username are sent; no site id, token or header goes with this call.
   */
  @GET("appstore/inquiry")
  Call<Object> getAppleSubscriptions(
      @Query("uid") String uid,
      @Query("username") String username
  );
}
