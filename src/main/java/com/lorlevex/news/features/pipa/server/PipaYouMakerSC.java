package com.lorlevex.news.features.pipa.server;

import com.lorlevex.news.server.response.ServerResponses.GeoLocationResponse;

import retrofit2.Call;
import retrofit2.x.f_2;

public interface PipaYouMakerSC {

    /**
     * Takes no arguments; the path is relative to the Retrofit base URL.
     */
    @f_2("getcity")
    Call<GeoLocationResponse> getGeoLocation();
}
