/*
 * Moshi-bound models for an evaluate response: an optional status string and an optional nested
 * data object holding session id, token and value strings, each null when its key is absent.
 */
package com.lorlevex.news.pipa.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawUserEvaluateResponse(
    @param:Json(name = "status") val status: String? = null,
    @param:Json(name = "data") val data: RawData? = null,
) {
    @JsonClass(generateAdapter = true)
    data class RawData(
        @param:Json(name = "sessionid") val sessionid: String? = null,
        @param:Json(name = "token") val token: String? = null,
        @param:Json(name = "value") val value: String? = null,
    ) {
        /**
         * Builds text such as RawData{sessionid='s1', token='t', value='v'}; a null field prints
         * as null inside the quotes.
         */
        override fun toString(): String {
            return "RawData{" +
                "sessionid='" + sessionid + '\''.toString() +
                ", token='" + token + '\''.toString() +
                ", value='" + value + '\''.toString() +
                '}'.toString()
        }
    }
}
