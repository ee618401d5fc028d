/*
 * Models one row of the offer list. type picks the row kind, and each constructor fills only the
 * fields that kind uses. The generic string fields are reused for other meanings: productCode
 * holds title text or a review author, and parameter holds a review count or an image url.
 * OfferSheetAction builds these rows in display order. Rows from the product constructor carry
 * productDetails and sort among themselves by displayOrder.
 */
package app.offer

import com.lorlevex.news.pipa.json.RawOfferParameters
import com.android.billingclient.api.ProductDetails
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder

class OfferItem : Comparable<OfferItem> {
    /**
     * Set by the product constructor. compareTo treats any row without it as unordered.
     */
    var productDetails: ProductDetails? = null

    var productId: String? = null
    var offerStyle: String? = null
    var buttonText: String? = null
    var buttonTextColor: String? = null
    var bgColor: String? = null

    /**
     * Row kind. The constructors set 39, 40 or 51 themselves; the others take it from the caller.
     */
    var type: Int = 0
    /**
     * Sort key for product rows. Every other constructor leaves it at 0.
     */
    var displayOrder: Int = 0

    var parameter: String? = null
    var productCode: String? = null

    var description: String? = null
    var offerTag: String? = null

    var slideUrls: List<RawOfferParameters.RawImage>? = null

    /**
     * For rows whose kind alone is enough, such as 64, 65, 66 and 67 in OfferSheetAction.
     */
    constructor(type: Int) {
        this.type = type
    }

    /**
     * The text lands in productCode. OfferSheetAction sends title, subtitle, benefits title,
     * benefit and cancel text this way, with kinds 36, 33, 37, 31 and 33.
     */
    constructor(type: Int, paramText: String?) {
        this.type = type
        this.productCode = paramText
    }

    /**
     * Fixed kind 40. OfferSheetAction passes a review's author and text here.
     */
    constructor(productCode: String?, description: String?) {
        this.type = 40
        this.productCode = productCode
        this.description = description
    }

    /**
     * Fixed kind 39, the review summary. OfferSheetAction passes the review title as productCode,
     * the count as parameter and the score as offerTag.
     */
    constructor(productCode: String?, reviewCount: String?, reviewScore: String?) {
        this.type = 39
        this.productCode = productCode
        this.parameter = reviewCount
        this.offerTag = reviewScore
    }

    /**
     * OfferSheetAction passes kind 21 with the url of the only image, or kind 23 with a null url
     * for two or more images. slideUrls is the full list either way.
     */
    constructor(parameter: String?, type: Int, slideUrls: List<RawOfferParameters.RawImage>?) {
        this.type = type
        this.parameter = parameter
        this.slideUrls = slideUrls
    }

    /**
     * Product row with fixed kind 51; OfferSheetAction changes a "top" style to 53 afterwards. The
     * RawProduct title, highLight, rewardTitle and badge arrive as productCode, parameter,
     * description and offerTag.
     */
    constructor(
        displayOrder: Int,
        offerStyle: String?,
        productId: String?,
        productDetails: ProductDetails,
        productCode: String?,
        parameter: String?,
        description: String?,
        offerTag: String?,
        buttonText: String?,
        buttonTextColor: String?,
        bgColor: String?
    ) {
        this.displayOrder = displayOrder
        this.type = 51
        this.offerStyle = offerStyle
        this.productId = productId
        this.productDetails = productDetails
        this.productCode = productCode
        this.parameter = parameter
        this.description = description
        this.offerTag = offerTag
        this.buttonText = buttonText
        this.buttonTextColor = buttonTextColor
        this.bgColor = bgColor
    }

    /**
     * Only product rows are ordered, by ascending displayOrder. If either row lacks productDetails
     * the result is 0. Two product rows with equal displayOrder also return 0.
     */
    override fun compareTo(other: OfferItem): Int {
        // Because a row without details compares equal to every row, sorting only gives a real
        // order on a list of product rows. That is how OfferSheetAction uses it.
        if (other.productDetails == null || productDetails == null) {
            return 0
        }
        return displayOrder.compareTo(other.displayOrder)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OfferItem) return false

        // Two rows are equal when displayOrder, type, parameter, productDetails and slideUrls all
        // match. Text held in the other fields is not compared.
        val builder = EqualsBuilder()
        builder.append(displayOrder, other.displayOrder)
        builder.append(type, other.type)
        builder.append(parameter, other.parameter)
        builder.append(productDetails, other.productDetails)
        builder.append(slideUrls, other.slideUrls)
        builder.append(null as Any?, null as Any?)
        return builder.isEquals
    }

    override fun hashCode(): Int {
        // Appends the same fields in the same order as equals, so equal rows hash alike.
        val builder = HashCodeBuilder()
        builder.append(displayOrder)
        builder.append(type)
        builder.append(parameter)
        builder.append(productDetails)
        builder.append(slideUrls)
        builder.append(null as Any?)
        return builder.toHashCode()
    }

    override fun toString(): String {
        val subscriptionType = this.type

        return "OfferSubscriptionItem{" +
                "displayOrder=" + displayOrder +
                ", type=" + subscriptionType +
                ", parameter='" + parameter + '\'' +
                ", productDetails=" + productDetails +
                ", slideUrls=" + slideUrls +
                ", oldProductId='" + null + '\'' +
                '}'
    }
}
