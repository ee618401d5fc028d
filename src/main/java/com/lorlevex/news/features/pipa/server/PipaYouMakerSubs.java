/*
 * Retrofit interface that fetches rules/get with siteid, target and api query parameters and
 * returns the raw body unparsed.
 */
package com.lorlevex.news.features.pipa.server;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PipaYouMakerSubs {

    @GET("rules/get")
    Call<ResponseBody> getRule(@Query("siteid") String siteId, @Query("target") String target, @Query("api") int api);
}
