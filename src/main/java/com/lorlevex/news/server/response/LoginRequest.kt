/*
 * Holds optional login fields for Moshi, each defaulting to null; pianoSandbox maps to the key
 * sandbox, and rememberMe and sessionId map to the lowercase rememberme and sessionid.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginRequest(
    @Json(name = "type") val type: String? = null,
    @Json(name = "sandbox") val pianoSandbox: String? = null,
    @Json(name = "social") val social: String? = null,
    @Json(name = "email") val email: String? = null,
    @Json(name = "password") val password: String? = null,
    @Json(name = "rememberme") val rememberMe: String? = null,
    @Json(name = "sessionid") val sessionId: String? = null
) {}
