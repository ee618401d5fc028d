/*
 * Holds one category read from JSON; "parent" is a list of integer ids and defaults to empty
 * rather than null.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi looks up a class named RawCategoryJsonAdapter in this package for it.
 */
@JsonClass(generateAdapter = true)
data class RawCategory(
    @Json(name = "id")
    val categoryId: Int = 0,
    @Json(name = "slug")
    val categorySlug: String? = null,
    @Json(name = "name")
    val categoryName: String? = null,
    @Json(name = "link")
    val categoryLink: String? = null,
    @Json(name = "parent")
    val parentIds: List<Int> = emptyList(),
    @Json(name = "img_url")
    val imgUrl: String? = null
)
