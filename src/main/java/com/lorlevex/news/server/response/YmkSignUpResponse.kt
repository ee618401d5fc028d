/*
 * Declares the sign-up response shape: status, error and a nested data object whose JSON names are
 * bound by @Json. Every property has a default, so a payload missing any key still constructs. The
 * @JsonClass flags tie both classes to the adapters that follow.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YmkSignUpResponse(
    @Json(name = "status")
    val status: String? = null,
    @Json(name = "error")
    val error: String? = null,
    @Json(name = "data")
    val data: YmkSignupResponseData? = null
) {
    /**
     * The two Long fields default to 0 rather than null, so they can never hold null.
     */
    @JsonClass(generateAdapter = true)
    data class YmkSignupResponseData(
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
        val authToken: String? = null,
        @Json(name = "expireat")
        val expireAt: Long = 0,
        @Json(name = "userRegistrationDateTimestamp")
        val userRegistrationDateTimestamp: Long = 0
    )
}
