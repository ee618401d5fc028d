/*
 * Models a login reply with a status, error text and an optional nested payload of user and
 * session details. Every field is nullable and defaults to null.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YmkLoginResponse(
        @Json(name = "status")
        val status: String? = null,
        @Json(name = "error")
        val error: String? = null,
        @Json(name = "data")
        val data: YmkLoginResponseData? = null
) {
    @JsonClass(generateAdapter = true)
    data class YmkLoginResponseData(
            @Json(name = "userID")
            val userId: String? = null,
            @Json(name = "userEmail")
            val userEmail: String? = null,
            @Json(name = "userFirstName")
            val userFirstName: String? = null,
            @Json(name = "userLastName")
            val userLastName: String? = null,
            @Json(name = "sessionid")
            val sessionId: String? = null,
            @Json(name = "token")
            val authToken: String? = null
    )
    
    /**
     * FAILED_RESPONSE is one shared instance with status failed, an empty error and null data;
     * JvmField exposes it to Java as a static field.
     */
    companion object {
        @JvmField
        val FAILED_RESPONSE = YmkLoginResponse(status = "failed", error = "")
    }
}
