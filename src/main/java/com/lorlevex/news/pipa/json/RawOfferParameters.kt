/*
 * Models the JSON object that holds offer parameters: headline texts, image and benefit lists,
 * product entries, cancel texts and review data. The adapter in the sibling file fills it by
 * creating an empty instance and then assigning each property found in the JSON, so every property
 * needs a default. The equals and hashCode methods cover the same fifteen properties. The nested
 * data classes model the entries of the lists and the nested objects.
 */
package com.lorlevex.news.pipa.json

import android.text.TextUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class RawOfferParameters {
    @Json(name = "resourceId") var resourceId: String? = null
    /**
     * Non-null with an empty default: the adapter rejects a JSON null for this key and keeps ""
     * when the key is absent.
     */
    @Json(name = "html") var html: String = ""
    @Json(name = "titleText") var titleText: String? = null
    @Json(name = "titleSubText") var titleSubText: String? = null
    /**
     * Mutable lists with empty defaults; the adapter replaces one only when its key is present
     * with a non-null array.
     */
    @Json(name = "images") var images: MutableList<RawImage> = mutableListOf()
    @Json(name = "benefitsTitle") var benefitsTitle: String? = null
    @Json(name = "benefits") var benefits: MutableList<RawBenefitLine> = mutableListOf()
    /**
     * These three are vals with defaults, and the adapter's name table has no entries for them.
     * When read through that adapter they therefore stay null, null and an empty list.
     */
    @Json(name = "markdown") val markdown: String? = null
    @Json(name = "web") val webView: RawOfferResource? = null
    @Json(name = "paragraphs") val paragraphs: List<RawText> = emptyList()
    @Json(name = "googleOffers") var googleOffers: MutableList<RawProduct> = mutableListOf()
    @Json(name = "cancelText") var cancelText: String? = null
    @Json(name = "eventCancel") var eventCancel: String? = null
    @Json(name = "restoreAppStore") var restoreAppStore: String? = null
    @Json(name = "reviewInfo") var reviewInfo: RawReviewInfo? = null

    /**
     * Returns true only when restoreAppStore is exactly "top". Null, "" or any other text gives
     * false.
     */
    fun isTop(): Boolean {
        return !TextUtils.isEmpty(restoreAppStore) && "top" == restoreAppStore
    }

    /**
     * Two instances are equal only when all fifteen properties match, with lists compared element
     * by element. Because the type test uses is, a subclass instance with the same values counts
     * as equal, and final stops subclasses from changing this.
     */
    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RawOfferParameters) return false
        if (resourceId != other.resourceId) return false
        if (html != other.html) return false
        if (titleText != other.titleText) return false
        if (titleSubText != other.titleSubText) return false
        if (images != other.images) return false
        if (benefitsTitle != other.benefitsTitle) return false
        if (benefits != other.benefits) return false
        if (markdown != other.markdown) return false
        if (webView != other.webView) return false
        if (paragraphs != other.paragraphs) return false
        if (googleOffers != other.googleOffers) return false
        if (cancelText != other.cancelText) return false
        if (eventCancel != other.eventCancel) return false
        if (restoreAppStore != other.restoreAppStore) return false
        if (reviewInfo != other.reviewInfo) return false
        return true
    }

    /**
     * Folds the same properties as equals, in the same order, multiplying by 31 at each step and
     * using 0 for nulls, so equal objects hash alike. Every property is a var or a mutable list,
     * so changing one after the object is stored as a hash key changes its hash.
     */
    final override fun hashCode(): Int {
        var result = resourceId?.hashCode() ?: 0
        result = 31 * result + html.hashCode()
        result = 31 * result + (titleText?.hashCode() ?: 0)
        result = 31 * result + (titleSubText?.hashCode() ?: 0)
        result = 31 * result + images.hashCode()
        result = 31 * result + (benefitsTitle?.hashCode() ?: 0)
        result = 31 * result + benefits.hashCode()
        result = 31 * result + (markdown?.hashCode() ?: 0)
        result = 31 * result + (webView?.hashCode() ?: 0)
        result = 31 * result + paragraphs.hashCode()
        result = 31 * result + googleOffers.hashCode()
        result = 31 * result + (cancelText?.hashCode() ?: 0)
        result = 31 * result + (eventCancel?.hashCode() ?: 0)
        result = 31 * result + (restoreAppStore?.hashCode() ?: 0)
        result = 31 * result + (reviewInfo?.hashCode() ?: 0)
        return result
    }

    /**
     * url has no default and is not nullable, so the generated adapter fails on JSON with a
     * missing or null url.
     */
    @JsonClass(generateAdapter = true)
    data class RawImage(
        @Json(name = "url") val url: String,
        @Json(name = "title") val title: String? = null,
        @Json(name = "description") val description: String? = null
    )

    @JsonClass(generateAdapter = true)
    data class RawText(
        @Json(name = "text") val text: String? = null,
        val size: String? = null,
        val fontColor: String? = null
    )

    /**
     * All three fields are required and non-null.
     */
    @JsonClass(generateAdapter = true)
    data class RawBenefitLine(
        @Json(name = "groupId") val groupId: String,
        @Json(name = "support") val support: Boolean,
        @Json(name = "text") val text: String
    )

    @JsonClass(generateAdapter = true)
    data class RawOfferResource(
        @Json(name = "url") val url: String? = null,
        @Json(name = "content") val content: String? = null
    )

    /**
     * count and score are kept as strings. reviews becomes an empty list when the key is absent.
     */
    @JsonClass(generateAdapter = true)
    data class RawReviewInfo(
        @Json(name = "title") val title: String,
        @Json(name = "count") val count: String,
        @Json(name = "score") val score: String,
        @Json(name = "reviews") val reviews: List<RawReviewItem> = ArrayList()
    )

    @JsonClass(generateAdapter = true)
    data class RawReviewItem(
        @Json(name = "author") val author: String,
        @Json(name = "text") val text: String
    )
}
