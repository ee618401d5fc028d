/*
 * Retrofit interface with a single GET call to getcity that returns a GeoLocationResponse.
 */
package com.lorlevex.news.features.pipa.server;

import com.lorlevex.news.pipa.server.GeoLocationResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface PipaYouMakerSC {

    @GET("getcity")
    Call<GeoLocationResponse> getGeoLocation();
}
