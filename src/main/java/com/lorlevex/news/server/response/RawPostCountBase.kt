/*
 * Carries the site and id shared by post-count responses, with equality and hashing based on those
 * two strings only.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder

@JsonClass(generateAdapter = true)
open class RawPostCountBase (
 @Json(name = "site") var site: String? = null,
 @Json(name = "id") var id: String? = null
) {
    /**
     * Returns 0 when id is null or not a valid long, so "42" gives 42 while "abc" or a value
     * beyond Long range gives 0.
     */
    fun parseIdAsLong(): Long {
        return try {
            id?.toLong() ?: 0
        } catch (e: Exception) {
            0
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RawPostCountBase

        return EqualsBuilder()
            .append(site, other.site)
            .append(id, other.id)
            .isEquals
    }

    override fun hashCode(): Int {
        return HashCodeBuilder()
            .append(site)
            .append(id)
            .toHashCode()
    }
}
