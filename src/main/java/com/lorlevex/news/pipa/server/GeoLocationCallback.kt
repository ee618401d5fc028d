/*
 * Handles the result of the geolocation request that RuleRepository starts. It feeds the
 * repository's geoLocation LiveData either from a successful response or, after an I/O failure,
 * from a fixed fallback location.
 */
package com.lorlevex.news.pipa.server

import android.util.Log
import java.io.IOException
import java.net.SocketTimeoutException
import logging.Logger2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class GeoLocationCallback(val repository: RuleRepository) : Callback<GeoLocationResponse> {

    override fun onResponse(call: Call<GeoLocationResponse>, response: Response<GeoLocationResponse>) {
        // The response is used only when it has both an HTTP success code and a parsed body;
        // otherwise it is ignored.
        val ret = response.body() as GeoLocationResponse?
        if (response.raw().isSuccessful && ret != null) {
            try {
                Logger2.log("GeoLocation: ", ret.toString())
                // Posts only when the status is "ok" and the location differs by
                // GeoLocation.equals, so observers are not notified of an unchanged location; the
                // value compared here may lag a postValue that has not yet been applied.
                if ("ok" == ret.status && repository.geoLocation.value != (ret.geoLocation)) {
                    repository.geoLocation.postValue(ret.geoLocation)
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun onFailure(call: Call<GeoLocationResponse>, error: Throwable) {
        Logger2.log("GeoLocation:", "getGeoLocation err " + error.message)
        Log.e(
            RuleRepository.TAG, "getGeoLocation err "
                + error.message
        )
        // SocketTimeoutException is itself an IOException, so any I/O failure takes this branch;
        // other errors are only logged.
        if (error is SocketTimeoutException || error is IOException) {
            val geoLocation: GeoLocationResponse.GeoLocation? = repository.geoLocation.value
            // Fallback location used when nothing has been resolved yet
            val loc = GeoLocationResponse.GeoLocation()
            loc.country = "US"
            loc.city = "NY"
            loc.timezone = "America/New_York"
            loc.latitude = 40.6179f
            loc.longitude = -73.9856f
            // The fallback is posted only when no location is known yet, so it never replaces a
            // resolved one.
            if (geoLocation == null) {
                repository.geoLocation.postValue(loc)
            }
        }
    }
}
