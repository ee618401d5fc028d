/*
 * Fills in and fades in the article screen's purchase bottom sheet once product details arrive as
 * a map keyed by product id. For the entry matching the product, it sets the title. It builds the
 * button text from the product's own text or, when that is empty, from the pricing phases of the
 * first subscription offer. It then styles the button, attaches a BuyButtonClickListener and shows
 * the sheet with a 1.5 second alpha animation. The "short" style drops the regular-price line.
 */
package app.article

import com.lorlevex.news.R
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.View
import logging.Logger2
import com.android.billingclient.api.ProductDetails
import app.ui.DurationUtils
import com.lorlevex.news.pipa.json.RawProduct

class ProductPriceBinder(
    private val product: RawProduct,
    private val fragment: ArticleDetailFragment,
    private val title: String,
    private val closeVisible: Boolean
) : (Map<String, ProductDetails>) -> Unit {
    override fun invoke(map: Map<String, ProductDetails>) {
        // The body runs only for the key equal to product.productId, so a map without that key
        // leaves the sheet untouched.
        for (key in map.keys) {
            if (product.productId == key) {
                val productDetails = map[key]
                val context = fragment.activity


                // With the fragment detached there is no context for resolving colours, so this
                // entry is skipped.
                if (context == null) {
                    continue
                }


                fragment.bottomSheetTitle.text = title
                fragment.bottomSheetTitle.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white))
                fragment.bottomSheetTitle.textSize = 17f



                // A non-empty button text from the product is used as is. All of the pricing logic
                // below runs only when that text is empty.
                var buttonText = product.buttonText
                if (TextUtils.isEmpty(buttonText)) {
                    val style = product.style
                    // Any style other than exactly "short" keeps the extra regular-price line in
                    // the texts built below.
                    val simpleStyle = "short" == style
                    val count = productDetails?.subscriptionOfferDetails?.size
                    val offerToken = productDetails?.title
                    Logger2.log(
                        "ArticleDetailFragment",
                        "getPriceDisplay bind product " + product.oldProductId + " -> " + product.productId + " with " + count + " offer, " + offerToken
                    )


                    val items = productDetails?.subscriptionOfferDetails ?: emptyList()


                    // If the offer has more than one phase of the same kind, the last one seen
                    // wins.
                    var trialPricingPhase: ProductDetails.PricingPhase? = null
                    var discountPricingPhase: ProductDetails.PricingPhase? = null
                    var realPricingPhase: ProductDetails.PricingPhase? = null
                    for (subscriptionOfferDetail in items) {
                        val phases =
                            subscriptionOfferDetail.pricingPhases.pricingPhaseList
                        for (phase in phases) {
                            when (phase.recurrenceMode) {
                                // infinitely recurring phase: the regular price
                                1 -> {
                                    realPricingPhase = phase
                                }

                                // finitely recurring phase: a free trial when it costs nothing, else a discount
                                2 -> if (phase.priceAmountMicros == 0L) {
                                    trialPricingPhase = phase
                                } else {
                                    discountPricingPhase = phase
                                }
                            }
                        }
                        // only the first offer is used
                        break
                    }


                    // A trial with a billing period such as "P7D" becomes the free-trial string,
                    // filled with the approximate length in seconds. An empty or unparsable period
                    // leaves the trial text empty.
                    if (trialPricingPhase != null) {
                        var billingPeriod = trialPricingPhase.billingPeriod


                        if (!TextUtils.isEmpty(billingPeriod)) {
                            val period = DurationUtils.parsePeriod(billingPeriod)


                            if (period != null) {
                                billingPeriod = fragment.resources.getString(
                                    R.string.product_detail_free_trial,
                                    DurationUtils.toApproximateSeconds(period)
                                )
                            } else {
                                billingPeriod = ""
                            }
                        } else {
                            billingPeriod = ""
                        }


                        buttonText = billingPeriod
                    } else {
                        buttonText = ""
                    }


                    // discountPrice holds the formatted price and discountCycle the span the
                    // discount covers. Both stay empty without a discount phase, and that
                    // emptiness selects the branch further down.
                    var discountPrice = ""
                    var discountCycle = ""
                    if (discountPricingPhase != null) {
                        val billingPeriod2 = discountPricingPhase.billingPeriod
                        val period2 = DurationUtils.parsePeriod(billingPeriod2)
                        discountPrice = discountPricingPhase.formattedPrice


                        if (period2 != null) {
                            val cycles = discountPricingPhase.billingCycleCount

                            // One cycle shows the period itself. With more cycles, say 3 cycles of
                            // P1M, the price gets a per-unit suffix and the cycle text is the
                            // period scaled by 3. Zero cycles or an unparsable period leave
                            // discountCycle empty.
                            if (cycles == 1) discountCycle += DurationUtils.toReadableString(
                                period2
                            )
                            else if (cycles > 1) {
                                discountPrice += "/" + DurationUtils.toUnitString(period2)
                                discountCycle += DurationUtils.toUnitString(
                                    DurationUtils.scalePeriod(
                                        period2,
                                        cycles
                                    )
                                )
                            }
                        }
                    }


                    // price stays null when the offer has no infinitely recurring phase, and it is
                    // passed to the string resources as null.
                    var price: String? = null
                    if (realPricingPhase != null) {
                        price = realPricingPhase.formattedPrice
                    }


                    // Without a parsable regular period, the suffix becomes "/???".
                    var realPeriodStr = "???"
                    val realBillingPeriod = realPricingPhase?.billingPeriod ?: ""
                    val period = DurationUtils.parsePeriod(realBillingPeriod)
                    if (period != null) {
                        realPeriodStr = DurationUtils.toUnitString(period)
                    }
                    realPeriodStr = "/$realPeriodStr"


                    // There are four cases. With neither trial nor discount, a plain purchase text
                    // is used. Discount only gives the discount text, trial only keeps the trial
                    // text, and both together are combined. In every case but the first, non-short
                    // styles add the regular price on a further line.
                    if (buttonText == "" && discountCycle == "") buttonText =
                        fragment.resources.getString(
                            R.string.product_detail_purchase,
                            price,
                            realPeriodStr
                        )
                    else if (buttonText == "") {
                        buttonText = fragment.resources.getString(
                            R.string.product_detail_discount_only,
                            discountCycle,
                            discountPrice
                        )


                        if (!simpleStyle) {
                            // trimIndent removes the shared indentation and the blank first and
                            // last lines of the raw string, which leaves two lines.
                            buttonText =
                                """
                    $buttonText
                    ${
                                    fragment.resources.getString(
                                        R.string.product_detail_regular_price,
                                        price,
                                        realPeriodStr
                                    )
                                }
                    """.trimIndent()
                        }
                    } else if (discountCycle == "") {
                        if (!simpleStyle) {
                            buttonText =
                                """
                    $buttonText
                    ${
                                    fragment.resources.getString(
                                        R.string.product_detail_regular_price,
                                        price,
                                        realPeriodStr
                                    )
                                }
                    """.trimIndent()
                        }
                    } else if (!simpleStyle) {
                        // With both a trial and a discount, the with-discount string receives the
                        // trial text again as its first argument, and the result is appended after
                        // a newline.
                        buttonText = buttonText + "\n" + fragment.resources.getString(
                            R.string.product_detail_with_discount,
                            buttonText,
                            discountCycle,
                            discountPrice,
                            price,
                            realPeriodStr
                        )
                    }
                }


                fragment.bottomSheetButton.text = buttonText
                fragment.bottomSheetButton.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.text_light))
                fragment.bottomSheetButton.backgroundTintList =
                    ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(context, R.color.buy_bottom_background))
                // setLines(2) fixes the button at a height of two lines, whatever the text.
                fragment.bottomSheetButton.setLines(2)
                // The listener receives productDetails even when they are null. It starts a
                // purchase only when they are present.
                fragment.bottomSheetButton.setOnClickListener(
                    BuyButtonClickListener(
                        fragment,
                        product,
                        productDetails,
                        context
                    )
                )


                fragment.bottomSheetCloseButton.visibility =
                    if (closeVisible) View.VISIBLE else View.GONE


                fragment.layoutBottomSheet.setBackgroundColor(
                    androidx.core.content.ContextCompat.getColor(
                        context,
                        R.color.buy_background
                    )
                )


                // Alpha is set to zero before the sheet is made visible, so the sheet does not
                // show at full opacity before the fade starts.
                fragment.layoutBottomSheet.alpha = 0f
                fragment.layoutBottomSheet.visibility = View.VISIBLE
                val animator = ObjectAnimator.ofPropertyValuesHolder(
                    fragment.layoutBottomSheet,
                    PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
                )
                animator.setDuration(1500).start()
            }
        }
    }
}
