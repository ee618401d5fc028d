package app.callbacks

/**
 * The inline login sheet's presenter (OfferParametersFragment.presenter): [view] is the article
 * screen that opened the sheet, which the sheet closes or un-flags when it is cancelled. Written
 * from its callers.
 */
class InlineCallback(@JvmField val view: Any, @JvmField val kind: Int)
