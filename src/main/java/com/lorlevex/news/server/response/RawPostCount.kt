/*
 * Holds the per-post like, share and read totals plus the caller's own like, share and read values
 * parsed from a server response, and turns them into a PostStats model through toPostCounts. Site
 * and id come from RawPostCountBase. This class folds the base equals and hashCode into its own,
 * so two instances match only when the base fields and every counter agree.
 */
package com.lorlevex.news.server.response

import app.model.PostStats
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder

@JsonClass(generateAdapter = true)
class RawPostCount : RawPostCountBase() {
    @Json(name = "likeCount") var likeCount: Int = 0
    @Json(name = "shareCount") var shareCount: Int = 0
    @Json(name = "readCount") var readCount: Int = 0
    @Json(name = "mylike") var myLike: Int = 0
    @Json(name = "myshare") var myShare: Int = 0
    @Json(name = "myread") var myRead: Int = 0
    /**
     * These two are excluded from JSON and fixed at 0 and false, so they always compare equal
     * between instances, and toPostCounts does not copy them.
     */
    @Json(ignore = true) val commentCount: Int = 0
    @Json(ignore = true) val isBookmarked: Boolean = false

    fun toPostCounts(): PostStats {
        // Map the raw counts to a PostStats entity
        val stats = PostStats()
        stats.site = site
        stats.likeCount = likeCount
        stats.shareCount = shareCount
        stats.readCount = readCount
        stats.myLike = myLike
        stats.myShare = myShare
        stats.myRead = myRead
        stats.commentCount = 0  // Initialize commentCount to 0
        return stats
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class match is required, so a RawPostCountBase with the same site and id never
        // equals a RawPostCount.
        if (javaClass != other?.javaClass) return false

        other as RawPostCount

        return EqualsBuilder()
            .appendSuper(super.equals(other))
            .append(likeCount, other.likeCount)
            .append(shareCount, other.shareCount)
            .append(readCount, other.readCount)
            .append(myLike, other.myLike)
            .append(myShare, other.myShare)
            .append(myRead, other.myRead)
            .append(commentCount, other.commentCount)
            .append(isBookmarked, other.isBookmarked)
            .isEquals
    }

    override fun hashCode(): Int {
        return HashCodeBuilder()
            .appendSuper(super.hashCode())
            .append(likeCount)
            .append(shareCount)
            .append(readCount)
            .append(myLike)
            .append(myShare)
            .append(myRead)
            .append(commentCount)
            .append(isBookmarked)
            .toHashCode()
    }
}
