/*
 * Two Retrofit GETs under g/ that return raw bodies: a check with no parameters and a log that
 * sends one user value.
 */
package com.lorlevex.news.server;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LocationAPI {

    @GET("g/test")
    Call<ResponseBody> checkEuropeLocation();

    @GET("g/log")
    Call<ResponseBody> uploadEuropeLocation(
            @Query("user") String user
    );
}
