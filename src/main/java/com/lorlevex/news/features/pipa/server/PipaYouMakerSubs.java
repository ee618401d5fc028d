package com.lorlevex.news.features.pipa.server;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.x.f_2;
import retrofit2.x.t;

public interface PipaYouMakerSubs {

    /**
     * The body is returned unparsed; the caller reads and closes it.
     */
    @f_2("rules/get")
    Call<ResponseBody> getRule(@t("siteid") String siteId, @t("target") String target, @t("api") int api);
}
