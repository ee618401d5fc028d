/*
 * Status and error strings from JSON; both default to null and may stay null.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResetPasswordResponse(
  @Json(name = "status") var status: String? = null,
  @Json(name = "error") var error: String? = null,
)
