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

abstract class AppUtils {
    constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    constructor(i: Int)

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
            // The cache file is deleted in finally, whether creation succeeded, returned null or
            // threw.
            file.delete()
        }
    }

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

    abstract fun createFromFontInfo(context: Context, fontInfo: FontInfo?, resources: Resources, style: Int): Typeface?

    abstract fun createFromFontFamilyFiles(context: Context, array: Array<FontFile?>?, style: Int): Typeface?

    open fun createTypefaceFallback(context: Context, list: List<*>?, style: Int): Typeface? {
        // The base implementation always throws. Only subclasses that override it support this
        // path.
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    // Picks the font closest in weight to the requested style, preferring a matching italic flag.
    open fun findBestMatch(array: Array<FontFile>, style: Int): FontFile? {
        com.onetrust.otpublishers.headless.Internal.Helper.e_2(12)
        // Bit 0 of style selects bold (700 instead of 400) and bit 1 selects italic.
        val weight = if ((style and 1) == 0) 400 else 700
        val italic = (style and 2) != 0
        var fontFile: FontFile? = null
        var bestScore = Int.MAX_VALUE
        for (candidate in array) {
            // The weight gap is doubled so an italic mismatch only breaks ties between equally
            // distant weights. For regular (400), a 500 italic scores 201 and a 300 regular scores
            // 200, so the regular one wins.
            val score = abs(candidate.weight - weight) * 2 + (if (candidate.isItalic == italic) 0 else 1)
            // Strict comparison keeps the earliest candidate on equal scores. An empty array
            // returns null.
            if (fontFile == null || bestScore > score) {
                fontFile = candidate
                bestScore = score
            }
        }
        return fontFile
    }

    companion object {
        const val CODE_ONE = 0
        const val CODE_TWO = 0
        const val CODE_THREE = 0
        const val CODE_FOUR = 0

        @JvmStatic
        fun loadDrawable(context: Context, i: Int): Drawable? {
            return DrawableLoader.instance().get(context, i)
        }

        @JvmStatic
        fun buildUserAgent(context: Context): String {
            val locale = Locale.US
            // Locale.US keeps the format itself locale-independent. The string begins with a
            // space, and the device language is the last field.
            return String.format(locale, " %s/%s (Android %s; %s; %s %s; %s; %s)",
                context.packageName, "1.5.7",
                Build.VERSION.RELEASE, Build.MODEL, Build.BRAND, Build.DEVICE,
                if (o0_2.v()) "ChromeBook" else "PhoneOrTablet",
                Locale.getDefault().language)
        }

        @JvmStatic
        fun parseIdFromUrl(url: String): Long {
            // A query string is cut off only when '?' is not the first character.
            val indexOf = url.indexOf("?")
            val path = if (indexOf > 0) url.substring(0, indexOf) else url
            // The path must end in ".html", and the id is the text between the last '_' and that
            // suffix. "/a/title_123456.html?x=1" gives 123456. Without '_' the whole name before
            // the suffix is parsed, and non-digits throw NumberFormatException.
            return path.substring(path.lastIndexOf("_") + 1, path.length - ".html".length).toLong()
        }

        @JvmStatic
        fun getTransportTypes(networkRequest: NetworkRequest): IntArray {
            // From API 31 the request reports its transports directly. Before that each known
            // constant is probed, and the result follows the probe order.
            if (Build.VERSION.SDK_INT >= 31) {
                return networkRequest.transportTypes
            }
            return intArrayOf(2, 0, 3, 6, 9, 8, 4, 1, 5).filter {
                networkRequest.hasTransport(it)
            }.toIntArray()
        }

        @JvmStatic
        fun hasSource(motionEvent: MotionEvent, i: Int): Boolean {
            // True only when every bit of i is present in the event source, not just any one of
            // them.
            return (motionEvent.source and i) == i
        }

        @JvmStatic
        fun interleave(first: String, second: String): String {
            // first must be the same length as second or exactly one longer. "ace" and "bd" give
            // "abcde".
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
            // parent, child count and next sibling are captured before onEnter so that a callback
            // which detaches or replaces the node can still be detected and the walk resumed.
            CursorUtil.validate(root)
            var node: Node? = root
            var depth = 0
            while (node != null) {
                val parent: Node? = node.parent
                val childCount: Int = if (parent != null) parent.childCount() else 0
                val nextSibling: Node? = node.nextSibling()
                articleViewHolder.onEnter(node, depth)
                // A node that lost its parent in onEnter was removed if the parent's child count
                // changed. In that case the walk continues at the saved next sibling, or climbs to
                // the parent when there was none.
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
                    // Same child count means the node was replaced in place, so the walk carries
                    // on with whatever now sits at its old index.
                    node = parent.children()[node.index] as Node
                }
                if (node.childCount() > 0) {
                    node = node.children()[0] as Node
                    depth++
                    continue
                }
                // depth > 0 keeps the upward climb from passing the root. The walk ends once
                // onExit has been called for the root itself.
                while (node.nextSibling() == null && depth > 0) {
                    articleViewHolder.onExit(node, depth)
                    node = node.parent
                    depth--
                }
                articleViewHolder.onExit(node, depth)
                if (node === root) {
                    break
                }
                node = node.nextSibling()
            }
        }

        @JvmStatic
        fun uploadFcmToken(aiTestWebService: DeviceService, deviceId: String, context: Context, fcmToken: String?,
                           sharedPrefs: PrefsWriter
        ) {
            // Null, empty and shorter-than-10 tokens are never stored or uploaded.
            if (fcmToken == null || fcmToken.length == 0) {
                return
            }
            // The upload is sent only after commit() has written the token synchronously. A failed
            // write skips the network call.
            if (fcmToken.length >= 10 && context.getSharedPreferences("EETNewsAppPrefs", 0).edit().putString("fcm_token", fcmToken).commit()) {
                Logger2.debug("Utils", "uploadFCMToken -- deviceId: " + deviceId)
                aiTestWebService.registerDeviceToken(deviceId, deviceId, fcmToken, "YOUR_APP_ID", "fcm")
                    .enqueue(MultiTypeCallback(sharedPrefs, 7))
            }
        }

        @JvmStatic
        fun logOtMessage(level: Int, prefix: String, message: String?, tag: String?) {
            val sb = StringBuilder(prefix)
            sb.append(message)
            OTLogger.c(tag, level, sb.toString())
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun setupOfflineData(context: Context, sdk: OTPublishersHeadlessSDK?, jsonObject: JSONObject) {
            // Each section is optional. A missing key leaves that section null, and it is skipped
            // below.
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
            val sharedPreferences = context.getSharedPreferences("com.onetrust.otpublishers.headless.preference" + "OTT_DEFAULT_USER", 0)
            if (sharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "") == null) {
                // The generic identifier is created once and reused after that. The active profile
                // id stores its lowercase form.
                var profileId = sharedPreferences.getString("OT_GENERIC_PROFILE_IDENTIFIER", null)
                if (com.onetrust.otpublishers.headless.Internal.a_2.m(profileId)) {
                    profileId = UUID.randomUUID().toString()
                    sharedPreferences.edit().putString("OT_GENERIC_PROFILE_IDENTIFIER", profileId).apply()
                }
                sharedPreferences.edit().putString("OT_ACTIVE_PROFILE_ID", profileId!!.lowercase(Locale.US)).apply()
            }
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

        @JvmStatic
        fun applyTextStyle(textView: TextView, titleProperty: TextProperty, defaultColor: String?, shouldHide: Boolean, oTConfiguration: OTConfiguration?) {
            val fontProperty = titleProperty.fontProperty as FontProperty
            applyTitleFont(textView, fontProperty, oTConfiguration)
            setTextSizeFromString(textView, fontProperty.fontSize as String?)
            setTextGravity(textView, titleProperty.alignment as String?)
            // With no defaultColor the view keeps its current text color.
            if (!defaultColor.isNullOrEmpty()) {
                textView.setTextColor(Color.parseColor(defaultColor))
            }
            TintHelper.applyTextFlag(textView, shouldHide)
        }

        @JvmStatic
        fun applyUnderline(textView: TextView, theme: GlobalTheme?) {
            // A null theme counts as underlined. Flag 8 is the paint's underline bit, OR-ed in so
            // other flags stay.
            if (theme == null || theme.underlined) {
                textView.paintFlags = textView.paintFlags or 8
            }
        }

        @JvmStatic
        fun applyLinkStyle(textView: TextView, linkProperty: LinkProperty, theme: GlobalTheme?,
                           bannerData: com.onetrust.otpublishers.headless.UI.DataModels.a_2, oTConfiguration: OTConfiguration?) {
            val titleProperty = linkProperty.linkTextProperty as TextProperty
            // Link color precedence: the link text's own color, then the theme's link color, then
            // bannerData.l, finally an empty string that applyTextStyle ignores.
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
            if (text.isNullOrEmpty()) {
                OTLogger.c("UIUtils", 3, "renderHtmlText called with 'null' text content.")
                return
            }
            // Flag 32 (DOTALL) lets ".*" cross line breaks, so a tag anywhere in multi-line text
            // counts as HTML. Text without a tag is set verbatim.
            if (!Pattern.compile(".*\\<[^>]+>.*", 32).matcher(text).matches()) {
                textView.text = text
                return
            }
            OTLogger.c("UIUtils", 3, "Rendering html content")
            val context = textView.context
            val spannableStringBuilder = SpannableStringBuilder(if (Build.VERSION.SDK_INT >= 24) l_2.e(text) else Html.fromHtml(text, null, com.onetrust.otpublishers.headless.UI.Helper.e_2()))
            // Each URLSpan is replaced by another span over the same range with the same flags.
            // The old span is removed after the new one is set.
            for (uRLSpan in spannableStringBuilder.getSpans(0, spannableStringBuilder.length, URLSpan::class.java)) {
                val spanStart = spannableStringBuilder.getSpanStart(uRLSpan)
                val spanEnd = spannableStringBuilder.getSpanEnd(uRLSpan)
                val spanFlags = spannableStringBuilder.getSpanFlags(uRLSpan)
                spannableStringBuilder.setSpan(com.onetrust.otpublishers.headless.UI.Helper.d_2(context, uRLSpan, 1), spanStart, spanEnd, spanFlags)
                spannableStringBuilder.removeSpan(uRLSpan)
            }
            textView.text = spannableStringBuilder
            // LinkMovementMethod is needed for the link spans to respond to taps.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }

        @JvmStatic
        fun asFuture(job: DeferredTask): FutureHandle {
            return Logger2.getFuture(DispatchHandler(job, 17))
        }

        @JvmStatic
        fun getVisibilityState(view: View): K0_2 {
            // A VISIBLE view with zero alpha is reported as INVISIBLE.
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
            // Only VISIBLE (0), INVISIBLE (4) and GONE (8) are mapped. Any other value throws.
            throw IllegalArgumentException("Unknown visibility " + visibility)
        }

        @JvmStatic
        suspend fun awaitClose2(scope: ProducerScope, block: () -> Unit) {
            val coroutineContext = coroutineContext
            // Only the producer's own coroutine may wait. Calling from any other context throws
            // before anything is registered.
            if (coroutineContext[ProducerScopeKey] !== scope) {
                throw IllegalStateException("awaitClose() can only be invoked from the producer context".toString())
            }
            try {
                // Suspends until the channel closes. block runs in finally, so it also runs when
                // the waiting coroutine is cancelled.
                suspendCancellableCoroutine<Any?> { continuation ->
                    (scope as ChannelSender).invokeOnClose(ResumeOnClose(continuation))
                }
            } finally {
                block()
            }
        }

        @JvmStatic
        fun setTextGravity(tv: TextView, alignment: String?) {
            // In an RTL context the alignment argument is ignored and text aligns to the view
            // start.
            if (ContextUtils.isRtl(tv.context)) {
                tv.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                return
            }
            if (alignment.isNullOrEmpty()) {
                return
            }
            val isRtl = tv.context.resources.configuration.layoutDirection == 1
            // Non-numeric alignment throws NumberFormatException. Codes outside 2–6 leave gravity
            // unchanged.
            val parsedAlignment = alignment.toInt()
            // Codes 5 and 6 mean start and end, swapped when the layout direction is RTL.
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
            if (!sizeString.isNullOrEmpty()) {
                // The parsed value is applied in scaled pixels. A non-numeric string throws
                // NumberFormatException.
                tv.textSize = sizeString.toFloat()
            }
        }

        @JvmStatic
        fun closeQuietly(dataSource: DataSource?) {
            // A null source is ignored, and IOException on close is swallowed.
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
            // The buffer doubles whenever it is full (1024, 2048, 4096 …). The result is trimmed
            // to the bytes actually read, and reading stops only when read returns -1.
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
        fun formatCount(i: Int): String {
            val decimalFormat = DecimalFormat("0.0")
            decimalFormat.roundingMode = RoundingMode.DOWN
            val string: String
            if (i < 1000) {
                string = java.lang.Integer.toString(i)
            } else if (i < 1000000) {
                // RoundingMode.DOWN truncates, so 1999 becomes "1.9K" rather than "2.0K", and
                // 2,500,000 becomes "2.5M".
                val format = decimalFormat.format((i.toFloat() / 1000.toFloat()) as Float)
                string = "" + format + "K"
            } else if (i < 10000000) {
                val format = decimalFormat.format((i.toFloat() / 1000000.toFloat()) as Float)
                string = "" + format + "M"
            } else if (i < 1000000000) {
                // From ten million up the value is shown whole: 25,400,000 becomes "25M".
                string = "" + ((i / 1000000) as Int) + "M"
            } else if (i < 10000000000L) {
                val format = decimalFormat.format((i.toDouble() / 1.0E9) as Double)
                string = "" + format + "B"
            } else {
                string = "" + ((i / 1000000000) as Int) + "B"
            }
            // A trailing ".0" is dropped, so 1000 gives "1K" and 10000 gives "10K".
            return if (string.contains(".0")) string.replace(".0", "") else string
        }

        @JvmStatic
        fun formatBytes(j: Long): String {
            val unit: String
            val d = j.toDouble()
            val d2 = d / 1024.0
            val d3 = d2 / 1024.0
            val d4 = d3 / 1024.0
            val d5 = d4 / 1024.0
            val decimalFormat = DecimalFormat("0.00")
            val sb = StringBuilder()
            // Each unit needs strictly more than 1 of it. 1024 bytes prints "1024.00 Bytes", and
            // 1536 prints "1.50 KB". Negative input such as -1 prints "-1.00 Bytes". Separators
            // follow the default locale.
            if (d5 > 1.0) {
                sb.append(decimalFormat.format(d5))
                unit = " TB"
            } else if (d4 > 1.0) {
                sb.append(decimalFormat.format(d4))
                unit = " GB"
            } else if (d3 > 1.0) {
                sb.append(decimalFormat.format(d3))
                unit = " MB"
            } else if (d2 > 1.0) {
                sb.append(decimalFormat.format(d2))
                unit = " KB"
            } else {
                sb.append(decimalFormat.format(d))
                unit = " Bytes"
            }
            sb.append(unit)
            return java.lang.String.valueOf(sb)
        }

        @JvmStatic
        fun createShareIntent(title: String, url: String): Intent {
            val intent = Intent("android.intent.action.SEND")
            intent.setType("text/plain")
            val valueOf = url.replace("https://www.newsapp.example", "https://www.newsapp.example")
            val sb = StringBuilder()
            // Title and URL are each parsed as HTML and reduced to plain text for the body. The
            // subject keeps the raw title.
            sb.append(HtmlParser.parse(title).text())
            sb.append("\n")
            sb.append(HtmlParser.parse(valueOf).text())
            intent.putExtra("android.intent.extra.TEXT", java.lang.String.valueOf(sb))
            intent.putExtra("android.intent.extra.SUBJECT", title)
            return intent
        }

        @JvmStatic
        fun trimToDomain(str: String?): String? {
            if (str == null || !str.contains("lorlevex")) {
                return str
            }
            // Everything before the first occurrence of the marker is dropped. Strings without it,
            // and null, come back unchanged.
            return str.substring(str.indexOf("lorlevex"))
        }

        @JvmStatic
        fun readAssetText(context: Context, fileName: String): String? {
            val open: InputStream
            try {
                open = context.assets.open(fileName)
                // available() is used as the full asset size, read in one call. Any IOException is
                // logged and yields null.
                val bArr = ByteArray(open.available())
                open.read(bArr)
                open.close()
                return String(bArr, Charsets.UTF_8)
            } catch (unused: IOException) {
                Log.e("Utils", "Error opening asset " + fileName)
                return null
            }
        }

        @JvmStatic
        fun getCapabilities(networkRequest: NetworkRequest): IntArray {
            if (Build.VERSION.SDK_INT >= 31) {
                return networkRequest.capabilities
            }
            return intArrayOf(17, 5, 2, 10, 29, 19, 3, 32, 7, 4, 12, 23, 0, 33, 20, 11, 13, 18, 21, 15, 35, 34, 8, 1, 25, 14, 16, 6, 9).filter {
                networkRequest.hasCapability(it)
            }.toIntArray()
        }

        @JvmStatic
        fun fromHtmlSafe(str: String?): Spanned {
            // Null gives an empty Spanned instead of throwing.
            return if (str == null) SpannableString("") else if (Build.VERSION.SDK_INT >= 24) {
                l_2.e(str)
            } else Html.fromHtml(str)
        }

        @JvmStatic
        fun buildDeviceInfo(context: Context, newLine: String?): String {
            // newLine is the caller's choice of separator and is placed between fields.
            val sb = StringBuilder("Device Info\nRELEASE: ")
            sb.append(Build.VERSION.RELEASE)
            sb.append(newLine)
            sb.append("DEVICE: ")
            sb.append(Build.DEVICE)
            sb.append(newLine)
            sb.append("MODEL: ")
            sb.append(Build.MODEL)
            sb.append(newLine)
            sb.append("PRODUCT: ")
            sb.append(Build.PRODUCT)
            sb.append(newLine)
            sb.append("BRAND: ")
            sb.append(Build.BRAND)
            sb.append(newLine)
            sb.append("DISPLAY: ")
            sb.append(Build.DISPLAY)
            sb.append(newLine)
            sb.append("HARDWARE: ")
            sb.append(Build.HARDWARE)
            sb.append(newLine)
            sb.append("ID: ")
            sb.append(Build.ID)
            sb.append(newLine)
            sb.append("MANUFACTURER: ")
            sb.append(Build.MANUFACTURER)
            sb.append(newLine)
            sb.append("Country: ")
            sb.append(DeviceInfo2.getCountry(context))
            sb.append(newLine)
            sb.append("Carrier: ")
            sb.append(DeviceInfo2.getCarrier(context))
            sb.append(newLine)
            sb.append("Storage: ")
            // -1 means unknown. It is printed as-is when both storage queries fail or throw, since
            // all exceptions are swallowed.
            var availableBytes: Long = -1
            try {
                // On API 26+ the allocatable bytes for the volume holding the external files dir
                // are tried first.
                if (Build.VERSION.SDK_INT >= 26) {
                    val storageManager = context.getSystemService("storage") as StorageManager
                    val externalFilesDir = context.getExternalFilesDir(null)
                    if (externalFilesDir != null && !externalFilesDir.exists()) {
                        externalFilesDir.mkdirs()
                    }
                    val uuid = if (externalFilesDir != null) storageManager.getUuidForPath(externalFilesDir) else null
                    if (uuid != null) {
                        availableBytes = storageManager.getAllocatableBytes(uuid)
                    }
                }
                // Falls back to StatFs free blocks times block size when the first query gave
                // nothing usable.
                if (availableBytes <= 0) {
                    val externalFilesDir2 = context.getExternalFilesDir(null)
                    if (externalFilesDir2 != null && !externalFilesDir2.exists()) {
                        externalFilesDir2.mkdirs()
                    }
                    if (externalFilesDir2 != null) {
                        val statFs = StatFs(externalFilesDir2.path)
                        availableBytes = statFs.availableBlocksLong * statFs.blockSizeLong
                    }
                }
            } catch (unused: Exception) {
            }
            sb.append(formatBytes(availableBytes))
            sb.append(newLine)
            sb.append("HOST: ")
            sb.append(Build.HOST)
            // Boot time is wall-clock now minus time since boot, in epoch milliseconds. Nothing
            // separates it from the HOST value.
            sb.append("Boot Time:" + (System.currentTimeMillis() - SystemClock.elapsedRealtime()))
            sb.append(newLine)
            sb.append("CPU_ABI: " + java.util.Arrays.toString(Build.SUPPORTED_ABIS))
            try {
                val activityManager = context.getSystemService("activity") as ActivityManager
                val memoryInfo = ActivityManager.MemoryInfo()
                activityManager.getMemoryInfo(memoryInfo)
                val memoryInfo2 = formatBytes(memoryInfo.totalMem)
                sb.append(newLine)
                sb.append("Total Memory: ")
                sb.append(memoryInfo2)
            } catch (unused2: Exception) {
            }
            sb.append(newLine)
            sb.append("Language:")
            sb.append(Locale.getDefault().language)
            sb.append(newLine)
            sb.append("TimeZone:")
            sb.append(TimeZone.getDefault().id)
            try {
                // A missing own package only prints a stack trace, and the version line is
                // omitted.
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                sb.append(newLine)
                sb.append("App version: ")
                sb.append(packageInfo.versionName)
                sb.append(" ")
                sb.append(packageInfo.versionCode)
            } catch (unused3: PackageManager.NameNotFoundException) {
                unused3.printStackTrace()
            }
            val packageManager = context.packageManager
            val intent = Intent("android.intent.action.MAIN")
            intent.addCategory("android.intent.category.HOME")
            val resolveActivity = packageManager.resolveActivity(intent, 65536)
            // The launcher line is added only when a home activity resolves. Its version follows
            // only if its package info could be read.
            if (resolveActivity != null) {
                val str = resolveActivity.activityInfo.packageName
                var packageInfo2: PackageInfo? = null
                try {
                    packageInfo2 = packageManager.getPackageInfo(str, 1)
                } catch (unused4: Exception) {
                }
                sb.append(newLine)
                sb.append("Launcher : ")
                sb.append(str)
                if (packageInfo2 != null) {
                    sb.append(" ")
                    sb.append(packageInfo2.versionCode)
                    sb.append("/")
                    sb.append(packageInfo2.versionName)
                }
            }
            return sb.toString()
        }
    }
}
