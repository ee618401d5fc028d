/*
 * Sign-up request body serialized by Moshi, with Kotlin property names mapped to lowercase JSON
 * keys. Every field, including sandbox and rememberme, is carried as a string.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * sandbox is the one parameter with a default, so a JSON object without that key decodes with
 * "false".
 */
@JsonClass(generateAdapter = true)
data class SignUpRequest(
  @Json(name = "type") val type: String,
  @Json(name = "sandbox") val sandbox: String = "false",
  @Json(name = "email") val email: String,
  @Json(name = "username") val userName: String,
  @Json(name = "firstname") val firstName: String,
  @Json(name = "lastname") val lastName: String,
  @Json(name = "password") val password: String,
  @Json(name = "confirmurl") val confirmUrl: String,
  @Json(name = "rememberme") val rememberMe: String,
) {
  override fun toString() = "{ type = %s sandbox = %s email = %s password = %s firstname = %s username = %s lastname = %s confirmurl = %s rememberme = %s }"
      .format(type, sandbox, email, password, firstName, userName, lastName, confirmUrl,
      rememberMe)
}
