/*
 * Platform helpers grouped in one abstract class. The instance methods turn a stream or a raw
 * resource into a Typeface by writing it to a temporary cache file, and pick the nearest font file
 * for a style; the companion holds stateless functions. The consent-UI styling functions build on
 * each other: applyLinkStyle settles a color and calls applyTextStyle, which, like
 * applyTitleStyle, runs applyTitleFont, setTextSizeFromString and setTextGravity in turn. Other
 * companion functions read NetworkRequest transports and capabilities with a fallback below API
 * 31, walk a node tree with enter and exit calls, seed consent data from offline JSON, drain a
 * media3 DataSource and map view visibility.
 */
package app.util2

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.NetworkRequest
import android.os.Build
import android.os.StatFs
import android.os.SystemClock
import android.os.storage.StorageManager
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.datastore.preferences.protobuf.o0_2
import androidx.fragment.app.K0_2
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.audio.l_2
import com.onetrust.otpublishers.headless.Internal.Log.OTLogger
import com.onetrust.otpublishers.headless.Public.DataModel.OTConfiguration
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import theme.GlobalTheme
import textstyle.TextProperty
import app.dispatch.FontProperty
import app.db.DeviceInfo2
import app.views.TintHelper
import app.coroutines2.DeferredTask
import app.coroutines2.ProducerScopeKey
import app.flow2.Logger2
import channels.ChannelSender
import channels.ProducerScope
import channels.ResumeOnClose
import uiprops.LinkProperty
import uiprops.ContextUtils
import drawables.DrawableLoader
import html.HtmlParser
import checks.CursorUtil
import dom.Node
import articles.ArticleViewHolder
import app.core.PrefsWriter
import futures.FutureHandle
import fontresources.FontInfo
import fontfiles.FontFile
import app.remote.DeviceService
import typeface.TypefaceFiles
import app.callbacks2.MultiTypeCallback
import transport.backend.DispatchHandler
import java.io.IOException
import java.io.InputStream
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Arrays
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import kotlin.coroutines.coroutineContext
import kotlin.text.Charsets
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.abs

/**
 * Library code that R8 merged into AppUtils (TypefaceCompat, OneTrust UI helpers, media3 and
 * coroutine utilities, and the like), kept apart from the app's helpers. Not built: callers use the
 * libraries themselves.
 */
abstract class AppUtilsLibrary {
    /**
     * Returns null when no cache file can be had, when writing the stream fails, or when
     * Typeface.createFromFile throws a RuntimeException. The finally block deletes the temporary
     * file whether the typeface was built or not, so no copy stays behind.
     */
    open fun createTypefaceFromStream(context: Context, inputStream: InputStream): Typeface? {
        val file = TypefaceFiles.getCacheFile(context)
        if (file == null) {
            return null
        }
        try {
            return if (!TypefaceFiles.writeStream(file, inputStream)) {
                null
            } else Typeface.createFromFile(file.path)
        } catch (unused: RuntimeException) {
            return null
        } finally {
            file.delete()
        }
    }

    /**
     * Same steps as createTypefaceFromStream with the bytes copied from resource resId: null on no
     * cache file, a failed write or a RuntimeException, and the temporary file deleted in finally
     * either way.
     */
    open fun createTypefaceFromResource(context: Context, resources: Resources, resId: Int, path: String?, style: Int): Typeface? {
        val file = TypefaceFiles.getCacheFile(context)
        if (file == null) {
            return null
        }
        try {
            return if (!TypefaceFiles.writeResource(file, resources, resId)) {
                null
            } else Typeface.createFromFile(file.path)
        } catch (unused: RuntimeException) {
            return null
        } finally {
            file.delete()
        }
    }

    /**
     * Subclasses supply the font-info and font-family-file paths; the base class gives no body for
     * either.
     */
    abstract fun createFromFontInfo(context: Context, fontInfo: FontInfo?, resources: Resources, style: Int): Typeface?

    abstract fun createFromFontFamilyFiles(context: Context, array: Array<FontFile?>?, style: Int): Typeface?

    open fun createTypefaceFallback(context: Context, list: List<*>?, style: Int): Typeface? {
        // The base implementation throws on every call, so a subclass that can reach this path has
        // to override it.
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    // Picks the font closest in weight to the requested style, preferring a matching italic flag.
    open fun findBestMatch(array: Array<FontFile>, style: Int): FontFile? {
        com.onetrust.otpublishers.headless.Internal.Helper.e_2(12)
        // Bit 1 of style (Typeface.BOLD) asks for weight 700, otherwise 400; bit 2
        // (Typeface.ITALIC) asks for italic.
        val weight = if ((style and 1) == 0) 400 else 700
        val italic = (style and 2) != 0
        var fontFile: FontFile? = null
        var bestScore = Int.MAX_VALUE
        for (candidate in array) {
            // Weight distance counts double and an italic mismatch adds only 1, so the italic flag
            // decides only between candidates equally far in weight. For bold upright, a 700
            // italic file scores 1 and a 600 upright file scores 200. The strict comparison keeps
            // the earlier of two equal scores, and an empty array gives null.
            val score = abs(candidate.weight - weight) * 2 + (if (candidate.isItalic == italic) 0 else 1)
            if (fontFile == null || bestScore > score) {
                fontFile = candidate
                bestScore = score
            }
        }
        return fontFile
    }

    companion object {
        @JvmStatic
        fun loadDrawable(context: Context, i: Int): Drawable? {
            return DrawableLoader.instance().get(context, i)
        }

        @JvmStatic
        fun getTransportTypes(networkRequest: NetworkRequest): IntArray {
            // On API 31 and up the request reports its own transport types. Below that, each
            // constant in the fixed list is tested with hasTransport, and the result keeps the
            // list's order rather than numeric order.
            if (Build.VERSION.SDK_INT >= 31) {
                return networkRequest.transportTypes
            }
            return intArrayOf(2, 0, 3, 6, 9, 8, 4, 1, 5).filter {
                networkRequest.hasTransport(it)
            }.toIntArray()
        }

        @JvmStatic
        fun hasSource(motionEvent: MotionEvent, i: Int): Boolean {
            // True only when every bit of i is set in the event's source, not just one of them; an
            // i of 0 always matches.
            return (motionEvent.source and i) == i
        }

        @JvmStatic
        fun interleave(first: String, second: String): String {
            // first must be as long as second or one character longer, otherwise
            // IllegalArgumentException. Characters alternate starting with first, so "ace" and
            // "bd" give "abcde".
            if (first.length - second.length !in 0..1) {
                throw IllegalArgumentException("Invalid input received")
            }
            val sb = StringBuilder(first.length + second.length)
            for (i in 0 until first.length) {
                sb.append(first[i])
                if (second.length > i) {
                    sb.append(second[i])
                }
            }
            return sb.toString()
        }

        // Depth-first walk calling onEnter/onExit; copes with nodes removed or replaced during the visit.
        @JvmStatic
        fun traverseTree(articleViewHolder: ArticleViewHolder, root: Node?) {
            CursorUtil.validate(root)
            var node: Node? = root
            var depth = 0
            while (node != null) {
                // The parent, its child count and the next sibling are read before onEnter,
                // because onEnter may detach or replace the node and these are then the only links
                // left to continue from.
                val parent: Node? = node.parent
                val childCount: Int = if (parent != null) parent.childCount() else 0
                val nextSibling: Node? = node.nextSibling()
                articleViewHolder.onEnter(node, depth)
                // The node lost its parent during onEnter. If the parent's child count changed,
                // the node was removed: the walk moves to the recorded next sibling, or up to the
                // parent with depth lowered when there was none. If the count is unchanged, the
                // node was replaced, and the walk carries on from the node now at its old index.
                if (parent != null && node.parent == null) {
                    if (childCount != parent.childCount()) {
                        if (nextSibling == null) {
                            depth--
                            node = parent
                            continue
                        }
                        node = nextSibling
                        continue
                    }
                    node = parent.children()[node.index] as Node
                }
                if (node.childCount() > 0) {
                    node = node.children()[0] as Node
                    depth++
                    continue
                }
                // With no children, the walk climbs while there is no next sibling, calling onExit
                // at each level down to depth 0. For root R with children A and B: enter R, enter
                // A, exit A, enter B, exit B, climb to R at depth 0, exit R, then stop because R
                // is the root.
                while (node.nextSibling() == null && depth > 0) {
                    articleViewHolder.onExit(node, depth)
                    node = node.parent
                    depth--
                }
                articleViewHolder.onExit(node, depth)
                // Stopping at root keeps the walk from leaving the subtree through root's own
                // siblings.
                if (node === root) {
                    break
                }
                node = node.nextSibling()
            }
        }

        @JvmStatic
        fun logOtMessage(level: Int, prefix: String, message: String?, tag: String?) {
            // Prefix and message are joined with StringBuilder, so a null message appears as the
            // text "null"; the result goes with tag and level to OTLogger.c.
            val sb = StringBuilder(prefix)
            sb.append(message)
            OTLogger.c(tag, level, sb.toString())
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun setupOfflineData(context: Context, sdk: OTPublishersHeadlessSDK?, jsonObject: JSONObject) {
            // Each of otData, vendorListData.iabData and vendorListData.googleData is optional. A
            // key that is present but not an object makes getJSONObject throw JSONException to the
            // caller.
            val otData = if (jsonObject.has("otData")) jsonObject.getJSONObject("otData") else null
            val iabData: JSONObject?
            val googleData: JSONObject?
            if (jsonObject.has("vendorListData")) {
                val vendorListData = jsonObject.getJSONObject("vendorListData")
                iabData = if (vendorListData.has("iabData")) vendorListData.getJSONObject("iabData") else null
                googleData = if (vendorListData.has("googleData")) vendorListData.getJSONObject("googleData") else null
            } else {
                googleData = null
                iabData = null
            }
            // The active profile id is settled before any data is stored. When it is absent, the
            // generic identifier is reused; when a_2.m(profileId) returns true, a random UUID is
            // first saved as the generic identifier. The active id is the generic one lowercased
            // with Locale.US.
            val sharedPreferences = context.getSharedPreferences("com.onetrust.otpublishers.headless.preference" + "OTT_DEFAULT_USER", 0)
            if (sharedPreferences.getString("OT_ACTIVE_PROFILE_ID", null) == null) {
                var profileId = sharedPreferences.getString("OT_GENERIC_PROFILE_IDENTIFIER", null)
                if (com.onetrust.otpublishers.headless.Internal.a_2.m(profileId)) {
                    profileId = UUID.randomUUID().toString()
                    sharedPreferences.edit().putString("OT_GENERIC_PROFILE_IDENTIFIER", profileId).apply()
                }
                sharedPreferences.edit().putString("OT_ACTIVE_PROFILE_ID", profileId!!.lowercase(Locale.US)).apply()
            }
            // Each block that is present is handed on as a JSON string to its own store; missing
            // blocks are skipped without clearing anything.
            if (otData != null) {
                com.onetrust.otpublishers.headless.Internal.Network.e_2(context).h(null, otData.toString(), null, null, sdk, false)
            }
            if (iabData != null) {
                com.onetrust.otpublishers.headless.Internal.Helper.c_2(context, 0).l(context, iabData.toString())
            }
            if (googleData != null) {
                com.onetrust.otpublishers.headless.Internal.Helper.b_2.c(context, googleData.toString())
            }
        }

        @JvmStatic
        fun applyTitleFont(textView: TextView, titleFontProperty: FontProperty, oTConfiguration: OTConfiguration?) {
            // A typeface registered in the OTConfiguration under the font name wins and ends the
            // method. Otherwise the style from FontProperty.resolveStyle is applied to the named
            // family, or to the view's current typeface when no family is given.
            val string = titleFontProperty.fontName as String?
            if (string != null && string.isNotEmpty() && oTConfiguration != null) {
                val otTypeFaceMap: Typeface? = oTConfiguration.getOtTypeFaceMap(string)
                if (otTypeFaceMap != null) {
                    textView.typeface = otTypeFaceMap
                    return
                }
            }
            val resolveStyle = FontProperty.resolveStyle(textView, titleFontProperty.fontStyle)
            val fontFamily = titleFontProperty.fontFamily as String?
            if (fontFamily != null && fontFamily.isNotEmpty()) {
                textView.typeface = Typeface.create(fontFamily, resolveStyle)
            } else {
                textView.typeface = Typeface.create(textView.typeface, resolveStyle)
            }
        }

        @JvmStatic
        @JvmOverloads
        fun applyTitleStyle(textView: TextView, titleProperty: TextProperty, defaultColor: String? = null, oTConfiguration: OTConfiguration? = null, applyText: Boolean = true) {
            val fontProperty = titleProperty.fontProperty as FontProperty
            applyTitleFont(textView, fontProperty, oTConfiguration)
            setTextSizeFromString(textView, fontProperty.fontSize as String?)
            if (applyText) {
                textView.setText(titleProperty.text as String?)
            }
            val color = titleProperty.color as String?
            textView.setTextColor(Color.parseColor(if (color.isNullOrEmpty()) defaultColor else color))
            setTextGravity(textView, titleProperty.alignment as String?)
        }

        /**
         * Unlike applyTitleStyle, no text is set and the color comes only from defaultColor, so a
         * null or empty defaultColor keeps the view's current color. Gravity is set before the
         * color, and shouldHide goes to TintHelper.applyTextFlag last.
         */
        @JvmStatic
        fun applyTextStyle(textView: TextView, titleProperty: TextProperty, defaultColor: String?, shouldHide: Boolean, oTConfiguration: OTConfiguration?) {
            val fontProperty = titleProperty.fontProperty as FontProperty
            applyTitleFont(textView, fontProperty, oTConfiguration)
            setTextSizeFromString(textView, fontProperty.fontSize as String?)
            setTextGravity(textView, titleProperty.alignment as String?)
            if (!defaultColor.isNullOrEmpty()) {
                textView.setTextColor(Color.parseColor(defaultColor))
            }
            TintHelper.applyTextFlag(textView, shouldHide)
        }

        @JvmStatic
        fun applyUnderline(textView: TextView, theme: GlobalTheme?) {
            // A null theme counts as underlined. 8 is Paint.UNDERLINE_TEXT_FLAG, OR-ed in so the
            // other paint flags stay set.
            if (theme == null || theme.underlined) {
                textView.paintFlags = textView.paintFlags or 8
            }
        }

        @JvmStatic
        fun applyLinkStyle(textView: TextView, linkProperty: LinkProperty, theme: GlobalTheme?,
                           bannerData: com.onetrust.otpublishers.headless.UI.DataModels.a_2, oTConfiguration: OTConfiguration?) {
            val titleProperty = linkProperty.linkTextProperty as TextProperty
            // Color precedence: the link text's own color, then the theme's linkColor, then
            // bannerData.l, then the empty string. With the empty string, applyTextStyle keeps the
            // view's current color.
            var linkColor = bannerData.l ?: ""
            val color = titleProperty.color as String?
            if (color.isNullOrEmpty()) {
                val colorOrNull = theme?.linkColor
                if (!colorOrNull.isNullOrEmpty()) {
                    linkColor = colorOrNull
                }
            } else {
                linkColor = color
            }
            applyTextStyle(textView, titleProperty, linkColor, shouldHide = false, oTConfiguration)
            applyUnderline(textView, theme)
        }

        @JvmStatic
        fun setHtmlText(textView: TextView, text: String?) {
            // Null or empty text is only logged, and the view keeps its previous text.
            if (text.isNullOrEmpty()) {
                OTLogger.c("UIUtils", 3, "renderHtmlText called with 'null' text content.")
                return
            }
            // Flag 32 is Pattern.DOTALL, so a tag on any line counts: "a\n<b>x</b>" takes the HTML
            // path, while "5 > 3" has no opening bracket and is set as plain text.
            if (!Pattern.compile(".*\\<[^>]+>.*", 32).matcher(text).matches()) {
                textView.text = text
                return
            }
            OTLogger.c("UIUtils", 3, "Rendering html content")
            val context = textView.context
            // API 24 and up parse through l_2.e; older releases use Html.fromHtml with the handler
            // from e_2 as tag handler.
            val spannableStringBuilder = SpannableStringBuilder(if (Build.VERSION.SDK_INT >= 24) l_2.e(text) else Html.fromHtml(text, null, com.onetrust.otpublishers.headless.UI.Helper.e_2()))
            // Each URLSpan is swapped for a d_2 span over the same range with the same flags. The
            // span array is fetched once before the loop, so spans added here are not revisited.
            for (uRLSpan in spannableStringBuilder.getSpans(0, spannableStringBuilder.length, URLSpan::class.java)) {
                val spanStart = spannableStringBuilder.getSpanStart(uRLSpan)
                val spanEnd = spannableStringBuilder.getSpanEnd(uRLSpan)
                val spanFlags = spannableStringBuilder.getSpanFlags(uRLSpan)
                spannableStringBuilder.setSpan(com.onetrust.otpublishers.headless.UI.Helper.d_2(context, uRLSpan, 1), spanStart, spanEnd, spanFlags)
                spannableStringBuilder.removeSpan(uRLSpan)
            }
            textView.text = spannableStringBuilder
            // LinkMovementMethod is needed for the link spans to receive taps.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }

        @JvmStatic
        fun asFuture(job: DeferredTask): FutureHandle {
            // The job is wrapped as DispatchHandler(job, 17) and handed to Logger2.getFuture,
            // whose result is returned.
            return Logger2.getFuture(DispatchHandler(job, 17))
        }

        @JvmStatic
        fun getVisibilityState(view: View): K0_2 {
            // A view that is VISIBLE but fully transparent reports INVISIBLE. 0, 4 and 8 are
            // View.VISIBLE, INVISIBLE and GONE, and any other value throws
            // IllegalArgumentException.
            if (view.alpha == 0.0f && view.visibility == 0) {
                return K0_2.INVISIBLE
            }
            val visibility = view.visibility
            if (visibility == 0) {
                return K0_2.VISIBLE
            }
            if (visibility == 4) {
                return K0_2.INVISIBLE
            }
            if (visibility == 8) {
                return K0_2.GONE
            }
            throw IllegalArgumentException("Unknown visibility " + visibility)
        }

        @JvmStatic
        suspend fun awaitClose2(scope: ProducerScope, block: () -> Unit) {
            val coroutineContext = coroutineContext
            // Only the producer coroutine itself may wait: the element under ProducerScopeKey in
            // the current context must be this very scope, otherwise IllegalStateException.
            if (coroutineContext[ProducerScopeKey] !== scope) {
                throw IllegalStateException("awaitClose() can only be invoked from the producer context".toString())
            }
            try {
                // Suspends until the ResumeOnClose handler registered through invokeOnClose
                // resumes the continuation. block runs in finally, so it also runs when the
                // waiting coroutine is cancelled.
                suspendCancellableCoroutine<Any?> { continuation ->
                    (scope as ChannelSender).invokeOnClose(ResumeOnClose(continuation))
                }
            } finally {
                block()
            }
        }

        @JvmStatic
        fun setTextGravity(tv: TextView, alignment: String?) {
            // When ContextUtils.isRtl reports right-to-left, text alignment becomes view-start and
            // the alignment code is ignored.
            if (ContextUtils.isRtl(tv.context)) {
                tv.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                return
            }
            if (alignment.isNullOrEmpty()) {
                return
            }
            val isRtl = tv.context.resources.configuration.layoutDirection == 1
            // alignment must be a number, since toInt throws NumberFormatException otherwise.
            // Codes 2 to 6 map to left, right, centre, start and end; start and end swap under an
            // RTL layout direction, and any other code leaves gravity unchanged.
            val parsedAlignment = alignment.toInt()
            val textStart = if (isRtl) Gravity.END else Gravity.START
            val textEnd = if (isRtl) Gravity.START else Gravity.END
            if (parsedAlignment == 2) {
                tv.gravity = Gravity.LEFT
            } else if (parsedAlignment == 3) {
                tv.gravity = Gravity.RIGHT
            } else if (parsedAlignment == 4) {
                tv.gravity = Gravity.CENTER_HORIZONTAL
            } else if (parsedAlignment == 5) {
                tv.gravity = textStart
            } else if (parsedAlignment == 6) {
                tv.gravity = textEnd
            }
        }

        @JvmStatic
        fun setTextSizeFromString(tv: TextView, sizeString: String?) {
            // Null or empty keeps the current size. Otherwise the string must parse as a float,
            // and it is applied in scaled pixels, as TextView.setTextSize(float) uses sp.
            if (!sizeString.isNullOrEmpty()) {
                tv.textSize = sizeString.toFloat()
            }
        }

        @JvmStatic
        fun closeQuietly(dataSource: DataSource?) {
            // A null source is ignored and only IOException from close is swallowed.
            if (dataSource != null) {
                try {
                    dataSource.close()
                } catch (unused: IOException) {
                }
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readAllBytes(dataSource: DataSource): ByteArray {
            // The buffer starts at 1024 bytes and doubles whenever it is full, before the next
            // read, so the read length is never zero. For 1500 bytes whose first read fills 1024,
            // the buffer grows to 2048, 476 more arrive, then -1 ends the loop and the copy is
            // trimmed to 1500.
            var bArr = ByteArray(1024)
            var offset = 0
            var readCount = 0
            while (readCount != -1) {
                if (offset == bArr.size) {
                    bArr = bArr.copyOf(bArr.size * 2)
                }
                readCount = dataSource.read(bArr, offset, bArr.size - offset)
                if (readCount != -1) {
                    offset += readCount
                }
            }
            return Arrays.copyOf(bArr, offset)
        }

        @JvmStatic
        fun getCapabilities(networkRequest: NetworkRequest): IntArray {
            // Same scheme as getTransportTypes: the platform list on API 31 and up, otherwise each
            // fixed constant is checked with hasCapability and kept in list order.
            if (Build.VERSION.SDK_INT >= 31) {
                return networkRequest.capabilities
            }
            return intArrayOf(17, 5, 2, 10, 29, 19, 3, 32, 7, 4, 12, 23, 0, 33, 20, 11, 13, 18, 21, 15, 35, 34, 8, 1, 25, 14, 16, 6, 9).filter {
                networkRequest.hasCapability(it)
            }.toIntArray()
        }
    }
}
