// Library code that R8 merged into ProxyHandler; the real library runs it. Not built.
import androidx.lifecycle.viewModelScope
import com.lorlevex.news.pipa.json.RawOfferParameters
import feed.FeedFragment
import helpers.Support
import kotlinx.coroutines.launch
import offers.OfferListener
import refresh.RefreshListener
import subscription.SubscriptionAction
import subscription.SubscriptionFragment
import ads.AdRequestFactory
import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import androidx.media3.common.AudioAttributes
import androidx.media3.common.ColorInfo
import androidx.media3.common.ParserException
import androidx.media3.extractor.ExtractorInput
import androidx.media3.extractor.TrackOutput
import androidx.viewpager2.widget.ViewPager2
import base.Checks
import app.dispatch.FontProperty
import base.LongList
import base.Platform
import cache.PooledKey
import clock.ClockSource
import com.google.android.gms.internal.ads.zzapq
import com.google.android.gms.internal.ads.zzapv
import com.google.android.gms.internal.ads.zzcab
import com.google.android.gms.internal.ads.zzcgn
import com.google.android.gms.internal.ads.zzgbn
import com.google.android.gms.internal.base.zac
import com.google.android.gms.tasks.Task
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.encoders.DataEncoder
import com.google.firebase.encoders.json.JsonDataEncoderBuilder
import com.onetrust.otpublishers.headless.Internal.Log.OTLogger
import com.onetrust.otpublishers.headless.UI.fragment.D_2
import compat.AudioAttributesHelper
import compat.WebViewFactory
import data.PreferenceStore
import data.ThemeHolder
import encoding.JsonEncoderContext
import inject.ValueProvider
import insets.InsetsListener
import insets.WindowInsetsData
import java.io.IOException
import java.io.StringWriter
import java.io.Writer
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean
import json.JsonChecks
import keys.CacheKeyUpdater
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import matroska.ContainerParser
import matroska.TrackInfo
import measurement.ConsentCodes
import measurement.ConsentStatus
import measurement.MeasurementHost
import measurement.SessionTracker
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface
import org.json.JSONException
import org.json.JSONObject
import overlay.OverlayHost
import pager.ViewCommand
import provide.Factory
import reflection.BoundaryReflection
import search.QueryTextListener
import sheet.InsetsCallback
import sheet.SheetDialog
import state.Completed
import state.Failed
import state.Idle
import state.Running
import state.TaskState
import tasks.TaskContinuation
import tasks.TaskResultSource
import theme.TextProperty
import transport.EventRuntime
import transport.TransportStage
import util.ServiceConfig

/**
 * Each instance holds a kind number and a target object set by one of the constructors, and every
 * method casts target to the type it expects. A method therefore only works on an instance built
 * for it. The parser methods need a ContainerParser target, updateState needs the flow built for
 * kind 22, and update needs the 8-byte buffer from the default constructor branch. Calling a
 * method on an instance with any other target throws ClassCastException.
 */
class ProxyHandler : com.google.android.gms.common.api.internal.t_2, ValueProvider, Factory, CacheKeyUpdater,
    OfferListener, zzcgn, OTCallback, zzapq, RefreshListener, DataEncoder, WebViewFactory, zzgbn,
    TaskContinuation, ViewCommand, InsetsListener, com.google.android.gms.common.internal.e_2, QueryTextListener {

    /**
     * Kind 17 keeps the list that then() later copies and passes to Operations.whenAll.
     */
    constructor(tasks: List<*>) {
        kind = 17
        target = tasks
    }

    /**
     * Kind 26 starts with an empty JSONObject, so getGeneralVendorsJson and getGlobalTheme still
     * run when nothing is stored. The preferences file name is the package-like prefix joined with
     * "OT_SDK_APP_CONFIGURATION", and a missing key yields the given default.
     */
    constructor(context: Context) {
        kind = 26
        target = JSONObject()
        val data: String? =
            context.getSharedPreferences(
                "com.onetrust.otpublishers.headless.preference"
                        + "OT_SDK_APP_CONFIGURATION", Context.MODE_PRIVATE
            )
                .getString("OTT_UX_PARAMS_JSON", "")
        // Only when a_2.m returns false for the stored text is it parsed. Malformed JSON makes the
        // JSONObject constructor throw JSONException, which is not caught here and leaves the
        // constructor.
        if (!com.onetrust.otpublishers.headless.Internal.a_2.m(data))
            target = JSONObject(data)
    }

    /**
     * Kind 21 copies media3 audio attributes into a platform AudioAttributes, which is kept as
     * target.
     */
    constructor(
        attrs: AudioAttributes,
    ) {
        kind = 21
        val builder: android.media.AudioAttributes.Builder = android.media.AudioAttributes.Builder()
            .setContentType(attrs.contentType)
            .setFlags(attrs.flags)
            .setUsage(attrs.usage)
        val sdkInt = Platform.sdkInt
        // The capture policy is applied only from SDK 29, and spatialization behavior only from
        // SDK 32, because the platform builder gained those settings at those levels. On older
        // devices the values are dropped rather than failing.
        if (sdkInt >= 29) {
            android.support.v4.media.session.x_2.l(builder, attrs.allowedCapturePolicy)
        }
        if (sdkInt >= 32) {
            AudioAttributesHelper.setSpatializationBehavior(builder, attrs.spatializationBehavior)
        }
        target = builder.build()
    }

    /**
     * Kind becomes whatever number is passed, even when no case below matches it. The target is
     * the pool used by release for 14, the task-state flow for 22 and an AtomicBoolean starting
     * false for 28.
     */
    constructor(type: Int) {
        kind = type
        when (type) {
            14 -> {
                target = ArrayDeque<PooledKey>(0)
            }

            22 -> {
                target = MutableStateFlow<TaskState>(Idle)
            }

            28 -> {
                target = AtomicBoolean(false)
            }

            else -> {
                // Every other kind gets an 8-byte buffer, exactly one long, which update reuses
                // for each timestamp.
                target = ByteBuffer.allocate(8)
            }
        }
    }

    companion object {
        /**
         * Builds a handler from a one-character consent code, passed along with the number 11.
         */
        @JvmStatic
        fun fromChar(value: String?): ProxyHandler {
            val type: ConsentStatus
            // Only a non-empty string of at most one character is looked up, so value!! cannot be
            // null here. Null, "" and any longer text such as "AB" all give UNINITIALIZED.
            if (!TextUtils.isEmpty(value) && value!!.length <= 1)
                type = ConsentCodes.fromCode(value[0])
            else type = ConsentStatus.UNINITIALIZED
            return ProxyHandler(type, 11)
        }

        /**
         * Reads the font settings from the same object, not from a nested one. Each of the five
         * color and border keys that is present is copied as a string into its own field, and
         * absent keys leave the defaults of b_2 untouched.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun parseButtonProperty(button: JSONObject): com.onetrust.otpublishers.headless.UI.UIProperty.b_2 {
            val buttonProperty = com.onetrust.otpublishers.headless.UI.UIProperty.b_2()
            buttonProperty.a = parseFontProperty(button)
            if (button.has("backgroundColor")) {
                buttonProperty.b = button.getString("backgroundColor")
            }
            if (button.has("textColor")) {
                buttonProperty.c = button.getString("textColor")
            }
            if (button.has("borderColor")) {
                buttonProperty.d = button.getString("borderColor")
            }
            if (button.has("borderWidth")) {
                buttonProperty.e = button.getString("borderWidth")
            }
            if (button.has("borderRadius")) {
                buttonProperty.f = button.getString("borderRadius")
            }
            return buttonProperty
        }

        /**
         * Keeps only vendors that share at least one cookie category with the keys of
         * vendorsFilter. A null vendors object, or one with no keys, yields a new empty object.
         */
        @JvmStatic
        fun filterVendors(vendorsFilter: Map<*, *>, vendors: JSONObject?): JSONObject {
            if (vendors == null) {
                return JSONObject()
            }
            val vendorsKeys = vendors.names() ?: return JSONObject()
            // An empty filter returns the vendors argument itself, the same instance, so changes
            // the caller makes to the result also change the input.
            if (vendorsFilter.isEmpty()) {
                return vendors
            }
            val filteredVendors = JSONObject()
            for (i in 0 until vendorsKeys.length()) {
                try {
                    val vendorID = vendorsKeys.getString(i)
                    val vendor =
                        vendors.getJSONObject(vendorID)
                    // Vendors without a CookiesCategoryIds array are dropped. Ids are trimmed
                    // before lookup, so with filter key "C2" a vendor listing " C2 " is kept, and
                    // the loop stops at its first matching category.
                    if (!JsonChecks.isNullOrEmpty(vendor) &&
                        vendor.has("CookiesCategoryIds")
                    ) {
                        val cookieCategoryIds =
                            vendor.getJSONArray("CookiesCategoryIds")
                        for (j in 0 until cookieCategoryIds.length()) {
                            if (vendorsFilter.containsKey(
                                    cookieCategoryIds.getString(j).trim { it <= ' ' }
                                )
                            ) {
                                filteredVendors.put(vendorID, vendor)
                                break
                            }
                        }
                    }
                } catch (e: JSONException) {
                    // A JSON error drops only that vendor; it is logged and the loop goes on with
                    // the next key.
                    Utils.logError(
                        "General Vendor: error on filtering",
                        e,
                        "GeneralVendors",
                        6
                    )
                }
            }
            OTLogger.c(
                "GeneralVendors",
                4,
                "General Vendor: filtered vendors:$filteredVendors"
            )
            return filteredVendors
        }

        /**
         * Each key is read only when present. fontTextStyle is read as an int while the other
         * three stay strings, and absent keys keep the FontProperty defaults.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun parseFontProperty(font: JSONObject): FontProperty {
            val fontProperty = FontProperty()
            if (font.has("fontName")) {
                fontProperty.fontName = font.getString("fontName")
            }
            if (font.has("fontSize")) {
                fontProperty.fontSize = font.getString("fontSize")
            }
            if (font.has("fontTextStyle")) {
                fontProperty.fontTextStyle = font.getInt("fontTextStyle")
            }

            if (font.has("typeFaceKey")) {
                fontProperty.typeFaceKey = font.getString("typeFaceKey")
            }
            return fontProperty
        }

        /**
         * The whole object is parsed as a text property and stored in primary of a holder built
         * with 9.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun parseTextStyleProperty(textStyle: JSONObject): holder.ValueHolder {
            val textStyleProperty = holder.ValueHolder(9)
            textStyleProperty.primary = parseTextProperty(textStyle)
            return textStyleProperty
        }

        /**
         * Copies each color and border key that is present; absent keys keep the defaults.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun parseSearchBarProperty(searchBarJson: JSONObject): SearchBarProperty {
            val searchBarProperty = SearchBarProperty()
            if (searchBarJson.has("backgroundColor")) {
                searchBarProperty.backgroundColor = searchBarJson.getString("backgroundColor")
            }
            if (searchBarJson.has("textColor")) {
                searchBarProperty.textColor = searchBarJson.getString("textColor")
            }
            if (searchBarJson.has("placeholderTextColor")) {
                searchBarProperty.placeholderTextColor = searchBarJson.getString("placeholderTextColor")
            }
            if (searchBarJson.has("iconColor")) {
                searchBarProperty.iconColor = searchBarJson.getString("iconColor")
            }
            if (searchBarJson.has("clearButtonColor")) {
                searchBarProperty.clearButtonColor = searchBarJson.getString("clearButtonColor")
            }
            if (searchBarJson.has("borderColor")) {
                searchBarProperty.borderColor = searchBarJson.getString("borderColor")
            }

            if (searchBarJson.has("borderWidth")) {
                searchBarProperty.borderWidth = searchBarJson.getString("borderWidth")
            }

            if (searchBarJson.has("borderRadius")) {
                searchBarProperty.borderRadius = searchBarJson.getString("borderRadius")
            }

            // The casts expect SearchBarProperty to already hold a text property with a font
            // property. If either is null, the cast throws instead of creating one.
            if (searchBarJson.has("typeFaceKey")) {
                ((searchBarProperty.textProperty as TextProperty).fontProperty as FontProperty).typeFaceKey =
                    searchBarJson.getString("typeFaceKey")
            }
            return searchBarProperty
        }

        /**
         * Font keys are read from this same object through parseFontProperty, so one JSON level
         * holds both font and alignment or color settings.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun parseTextProperty(textProperty: JSONObject): TextProperty {
            val textStyleProperty = TextProperty()
            textStyleProperty.fontProperty = parseFontProperty(textProperty)
            if (textProperty.has("textAlignment")) {
                textStyleProperty.textAlignment = textProperty.getString("textAlignment")
            }
            if (textProperty.has("textColor")) {
                textStyleProperty.textColor = textProperty.getString("textColor")
            }
            return textStyleProperty
        }

    }

    /**
     * Applies one unsigned-integer element of the container, chosen by its id, to the parser's
     * state. Some ids only check that the value is supported and throw ParserException otherwise.
     * Most others write into the current track, after assertInTrackEntry guards the currentTrack!!
     * dereference. Ids not listed are ignored. Values stored as Int go through toInt(), which
     * keeps only the low 32 bits.
     */
    @Throws(ParserException::class)
    fun applyEbmlLongElement(id: Int, value: Long) {
        val parser = this.target as ContainerParser
        when (id) {
            // Each of these checks accepts exactly one value; for example, a ContentEncodingOrder
            // of 1 throws, while 0 passes and changes nothing.
            20529 -> {
                if (value != 0L) {
                    throw ParserException.createForMalformedContainer(
                        "ContentEncodingOrder $value not supported",
                        null
                    )
                }
            }

            20530 -> {
                if (value != 1L) {
                    throw ParserException.createForMalformedContainer(
                        "ContentEncodingScope $value not supported",
                        null
                    )
                }
            }

            // Track fields set here fill in the defaults that the track-entry start (174 in
            // applyEbmlMasterElement) gave the new TrackInfo.
            131 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack!!.type = value.toInt()
            }

            136 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack!!.flagDefault = value == 1L
            }

            // Block duration, cluster time and cue times all go through scaleTimecodeToUs, so they
            // use whatever timecodeScale the parser holds at that moment (set by 2807729 below).
            155 -> parser.blockDurationUs = parser.scaleTimecodeToUs(value)
            159 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack!!.channelCount = value.toInt()
            }

            176 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack!!.width = value.toInt()
            }

            179 -> {
                parser.assertInCues(id)
                parser.cueTimesUs!!.add(parser.scaleTimecodeToUs(value))
            }

            186 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack!!.height = value.toInt()
            }

            215 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack!!.number = value.toInt()
            }

            231 -> parser.clusterTimecodeUs = parser.scaleTimecodeToUs(value)
            238 -> parser.blockAdditionalId = value.toInt()
            // Only the first cluster position of each cue point is recorded. The flag is cleared
            // when a cue point starts (187 in applyEbmlMasterElement), so later positions in the
            // same cue point are skipped and cueTimesUs and cueClusterPositions stay the same
            // length.
            241 -> {
                if (!parser.seenClusterPositionForCurrentCuePoint) {
                    parser.assertInCues(id)
                    parser.cueClusterPositions!!.add(value)
                    parser.seenClusterPositionForCurrentCuePoint = true
                }
            }

            // The value is ignored; the element being present is what sets the flag, and the
            // block-group start (160) clears it again.
            251 -> parser.blockHasReferenceBlock = true
            16871 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack!!.blockAddIdType = value.toInt()
            }

            16980 -> {
                if (value != 3L) {
                    throw ParserException.createForMalformedContainer(
                        "ContentCompAlgo $value not supported",
                        null
                    )
                }
            }

            // This is the only range check here: 1 and 2 pass, and 0 or 3 throws.
            17029 -> {
                if (value < 1L || value > 2L) {
                    throw ParserException.createForMalformedContainer(
                        "DocTypeReadVersion $value not supported",
                        null
                    )
                }
            }

            17143 -> {
                if (value != 1L) {
                    throw ParserException.createForMalformedContainer(
                        "EBMLReadVersion $value not supported",
                        null
                    )
                }
            }

            18401 -> {
                if (value != 5L) {
                    throw ParserException.createForMalformedContainer(
                        "ContentEncAlgo $value not supported",
                        null
                    )
                }
            }

            18408 -> {
                if (value != 1L) {
                    throw ParserException.createForMalformedContainer(
                        "AESSettingsCipherMode $value not supported",
                        null
                    )
                }
            }

            // The stored offset is relative to the segment content. A value of 1000 with
            // segmentContentPosition 40 gives 1040, so the segment start has to be known before
            // this element is useful.
            21420 -> {
                parser.seekEntryPosition = value + parser.segmentContentPosition
            }

            // Container layout codes are mapped onto the track's own numbering: 0 stays 0, 1
            // becomes 2, 3 becomes 1 and 15 becomes 3. Any other code leaves stereoMode at its
            // default of -1.
            21432 -> {
                val layout = value.toInt()
                parser.assertInTrackEntry(id)
                when (layout) {
                    0 -> parser.currentTrack!!.stereoMode = 0
                    1 -> parser.currentTrack!!.stereoMode = 2
                    3 -> parser.currentTrack!!.stereoMode = 1
                    15 -> parser.currentTrack!!.stereoMode = 3
                }
            }

            21680 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack!!.displayWidth = value.toInt()
            }

            21682 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack!!.displayUnit = value.toInt()
            }

            21690 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack!!.displayHeight = value.toInt()
            }

            21930 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack!!.flagForced = value == 1L
            }

            // The two range codes are swapped: 1 stores 2 and 2 stores 1. Any other value leaves
            // colorRange at -1.
            21945 -> {
                parser.assertInTrackEntry(id)
                when (value.toInt()) {
                    1 -> parser.currentTrack!!.colorRange = 2
                    2 -> parser.currentTrack!!.colorRange = 1
                }
            }

            // A mapping result of -1 leaves colorTransfer unchanged, so an unknown code keeps the
            // track's default.
            21946 -> {
                parser.assertInTrackEntry(id)
                val transfer = ColorInfo.g(value.toInt())
                if (transfer != -1) parser.currentTrack!!.colorTransfer = transfer
            }

            21947 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack!!.hasColorInfo = true
                val colorSpace = ColorInfo.f(value.toInt())
                if (colorSpace != -1) parser.currentTrack!!.colorSpace = colorSpace
            }

            21948 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack!!.maxContentLuminance = value.toInt()
            }

            21949 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack!!.maxFrameAverageLuminance = value.toInt()
            }

            // Bits per channel also marks the track as having color info, as the color-space
            // element does.
            21938 -> {
                parser.assertInTrackEntry(id)
                val track = parser.currentTrack!!
                track.hasColorInfo = true
                track.bitsPerChannel = value.toInt()
            }

            21998 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack!!.maxBlockAdditionId = value.toInt()
            }

            22186 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack!!.codecDelayNs = value
            }

            22203 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack!!.seekPreRollNs = value
            }

            25188 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack!!.audioBitDepth = value.toInt()
            }

            30114 -> parser.blockGroupDiscardPaddingNs = value

            // Codes 0 through 3 are copied as they are; any other code leaves projectionType at
            // its default of -1.
            30321 -> {
                parser.assertInTrackEntry(id)
                val projectionType: Int =
                    value.toInt()

                when (projectionType) {
                    0 -> parser.currentTrack!!.projectionType = 0
                    1 -> parser.currentTrack!!.projectionType = 1
                    2 -> parser.currentTrack!!.projectionType = 2
                    3 -> parser.currentTrack!!.projectionType = 3
                }
            }

            // Timecode values read after this element are scaled with the new value; ones read
            // before it used the earlier value.
            2807729 ->
                parser.timecodeScale = value

            2352003 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack!!.defaultSampleDurationNs = value.toInt()
            }

        }
    }

    /**
     * Returns a key to the pool kept by the kind-14 constructor, after clearing both of its
     * references so the pooled key holds no old objects. Synchronized because callers on several
     * threads may share one pool.
     */
    @Synchronized
    fun release(key: PooledKey) {
        key.first = null
        key.second = null
        (target as ArrayDeque<PooledKey>).offer(key)
    }

    /**
     * Handles the start of a container element whose children follow, resetting or creating the
     * parser state those children fill in. elementOffset and headerSize are used only for the
     * segment element. The parser must already have an extractor output, or the check throws.
     */
    @Throws(ParserException::class)
    fun applyEbmlMasterElement(id: Int, elementOffset: Long, headerSize: Long) {
        val parser = this.target as ContainerParser
        Checks.checkStateNotNull(parser.extractorOutput)
        when (id) {
            // A block group resets the reference flag and the discard padding, so values from the
            // previous group do not carry over into this one.
            160 -> {
                parser.blockHasReferenceBlock = false
                parser.blockGroupDiscardPaddingNs = 0L
            }

            // A new track entry starts from these defaults. -1 marks a value as unset, and the
            // set-only mappings in applyEbmlLongElement (stereo mode, color range, projection)
            // leave unknown codes at -1. Luminance starts at 1000 and 200, with 1 channel, 8000
            // Hz, language "eng" and flagDefault true until elements override them.
            174 -> {
                val track = TrackInfo()
                track.width = -1
                track.height = -1
                track.bitsPerChannel = -1
                track.displayWidth = -1
                track.displayHeight = -1
                track.displayUnit = 0
                track.projectionType = -1
                track.projectionPoseYaw = 0.0f
                track.projectionPosePitch = 0.0f
                track.projectionPoseRoll = 0.0f
                track.projectionData = null
                track.stereoMode = -1
                track.hasColorInfo = false
                track.colorSpace = -1
                track.colorTransfer = -1
                track.colorRange = -1
                track.maxContentLuminance = 1000
                track.maxFrameAverageLuminance = 200
                track.primaryRChromaticityX = -1.0f
                track.primaryRChromaticityY = -1.0f
                track.primaryGChromaticityX = -1.0f
                track.primaryGChromaticityY = -1.0f
                track.primaryBChromaticityX = -1.0f
                track.primaryBChromaticityY = -1.0f
                track.whitePointChromaticityX = -1.0f
                track.whitePointChromaticityY = -1.0f
                track.maxMasteringLuminance = -1.0f
                track.minMasteringLuminance = -1.0f
                track.channelCount = 1
                track.audioBitDepth = -1
                track.sampleRate = 8000
                track.codecDelayNs = 0L
                track.seekPreRollNs = 0L
                track.flagDefault = true
                track.language = "eng"
                parser.currentTrack = track
            }

            // Starting a cue point re-enables recording of one cluster position (241 in
            // applyEbmlLongElement).
            187 -> parser.seenClusterPositionForCurrentCuePoint = false
            19899 -> {
                parser.seekEntryId = -1
                parser.seekEntryPosition = -1L
            }

            20533 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack!!.hasContentEncryption = true
            }

            21968 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack!!.hasColorInfo = true
            }

            // Accepts a segment at the offset already seen and rejects any other. The first
            // segment at offset 40 sets position 40; a second at 40 passes again, but one at 900
            // throws.
            408125543 -> {
                val segmentPosition = parser.segmentContentPosition
                if (segmentPosition != -1L && segmentPosition != elementOffset) {
                    throw ParserException.createForMalformedContainer(
                        "Multiple Segment elements not supported",
                        null
                    )
                }
                parser.segmentContentPosition = elementOffset
                parser.segmentContentSize = headerSize
            }

            // Starting the cues creates fresh, empty lists for the cue times and cluster positions
            // that applyEbmlLongElement appends to.
            475249515 -> {
                parser.cueTimesUs = LongList(0.toByte(), 0)
                parser.cueClusterPositions = LongList(0.toByte(), 0)
            }

            // The seek map is sent at most once. If seeking to the cues is enabled and their
            // position is known, it is only flagged for later. Otherwise a map built from
            // durationUs is sent now and sentSeekMap blocks any repeat.
            524531317 -> {
                if (!parser.sentSeekMap) {
                    if (parser.seekForCuesEnabled && parser.cuesContentPosition != -1L) {
                        parser.seekForCues = true
                    } else {
                        parser.extractorOutput!!.seekMap(androidx.media3.extractor.g_2(parser.durationUs))
                        parser.sentSeekMap = true
                    }
                }
            }
        }
    }

    /**
     * Failed and Idle are always replaced. A Running state is also kept when the new progress is
     * equal, so Running at 0.4 ignores 0.3 and 0.4 but takes 0.6. MutableStateFlow.update applies
     * this through compare-and-set, so the lambda may run again if another thread changes the
     * value in between.
     */
    fun updateState(newState: TaskState) {
        // A running state is only replaced by one with higher progress; a completed state is kept.
        (this.target as MutableStateFlow<TaskState>).update { current ->
            when (current) {
                is Failed, Idle -> newState
                is Running -> if (newState.progress <= current.progress) current else newState
                is Completed -> current
            }
        }
    }

    /**
     * Starts a session only when the stored session has timed out and the process is currently in
     * the foreground. The new-session flag is set either way, so onSessionActivity starts one
     * later if the app is in the background now.
     */
    fun checkForegroundSession() {
        val instance = target as SessionTracker
        instance.checkOnWorkerThread()
        if (instance.preferences()
                .isSessionTimedOut(System.currentTimeMillis())
        ) {
            instance.preferences().startNewSession.set(true)
            val appProcessInfo = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(appProcessInfo)
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                instance.logger().verbose.log(
                    "Detected application was in foreground"
                )
                startSession(System.currentTimeMillis())
            }
        }
    }

    /**
     * Records activity at the given time and starts a session when one is due. The timeout check
     * runs before lastActivity is overwritten, because writing the new time first would hide the
     * gap.
     */
    fun onSessionActivity(timestampMillis: Long) {
        val instance = target as SessionTracker
        instance.checkOnWorkerThread()
        instance.checkInitialized()
        if (instance.preferences().isSessionTimedOut(timestampMillis)) {
            instance.preferences().startNewSession.set(true)
            (instance.host as MeasurementHost).appState().onNewSession()
        }
        // If the flag was still set by an earlier call, for example because startSession returned
        // early, this call starts the session.
        instance.preferences().lastActivity.set(timestampMillis)
        if (instance.preferences().startNewSession.get()) {
            startSession(timestampMillis)
        }
    }

    /**
     * The session id is the start time in whole seconds. It is stored as a user property and in
     * preferences, and sent with the session-start event.
     */
    fun startSession(timestampMillis: Long) {
        val instance = target as SessionTracker
        instance.checkOnWorkerThread()
        // When measurement is disabled nothing changes. startNewSession stays set, so the next
        // activity tries again.
        if (!(instance.host as MeasurementHost).isEnabled()) {
            return
        }
        instance.preferences().lastActivity.set(timestampMillis)
        val elapsedRealtime = SystemClock.elapsedRealtime()
        instance.logger().verbose.log("Session started, time", elapsedRealtime)
        // Integer division drops the milliseconds, so 5432 ms gives session id 5 and two starts
        // within the same second get the same id.
        val sessionId: Long = timestampMillis / 1000L
        instance.eventLogger().setUserProperty(timestampMillis, sessionId, "auto", "_sid")
        instance.preferences().sessionId.set(sessionId)
        instance.preferences().startNewSession.set(false)
        val builder = Bundle()
        builder.putLong("_sid", sessionId)
        instance.eventLogger().logEvent("auto", "_s", builder, timestampMillis)
        val sessionReason: String? = instance.preferences().sessionReason.get()
        // The reason event is sent only when a reason string is stored; an empty or null reason
        // sends just the start event.
        if (!TextUtils.isEmpty(sessionReason)) {
            val reasonBundle = com.google.android.gms.internal.atv_ads_framework.a_2.j(
                "_ffr",
                sessionReason
            )
            instance.eventLogger().logEvent("auto", "_ssr", reasonBundle, timestampMillis)
        }
    }

    /**
     * Writes the target into a parcel from the service and passes it to zad with 1. The result
     * source is set to null only after zad returns; if that call throws, the result is never set.
     */
    override fun accept(client: Any?, resultSource: Any?) {
        val remoteClient = client as remote.RemoteClient
        val source = resultSource as TaskResultSource
        val service = remoteClient.getService() as remote.RemoteService
        val parcel: Parcel = service.zaa()
        zac.zac(parcel, target as com.google.android.gms.common.internal.t_2)
        service.zad(1, parcel)
        source.setResult(null)
    }

    /**
     * Kind 20 targets an AppBarLayout; every other kind is treated as a SheetDialog. Both branches
     * return the insets unchanged.
     */
    override fun onApplyInsets(insets: WindowInsetsData, view: View): WindowInsetsData {
        when (kind) {
            20 -> {
                val appBarLayout = target as AppBarLayout
                // Insets are kept only when the layout fits system windows; otherwise null is
                // stored. The work below runs only when this value differs from the stored one, so
                // repeated equal insets cause no new layout pass.
                val platformInsets: WindowInsetsData? = if (appBarLayout.getFitsSystemWindows()) insets else null
                if (appBarLayout.g != platformInsets) {
                    appBarLayout.g = platformInsets
                    appBarLayout.setWillNotDraw(!(appBarLayout.u != null && appBarLayout.getTopInset() > 0))
                    appBarLayout.requestLayout()
                }
                return insets
            }

            else -> {
                // The earlier callback is removed before a new one is made. With the contains
                // check below, the behavior never holds more than one of this dialog's callbacks,
                // and never a stale one holding old insets.
                val dialog = target as SheetDialog
                val previousCallback = dialog.insetsCallback
                if (previousCallback != null) {
                    dialog.behavior.q0.remove(previousCallback)
                }
                val insetsCallback = InsetsCallback(
                    insets,
                    dialog.sheetContainer
                )
                dialog.insetsCallback = insetsCallback
                insetsCallback.applyTo(dialog.getWindow())
                val bottomSheetBehavior = dialog.behavior
                val behaviorCallback = dialog.insetsCallback
                if (!bottomSheetBehavior.q0.contains(behaviorCallback)) {
                    bottomSheetBehavior.q0.add(behaviorCallback)
                }
                return insets
            }
        }
    }

    /**
     * The submitted query is stored into e of the view model and h() is called. The view model is
     * created lazily through r on first use.
     */
    override fun onQueryTextSubmit(query: String) {
        val holder = this.target as D_2
        val viewModel = holder.r.value as com.onetrust.otpublishers.headless.UI.viewmodel.e_2
        viewModel.e = query
        viewModel.h()
    }

    /**
     * Both branches store the text and call h(). An empty string is written as "" explicitly, so
     * clearing the field also runs h().
     */
    override fun onQueryTextChange(newText: String) {
        val length = newText.length
        val viewModelLazy = (this.target as D_2).r
        if (length == 0) {
            val viewModel = viewModelLazy.value as com.onetrust.otpublishers.headless.UI.viewmodel.e_2
            viewModel.e = ""
            viewModel.h()
        } else {
            val viewModel = viewModelLazy.value as com.onetrust.otpublishers.headless.UI.viewmodel.e_2
            viewModel.e = newText
            viewModel.h()
        }
    }

    /**
     * Only the kind-25 target, a PreferenceStore, works here; the flag is false when it was never
     * written.
     */
    fun isGeneralVendorsConfigured() = (target as PreferenceStore).preferences()
        .getBoolean("OT_GENERAL_VENDORS_CONFIGURED", false)

    /**
     * The branch depends on kind, not on what target holds. Kind 25 never returns null: missing,
     * rejected or unparsable saved text yields an empty object, and a parse error is only logged.
     * Other kinds return the UIConfig object of the target JSON, or null when it has no such key.
     */
    @Throws(JSONException::class)
    fun getGeneralVendorsJson(): JSONObject? {
        when (kind) {
            25 -> {
                val generalVendorsJson = (target as PreferenceStore).preferences()
                    .getString("OT_GENERAL_VENDORS", "")
                if (!com.onetrust.otpublishers.headless.Internal.a_2.m(generalVendorsJson)) {
                    try {
                        return JSONObject(generalVendorsJson)
                    } catch (e: JSONException) {
                        Utils.logError(
                            "Something went wrong while parsing savedGeneral Vendors: ",
                            e,
                            "GeneralVendors",
                            3
                        )
                    }
                }
                return JSONObject()
            }

            else -> {
                val uiConfig = target as JSONObject
                if (uiConfig.has("UIConfig")) {
                    return uiConfig.getJSONObject("UIConfig")
                }
                return null
            }
        }
    }

    /**
     * Null when there is no vendors or UI config object, or it has no globalTheme. Otherwise links
     * are underlined unless shouldShowlinkUnderline says false, and linkColor is copied only when
     * present.
     */
    @Throws(JSONException::class)
    fun getGlobalTheme(): ThemeHolder? {
        val generalVendorJson = getGeneralVendorsJson()
        var globalTheme: JSONObject? = null
        if (generalVendorJson != null && generalVendorJson.has("globalTheme")) {
            globalTheme = generalVendorJson.getJSONObject("globalTheme")
        }
        return globalTheme?.let {
            val theme = ThemeHolder(1)
            theme.underlineLinks = true
            if (it.has("shouldShowlinkUnderline")) {
                theme.underlineLinks = it.getBoolean("shouldShowlinkUnderline")
            }
            if (it.has("linkColor")) {
                theme.linkColor = it.getString("linkColor")
            }
            theme
        }

    }

    /**
     * Reads the current value of the kind-22 flow without waiting; the cast fails on any other
     * kind.
     */
    fun currentState(): TaskState {
        return (target as MutableStateFlow<*>).value as TaskState
    }

    /**
     * Builds an EventRuntime from the fields of the target holder on each call, in the order a, b,
     * c, d for the clocks, then e and f for the stages and g for the config. A field of the wrong
     * type throws ClassCastException here.
     */
    override fun get(): Any {
        val models = this.target as com.onetrust.otpublishers.headless.UI.TVUI.datautils.d_2
        val firstClock = models.a as ClockSource
        val firstStage = models.e as TransportStage
        val secondStage = models.f as TransportStage
        val secondClock = models.b as ClockSource
        val thirdClock = models.c as ClockSource
        val fourthClock = models.d as ClockSource
        val config = models.g as RuntimeConfig
        return EventRuntime(firstClock, secondClock, thirdClock, fourthClock, firstStage, secondStage, config)
    }

    /**
     * None of the arguments are read. The call is forwarded only when the overlay host has an ad
     * web view, and does nothing otherwise.
     */
    override fun zza(
        value: Boolean,
        check: Int,
        isFalse: String?,
        isTrue: String?
    ) {
        (target as OverlayHost).adWebView?.zzaa()
    }

    /**
     * Requests a "BANNER" with the factory's own source, count 0 and an empty Bundle, then returns
     * the result of zzb on it.
     */
    override fun zza() =
        (target as AdRequestFactory)
            .createRequest(
                (target as AdRequestFactory).source,
                null,
                "BANNER",
                null,
                null,
                0,
                null,
                Bundle(),
                null
            )
            .zzb()

    /**
     * The list given to the List constructor is copied into a new ArrayList, so changes made to
     * that list after this call do not change what whenAll received.
     */
    override fun then(task: Task<*>): Any? {
        val tasks = ArrayList<Any?>()
        tasks.addAll(this.target as List<*>)
        return Operations.whenAll(tasks)
    }

    /**
     * A null config is turned into a NullPointerException with this message, so callers of provide
     * never receive null.
     */
    override fun provide(): Any {
        val config = (this.target as ValueProvider).provide() as ServiceConfig?
        if (config == null) {
            throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        }
        return config
    }

    /**
     * Forwards the value to the target unchanged.
     */
    override fun zza(zzapv: zzapv) {
        (target as zzcab).zzd(zzapv)
    }

    /**
     * Reads the body of a binary element. Blocks (161 and 163) are parsed into samples; the other
     * listed ids are stored or checked. Progress is kept in blockState, so a call can pick up
     * where an earlier one stopped: state 0 reads the track number, state 1 parses the lacing
     * header, and state 2 goes straight to writing samples.
     */
    @Throws(ParserException::class)
    fun readBlockElement(id: Int, contentSize: Int, input: ExtractorInput) {
        val parser = target as ContainerParser
        val trackOutputs = parser.tracks
        // The lace sizes start at scratch index 4, after the two timecode bytes, the flag byte and
        // the lace-count byte.
        var headerOffset = 4
        if (id != 161 && id != 163) {
            when (id) {
                // Block-additional data is handled only after a block header has been parsed
                // (state 2). It is kept only when blockAdditionalId, set by id 238, is 4 and the
                // track codec is "V_VP9"; otherwise i is called on the input with the size.
                165 -> {
                    if (parser.blockState == 2) {
                        val track = trackOutputs.get(parser.blockTrackNumber) as TrackInfo?
                        if (parser.blockAdditionalId == 4 && "V_VP9" == track!!.codecId) {
                            val additionalData = parser.blockAdditionalData
                            additionalData.E(contentSize)
                            input.readFully(additionalData.a, 0, contentSize)
                        } else {
                            input.i(contentSize)
                        }
                    }
                }

                // The bytes are kept as dolbyVisionConfigBytes only for the two add-id types
                // tested; for any other type i is called on the input with the size. The type
                // comes from id 16871, so it must appear earlier in the track entry.
                16877 -> {
                    parser.assertInTrackEntry(id)
                    val track = parser.currentTrack!!
                    val addIdType = track.blockAddIdType
                    if (addIdType != 1685485123 && addIdType != 1685480259) {
                        input.i(contentSize)
                    } else {
                        val configBytes = ByteArray(contentSize)
                        track.dolbyVisionConfigBytes = configBytes
                        input.readFully(configBytes, 0, contentSize)
                    }
                }

                16981 -> {
                    parser.assertInTrackEntry(id)
                    val strippedBytes = ByteArray(contentSize)
                    parser.currentTrack!!.sampleStrippedBytes = strippedBytes
                    input.readFully(strippedBytes, 0, contentSize)
                }

                // The key id is read before the track check, so the bytes are consumed from the
                // input even if the check then throws.
                18402 -> {
                    val encryptionKeyId = ByteArray(contentSize)
                    input.readFully(encryptionKeyId, 0, contentSize)
                    parser.assertInTrackEntry(id)
                    parser.currentTrack!!.cryptoData = TrackOutput.CryptoData(
                        1,
                        encryptionKeyId,
                        0,
                        0
                    )
                }

                // The id is right-aligned in four bytes. With contentSize 2 the bytes land at
                // indexes 2 and 3 after zeroes, so a short id keeps its numeric value. More than 4
                // bytes would give a negative offset.
                21419 -> {
                    val idBytes = parser.seekEntryIdBytes
                    Arrays.fill(idBytes.a, 0.toByte())
                    input.readFully(idBytes.a, 4 - contentSize, contentSize)
                    idBytes.H(0)
                    parser.seekEntryId = idBytes.x().toInt()
                }

                25506 -> {
                    parser.assertInTrackEntry(id)
                    val codecPrivate = ByteArray(contentSize)
                    parser.currentTrack!!.codecPrivate = codecPrivate
                    input.readFully(codecPrivate, 0, contentSize)
                }

                30322 -> {
                    parser.assertInTrackEntry(id)
                    val projectionData = ByteArray(contentSize)
                    parser.currentTrack!!.projectionData = projectionData
                    input.readFully(projectionData, 0, contentSize)
                }

                else -> throw ParserException.createForMalformedContainer("Unexpected id: $id", null)
            }
            return
        }
        // The track number is read once, as a varint of up to 8 bytes, and its byte length is kept
        // for the size arithmetic below. The duration is reset to the minimum long plus one, so a
        // BlockDuration from this group is needed to set it.
        val scratch = parser.scratch
        if (parser.blockState == 0) {
            val reader = parser.varintReader
            parser.blockTrackNumber = reader.readUnsignedVarint(input, false, true, 8).toInt()
            parser.blockTrackNumberLength = reader.lastLength
            parser.blockDurationUs = -9223372036854775807L
            parser.blockState = 1
            scratch.E(0)
        }
        // A block whose track number has no TrackInfo is passed over at the end of this method.
        val track = trackOutputs.get(parser.blockTrackNumber) as TrackInfo?
        if (track != null) {
            Objects.requireNonNull(track.output)
            // The header is parsed only once per block; on later calls in state 2 the sizes, time
            // and flags computed here are reused.
            if (parser.blockState == 1) {
                parser.readScratch(input, 3)
                // Bits 1 and 2 of the flag byte choose the lacing: a flag of 0x00 gives 0 (one
                // sample), 0x02 gives 1 (Xiph), 0x04 gives 2 (fixed size) and 0x06 gives 3 (EBML).
                val lacing: Int = (scratch.a[2].toInt() and 6) shr 1
                if (lacing == 0) {
                    parser.blockSampleCount = 1
                    val current = parser.blockSampleSizes
                    // The sizes array is reused when it is big enough. Otherwise it grows to at
                    // least twice its length, so 4 slots needing 6 become 8. Growing replaces the
                    // array without copying, which is fine because all sizes are rewritten next.
                    val sizes: IntArray = when {
                        current == null -> IntArray(1)
                        current.size < 1 -> IntArray(Math.max(current.size * 2, 1))
                        else -> current
                    }
                    parser.blockSampleSizes = sizes
                    // Without lacing the only sample fills the rest of the block: content 100 with
                    // a 1-byte track number gives 100 - 1 - 3 = 96 bytes.
                    sizes[0] = contentSize - parser.blockTrackNumberLength - 3
                } else {
                    parser.readScratch(input, 4)
                    // The count byte stores one less than the number of samples, so 3 means 4
                    // samples and up to 256 are possible.
                    val sampleCount = (scratch.a[3].toInt() and 0xff) + 1
                    parser.blockSampleCount = sampleCount
                    val current = parser.blockSampleSizes
                    val sizes: IntArray = when {
                        current == null -> IntArray(sampleCount)
                        current.size < sampleCount -> IntArray(Math.max(current.size * 2, sampleCount))
                        else -> current
                    }
                    parser.blockSampleSizes = sizes
                    if (lacing != 2) {
                        if (lacing == 1) {
                            // Xiph lacing: each size is a run of 255 bytes ended by a smaller byte.
                            var sampleIndex = 0
                            // Each loop adds bytes until one is below 255, so 255, 255, 10 gives
                            // 520. Only the first count minus one sizes are stored; the last is
                            // whatever remains of the block.
                            var totalSamplesSize = 0
                            while (sampleIndex < parser.blockSampleCount - 1) {
                                sizes[sampleIndex] = 0
                                while (true) {
                                    val nextOffset = headerOffset + 1
                                    parser.readScratch(input, nextOffset)
                                    val sampleTagValue = scratch.a[headerOffset].toInt() and 0xff
                                    sizes[sampleIndex] += sampleTagValue
                                    headerOffset = nextOffset
                                    if (sampleTagValue != 255) {
                                        break
                                    }
                                }
                                totalSamplesSize += sizes[sampleIndex]
                                sampleIndex++
                            }
                            // The last size is the rest after the header and the other samples.
                            // Content 1000, a 1-byte track number, and lace bytes 255 then 45 give
                            // a first sample of 300, headerOffset 6, and a last sample of 1000 - 1
                            // - 6 - 300 = 693.
                            sizes[parser.blockSampleCount - 1] =
                                contentSize - parser.blockTrackNumberLength - headerOffset - totalSamplesSize
                        } else {
                            if (lacing != 3) {
                                throw ParserException.createForMalformedContainer(
                                    "Unexpected lacing value: $lacing",
                                    null
                                )
                            }
                            // EBML lacing: the first size is a varint, the rest are signed differences.
                            var sampleIndex = 0
                            var totalSamplesSize = 0
                            while (sampleIndex < parser.blockSampleCount - 1) {
                                sizes[sampleIndex] = 0
                                // Each size is a varint whose first byte must not be zero, since
                                // its leading one bit gives the length.
                                var readOffset = headerOffset + 1
                                parser.readScratch(input, readOffset)
                                if (scratch.a[headerOffset].toInt() == 0) {
                                    throw ParserException.createForMalformedContainer(
                                        "No valid varint length mask found",
                                        null
                                    )
                                }
                                var maskIndex = 0
                                var encodedSize = 0L
                                while (true) {
                                    if (maskIndex >= 8) {
                                        encodedSize = 0L
                                        headerOffset = readOffset
                                        break
                                    }
                                    // The position of the first set bit is the extra byte count:
                                    // 0x9E has its top bit set (length 1), 0x41 has the next bit
                                    // (length 2). That marker bit is masked off and any further
                                    // bytes are appended big-endian, so 0x41 0x2C gives 300.
                                    val mask = 1 shl (7 - maskIndex)
                                    if ((scratch.a[headerOffset].toInt() and mask) == 0) {
                                        maskIndex++
                                        continue
                                    }
                                    val endOffset = readOffset + maskIndex
                                    parser.readScratch(input, endOffset)
                                    encodedSize = (scratch.a[headerOffset].toInt() and 0xff and mask.inv()).toLong()
                                    while (readOffset < endOffset) {
                                        encodedSize = (encodedSize shl 8) or (scratch.a[readOffset].toInt() and 0xff).toLong()
                                        readOffset++
                                    }
                                    // After the first sample the value is a signed difference
                                    // stored with a bias of 2^(7·length−1) − 1. For example 0x9E
                                    // gives 30 − 63 = −33, so that sample is 33 bytes smaller than
                                    // the one before it.
                                    if (sampleIndex > 0) {
                                        encodedSize -= (1L shl (maskIndex * 7 + 6)) - 1L
                                    }
                                    headerOffset = endOffset
                                    break
                                }
                                // The check runs before toInt() so that an oversized value throws
                                // instead of wrapping around.
                                if (encodedSize < Int.MIN_VALUE.toLong() || encodedSize > Int.MAX_VALUE.toLong()) {
                                    throw ParserException.createForMalformedContainer(
                                        "EBML lacing sample size out of range.",
                                        null
                                    )
                                }
                                // Differences are added to the previous size, so 300 then −33
                                // gives 267.
                                var sampleSize = encodedSize.toInt()
                                if (sampleIndex != 0) {
                                    sampleSize += sizes[sampleIndex - 1]
                                }
                                sizes[sampleIndex] = sampleSize
                                totalSamplesSize += sampleSize
                                sampleIndex++
                            }
                            sizes[parser.blockSampleCount - 1] =
                                contentSize - parser.blockTrackNumberLength - headerOffset - totalSamplesSize
                        }
                    } else {
                        // Fixed-size lacing.
                        val blockDataSize = contentSize - parser.blockTrackNumberLength - 4
                        // Fixed lacing splits the block evenly: content 401 with a 1-byte track
                        // number and 4 samples gives (401 − 1 − 4) / 4 = 99 each, and the integer
                        // division drops any remainder.
                        val count = parser.blockSampleCount
                        Arrays.fill(sizes, 0, count, blockDataSize / count)
                    }
                }
                val header = scratch.a
                // The block timecode is a signed 16-bit offset from the cluster time: the high
                // byte keeps its sign and the low byte is masked. Bytes 0xFF 0xF6 give −10 before
                // scaling.
                val timecode = (header[1].toInt() and 0xff) or (header[0].toInt() shl 8)
                val clusterTimecodeUs = parser.clusterTimecodeUs
                parser.blockTimeUs = parser.scaleTimecodeToUs(timecode.toLong()) + clusterTimecodeUs
                // A block is flagged with 1 when its track has type 2, or when it is a simple
                // block (163) with bit 0x80 of its flag byte set; otherwise it gets 0.
                parser.blockFlags =
                    if (track.type != 2 && (id != 163 || (scratch.a[2].toInt() and 0x80) != 128)) 0 else 1
                parser.blockState = 2
                parser.blockSampleIndex = 0
            }
            // A simple block is written and committed sample by sample here. Each sample's time
            // adds its index times the default duration in nanoseconds divided by 1000: index 2
            // with 20,000,000 ns adds 40,000 µs.
            if (id == 163) {
                while (parser.blockSampleIndex < parser.blockSampleCount) {
                    val sampleSize: Int =
                        parser.writeSampleData(input, track, parser.blockSampleSizes!![parser.blockSampleIndex], false)
                    val blockTimeUs = parser.blockTimeUs
                    parser.commitSampleToOutput(
                        track,
                        parser.blockSampleIndex * track.defaultSampleDurationNs / 1000 + blockTimeUs,
                        parser.blockFlags,
                        sampleSize,
                        0
                    )
                    parser.blockSampleIndex++
                }
                // Returning to state 0 makes the next block start by reading its track number.
                parser.blockState = 0
                return
            }
            // For a block group the sizes are replaced with what writeSampleData returns and
            // blockState stays at 2. No sample is committed in this method.
            while (parser.blockSampleIndex < parser.blockSampleCount) {
                val sizes = parser.blockSampleSizes!!
                sizes[parser.blockSampleIndex] =
                    parser.writeSampleData(input, track, sizes[parser.blockSampleIndex], true)
                parser.blockSampleIndex++
            }
            return
        }
        // For an unknown track, i is called on the input with the bytes left after the track
        // number, and the state resets to 0 for the next block.
        input.i(contentSize - parser.blockTrackNumberLength)
        parser.blockState = 0
    }

    /**
     * Encodes into an in-memory StringWriter and returns its text through the writer-based encode.
     */
    override fun encode(obj: Any): String {
        val stringWriter = StringWriter()
        try {
            encode(obj, stringWriter)
        } catch (e: IOException) {
        }
        return stringWriter.toString()
    }

    /**
     * The context takes the builder's object and value encoders, fallback encoder and null-value
     * setting. It is closed before its JSON writer is flushed, so the text written reaches the
     * given writer before this method returns.
     */
    @Throws(IOException::class)
    override fun encode(obj: Any, writer: Writer) {
        val builder = target as JsonDataEncoderBuilder
        val context = JsonEncoderContext(
            writer,
            builder.objectEncoders,
            builder.valueEncoders,
            builder.fallbackEncoder,
            builder.ignoreNullValues
        )
        context.add(obj, false)
        context.close()
        context.jsonWriter.flush()
    }

    /**
     * Each factory result is cast through BoundaryReflection to the boundary interface the caller
     * expects.
     */
    override fun createWebView(view: WebView): WebViewProviderBoundaryInterface {
        return BoundaryReflection
            .castTo(
                WebViewProviderBoundaryInterface::class.java,
                (this.target as WebViewProviderFactoryBoundaryInterface).createWebView(view)
            ) as WebViewProviderBoundaryInterface
    }

    override fun getStatics(): StaticsBoundaryInterface {
        return BoundaryReflection
            .castTo(
                StaticsBoundaryInterface::class.java,
                (this.target as WebViewProviderFactoryBoundaryInterface).getStatics()
            ) as StaticsBoundaryInterface
    }

    override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface {
        return BoundaryReflection
            .castTo(
                WebkitToCompatConverterBoundaryInterface::class.java,
                (this.target as WebViewProviderFactoryBoundaryInterface).getWebkitToCompatConverter()
            ) as WebkitToCompatConverterBoundaryInterface
    }

    /**
     * The feature names come back from the factory as they are, with no cast.
     */
    override fun getSupportedFeatures(): Array<String> {
        return (target as WebViewProviderFactoryBoundaryInterface).getSupportedFeatures()
    }

    /**
     * Adds the bytes, then the timestamp as 8 big-endian bytes (the ByteBuffer default order);
     * timestamp 1 adds seven zero bytes and then 1.
     */
    override fun update(bytes: ByteArray, value: Any?, digest: MessageDigest) {
        val timestamp = value as Long
        digest.update(bytes)
        // The one 8-byte buffer is shared by every call, so the lock keeps two threads from
        // writing into it at once. Position is reset to 0 first because putLong moves it forward,
        // and a second put with no reset would overflow the buffer.
        synchronized(target as ByteBuffer) {
            (target as Buffer).position(0)
            digest.update((target as ByteBuffer).putLong(timestamp).array())
        }
    }

    /**
     * The next index comes from the view passed in, but it is applied to the pager held as
     * secondary in the target. b is called only when r of that pager is true, and true is returned
     * either way.
     */
    override fun perform(view: View): Boolean {
        val next = (view as ViewPager2).currentItem + 1
        val pager = (target as holder.ValueHolder).secondary as ViewPager2
        if (pager.r) {
            pager.b(next)
        }
        return true
    }

    /**
     * No action is taken when the value is cleared or changed; only submission and a() post an
     * action.
     */
    override fun onValueCleared(value: String?) {}

    /**
     * Posts a SubscriptionAction built with 6 for the target fragment.
     */
    override fun a() {
        val fragment = this.target as SubscriptionFragment
        FragmentActions.post(fragment, SubscriptionAction(fragment, 6))
    }

    /**
     * Posts a SubscriptionAction built with 5; the submitted value itself is not passed on.
     */
    override fun onValueSubmitted(value: String?) {
        val fragment = this.target as SubscriptionFragment
        FragmentActions.post(fragment, SubscriptionAction(fragment, 5))
    }

    /**
     * The refresh runs in the view model's scope, so it outlives the listener call and is
     * cancelled when that view model is cleared.
     */
    override fun onRefresh() {
        val viewModel = (this.target as FeedFragment).viewModel
        viewModel.viewModelScope.launch {
            viewModel.refresh()
        }
    }

    /**
     * The offer opens only while the fragment has a context; a detached fragment ignores the
     * selection.
     */
    override fun onOfferSelected(offerParameters: RawOfferParameters) {
        (target as SubscriptionFragment).context?.let {
            Support.openOfferSubscription(it, offerParameters)
        }
    }

    override fun onValueChanged(value: String?) {}

}
