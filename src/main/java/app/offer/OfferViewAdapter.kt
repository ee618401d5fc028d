/*
 * Turns a list of OfferItem entries into the rows of a subscription offer screen. Each item's
 * integer type picks both the layout inflated in onCreateViewHolder and the branch run in
 * onBindViewHolder. onCreateViewHolder builds the holder for a type and attaches listeners that do
 * not depend on item data; onBindViewHolder later casts that holder back to the same class and
 * copies the item's string fields into its views. For product types 51, 52 and 53, binding reads
 * the Play Billing ProductDetails, sorts the first offer's pricing phases into a free trial, a
 * finite paid phase and an infinite phase, and builds price texts from them with DurationUtils and
 * string resources. The shared DIFF_CALLBACK drives ListAdapter's list diffs, applyBitmapRatio
 * sizes an image view to a bitmap's aspect ratio, and loadImage fetches a resource bitmap through
 * Glide.
 */
package app.offer

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.AutoSizeableTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.article.DiffCallback
import app.core.AppsFlyerTracker
import android.util.Log
import androidx.core.content.res.ResourcesCompat
import app.ui.DurationUtils
import app.util2.AppUtils
import androidx.core.view.ViewCompat
import com.android.billingclient.api.ProductDetails
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import java.util.Locale

/**
 * RecyclerView adapter for the offer screen.
 * The type of each item selects its layout and view holder.
 */
class OfferViewAdapter(
    @JvmField val owner: PageActionListener?,
    @JvmField val event: AppsFlyerTracker,
    val glide: RequestManager
) : ListAdapter<OfferItem, RecyclerView.ViewHolder>(DIFF_CALLBACK as DiffUtil.ItemCallback<OfferItem>) {

    /**
     * One DiffCallback instance is shared by every adapter. The class header hands it to
     * ListAdapter through a cast to DiffUtil.ItemCallback<OfferItem>, so every list diff for
     * OfferItem goes through this object.
     */
    companion object {
        @JvmField
        val DIFF_CALLBACK = DiffCallback(15)

        /**
         * Shows the bitmap and sizes the image view to the bitmap's aspect ratio.
         */
        @JvmStatic
        fun applyBitmapRatio(image: ImageView, bitmap: Bitmap) {
            // Example: a 1200 by 800 bitmap yields the ratio string "1200:800", which
            // ConstraintLayout reads as width:height, that is 3:2. The ratio only shapes the view
            // when the layout gives at least one of its sides a match-constraint (0dp) size; with
            // fixed sizes on both sides it has no effect.
            val width = bitmap.width
            val height = bitmap.height
            // The cast requires the ImageView to sit directly in a ConstraintLayout; the params of
            // any other parent type throw ClassCastException here, before the bitmap is shown.
            val layoutParams = image.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.dimensionRatio = "$width:$height"
            // Assigning the params back calls requestLayout, which changing the dimensionRatio
            // field alone does not do, so the new ratio takes effect on the next layout pass.
            image.layoutParams = layoutParams
            image.setImageBitmap(bitmap)
        }
    }

    /**
     * Loads an image resource as a bitmap with Glide into the given image view.
     */
    fun loadImage(image: ImageView, glide: RequestManager, resId: Int) {
        // asBitmap makes Glide decode to a Bitmap rather than a Drawable, the type
        // applyBitmapRatio accepts. The request uses the glide argument, not the adapter's own
        // glide property, and hands the result to ImageLoadTarget together with this adapter, the
        // view and 0.
        glide.asBitmap().load(resId).into(ImageLoadTarget(this, image, 0))
    }

    override fun getItemViewType(position: Int): Int {
        // Each item's own type doubles as the view type, so RecyclerView only reuses a holder for
        // items of the type it was created for; that pairing is what keeps the unchecked holder
        // casts in onBindViewHolder from throwing.
        return getItem(position).type
    }

    /**
     * Binding is a chain of checks on the item type: 61 first, then 82 (nothing to do), then
     * groups whose branches cast the holder to the class onCreateViewHolder made for that type and
     * copy item fields into its views. Types that have a layout but no branch here, such as 41, 62
     * and 64 to 67, bind nothing. Most branches only set a view when its field is non-empty, so an
     * empty field leaves whatever a recycled holder showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        val itemType = item.type
        // Despite its name, productCode is the main display text of most rows: titles, subtitles,
        // headers, the rating title, the underlined label and the type 61 button all show it.
        val text2 = item.productCode
        // View type 61 = Button
        if (itemType != 61) {
            // View type 82 = WebView, nothing to bind
            if (itemType != 82) {
                // The parameter field changes meaning by type. It goes straight to
                // ArticleCardViewHolder.bind for 21, 22 and 70, is a size step for 38, and is the
                // text shown before the word Ratings for 39. For 51, any non-empty value picks the
                // dark button colors.
                val text = item.parameter
                when (itemType) {
                    10, 11, 12, 71 -> {
                        holder as TitleHolder
                        // Title rows use only productCode, and every other field is ignored for
                        // these four types. Unlike most rows, an empty productCode is still set
                        // here, which clears the view.
                        holder.topTitle.setText(text2)
                    }
                    21, 22 -> {
                        holder as ArticleCardViewHolder
                        // Only the first slide's title and description reach the card. A null or
                        // empty slideUrls list makes both null, and firstOrNull avoids an
                        // exception on the empty list.
                        val title = item.slideUrls?.firstOrNull()?.title
                        val description = item.slideUrls?.firstOrNull()?.description
                        holder.bind(text, title, description)
                    }
                    23 -> {
                        holder as GridPagerViewHolder
                        // Pass slideUrls to the adapter
                        val slideUrls = item.slideUrls
                        // The flag is set before the URLs. A null or empty slide list turns on
                        // local images and leaves imageUrls untouched, so imageUrls may still hold
                        // the URLs of an earlier item bound to this recycled holder.
                        holder.adapter.useLocalImages = slideUrls.isNullOrEmpty()
                        if (!holder.adapter.useLocalImages) {
                            // Only each slide's url is copied, into a fresh ArrayList, so the
                            // pager's list is separate from item.slideUrls. The emptyList fallback
                            // only serves the nullable type, since this line runs only for a
                            // non-empty list.
                            holder.adapter.imageUrls = ArrayList(slideUrls?.map { it.url } ?: emptyList())
                        }
                        // Both fields were written directly on the inner adapter, which gives it
                        // no change signal of its own. notifyDataSetChanged is what makes it
                        // rebind its pages, and it redraws all of them, not only the changed ones.
                        holder.adapter.notifyDataSetChanged()
                    }
                    else -> {
                        // description and offerTag are read once for every type below. offerTag is
                        // used as a text color for 38, as a star value and caption for 39, and as
                        // a badge for 51 to 53.
                        val text3 = item.description
                        val text4 = item.offerTag
                        when (itemType) {
                            31, 32 -> {
                                holder as TitleViewHolder
                                // Types 31 and 32 differ only in their inflated layout. Binding is
                                // the same for both and sets productCode even when it is empty.
                                holder.title.setText(text2)
                            }
                            33, 34, 35, 36 -> {
                                holder as SubtitleViewHolder
                                // With an empty productCode neither the text nor the auto-size
                                // mode is touched, so the subtitle keeps the state from its layout
                                // or from an earlier bind.
                                if (!TextUtils.isEmpty(text2)) {
                                    val textView = holder.subtitle
                                    textView.setText(text2)
                                    // TextView only has setAutoSizeTextTypeWithDefaults itself
                                    // from API 27. Below that, AppCompat text views expose it
                                    // through AutoSizeableTextView, where 1 is the same
                                    // AUTO_SIZE_TEXT_TYPE_UNIFORM value. A plain framework
                                    // TextView on an older release gets no auto-sizing.
                                    if (Build.VERSION.SDK_INT >= 27) {
                                        textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                                    } else if (textView is AutoSizeableTextView) {
                                        (textView as AutoSizeableTextView).setAutoSizeTextTypeWithDefaults(1)
                                    }
                                }
                            }
                            // View type 38 also scales the text size and sets the text color
                            37, 38 -> {
                                holder as HeaderViewHolder
                                if (!TextUtils.isEmpty(text2)) {
                                    val textView = holder.titleView
                                    textView.setText(text2)
                                    // Type 37 stops after setting the text; only type 38 reads
                                    // parameter as a size step and offerTag as a color.
                                    if (itemType == 38) {
                                        if (!text.isNullOrEmpty()) {
                                            try {
                                                val size = (textView.tag as? Float) ?: textView.textSize.also { textView.tag = it }
                                                // The size before the first scaling is kept in the
                                                // view's tag, so a recycled holder scales from the
                                                // layout's original size.
                                                val extraSize = text.toInt()
                                                // textSize is in pixels, so the step is scaled
                                                // against a base of 17. With a base of 34px and
                                                // parameter "3", the result is (3 + 17) * 34 / 17 =
                                                // 40px; parameter "0" keeps 34px, and "-17" gives
                                                // 0px.
                                                val newSize = (extraSize + 17.0f) * size / 17.0f
                                                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which
                                                // matches the pixel value computed above. Using an
                                                // sp unit here would scale the value a second time
                                                // by the font scale.
                                                textView.setTextSize(0, newSize)
                                            } catch (ignored: Exception) {
                                            }
                                        }
                                        if (!TextUtils.isEmpty(text4)) {
                                            try {
                                                // Color.parseColor takes "#RRGGBB", "#AARRGGBB" or a
                                                // few color names and throws
                                                // IllegalArgumentException for anything else. That
                                                // exception is swallowed, so the current color
                                                // stays.
                                                textView.setTextColor(Color.parseColor(text4))
                                            } catch (ignored: Exception) {
                                            }
                                        }
                                    }
                                }
                            }
                            // View type 39 = Rating
                            39 -> {
                                holder as RatingViewHolder
                                if (!TextUtils.isEmpty(text2)) {
                                    holder.titleText.setText(text2)
                                }
                                // offerTag is both the caption and the star value. "4.5" is shown
                                // and fills four and a half stars, while "4,5" is shown but fails
                                // toFloat, leaving the bar at its previous rating.
                                if (!text4.isNullOrEmpty()) {
                                    holder.subtitleText.setText(text4)
                                    try {
                                        holder.ratingBar.setRating(text4.toFloat())
                                    } catch (ignored: Exception) {
                                    }
                                }
                                if (!TextUtils.isEmpty(text)) {
                                    // Locale.US keeps the formatting independent of the device
                                    // locale. A parameter of "12k" becomes "12k \nRatings", with
                                    // the word on a second line.
                                    val format = String.format(Locale.US, "%s \nRatings", text)
                                    holder.bodyText.setText(format)
                                }
                            }
                            40 -> {
                                holder as TextViewHolder
                                // Title and body are set independently, each only when its field
                                // is non-empty, so this row can mix fresh text with text left from
                                // a recycled bind.
                                if (!TextUtils.isEmpty(text2)) {
                                    holder.titleText.setText(text2)
                                }
                                if (!TextUtils.isEmpty(text3)) {
                                    holder.bodyText.setText(text3)
                                }
                            }
                            else -> {
                                // text5 repeats productCode; the product branches pass it to the
                                // plural button string and to the debug log.
                                val text5 = item.productCode
                                val text6 = item.buttonText
                                val text7 = item.buttonTextColor
                                val text8 = item.bgColor
                                // productDetails comes from the Play Billing library. Each of the
                                // three product branches binds nothing when it is null or has no
                                // subscriptionOfferDetails, which the library leaves null for
                                // one-time products. Such rows keep their layout or recycled
                                // contents.
                                val productDetails: ProductDetails? = item.productDetails

                                // View type 51, 52, 53 = Product/Offer Views
                                when (itemType) {
                                    51 -> {
                                        holder as OfferActionHolder
                                        // isEmpty is true when the item supplies no buttonText. In
                                        // that case the price text derived from the phases goes on
                                        // the button; otherwise the supplied text goes on the
                                        // button and the derived text moves to the label.
                                        val isEmpty = TextUtils.isEmpty(text6)

                                        if (productDetails != null) {
                                            val offerDetails = productDetails.subscriptionOfferDetails
                                            if (offerDetails != null) {
                                                Log.d(
                                                    "OfferViewAdapter",
                                                    String.format(
                                                        Locale.US,
                                                        "OfferProductViewHolder bind product %s -> %s with %d offer , %s",
                                                        null, text5, offerDetails.size, productDetails.productId
                                                    )
                                                )
                                                val count = offerDetails.size
                                                // getQuantityString picks the plural form for the
                                                // offer count and formats productCode and the count
                                                // into it. This is only a starting text, because
                                                // each of the four cases below sets the button text
                                                // again.
                                                val quantityString = holder.itemView.resources.getQuantityString(2131820548, count, text5, count)
                                                val button = holder.primaryButton
                                                button.setText(quantityString)
                                                // Despite the names, phases are sorted by recurrence
                                                // mode and price, not by billing period.
                                                // monthlyPrice is any paid finite phase and
                                                // yearlyPrice any infinite one, whatever their
                                                // periods.
                                                var monthlyPrice: ProductDetails.PricingPhase? = null
                                                var yearlyPrice: ProductDetails.PricingPhase? = null
                                                var freeTrial: ProductDetails.PricingPhase? = null

                                                // Only the pricing phases of the first offer are used
                                                val iterator = offerDetails.iterator()
                                                // An empty offer list leaves all three phases null.
                                                // That falls through to the first case below, with a
                                                // null yearly price.
                                                if (iterator.hasNext()) {
                                                    val phases = iterator.next().pricingPhases.pricingPhaseList
                                                    for (phase in phases) {
                                                        // In Play Billing, recurrence mode 1 is
                                                        // INFINITE_RECURRING and 2 is FINITE_RECURRING. Mode
                                                        // 3, NON_RECURRING, matches neither branch and is
                                                        // skipped. A finite phase at 0 micros counts as the
                                                        // free trial, and when two phases land in the same
                                                        // slot the later one wins.
                                                        when (phase.recurrenceMode) {
                                                            2 -> {
                                                                if (phase.priceAmountMicros == 0L) {
                                                                    freeTrial = phase
                                                                } else {
                                                                    monthlyPrice = phase
                                                                }
                                                            }
                                                            1 -> {
                                                                yearlyPrice = phase
                                                            }
                                                        }
                                                    }
                                                }

                                                // trialText stays empty unless the trial phase has a
                                                // billingPeriod that parsePeriod accepts, such as
                                                // the ISO 8601 "P7D". An empty trialText is what the
                                                // case tests below read as no trial.
                                                var trialText = ""
                                                if (freeTrial != null) {
                                                    val duration = freeTrial.billingPeriod
                                                    if (!TextUtils.isEmpty(duration)) {
                                                        val period = DurationUtils.parsePeriod(duration)
                                                        trialText = if (period != null) {
                                                            holder.itemView.resources.getString(2131952167, DurationUtils.toApproximateSeconds(period))
                                                        } else ""
                                                    }
                                                }

                                                var monthlyPriceText = ""
                                                var monthlyUnitText = ""
                                                if (monthlyPrice != null) {
                                                    // monthlyUnitText depends on billingCycleCount. One
                                                    // cycle stores the readable period. More than one
                                                    // appends the single-period unit to the price and
                                                    // stores the unit of the period scaled by the cycle
                                                    // count, so "P1M" over 3 cycles goes through
                                                    // scalePeriod(period, 3). A count of 0 or an
                                                    // unparsed period leaves the unit empty while
                                                    // monthlyPriceText still holds a price, so the cases
                                                    // below treat the intro price as absent.
                                                    val period = DurationUtils.parsePeriod(monthlyPrice.billingPeriod)
                                                    monthlyPriceText = monthlyPrice.formattedPrice
                                                    var unitText = ""
                                                    if (period != null) {
                                                        val cycles = monthlyPrice.billingCycleCount
                                                        if (cycles == 1) {
                                                            unitText = "" + DurationUtils.toReadableString(period)
                                                        } else if (cycles > 1) {
                                                            monthlyPriceText = monthlyPriceText + "/" + DurationUtils.toUnitString(period)
                                                            val scaledPeriod = DurationUtils.scalePeriod(period, cycles)
                                                            unitText = "" + DurationUtils.toUnitString(scaledPeriod)
                                                        }
                                                    }
                                                    monthlyUnitText = unitText
                                                }

                                                // yearlyPriceText is null when no infinite phase
                                                // exists, and yearlyText falls back to "/???" when
                                                // the period cannot be parsed. Both go unchanged
                                                // into the format strings below.
                                                val yearlyPriceText = yearlyPrice?.formattedPrice
                                                val yearlyDuration = yearlyPrice?.billingPeriod ?: ""
                                                val yearlyPeriod = DurationUtils.parsePeriod(yearlyDuration)
                                                val yearlyText = "/" + (if (yearlyPeriod != null) DurationUtils.toUnitString(yearlyPeriod) else "???")

                                                // Button text and label text depend on which pricing phases exist
                                                var buttonText = text6
                                                val label = holder.detailView
                                                val lines: Int
                                                if (trialText.length == 0 && monthlyUnitText.length == 0) {
                                                    // In the first case the line count comes only from
                                                    // productId: "twoline" gives 1 and any other id
                                                    // gives 2, whether or not buttonText was supplied.
                                                    lines = if ("twoline" == item.productId) 1 else 2
                                                    if (isEmpty) {
                                                        // Without supplied text, the button shows the yearly
                                                        // price string built from yearlyPriceText and
                                                        // yearlyText.
                                                        buttonText = holder.itemView.resources.getString(2131952173, yearlyPriceText, yearlyText)
                                                    }

                                                    if (buttonText != null) {
                                                        // StyleSpan(1) is Typeface.BOLD and flag 18 is
                                                        // SPAN_INCLUSIVE_INCLUSIVE. Both spans cover the
                                                        // whole text, so all of it is bold and 1.2 times the
                                                        // button's text size.
                                                        val builder = SpannableString(buttonText)
                                                        builder.setSpan(StyleSpan(1), 0, buttonText.length, 18)
                                                        builder.setSpan(RelativeSizeSpan(1.2f), 0, buttonText.length, 18)
                                                        button.setText(builder)
                                                    }

                                                    if (!isEmpty) {
                                                        val yearlyString = holder.itemView.resources.getString(2131952173, yearlyPriceText, yearlyText)
                                                        val finalLabel = if (!TextUtils.isEmpty(text3)) {
                                                            // trimIndent drops the blank first and last lines
                                                            // and the common indent. For a one-line description
                                                            // without leading spaces, the block reduces to "\n"
                                                            // plus the description, so "Cancel anytime" yields
                                                            // the yearly string, a line break, then "Cancel
                                                            // anytime".
                                                            yearlyString + ("\n                            \n                            " + text3 + "\n                            ").trimIndent()
                                                        } else {
                                                            yearlyString
                                                        }
                                                        label.setText(finalLabel)
                                                        label.visibility = View.VISIBLE
                                                    } else if (!TextUtils.isEmpty(text3)) {
                                                        label.setText(text3)
                                                        label.visibility = View.VISIBLE
                                                    } else {
                                                        label.visibility = View.GONE
                                                    }
                                                } else if (trialText.length == 0) {
                                                    // A one-line layout is used when productId is
                                                    // "twoline" or buttonText is supplied; otherwise the
                                                    // else branch stacks both generated strings on a
                                                    // two-line button.
                                                    if ("twoline" == item.productId || !isEmpty) {
                                                        if (isEmpty) {
                                                            buttonText = holder.itemView.resources.getString(2131952174, monthlyUnitText, monthlyPriceText)
                                                        }
                                                        if (buttonText != null) {
                                                            val spannable = SpannableString(buttonText)
                                                            spannable.setSpan(StyleSpan(1), 0, buttonText.length, 18)
                                                            spannable.setSpan(RelativeSizeSpan(1.2f), 0, buttonText.length, 18)
                                                            button.setText(spannable)
                                                        }

                                                        val finalLabel = if (!isEmpty) {
                                                            // A supplied button text pushes the full
                                                            // intro-plus-yearly string into the label. Without
                                                            // it the button already shows the intro price, so
                                                            // the label only adds the yearly part, from a
                                                            // different resource.
                                                            holder.itemView.resources.getString(2131952175, monthlyUnitText, monthlyPriceText, yearlyPriceText, yearlyText)
                                                        } else {
                                                            holder.itemView.resources.getString(2131952179, yearlyPriceText, yearlyText)
                                                        }

                                                        label.setText(if (!TextUtils.isEmpty(text3)) {
                                                            finalLabel + ("\n                            \n                            " + text3 + "\n                            ").trimIndent()
                                                        } else finalLabel)
                                                        label.visibility = View.VISIBLE
                                                        lines = 1
                                                    } else {
                                                        val freeText = holder.itemView.resources.getString(2131952174, monthlyUnitText, monthlyPriceText)
                                                        // trimIndent removes the outer blank lines and the
                                                        // indent, leaving freeText, a line break and the
                                                        // yearly string. Because freeText then starts at
                                                        // index 0, spans from 0 to freeText.length emphasise
                                                        // exactly the first line.
                                                        val builder = ("\n                        " + freeText + "\n                        " + holder.itemView.resources.getString(2131952179, yearlyPriceText, yearlyText) + "\n                        ").trimIndent()
                                                        val spannable = SpannableString(builder)
                                                        spannable.setSpan(StyleSpan(1), 0, freeText.length, 18)
                                                        spannable.setSpan(RelativeSizeSpan(1.2f), 0, freeText.length, 18)
                                                        button.setText(spannable)
                                                        if (!TextUtils.isEmpty(text3)) {
                                                            label.setText(text3)
                                                            label.visibility = View.VISIBLE
                                                        } else {
                                                            label.visibility = View.GONE
                                                        }
                                                        // Two text lines need lines = 2, so that setLines
                                                        // below gives the button room for both.
                                                        lines = 2
                                                    }
                                                } else if (monthlyUnitText.length == 0) {
                                                    if ("twoline" == item.productId || !isEmpty) {
                                                        if (isEmpty) {
                                                            // In the trial-only case the trial text alone stands
                                                            // in for missing button text.
                                                            buttonText = trialText
                                                        }
                                                        if (buttonText != null) {
                                                            val spannable = SpannableString(buttonText)
                                                            spannable.setSpan(StyleSpan(1), 0, buttonText.length, 18)
                                                            spannable.setSpan(RelativeSizeSpan(1.2f), 0, buttonText.length, 18)
                                                            button.setText(spannable)
                                                        }

                                                        val labelText = if (!isEmpty) {
                                                            // With supplied button text, the label combines the
                                                            // trial, the yearly price and its unit. With the
                                                            // trial already on the button, the label shows only
                                                            // the yearly part.
                                                            holder.itemView.resources.getString(2131952183, trialText, yearlyPriceText, yearlyText)
                                                        } else {
                                                            holder.itemView.resources.getString(2131952179, yearlyPriceText, yearlyText)
                                                        }

                                                        label.setText(
                                                            if (!TextUtils.isEmpty(text3)) {
                                                                labelText + ("\n                            \n                            " + text3 + "\n                            ").trimIndent()
                                                            } else labelText
                                                        )
                                                        label.visibility = View.VISIBLE
                                                        lines = 1
                                                    } else {
                                                        // This has the same shape as the intro-only two-line
                                                        // case, with trialText as the emphasised first line.
                                                        val builder = ("\n                        " + trialText + "\n                        " + holder.itemView.resources.getString(2131952179, yearlyPriceText, yearlyText) + "\n                        ").trimIndent()
                                                        val spannable = SpannableString(builder)
                                                        spannable.setSpan(StyleSpan(1), 0, trialText.length, 18)
                                                        spannable.setSpan(RelativeSizeSpan(1.2f), 0, trialText.length, 18)
                                                        button.setText(spannable)
                                                        if (!TextUtils.isEmpty(text3)) {
                                                            label.setText(text3)
                                                            label.visibility = View.VISIBLE
                                                        } else {
                                                            label.visibility = View.GONE
                                                        }
                                                        lines = 2
                                                    }
                                                } else if ("twoline" == item.productId || !isEmpty) {
                                                    if (isEmpty) {
                                                        buttonText = trialText
                                                    }
                                                    if (buttonText != null) {
                                                        val spannable = SpannableString(buttonText)
                                                        spannable.setSpan(StyleSpan(1), 0, buttonText.length, 18)
                                                        spannable.setSpan(RelativeSizeSpan(1.2f), 0, buttonText.length, 18)
                                                        button.setText(spannable)
                                                    }

                                                    val labelText = if (!isEmpty) {
                                                        // The supplied-text variant formats all five values
                                                        // into one label string; the other leaves out
                                                        // trialText because the button already shows it.
                                                        holder.itemView.resources.getString(2131952181, trialText, monthlyUnitText, monthlyPriceText, yearlyPriceText, yearlyText)
                                                    } else {
                                                        holder.itemView.resources.getString(2131952182, monthlyUnitText, monthlyPriceText, yearlyPriceText, yearlyText)
                                                    }

                                                    label.setText(
                                                        if (!TextUtils.isEmpty(text3)) {
                                                            labelText + ("\n                            \n                            " + text3 + "\n                            ").trimIndent()
                                                        } else labelText
                                                    )
                                                    label.visibility = View.VISIBLE
                                                    lines = 1
                                                } else {
                                                    // Plain "\n" concatenation gives the same two-line
                                                    // shape as the trimIndent blocks above, and only the
                                                    // trial line, from index 0 to trialText.length, is
                                                    // emphasised.
                                                    val builder = trialText + "\n" + holder.itemView.resources.getString(2131952182, monthlyUnitText, monthlyPriceText, yearlyPriceText, yearlyText)
                                                    val spannable = SpannableString(builder)
                                                    spannable.setSpan(StyleSpan(1), 0, trialText.length, 18)
                                                    spannable.setSpan(RelativeSizeSpan(1.2f), 0, trialText.length, 18)
                                                    button.setText(spannable)
                                                    if (!TextUtils.isEmpty(text3)) {
                                                        label.setText(text3)
                                                        label.visibility = View.VISIBLE
                                                    } else {
                                                        label.visibility = View.GONE
                                                    }
                                                    lines = 2
                                                }

                                                // setLines fixes the button height at exactly this
                                                // many lines, so a two-line case keeps room for its
                                                // second line and a one-line case shows at most one.
                                                button.setLines(lines)

                                                // The button must sit directly in a ConstraintLayout
                                                // for this cast. Its top margin offsets the height
                                                // difference: one-line buttons get twice the top
                                                // margin of two-line ones.
                                                val cardParams = button.layoutParams as ConstraintLayout.LayoutParams
                                                // Resources.getSystem() gives the system display
                                                // density rather than the view's own. At density
                                                // 2.75 the 8dp margin is 22px, so two-line buttons
                                                // get 22px on top and one-line buttons 44px, with no
                                                // bottom margin.
                                                val density = Resources.getSystem().displayMetrics.density
                                                val margin = (8.0f * density).toInt()
                                                if (lines == 2) {
                                                    cardParams.setMargins(margin, margin, margin, 0)
                                                } else {
                                                    cardParams.setMargins(margin, margin * 2, margin, 0)
                                                }
                                                button.layoutParams = cardParams

                                                // Colors
                                                val resources = holder.itemView.resources
                                                val white = ResourcesCompat.getColor(resources, R.color.offer_button_light, null)
                                                val black = ResourcesCompat.getColor(resources, R.color.offer_button_dark, null)

                                                // Any non-empty parameter selects the dark
                                                // background with light text; otherwise the two
                                                // colors are swapped. These are only defaults,
                                                // because buttonTextColor and bgColor below are
                                                // applied afterwards and override them.
                                                if (!TextUtils.isEmpty(text)) {
                                                    ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(black))
                                                    button.setTextColor(white)
                                                } else {
                                                    ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(white))
                                                    button.setTextColor(black)
                                                }

                                                // This runs after the default scheme, so a valid
                                                // buttonTextColor replaces the default text color;
                                                // an invalid one is ignored and the default stays.
                                                if (!TextUtils.isEmpty(text7)) {
                                                    try { button.setTextColor(Color.parseColor(text7)) } catch(ignored: Exception) {}
                                                }

                                                if (!TextUtils.isEmpty(text8)) {
                                                    try {
                                                        // A valid bgColor replaces the background tint and
                                                        // sets the same color as the stroke. If parsing
                                                        // fails, neither changes and the parameter-based
                                                        // scheme remains.
                                                        val stroke = ColorStateList.valueOf(Color.parseColor(text8))
                                                        ViewCompat.setBackgroundTintList(button, stroke)
                                                        button.setStrokeColor(stroke)
                                                    } catch(ignored: Exception) {}
                                                }

                                                if (!TextUtils.isEmpty(text4)) {
                                                    holder.labelView.visibility = View.VISIBLE
                                                    // Newlines are removed rather than replaced by
                                                    // spaces, so "Best\nvalue" shows as "Bestvalue".
                                                    holder.labelView.setText(text4?.replace("\n", ""))
                                                } else {
                                                    holder.labelView.visibility = View.GONE
                                                }

                                                // Listener
                                                button.setOnClickListener(ClickDispatcher(holder.adapter, productDetails, 2))
                                            }
                                        }
                                    }

                                    52 -> {
                                        holder as OfferRowHolder
                                        if (productDetails != null) {
                                            val offerDetails = productDetails.subscriptionOfferDetails
                                            if (offerDetails != null) {
                                                Log.d(
                                                    "OfferViewAdapter",
                                                    String.format(
                                                        Locale.US,
                                                        "OfferProductOnBoardViewHolder bind product %s -> %s with %d offer , %s",
                                                        null, text5, offerDetails.size, productDetails.productId
                                                    )
                                                )
                                                // Type 52 sorts the first offer's phases exactly as
                                                // type 51 does, but builds a single title string
                                                // instead of separate button and label texts.
                                                var monthlyPrice: ProductDetails.PricingPhase? = null
                                                var yearlyPrice: ProductDetails.PricingPhase? = null
                                                var freeTrial: ProductDetails.PricingPhase? = null
                                                // Only the pricing phases of the first offer are used
                                                val iterator = offerDetails.iterator()
                                                if (iterator.hasNext()) {
                                                    for (phase in iterator.next().pricingPhases.pricingPhaseList) {
                                                        when (phase.recurrenceMode) {
                                                            2 -> if (phase.priceAmountMicros == 0L) freeTrial = phase else monthlyPrice = phase
                                                            1 -> yearlyPrice = phase
                                                        }
                                                    }
                                                }

                                                // A non-empty productCode is shown as the title
                                                // unchanged, skipping all price derivation; the
                                                // phases only matter when it is empty.
                                                var content = text2
                                                if (TextUtils.isEmpty(text2)) {
                                                    var trialText = ""
                                                    if (freeTrial != null) {
                                                        val duration = freeTrial.billingPeriod
                                                        if (!TextUtils.isEmpty(duration)) {
                                                            val period = DurationUtils.parsePeriod(duration)
                                                            trialText = if (period != null) holder.itemView.resources.getString(2131952167, DurationUtils.toApproximateSeconds(period)) else ""
                                                        }
                                                    }

                                                    var monthlyPriceText = ""
                                                    var monthlyUnitText = ""
                                                    if (monthlyPrice != null) {
                                                        val period = DurationUtils.parsePeriod(monthlyPrice.billingPeriod)
                                                        monthlyPriceText = monthlyPrice.formattedPrice
                                                        if (period != null) {
                                                            val cycles = monthlyPrice.billingCycleCount
                                                            if (cycles == 1) monthlyUnitText = "" + DurationUtils.toReadableString(period)
                                                            else if (cycles > 1) {
                                                                monthlyPriceText = monthlyPriceText + "/" + DurationUtils.toUnitString(period)
                                                                monthlyUnitText = "" + DurationUtils.toUnitString(DurationUtils.scalePeriod(period, cycles))
                                                            }
                                                        }
                                                    }

                                                    val yearlyPriceText = yearlyPrice?.formattedPrice
                                                    val yearlyDuration = yearlyPrice?.billingPeriod ?: ""
                                                    val yearlyPeriod = DurationUtils.parsePeriod(yearlyDuration)
                                                    val yearlyUnit = "/" + (if (yearlyPeriod != null) DurationUtils.toUnitString(yearlyPeriod) else "???")

                                                    // These are the same four cases as type 51,
                                                    // flattened onto one line. Parts are joined with a
                                                    // space, and the case with both a trial and an intro
                                                    // price uses a single five-value format string.
                                                    content = if (trialText.length == 0 && monthlyUnitText.length == 0) holder.itemView.resources.getString(2131952173, yearlyPriceText, yearlyUnit)
                                                    else if (trialText.length == 0) holder.itemView.resources.getString(2131952174, monthlyUnitText, monthlyPriceText) + " " + holder.itemView.resources.getString(2131952179, yearlyPriceText, yearlyUnit)
                                                    else if (monthlyUnitText.length == 0) trialText + " " + holder.itemView.resources.getString(2131952179, yearlyPriceText, yearlyUnit)
                                                    else holder.itemView.resources.getString(2131952181, trialText, monthlyUnitText, monthlyPriceText, yearlyPriceText, yearlyUnit)
                                                }

                                                val titleView = holder.titleView
                                                if (TextUtils.isEmpty(text3)) {
                                                    titleView.setText(content)
                                                } else {
                                                    // With a description, content and description are
                                                    // combined through a format resource instead of
                                                    // being concatenated; type 53 uses a different
                                                    // resource for the same step.
                                                    titleView.setText(holder.itemView.resources.getString(2131952180, content, text3))
                                                }

                                                // The button keeps its layout text unless buttonText
                                                // is given, and it is limited to one line on every
                                                // bind.
                                                if (!TextUtils.isEmpty(text6)) holder.actionButton.setText(text6)
                                                holder.actionButton.setLines(1)
                                                // ClickDispatcher gets the adapter, the product and
                                                // a number that differs per type: 0 here, 1 for type
                                                // 53 and 2 for type 51.
                                                holder.actionButton.setOnClickListener(ClickDispatcher(holder.adapter, productDetails, 0))

                                                if (!TextUtils.isEmpty(text7)) {
                                                    try { holder.actionButton.setTextColor(Color.parseColor(text7)) } catch (e: Exception) {}
                                                }
                                                if (!TextUtils.isEmpty(text8)) {
                                                    // Unlike type 51, bgColor only tints the background
                                                    // here; no stroke color is set.
                                                    try { ViewCompat.setBackgroundTintList(holder.actionButton, ColorStateList.valueOf(Color.parseColor(text8))) } catch (e: Exception) {}
                                                }

                                                val sub = holder.subtitleView
                                                // subtitleView is nullable on this holder, so the
                                                // badge step is skipped entirely when it is absent.
                                                if (sub != null) {
                                                    if (!TextUtils.isEmpty(text4)) {
                                                        sub.visibility = View.VISIBLE
                                                        sub.setText(text4?.replace("\n", ""))
                                                    } else {
                                                        sub.visibility = View.GONE
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    53 -> {
                                        holder as OfferDetailHolder
                                        TextUtils.isEmpty(text6)
                                        if (productDetails != null) {
                                            val offerDetails = productDetails.subscriptionOfferDetails
                                            if (offerDetails != null) {
                                                Log.d(
                                                    "OfferViewAdapter",
                                                    String.format(
                                                        Locale.US,
                                                        "OfferProductTopPriceViewHolder bind product %s -> %s with %d offer , %s",
                                                        null, text5, offerDetails.size, productDetails.productId
                                                    )
                                                )

                                                val count = offerDetails.size
                                                // The plural string is set first. Unlike type 51, it
                                                // stays as the button text unless buttonText is
                                                // non-empty, because the phase-derived texts go into
                                                // the title rather than onto the button.
                                                val qtyString = holder.itemView.resources.getQuantityString(2131820548, count, text5, count)
                                                val button = holder.actionButton
                                                button.setText(qtyString)

                                                var freeTrial: ProductDetails.PricingPhase? = null
                                                var monthlyPrice: ProductDetails.PricingPhase? = null
                                                var yearlyPrice: ProductDetails.PricingPhase? = null
                                                // Only the pricing phases of the first offer are used
                                                val iterator = offerDetails.iterator()
                                                if (iterator.hasNext()) {
                                                    for (phase in iterator.next().pricingPhases.pricingPhaseList) {
                                                        when (phase.recurrenceMode) {
                                                            2 -> if (phase.priceAmountMicros == 0L) freeTrial = phase else monthlyPrice = phase
                                                            1 -> yearlyPrice = phase
                                                        }
                                                    }
                                                }

                                                var content = text2
                                                if (TextUtils.isEmpty(text2)) {
                                                    val trialPeriod = if (freeTrial == null) "" else freeTrial.billingPeriod
                                                    var trialText = ""
                                                    // trialText stays empty when there is no trial phase
                                                    // or its period does not parse, and the case choice
                                                    // below reads that as no trial.
                                                    if (!TextUtils.isEmpty(trialPeriod)) {
                                                        val period = DurationUtils.parsePeriod(trialPeriod)
                                                        if (period != null) {
                                                            trialText = holder.itemView.resources.getString(2131952167, DurationUtils.toApproximateSeconds(period))
                                                        }
                                                    }

                                                    var monthlyPriceText = ""
                                                    var monthlyUnitText = ""
                                                    if (monthlyPrice != null) {
                                                        val period = DurationUtils.parsePeriod(monthlyPrice.billingPeriod)
                                                        monthlyPriceText = monthlyPrice.formattedPrice
                                                        val cycles = monthlyPrice.billingCycleCount
                                                        if (cycles == 1) {
                                                            if (period != null) {
                                                                monthlyUnitText = "" + DurationUtils.toReadableString(period)
                                                            }
                                                        } else if (cycles > 1) {
                                                            monthlyPriceText = monthlyPriceText + "/" + (if (period != null) DurationUtils.toUnitString(period) else null)
                                                            monthlyUnitText = "" + DurationUtils.toUnitString(DurationUtils.scalePeriod(period, cycles))
                                                        }
                                                    }

                                                    val yearlyPriceText = yearlyPrice?.formattedPrice
                                                    val yearlyDuration = yearlyPrice?.billingPeriod ?: ""
                                                    val yearlyPeriod = DurationUtils.parsePeriod(yearlyDuration)
                                                    val yearlyUnit = "/" + (if (yearlyPeriod != null) DurationUtils.toUnitString(yearlyPeriod) else "???")

                                                    content = if (trialText.length == 0 && monthlyUnitText.length == 0) {
                                                        holder.itemView.resources.getString(2131952173, yearlyPriceText, yearlyUnit)
                                                    } else if (trialText.length == 0) {
                                                        holder.itemView.resources.getString(2131952174, monthlyUnitText, monthlyPriceText) + " " + holder.itemView.resources.getString(2131952179, yearlyPriceText, yearlyUnit)
                                                    } else if (monthlyUnitText.length == 0) {
                                                        trialText + " " + holder.itemView.resources.getString(2131952179, yearlyPriceText, yearlyUnit)
                                                    } else {
                                                        // Unlike type 52, a trial plus an intro price puts
                                                        // the trial on its own line and formats the rest
                                                        // through another resource, giving a two-line title.
                                                        trialText + "\n" + holder.itemView.resources.getString(2131952176, monthlyUnitText, monthlyPriceText, yearlyPriceText, yearlyUnit)
                                                    }
                                                }

                                                val titleView = holder.titleView
                                                if (TextUtils.isEmpty(text3)) {
                                                    titleView.setText(content)
                                                } else {
                                                    titleView.setText(holder.itemView.resources.getString(2131952191, content, text3))
                                                }

                                                button.setLines(1)
                                                // The listener is replaced on each bind, so it
                                                // carries the product of the item currently shown
                                                // rather than one from a recycled bind.
                                                button.setOnClickListener(ClickDispatcher(holder.adapter, productDetails, 1))
                                                if (!TextUtils.isEmpty(text6)) {
                                                    button.setText(text6)
                                                }

                                                if (!TextUtils.isEmpty(text7)) {
                                                    try { button.setTextColor(Color.parseColor(text7)) } catch (e: Exception) {}
                                                }

                                                if (!TextUtils.isEmpty(text8)) {
                                                    // As for type 52, bgColor only sets the background
                                                    // tint, and an unparseable value leaves it
                                                    // unchanged.
                                                    try { ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(Color.parseColor(text8))) } catch (e: Exception) {}
                                                }

                                                val sub = holder.subtitleView
                                                if (sub != null) {
                                                    if (!TextUtils.isEmpty(text4)) {
                                                        sub.visibility = View.VISIBLE
                                                        sub.setText(text4?.replace("\n", ""))
                                                    } else {
                                                        sub.visibility = View.GONE
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    70 -> {
                                        holder as ArticleCardViewHolder
                                        // Type 70 shares the article card holder with 21 and 22
                                        // but passes only parameter, so the title and description
                                        // slots receive null.
                                        holder.bind(text, null, null)
                                    }

                                    // View type 72 = underlined label
                                    72 -> {
                                        holder as LabelViewHolder
                                        if (!TextUtils.isEmpty(text2)) {
                                            val spannable = SpannableString(text2)
                                            // The underline spans the whole productCode. Nothing
                                            // is set when productCode is empty, so a recycled row
                                            // keeps its old label.
                                            spannable.setSpan(UnderlineSpan(), 0, spannable.length, 0)
                                            holder.labelText.setText(spannable)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // The listener is rebuilt on every bind with the holder's adapter and 0, while the
            // text is only replaced when productCode is non-empty.
            holder as ButtonViewHolder
            if (!TextUtils.isEmpty(text2)) {
                holder.button.setText(text2)
            }
            holder.button.setOnClickListener(OfferClickListener(holder.adapter, 0))
        }
    }

    /**
     * Layouts are chosen per type and inflated with attachToRoot false, because RecyclerView adds
     * the view itself. Types 61, 62 and 82 are handled before the when, and any type the when does
     * not list gets the same layout and holder as 65. Listeners that do not depend on item data
     * are attached here, once per holder, rather than on every bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == 61) {
            val view = inflater.inflate(2131558664, parent, false)
            return ButtonViewHolder(this, view)
        } else if (viewType == 62) {
            val view = inflater.inflate(2131558668, parent, false)
            // FooterHolder is built three ways in this method: with (view, 0), with (this, view)
            // and with (view) alone. The type-62 footer also gets an OfferClickListener with 1 on
            // one of its TextViews, the counterpart of the 0 used for the type 61 button.
            val holder = FooterHolder(view, 0)
            holder.itemView.findViewById<TextView>(2131362609).setOnClickListener(OfferClickListener(this, 1))
            return holder
        } else if (viewType == 82) {
             // onBindViewHolder does nothing for type 82, so this adapter never loads a page into
             // the WebView; it only configures it here, once per holder.
             val view = inflater.inflate(2131558690, parent, false)
             val holder = WebViewHolder(view)
             val wv = holder.itemView.findViewById<WebView>(2131363464)
             holder.webView = wv
             wv.webChromeClient = WebChromeClient()
             wv.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
             wv.isVerticalScrollBarEnabled = false
             wv.isHorizontalScrollBarEnabled = false
             // LOAD_DEFAULT uses cached responses that are still valid and the network otherwise.
             // The user agent string comes from AppUtils.buildUserAgent for the view's context.
             wv.settings.cacheMode = WebSettings.LOAD_DEFAULT
             wv.settings.userAgentString = AppUtils.buildUserAgent(view.context)
             wv.settings.loadsImagesAutomatically = true
             wv.settings.allowFileAccess = true
             wv.settings.javaScriptCanOpenWindowsAutomatically = true
             // With mediaPlaybackRequiresUserGesture off, media in the page can start without a
             // tap. requestFocus with FOCUS_DOWN then asks for input focus on the WebView.
             wv.settings.mediaPlaybackRequiresUserGesture = false
             wv.settings.domStorageEnabled = true
             wv.requestFocus(View.FOCUS_DOWN)
             return holder
        }

        return when (viewType) {
            // Types 10 and 71 share a layout while 11 and 12 each have their own, but all four use
            // TitleHolder and bind the same way.
            10, 71 -> {
                 val view = inflater.inflate(2131558689, parent, false)
                  TitleHolder(view)
            }
            11 -> {
                val view = inflater.inflate(2131558688, parent, false)
                 TitleHolder(view)
            }
            12 -> {
                 val view = inflater.inflate(2131558687, parent, false)
                  TitleHolder(view)
            }
            21 -> {
                 val view = inflater.inflate(2131558671, parent, false)
                  // The three article card types, 21, 22 and 70, get the adapter's own glide
                  // property, unlike loadImage, which takes a RequestManager as an argument.
                  ArticleCardViewHolder(this, view, glide)
            }
            22 -> {
                 val view = inflater.inflate(2131558672, parent, false)
                  ArticleCardViewHolder(this, view, glide)
            }
            23 -> {
                val view = inflater.inflate(2131558673, parent, false)
                GridPagerViewHolder(this, view)
            }
            31 -> {
                 val view = inflater.inflate(2131558657, parent, false)
                  TitleViewHolder(view)
            }
            32 -> {
                 val view = inflater.inflate(2131558658, parent, false)
                  TitleViewHolder(view)
            }
            33 -> {
                 val view = inflater.inflate(2131558662, parent, false)
                  SubtitleViewHolder(view)
            }
            34 -> {
                 val view = inflater.inflate(2131558659, parent, false)
                  SubtitleViewHolder(view)
            }
            35 -> {
                 val view = inflater.inflate(2131558661, parent, false)
                  SubtitleViewHolder(view)
            }
            36 -> {
                 val view = inflater.inflate(2131558660, parent, false)
                  SubtitleViewHolder(view)
            }
            37 -> {
                 val view = inflater.inflate(2131558674, parent, false)
                  HeaderViewHolder(view)
            }
            38 -> {
                 val view = inflater.inflate(2131558677, parent, false)
                  HeaderViewHolder(view)
            }
            39 -> {
                 val view = inflater.inflate(2131558678, parent, false)
                  // The rating holder's views are looked up once here and stored on its fields, so
                  // each bind for type 39 only reads those fields.
                  val vh = RatingViewHolder(view)
                  vh.titleText = view.findViewById<TextView>(2131363229)
                  vh.subtitleText = view.findViewById<TextView>(2131362970)
                  vh.bodyText = view.findViewById<TextView>(2131363250)
                  vh.ratingBar = view.findViewById<AppCompatRatingBar>(2131363129)
                  vh
            }
            40 -> {
                 val view = inflater.inflate(2131558679, parent, false)
                  // As with the rating row, the two text views of type 40 are looked up once and
                  // kept on the holder for every later bind.
                  val vh = TextViewHolder(view)
                  vh.titleText = view.findViewById<TextView>(2131362995)
                  vh.bodyText = view.findViewById<TextView>(2131362996)
                  vh
            }
            41 -> {
                 val view = inflater.inflate(2131558680, parent, false)
                  val vh = FooterHolder(view, 0)
                  // Type 41's button gets a LegalLinksClickHandler with 4 when the holder is
                  // created. onBindViewHolder has no branch for 41, so this listener is all the
                  // wiring that row gets.
                  view.findViewById<Button>(2131362028).setOnClickListener(LegalLinksClickHandler(this, 4))
                  vh
            }
            51 -> {
                 val view = inflater.inflate(2131558684, parent, false)
                  OfferActionHolder(this, view)
            }
            52 -> {
                 val view = inflater.inflate(2131558685, parent, false)
                  OfferRowHolder(this, view)
            }
            53 -> {
                 val view = inflater.inflate(2131558686, parent, false)
                  OfferDetailHolder(this, view)
            }
            64 -> {
                 val view = inflater.inflate(2131558667, parent, false)
                  FooterHolder(this, view)
            }
            65 -> {
                 val view = inflater.inflate(2131558665, parent, false)
                  FooterHolder(view)
            }
            66 -> {
                 val view = inflater.inflate(2131558676, parent, false)
                  FooterHolder(this, view)
            }
            67 -> {
                 val view = inflater.inflate(2131558669, parent, false)
                  FooterHolder(this, view)
            }
            70 -> {
                 val view = inflater.inflate(2131558670, parent, false)
                  ArticleCardViewHolder(this, view, glide)
            }
            72 -> {
                 val view = inflater.inflate(2131558663, parent, false)
                  val vh = LabelViewHolder(view)
                  // The label view is cached on the holder here, because the type 72 branch of
                  // onBindViewHolder writes the underlined text through this field.
                  vh.labelText = vh.itemView.findViewById<TextView>(2131362239)
                  // Setting any click listener marks the row clickable, so taps on it are consumed
                  // by the row instead of reaching the list behind it.
                  vh.itemView.setOnClickListener(NoOpClickListener())
                  vh
            }
            else -> {
                 // Unknown types get the same layout and the same FooterHolder(view) constructor
                 // as type 65, and onBindViewHolder binds nothing for them.
                 val view = inflater.inflate(2131558665, parent, false)
                 FooterHolder(view)
            }
        }
    }
}
