/*
 * Retrofit service for event tracking whose five methods all send a GET to the same api/eet/c
 * path. They share seven query values (tid, siteid, app_id, cid, uid, en, event_time) and differ
 * only in the extra keys they append. Every response comes back as a raw ResponseBody, which
 * OkHttp requires the caller to close. Retrofit leaves out any query key whose value is null.
 */
package com.lorlevex.news.server;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface EpochBaseTrackApi {

    /**
     * Base event with only the shared keys; because event_time is a boxed Long, a null value drops
     * it from the URL.
     */
    @GET("api/eet/c")
    Call<ResponseBody> sendTracking(
            @Query("tid") String tid,
            @Query("siteid") String siteid,
            @Query("app_id") String appId,
            @Query("cid") String cid,
            @Query("uid") String uid,
            @Query("en") String eventName,
            @Query("event_time") Long eventTimeOnSeconds
    );

    /**
     * Adds offer_id and product_id to the shared keys, for events tied to a subscription offer.
     */
    @GET("api/eet/c")
    Call<ResponseBody> sendTrackingSubscription(
            @Query("tid") String tid,
            @Query("siteid") String siteid,
            @Query("app_id") String appId,
            @Query("cid") String cid,
            @Query("uid") String uid,
            @Query("en") String eventName,
            @Query("event_time") Long eventTimeOnSeconds,
            @Query("offer_id") String offerId,
            @Query("product_id") String productId
    );

    /**
     * As the subscription call, with a reason key for the cancellation placed before the offer and
     * product.
     */
    @GET("api/eet/c")
    Call<ResponseBody> sendTrackingCancelSubscription(
            @Query("tid") String tid,
            @Query("siteid") String siteid,
            @Query("app_id") String appId,
            @Query("cid") String cid,
            @Query("uid") String uid,
            @Query("en") String eventName,
            @Query("event_time") Long eventTimeOnSeconds,
            @Query("reason") String cancelReason,
            @Query("offer_id") String offerId,
            @Query("product_id") String productId
    );

    /**
     * Subscription keys plus post_id, so the event names an article.
     */
    @GET("api/eet/c")
    Call<ResponseBody> sendTrackingSubscriptionArticle(
            @Query("tid") String tid,
            @Query("siteid") String siteid,
            @Query("app_id") String appId,
            @Query("cid") String cid,
            @Query("uid") String uid,
            @Query("en") String eventName,
            @Query("event_time") Long eventTimeOnSeconds,
            @Query("offer_id") String offerId,
            @Query("product_id") String productId,
            @Query("post_id") String postId
    );

    /**
     * Subscription keys plus video_id, so the event names a video.
     */
    @GET("api/eet/c")
    Call<ResponseBody> sendTrackingSubscriptionVideo(
            @Query("tid") String tid,
            @Query("siteid") String siteid,
            @Query("app_id") String appId,
            @Query("cid") String cid,
            @Query("uid") String uid,
            @Query("en") String eventName,
            @Query("event_time") Long eventTimeOnSeconds,
            @Query("offer_id") String offerId,
            @Query("product_id") String productId,
            @Query("video_id") String videoId
    );

}
