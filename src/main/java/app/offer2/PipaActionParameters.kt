/*
 * Holds the display and trigger settings of one offer on top of the raw offer fields it extends.
 * The first constructor takes explicit values, including html. The second fixes templateType to
 * "subscribe-banner", leaves subtitle and footer null, and copies the raw fields from an optional
 * parameters object. isTimeBased and isBottomOrInline classify the delay and the style by exact
 * string match.
 */
package app.offer2

import com.lorlevex.news.pipa.json.RawOfferParameters

class PipaActionParameters : RawOfferParameters {
    val style: String
    val event: String
    val templateType: String
    var subtitle: String?

    val delayBy: OfferPayload
    var footer: String?

    constructor(style: String, event: String, delayBy: OfferPayload, subtitle: String?, templateType: String, html: String, footer: String?) : super() {
        this.style = style
        this.event = event
        this.delayBy = delayBy
        this.subtitle = subtitle
        this.templateType = templateType
        this.html = html
        this.footer = footer

        isBottomOrInline()
    }

    /**
     * With null parameters, the inherited fields keep whatever defaults the base class gives them.
     */
    constructor(style: String, event: String, delayBy: OfferPayload, parameters: RawOfferParameters?) : super() {
        this.style = style
        this.event = event
        isBottomOrInline()
        this.delayBy = delayBy
        this.subtitle = null
        // PipaUtils treats this template type as the banner that takes its text from paragraph and
        // button tags.
        this.templateType = "subscribe-banner"
        this.footer = null
        if (parameters != null) {
            this.resourceId = parameters.resourceId
            this.html = parameters.html
            this.titleText = parameters.titleText
            this.titleSubText = parameters.titleSubText
            this.cancelText = parameters.cancelText
            this.images = parameters.images
            this.benefitsTitle = parameters.benefitsTitle
            this.benefits = parameters.benefits
            this.reviewInfo = parameters.reviewInfo
            this.googleOffers = parameters.googleOffers
            this.cancelText = parameters.cancelText
            this.eventCancel = parameters.eventCancel
            this.restoreAppStore = parameters.restoreAppStore
        }
    }

    /**
     * returns true if the delay is time based
     */
    fun isTimeBased(): Boolean {
        val d = delayBy ?: return false

        // For example, status 1 with message "sec" is time based, while status 0 is never time
        // based, whatever the message.
        if (d.status > 0) {
            val b: String? = d.message
            return "time" == b || "sec" == b
        }
        return false
    }

    /**
     * returns true if the style is bottom or inline
     */
    fun isBottomOrInline(): Boolean {
        val r: String? = style
        return "bottom" == r || "inline" == r
    }
}
