/*
 * Holds an app name plus separate iOS and Android Version values, each defaulting when its JSON
 * key is absent.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppVersion(
        @Json(name = "name") val name: String = "",
        @Json(name = "ios") val ios: Version = Version(),
        @Json(name = "android") val android: Version = Version()
)
