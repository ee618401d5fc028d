/*
 * Retrofit service with one GET to getcity returning a GeoLocationResponse.
 */
package com.lorlevex.news.pipa.server;


import retrofit2.Call;
import retrofit2.http.GET;

public interface PipaYouMakerSC {

    @GET("getcity")
    Call<GeoLocationResponse> getGeoLocation();

}
