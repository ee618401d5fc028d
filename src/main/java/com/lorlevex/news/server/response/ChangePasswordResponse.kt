/*
 * Holds two optional strings, error and status, each null unless set from JSON.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChangePasswordResponse(
        @Json(name = "error") val error: String? = null,
        @Json(name = "status") var status: String? = null
)
