/*
 * Binds a card's first container, holding an image, a header, a message and a button, into one
 * list item view. onBind first hides every optional view, then walks the widgets and sends each,
 * by position and type, to setupImage, the header, the message or setupCta. setupImage sizes the
 * image from the device width in getImageViewDimensions and loads through Glide or through the
 * given ImageLoader, whose callback scaleBitmapAndLoadImage resizes the bitmap and posts it to the
 * main thread. After the widgets, card status drives the pin and unclicked indicators, then click,
 * long-press delete, background color and last-seen time are set.
 */
package com.moengage.cards.ui.internal.adapter

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.text.HtmlCompat
import cardlist.CardListAdapter
import cardlist.CardViewHolder
import cardmodel.Card
import cardmodel.Widget
import cardtypes.WidgetType
import cardui.CardActionHandler
import cardui.ImageLoader
import cardui.TimeFormatter
import com.bumptech.glide.Glide
import com.moengage.cards.ui.widgets.MoEUnClickedIndicator
import coreutils.deviceDimensions
import coreutils.dpToPx
import coreutils.isGlideAvailable
import coreutils.isLandscape
import coreutils.isTablet
import coreutils.isUrl
import model.SdkInstance
import model.ViewDimension
import resources.ColorResources
import resources.ImageResources
import resources.R
import resources.StringResources

@Keep
class IllustrationViewHolder(
    val view: View,
    private val sdkInstance: SdkInstance
) : CardViewHolder(view) {
    private val tag = "CardsUI_1.1.1_IllustrationViewHolder"

    private val image = view.findViewById<ImageView>(R.id.imageView)
    private val header = view.findViewById<TextView>(R.id.header)
    /**
     * The layout must supply a MoEUnClickedIndicator under this id, otherwise the cast throws when
     * the holder is created.
     */
    private val unClickedIndicator = view.findViewById<View>(R.id.unClickedIndicator) as MoEUnClickedIndicator
    private val message = view.findViewById<TextView>(R.id.message)
    private val time = view.findViewById<TextView>(R.id.time)
    private val ctaButton = view.findViewById<Button>(R.id.ctaButton)
    private val pinIndicator = view.findViewById<ImageView>(R.id.pin)

    /**
     * Get bitmap dimensions for bitmap to be shown in ImageView
     * @param context Context for the view
     */
    private fun getImageViewDimensions(context: Context): ViewDimension {
        val deviceDimension = deviceDimensions(context)
        // Usable width is the device width minus 8dp on each side, so with 1080px at 2.75 density
        // it is 1080 - 22 * 2 = 1036.
        val availableWidth = deviceDimension.width - dpToPx(context, 8.0) * 2
        sdkInstance.logger.log { "$tag getImageViewDimensions() : Device Dimension: $deviceDimension" }
        val imageViewDimension: ViewDimension
        if (isLandscape(context) || isTablet(context)) {
            sdkInstance.logger.log { "$tag getImageViewDimensions() : Device is either in landscape mode or it is a tablet." }
            // Landscape or tablet gets a narrower slot, width truncated from availableWidth / 2.25
            // and height half of that, so 2000 gives 888 by 444.
            imageViewDimension = ViewDimension((availableWidth / 2.25).toInt(), ((availableWidth / 2.25).toInt()) / 2)
            sdkInstance.logger.log { "$tag getImageViewDimensions() : ImageView Dimension: $imageViewDimension" }
        } else {
            sdkInstance.logger.log { "$tag getImageViewDimensions() : Device is in portrait mode." }
            // Portrait uses the full usable width at a 2:1 ratio, so 1036 gives 1036 by 518.
            imageViewDimension = ViewDimension(availableWidth, availableWidth / 2)
            sdkInstance.logger.log { "$tag getImageViewDimensions() : ImageView Dimension: $imageViewDimension" }
        }

        return imageViewDimension
    }


    /**
     * A recycled holder still shows the previous card's state, so the optional views are hidden
     * and the background is restored before each bind. Header, image and time are left as they
     * are.
     */
    private fun resetDefaultState(context: Context) {
        unClickedIndicator.visibility = View.GONE
        message.visibility = View.GONE
        ctaButton.visibility = View.GONE
        pinIndicator.visibility = View.GONE
        view.setBackgroundColor(context.resources.getColor(ColorResources.defaultBackground))
    }

    private fun scaleBitmapAndLoadImage(imageView: ImageView, bitmap: Bitmap, viewDimension: ViewDimension) {
        try {
            val bitmapDimension = ViewDimension(bitmap.width, bitmap.height)
            val resizedBitmap: Bitmap
            // Tall or square bitmaps are fitted to the target height and wide ones to the target
            // width, keeping the aspect ratio with integer division. For a 1036 by 518 slot,
            // 400x800 becomes 259x518 and 1200x600 becomes 1036x518.
            if (bitmapDimension.height >= bitmapDimension.width) {
                resizedBitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    (bitmapDimension.width * viewDimension.height) / bitmapDimension.height,
                    viewDimension.height,
                    true
                )
            } else {
                resizedBitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    viewDimension.width,
                    (bitmapDimension.height * viewDimension.width) / bitmapDimension.width,
                    true
                )
            }
            // The bitmap is posted to the main looper so the ImageView is touched only on the UI
            // thread, whichever thread calls this method.
            Handler(Looper.getMainLooper()).post {
                imageView.setImageBitmap(resizedBitmap)
                // Only tall or square images switch to FIT_CENTER. Wide ones keep the ImageView's
                // current scale type.
                if (bitmapDimension.height >= bitmapDimension.width) {
                    imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                }
            }
        } catch (ex: Exception) {
            // If scaling fails, it is logged at level 1 and the view keeps the placeholder that
            // setupImage set.
            sdkInstance.logger.log(1, ex) { "$tag scaleBitmapAndLoadImage() : "}
        }
    }

    private fun setupCta(
        widget: Widget,
        activity: Activity,
        card: Card
    ) {
        // An empty label leaves the button hidden, as resetDefaultState left it.
        if (widget.text.isEmpty()) {
            sdkInstance.logger.log {
                "$tag setupCta() : Widget text missing will not show widget."
            }
            return
        }
        ctaButton.text = HtmlCompat.fromHtml(widget.text, HtmlCompat.FROM_HTML_MODE_COMPACT)
        ctaButton.visibility = View.VISIBLE
        ctaButton.setOnClickListener {
            // The unclicked dot is hidden at once, before the action is handed on with this
            // widget's position.
            unClickedIndicator.visibility = View.GONE
            CardActionHandler(sdkInstance).handleWidgetClick(activity, widget.action, card, widget.position)
        }
    }

    private fun setupImage(
        activity: Activity,
        imageWidget: Widget,
        imageLoader: ImageLoader,
        card: Card
    ) {
        val imageViewDimension = getImageViewDimensions(activity)
        image.layoutParams.height = imageViewDimension.height
        image.layoutParams.width = imageViewDimension.width
        // A remote placeholder id is used when it is above -1. Otherwise the bundled placeholder
        // is used.
        val placeholderId: Int =
            if (sdkInstance.remoteConfig.cardConfig.placeholderId > -1)
                sdkInstance.remoteConfig.cardConfig.placeholderId
            else
                ImageResources.placeholder
        // The placeholder is set first so a recycled view doesn't show the previous card's image
        // while loading.
        image.setImageResource(placeholderId)
        // Glide is used only when the widget text is a URL and Glide is available. Any other case
        // goes through imageLoader with scaleBitmapAndLoadImage as the callback.
        if (imageWidget.text.isUrl() && isGlideAvailable()) {
            Glide.with(activity).n().load(imageWidget.text).a0(placeholderId).into(image)
        } else {
            imageLoader.load(activity.applicationContext, imageWidget.text, image, imageViewDimension, card.id, ::scaleBitmapAndLoadImage)
        }
    }

    internal fun onBind(
        activity: Activity,
        card: Card,
        imageLoader: ImageLoader,
        cardPosition: Int,
        cardListAdapter: CardListAdapter
    ) {
        resetDefaultState(activity.applicationContext)
        // Only the first container is read, and a template with no containers makes this index
        // throw.
        val container = card.template.containers[0]

        // A widget must match both position and type. Any other combination is skipped without a
        // log beyond the line above.
        container.widgets.forEach {
            sdkInstance.logger.log { "$tag onBind() : Widget: $it" }
            when {
                it.position == 0 && it.type == WidgetType.IMAGE -> {
                    setupImage(activity, it, imageLoader, card)
                }
                it.position == 1 && it.type == WidgetType.TEXT -> {
                    header.text = HtmlCompat.fromHtml(it.text, HtmlCompat.FROM_HTML_MODE_COMPACT)
                }
                it.position == 2 && it.type == WidgetType.TEXT -> {
                    if (it.text.isEmpty()) {
                        sdkInstance.logger.log {
                            "$tag onBind() : Widget text missing will not show widget"
                        }
                        // This skips only the current widget, leaving the message hidden, and goes
                        // on to the next one.
                        return@forEach
                    }
                    message.text = HtmlCompat.fromHtml(it.text, HtmlCompat.FROM_HTML_MODE_COMPACT)
                    message.visibility = View.VISIBLE
                }
                it.position == 3 && it.type == WidgetType.BUTTON -> {
                    setupCta(it, activity, card)
                }
            }
        }

        // The pin shows only for a pinned card at adapter position 0.
        if (card.status.isPinned && cardPosition == 0) {
            pinIndicator.visibility = View.VISIBLE
        }
        if (card.status.clickState.isClicked.not()) {
            unClickedIndicator.visibility = View.VISIBLE
        }

        view.setOnClickListener {
            unClickedIndicator.visibility = View.GONE
            CardActionHandler(sdkInstance).handleCardClick(activity, container.action, card)
        }
        val backgroundColor = container.style?.backgroundColor
        // A null or empty color keeps the default background. A string that Color.parseColor can't
        // read makes it throw.
        if (backgroundColor != null && backgroundColor.isNotEmpty()) {
            view.setBackgroundColor(Color.parseColor(backgroundColor))
        }
        view.setOnLongClickListener {
            sdkInstance.logger.log { "$tag onBind() : Long click callback" }
            // The dialog offers a single delete item. Choosing it removes the card at the
            // cardPosition captured when this bind ran.
            AlertDialog.Builder(activity)
                .setItems(
                    arrayOf<CharSequence>(
                        activity.applicationContext.getString(
                            StringResources.delete
                        )
                    )
                ) { _, _ ->
                    cardListAdapter.removeCard(cardPosition, card)
                }
                .create()
                .show()
            // Returning true marks the long press as handled.
            true
        }

        // lastSeen is multiplied by 1000, which treats it as seconds and passes milliseconds to
        // the formatter.
        time.text = TimeFormatter.format(sdkInstance, card.status.lastSeen * 1000)
    }
}
