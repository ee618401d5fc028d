/*
 * Models the grant check reply as a status string and a list of access grants, each holding user,
 * site, plan and expiration values, with Moshi adapters generated for both classes.
 */
package com.lorlevex.news.server.json.subs

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
/**
 * Response of the grant check request.
 */
data class GrantCheckResponse(
  @Json(name = "status")
  val status: String? = null,
  @Json(name = "data")
  val data: List<GrantCheckDataItem> = emptyList(),
) {
  /**
   * True only for the exact lowercase "ok"; a missing status, null, gives false.
   */
  fun isOk(): Boolean {
    return "ok" == status
  }

  @JsonClass(generateAdapter = true)
  data class GrantCheckDataItem(
    @Json(name = "username")
    val username: String? = null,
    @Json(name = "email")
    val email: String? = null,
    @Json(name = "site_id")
    val siteId: String? = null,
    @Json(name = "access_id")
    val accessId: String? = null,
    @Json(name = "access_name")
    val planName: String? = null,
    @Json(name = "expiration")
    val expirationInSeconds: Long = 0,
  ) {
    /**
     * Any other value is seconds turned into milliseconds, e.g. 1700000000 gives 1700000000000,
     * and the default 0 gives 0; the 30-day offset is 2592000000 ms.
     */
    fun getExpirationMillis(nowMillis: Long): Long =
      // an expiration of 1 is treated as 30 days from now
      if (expirationInSeconds == 1L) nowMillis + 1000L * 60 * 60 * 24 * 30
      else expirationInSeconds * 1000
  }
}
