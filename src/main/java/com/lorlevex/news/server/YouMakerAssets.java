/*
 * Retrofit service fetching a player file by video id as a raw, unparsed body; Retrofit
 * percent-encodes the id in the path.
 */
package com.lorlevex.news.server;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface YouMakerAssets {

    @GET("player/{videoId}")
    Call<ResponseBody> getPlayerFile(
            @Path("videoId") String videoId
    );
}
