/*
 * Holds one author record as received in JSON. Snake_case keys such as "first_name" and
 * "twitter_ID" are bound to camelCase properties, and every field is nullable except id.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With this annotation Moshi uses RawAuthorJsonAdapter for the class, and since every property has
 * a default, any key may be missing.
 */
@JsonClass(generateAdapter = true)
data class RawAuthor(
    @Json(name = "id")
    val id: Long = 0,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "bio")
    val bio: String? = null,
    @Json(name = "first_name")
    val firstName: String? = null,
    @Json(name = "last_name")
    val lastName: String? = null,
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "email")
    val email: String? = null,
    @Json(name = "organization")
    val organization: String? = null,
    @Json(name = "website")
    val website: String? = null,
    @Json(name = "gplus")
    val gplus: String? = null,
    @Json(name = "twitter_ID")
    val twitterId: String? = null,
    @Json(name = "show_twitter")
    val showTwitter: String? = null,
    @Json(name = "facebook")
    val facebook: String? = null,
    @Json(name = "avatar_url")
    val avatarUrl: String? = null,
    @Json(name = "photo_url")
    val photoUrl: String? = null,
    @Json(name = "page_link")
    val pageLink: String? = null
)
