// Library code that R8 merged into MultiHelper; the real library runs it. Not built.
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.media.MediaMetadata
import android.media.session.MediaController
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Parcel
import android.os.RemoteException
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.extractor.ExtractorInput
import androidx.viewpager.widget.ViewPager
import bitmapcodec.BitmapWriter
import bitmapcodec.PooledBitmap
import bitmappool.BitmapStore
import cache.CacheKey
import cache.ResourceWriter
import cache.WriteOptions
import card.CardDelegate
import com.google.android.gms.common.internal.L_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.ListenableFuture
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import concurrent.TaskExecutor
import dataload.LoadTask
import digest.PoolableDigest
import factories.ObjectFactory
import imageload.BitmapCallback
import imageload.ImageTarget
import images.ImageHolder
import insets.InsetsCompat
import insets.InsetsListener
import insets.ViewInsets
import labels.LabelSource
import mediautil.ByteArrays
import mediautil.Checks
import mediautil.ImageLoader
import mpeg.StartCodes
import pools.PoolFactory
import ps.ScrReader
import registry.ListenerRegistry
import requests.PendingRequest
import resource.DrawableResource
import seek.SearchResult
import seek.TimestampSearcher
import util.HexChars
import util.LruMap
import java.io.File
import java.util.Arrays
import java.util.Collections
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Each constructor sets tag and fills first and second with its own objects, and each method casts
 * those fields back to the types it expects. A method therefore works only on an instance built by
 * the matching constructor; on any other, the cast throws ClassCastException. For example,
 * searchForTimestamp needs the TimestampAdjuster constructor, and getSafeKey needs the no-argument
 * one.
 */
open class MultiHelper : OnCompleteListener<Any?>,
    ResourceWriter, InsetsListener, CardDelegate, TimestampSearcher,
    ImageLoader, BitmapCallback {

    /**
     * getStringResource reads first and second: the Resources, and the package name that owns the
     * given resource id.
     */
    constructor(context: Context) {
        tag = 10
        L_2.i(context)
        val resources = context.resources
        first = resources
        second = resources.getResourcePackageName(2131951783)
    }

    /**
     * The message is formatted once, here, so later changes to args don't show up in toString.
     */
    constructor(source: LabelSource, format: String, args: Array<Any?>) {
        tag = 18
        first = source.getLabel()
        second = String.format(format, *args)
    }

    /**
     * getSafeKey locks on the LruMap in first, and hexDigest borrows and returns objects from the
     * pool in second.
     */
    constructor() {
        tag = 4
        first = LruMap(1000L)
        second = PoolFactory.threadSafe(10, ObjectFactory(15))
    }

    /**
     * fetchByteArray and loadArtwork submit their work through this loader; second holds their
     * single cached load and starts empty.
     */
    constructor(bitmapLoader: androidx.media3.datasource.a_2) {
        tag = 15
        this.first = bitmapLoader
    }

    /**
     * searchForTimestamp reuses the same ParsableByteArray on every call, so one instance must not
     * search from two threads at once.
     */
    constructor(timestampAdjuster: TimestampAdjuster) {
        tag = 14
        first = timestampAdjuster
        second = ParsableByteArray()
    }

    /**
     * A null token throws before any field is set. The synchronized set in second records which
     * callbacks are registered, for registerCallback and unregisterCallback. From SDK 29 the
     * implementation is i_2, and below it h_2.
     */
    constructor(context: Context, mediaSessionToken: MediaSessionCompat.Token?) {
        tag = 8
        if (mediaSessionToken == null) {
            throw IllegalArgumentException("sessionToken must not be null")
        }
        this.second = Collections.synchronizedSet(HashSet<Any?>())
        if (Build.VERSION.SDK_INT >= 29) {
            this.first = android.support.v4.media.session.i_2(context, mediaSessionToken)
        } else {
            this.first = android.support.v4.media.session.h_2(context, mediaSessionToken)
        }
    }

    /**
     * The Rect in first is scratch space that onApplyWindowInsets overwrites on every call.
     */
    constructor(viewPager: ViewPager) {
        tag = 6
        second = viewPager
        first = Rect()
    }

    constructor(cardView: CardView) {
        tag = 17
        second = cardView
    }

    /**
     * Insets that applyInsets reports as consumed go back unchanged. Otherwise the pager's own
     * insets are dispatched to every child, and each side keeps the smallest value seen. For
     * example, a pager left inset of 24 with children reporting 16 and 30 gives 16. The returned
     * insets carry these per-side minimums.
     */
    override fun onApplyWindowInsets(insets: InsetsCompat, view: View): InsetsCompat {
        val appliedInsets = ViewInsets.applyInsets(insets, view)
        if (appliedInsets.impl.isConsumed()) {
            return appliedInsets
        }
        val left = appliedInsets.leftInset()
        val rect = first as Rect
        rect.left = left
        rect.top = appliedInsets.topInset()
        rect.right = appliedInsets.rightInset()
        rect.bottom = appliedInsets.bottomInset()
        val pager: ViewGroup = second as ViewPager
        val childCount = pager.childCount
        for (index in 0 until childCount) {
            val childInsets = ViewInsets.dispatchInsets(appliedInsets, pager.getChildAt(index))
            rect.left = min(childInsets.leftInset(), rect.left)
            rect.top = min(childInsets.topInset(), rect.top)
            rect.right = min(childInsets.rightInset(), rect.right)
            rect.bottom = min(childInsets.bottomInset(), rect.bottom)
        }
        return appliedInsets.replaceInsets(rect.left, rect.top, rect.right, rect.bottom)
    }

    /**
     * Stores the bitmap on the holder, even a null one, before attaching the holder to the target
     * and refreshing it, so the refresh sees the new image.
     */
    override fun onBitmapLoaded(bitmap: Bitmap?) {
        val holder = first as ImageHolder
        holder.bitmap = bitmap
        val target = second as ImageTarget
        target.image = holder
        target.refresh()
    }

    constructor(elements: com.google.common.collect.g_2, values: IntArray) {
        tag = 1
        this.first = ImmutableList.q(elements)
        this.second = values
    }

    /**
     * Scans at most 20000 bytes from the current position for the first SCR past the target. For
     * example, at position 5000 of a 12000-byte input, min(20000, 7000) gives 7000 bytes.
     */
    override fun searchForTimestamp(input: ExtractorInput, targetTimestamp: Long): SearchResult {
        val position = input.position
        val bytesToSearch = min(20000L, input.length - position).toInt()
        val buffer = this.second as ParsableByteArray
        buffer.E(bytesToSearch)
        input.b(0, buffer.a, bytesToSearch)
        var lastPackEnd = -1
        // -9223372036854775807 marks "no SCR seen yet", the same value readScr returns when it
        // reads none.
        var lastScrTimestamp = -9223372036854775807L
        var lastScrOffset = -1
        while (buffer.a() >= 4) {
            // Until a start code of 442 turns up, the scan moves forward one byte at a time.
            if (StartCodes.peekInt(buffer.b, buffer.a) != 442) {
                buffer.I(1)
                continue
            }
            buffer.I(4)
            val scrValue = ScrReader.readScr(buffer)
            if (scrValue != -9223372036854775807L) {
                val scrTimestamp = (this.first as TimestampAdjuster).b(scrValue)
                // If the first SCR found already lies past the target, the result is -1 with that
                // time. Otherwise the result points back at the offset of the previous SCR.
                if (scrTimestamp > targetTimestamp) {
                    return if (lastScrTimestamp == -9223372036854775807L) {
                        SearchResult(-1, scrTimestamp, position)
                    } else {
                        SearchResult(0, -9223372036854775807L, position + lastScrOffset)
                    }
                }
                // An SCR below the target by less than 100000 counts as close enough, and the
                // search returns the current offset straight away.
                if (100000L + scrTimestamp > targetTimestamp) {
                    val packOffset = position + buffer.b
                    return SearchResult(0, -9223372036854775807L, packOffset)
                }
                lastScrOffset = buffer.b
                lastScrTimestamp = scrTimestamp
            }
            val endIndex = buffer.c
            // Skips the rest of the pack: header stuffing, an optional system header and the following packets.
            run skipPack@{
                // Each branch that finds too little data left calls H(endIndex) with the limit
                // saved above. This ends the skip, and because the outer loop checks the same
                // condition, it ends the search too.
                if (buffer.a() < 10) {
                    buffer.H(endIndex)
                } else {
                    buffer.I(9)
                    // Only the low three bits of this byte give the number of further bytes to
                    // pass before the optional 443 header.
                    val length = buffer.v() and 7
                    if (buffer.a() < length) {
                        buffer.H(endIndex)
                    } else {
                        buffer.I(length)
                        if (buffer.a() >= 4) {
                            if (StartCodes.peekInt(buffer.b, buffer.a) == 443) {
                                buffer.I(4)
                                val headerLength = buffer.B()
                                if (buffer.a() < headerLength) {
                                    buffer.H(endIndex)
                                    return@skipPack
                                }
                                buffer.I(headerLength)
                            }
                            while (buffer.a() >= 4) {
                                val nextStartCode = StartCodes.peekInt(buffer.b, buffer.a)
                                // Packet skipping stops at the next 442 or 441 code, or at any
                                // code whose upper bytes are not 1. The next outer pass then
                                // examines that position.
                                if (nextStartCode == 442 || nextStartCode == 441 || (nextStartCode ushr 8) != 1) {
                                    break
                                }
                                buffer.I(4)
                                if (buffer.a() < 2) {
                                    buffer.H(endIndex)
                                    break
                                }
                                val pesPacketLength = buffer.B()
                                // The jump is capped at c, so a declared length that runs past the
                                // data cannot move the position beyond the end.
                                buffer.H(min(buffer.c, buffer.b + pesPacketLength))
                            }
                        } else {
                            buffer.H(endIndex)
                        }
                    }
                }
            }
            lastPackEnd = buffer.b
        }
        // If no SCR passed the target, the result is -2 with the last timestamp and the end of the
        // last pack. If no SCR was read at all, the result is NO_RESULT.
        return if (lastScrTimestamp != -9223372036854775807L) {
            SearchResult(-2, lastScrTimestamp, position + lastPackEnd)
        } else {
            SearchResult.NO_RESULT
        }
    }


    /**
     * Each color is taken from the layout in the given theme first, then from the SDK's preference
     * center JSON, and last from a constant chosen by whether theme is 11. A JSONException is only
     * logged, and any properties set before it keep their new values.
     */
    fun applyPreferenceCenterStyle(
        theme: Int,
        mContext: Context,
        sdkData: OTPublishersHeadlessSDK
    ) {
        try {
            // second is set before parsing, so the reads below can use the SDK JSON through it.
            second = sdkData.preferenceCenterData
            val preferenceCenterData = FilterStyleParser(mContext).parse(theme)
            first = preferenceCenterData
            val bgColor = preferenceCenterData.a
            val sdkLvl1BgColor = (second as JSONObject).optString("PcBackgroundColor")

            // When a_2.m holds for the layout color and not for PcBackgroundColor, the SDK color
            // is used. When it holds for both, theme 11 gives #2F2F2F and any other theme gives
            // #FFFFFF.
            val pcScreenListColor = if (com.onetrust.otpublishers.headless.Internal.a_2.m(bgColor)) {
                if (!com.onetrust.otpublishers.headless.Internal.a_2.m(sdkLvl1BgColor)) {
                    sdkLvl1BgColor
                } else if (theme == 11) {
                    "#2F2F2F"
                } else {
                    "#FFFFFF"
                }
            } else {
                bgColor
            }

            preferenceCenterData.a = pcScreenListColor

            // Preference center apply button background color
            val applyBtnProp = first as com.onetrust.otpublishers.headless.UI.UIProperty.f_2
            var applyBtnBgColor = applyBtnProp.j
            val sdkLvl1ApplyBtnColor = (second as JSONObject).optString("PcButtonColor")

            if (com.onetrust.otpublishers.headless.Internal.a_2.m(applyBtnBgColor)) {
                applyBtnBgColor = if (!com.onetrust.otpublishers.headless.Internal.a_2.m(sdkLvl1ApplyBtnColor)) {
                    sdkLvl1ApplyBtnColor
                } else if (theme == 11) {
                    "#80BE5A"
                } else {
                    "#6CC04A"
                }
            }
            applyBtnProp.j = applyBtnBgColor

            // Preference center text color
            val textProp = (first as com.onetrust.otpublishers.headless.UI.UIProperty.f_2).l
            // Same precedence as the background color: layout value, then PcTextColor, then
            // #FFFFFF for theme 11 and #696969 otherwise.
            var pcTextColor = textProp.color as String?
            val sdkLvl1PCTextColor = (second as JSONObject).optString("PcTextColor")

            pcTextColor = if (!com.onetrust.otpublishers.headless.Internal.a_2.m(pcTextColor)) {
                pcTextColor
            } else if (!com.onetrust.otpublishers.headless.Internal.a_2.m(sdkLvl1PCTextColor)) {
                sdkLvl1PCTextColor
            } else if (theme == 11) {
                "#FFFFFF"
            } else {
                "#696969"
            }
            textProp.color = pcTextColor

            val applyFiltersProp = (first as com.onetrust.otpublishers.headless.UI.UIProperty.f_2).m
            // Unlike the other fields, the label is always overwritten with the SDK text.
            // optString gives an empty string when the key is missing.
            applyFiltersProp.g = (second as JSONObject).optString("PCenterApplyFiltersText")
            if (com.onetrust.otpublishers.headless.Internal.a_2.m(applyFiltersProp.c)) {
                applyFiltersProp.c = (second as JSONObject).optString("PcButtonTextColor")
            }
            if (com.onetrust.otpublishers.headless.Internal.a_2.m(applyFiltersProp.b)) {
                applyFiltersProp.b = (second as JSONObject).optString("PcButtonColor")
            }

            val cancelFiltersProp = (first as com.onetrust.otpublishers.headless.UI.UIProperty.f_2).k
            if (com.onetrust.otpublishers.headless.Internal.a_2.m(cancelFiltersProp.text as String?)) {
                cancelFiltersProp.text = (second as JSONObject).optString("PCenterCancelFiltersText")
            }
            if (com.onetrust.otpublishers.headless.Internal.a_2.m(cancelFiltersProp.color as String?)) {
                cancelFiltersProp.color = (second as JSONObject).optString("PcTextColor")
            }
            val pcListTextProp = (first as com.onetrust.otpublishers.headless.UI.UIProperty.f_2).l
            if (com.onetrust.otpublishers.headless.Internal.a_2.m(pcListTextProp.color as String?)) {
                pcListTextProp.color = (second as JSONObject).optString("PcTextColor")
            }
        } catch (e: JSONException) {
            LogHelper.log("failed to initialize SDK list filter data, e: ", e, "OTSDKListFilter", 6)
        }
    }

    /**
     * Copies the framework metadata into the compat type by writing it to a Parcel and reading it
     * back. The Parcel is recycled, and the original object is kept in b. With no metadata the
     * result is null.
     */
    fun getMediaMetadata(): MediaMetadataCompat? {
        val mediaMetadata: MediaMetadata =
            (first as android.support.v4.media.session.h_2).a.metadata
                ?: return null
        val metadataKeys = MediaMetadataCompat.d
        val obtain = Parcel.obtain()
        mediaMetadata.writeToParcel(obtain, 0)
        obtain.setDataPosition(0)
        val createFromParcel = MediaMetadataCompat.CREATOR.createFromParcel(obtain)
        obtain.recycle()
        createFromParcel.b = mediaMetadata
        return createFromParcel
    }

    /**
     * Picks the controls wrapper by platform level: 29 and up, 24 to 28, 23, and everything older.
     */
    fun getTransportControls(): android.support.v4.media.session.l_2 {
        val transportControls: MediaController.TransportControls =
            (first as android.support.v4.media.session.h_2).a.transportControls
        val sdkInt = Build.VERSION.SDK_INT
        return if (sdkInt >= 29) {
            android.support.v4.media.session.o_2(transportControls)
        } else if (sdkInt >= 24) {
            android.support.v4.media.session.n_2(transportControls)
        } else if (sdkInt >= 23) {
            android.support.v4.media.session.m_2(transportControls)
        } else {
            android.support.v4.media.session.l_2(transportControls)
        }
    }

    fun getStringResource(key: String?): String? {
        val resId =
            (first as Resources).getIdentifier(key, "string", second as String?)
        // getIdentifier returns 0 for a name that doesn't exist, which comes back here as null
        // instead of throwing.
        if (resId == 0) {
            return null
        }
        return (first as Resources).getString(resId)
    }

    /**
     * Returns 2 whatever options are passed.
     */
    override fun getStrategy(options: WriteOptions?): Int {
        return 2
    }

    /**
     * Writes two characters per digest byte, high nibble first, taken from HexChars.DIGITS. For
     * example, byte -89 masked with 0xff is 167, which gives indexes 10 and 7. The shared
     * HexChars.BUFFER is locked while it is filled and copied into the string. The finally returns
     * the digest to the pool even if hashing throws.
     */
    fun hexDigest(key: CacheKey): String {
        val digest = (second as ObjectPool).acquire() as PoolableDigest
        return try {
            key.updateDiskCacheKey(digest.messageDigest)
            val digestBytes = digest.messageDigest.digest()
            val hexBuffer = HexChars.BUFFER
            synchronized(hexBuffer) {
                for (index in digestBytes.indices) {
                    val value = digestBytes[index]
                    val offset = index * 2
                    val hexDigits = HexChars.DIGITS
                    hexBuffer[offset] = hexDigits[(value.toInt() and 0xff) ushr 4]
                    hexBuffer[offset + 1] = hexDigits[value.toInt() and 0xf]
                }
                String(hexBuffer)
            }
        } finally {
            (second as ObjectPool).release(digest)
        }
    }

    /**
     * The map is locked only for the lookup and the store, not while the digest is computed. If
     * two callers miss on the same key, both compute it and the later put wins.
     */
    fun getSafeKey(key: CacheKey): String {
        var safeKey: String?
        synchronized(first as LruMap) {
            safeKey = (first as LruMap).get(key) as String?
        }
        if (safeKey == null) {
            safeKey = hexDigest(key)
        }
        synchronized(first as LruMap) {
            (first as LruMap).put(key, safeKey)
            return safeKey!!
        }
    }

    /**
     * Removes the pending request from the registry under the registry's lock, whether the task
     * succeeded, failed or was cancelled.
     */
    override fun onComplete(task: Task<Any?>) {
        val listenerRegistry = this.first as ListenerRegistry
        val request = this.second as PendingRequest?
        synchronized(listenerRegistry.lock) {
            listenerRegistry.listeners.remove(request)
        }
    }

    fun registerCallback(mcb: androidx.mediarouter.app.o_2?) {
        if (mcb == null) {
            throw IllegalArgumentException("callback must not be null")
        }
        // A callback already in the set is only logged, so registering it twice adds nothing.
        @Suppress("UNCHECKED_CAST")
        if (!(second as MutableSet<Any?>).add(mcb)) {
            Log.w("MediaControllerCompat", "the callback has already been registered")
            return
        }
        // A Handler made with no arguments uses the calling thread's Looper, so the thread
        // registering the callback needs one.
        val handler = Handler()
        mcb.f(handler)
        val controllerImpl = first as android.support.v4.media.session.h_2
        controllerImpl.a.registerCallback(mcb.a, handler)
        synchronized(controllerImpl.b) {
            // When e.a() is non-null, a g_2 stub is made, stored in d under the callback and
            // handed to K, and then e(13, null, null) is called. A RemoteException there is only
            // logged. Otherwise the callback goes into the list c.
            if (controllerImpl.e.a() != null) {
                val callbackStub = android.support.v4.media.session.g_2(mcb)
                controllerImpl.d.put(mcb, callbackStub)
                mcb.c = callbackStub
                try {
                    controllerImpl.e.a().K(callbackStub)
                    mcb.e(13, null, null)
                } catch (e: RemoteException) {
                    Log.e("MediaControllerCompat", "Dead object in registerCallback.", e)
                }
            } else {
                mcb.c = null
                controllerImpl.c.add(mcb)
            }
        }
    }

    /**
     * The requested padding is saved in d. What is applied is that padding plus the card's own
     * offsets in c. For example, a left of 8 with c.left 4 applies 12.
     */
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        val cardView =
            second as CardView
        cardView.d.set(left, top, right, bottom)
        val rect = cardView.c
        CardView.a(
            cardView,
            left + rect.left,
            top + rect.top,
            right + rect.right,
            bottom + rect.bottom
        )
    }

    override fun toString(): String {
        // Only tag 18 formats the label and message. For example, label A with format "%d items"
        // and argument 3 prints "<A>: 3 items".
        if (tag != 18) {
            return super.toString()
        }
        return "<" + (this.first as String?) + ">: " + (this.second as String?)
    }

    fun unregisterCallback(callback: androidx.mediarouter.app.o_2?) {
        if (callback == null) {
            throw IllegalArgumentException("callback must not be null")
        }
        // A callback not in the set is only logged and left alone.
        @Suppress("UNCHECKED_CAST")
        if (!(second as MutableSet<Any?>).remove(callback)) {
            Log.w("MediaControllerCompat", "the callback has never been registered")
            return
        }
        try {
            val controllerImpl = first as android.support.v4.media.session.h_2
            controllerImpl.b(callback)
        } finally {
            // Runs even if b throws, undoing the f(handler) call made at registration.
            callback.f(null)
        }
    }

    /**
     * Only the latest load is remembered. A byte array with the same content, compared with
     * Arrays.equals, gets the cached future back. Any other array starts a LoadTask of kind 0 and
     * replaces the cached entry.
     */
    fun fetchByteArray(byteArray: ByteArray): ListenableFuture<*>? {
        val cached = second as CachedLoad?
        if (cached != null) {
            val cachedBytes = cached.bytes as ByteArray?
            if (cachedBytes != null && Arrays.equals(
                    cachedBytes,
                    byteArray
                )
            ) {
                val cachedFuture = (second as CachedLoad).future as ListenableFuture<*>?
                Checks.checkNotNull(cachedFuture)
                return cachedFuture
            }
        }
        val loader =
            first as androidx.media3.datasource.a_2
        val task = LoadTask(0, loader, byteArray)
        val future: ListenableFuture<*>? = (loader.a as TaskExecutor).submit(task)
        second = CachedLoad(byteArray, future)
        return future
    }

    /**
     * Embedded artwork bytes take priority over the artwork URI. A URI equal to the cached one
     * reuses its future, and another URI starts a LoadTask of kind 1. With neither bytes nor a
     * URI, the result is null.
     */
    fun loadArtwork(mediaMetadata: androidx.media3.common.MediaMetadata): ListenableFuture<*>? {
        val artworkData = mediaMetadata.k
        if (artworkData != null) {
            return fetchByteArray(artworkData)
        }
        val uri = mediaMetadata.m
        if (uri != null) {
            val cached = second as CachedLoad?
            if (cached != null) {
                val cachedUri = cached.uri as Uri?
                if (cachedUri != null && cachedUri == uri) {
                    val cachedFuture = (second as CachedLoad).future as ListenableFuture<*>?
                    Checks.checkNotNull(cachedFuture)
                    return cachedFuture
                }
            }
            val loader = first as androidx.media3.datasource.a_2
            val task = LoadTask(1, loader, uri)
            val future: ListenableFuture<*>? = (loader.a as TaskExecutor).submit(task)
            second = CachedLoad(uri, future)
            return future
        }
        return null
    }

    override fun writeHeader() {
        // Passes ByteArrays.EMPTY and its size of 0 to F on the shared buffer.
        val byteArray = ByteArrays.EMPTY
        val buffer = second as ParsableByteArray
        buffer.F(byteArray.size, byteArray)
    }

    /**
     * Wraps the drawable's bitmap with the BitmapStore into a PooledBitmap, then lets the
     * BitmapWriter in second write it to the file.
     */
    override fun writeResource(resource: Any?, file: File?, options: WriteOptions?): Boolean {
        val bitmap = ((resource as DrawableResource).get() as BitmapDrawable).bitmap
        val bitmapStore = first as BitmapStore
        val pooledBitmap = PooledBitmap(bitmapStore, bitmap)
        return (this.second as BitmapWriter).writeResource(pooledBitmap, file, options)
    }

    companion object {

        @JvmStatic
        @Throws(JSONException::class)
        fun appendCookieGroups(index: Int, cookieDataArray: JSONArray, filteredGroupJaArray: JSONArray, groupJoReparsed: JSONObject) {
            val group = cookieDataArray.getJSONObject(index)
            // Groups that set ShowSDKListLink to false are skipped completely, subgroups included.
            // Groups without the key are kept.
            if (group.has("ShowSDKListLink") && !group.getBoolean("ShowSDKListLink")) {
                return
            }
            // A COOKIE group with at least one first-party cookie and no SubGroups gets one entry.
            // It uses GroupNameMobile unless a_2.m holds for it, in which case it uses GroupName.
            if (group.getString("Type") == "COOKIE" && group.getJSONArray("FirstPartyCookies").length() > 0 && !group.has("SubGroups")) {
                val gUni = group.optString("GroupNameMobile")
                groupJoReparsed.put(
                    "GroupName",
                    if (com.onetrust.otpublishers.headless.Internal.a_2.m(gUni)) group.optString("GroupName") else gUni
                )
                groupJoReparsed.put("CustomGroupId", group.getString("CustomGroupId"))
                filteredGroupJaArray.put(groupJoReparsed)
            }
            var includeParentGroup = false
            // With ShowSubgroup true, each qualifying subgroup gets its own entry. Otherwise the
            // parent is added once, however many of its subgroups qualify.
            val isSubGroupSeparateFilterEnabled = group.optBoolean("ShowSubgroup", false)
            if (group.has("SubGroups")) {
                val subGroupArray = group.getJSONArray("SubGroups")
                for (subGroupIndex in 0 until subGroupArray.length()) {
                    val subGroupReparsedJo = JSONObject()
                    if (subGroupArray.getJSONObject(subGroupIndex).getString("Type") == "COOKIE"
                        && subGroupArray.getJSONObject(subGroupIndex).getJSONArray("FirstPartyCookies").length() > 0
                    ) {
                        if (isSubGroupSeparateFilterEnabled) {
                            val subGroupJo = subGroupArray.getJSONObject(subGroupIndex)
                            with(subGroupJo.optString("GroupNameMobile")) {
                                if (com.onetrust.otpublishers.headless.Internal.a_2.m(this)) {
                                    subGroupReparsedJo.put("GroupName", subGroupJo.optString("GroupName"))
                                } else {
                                    subGroupReparsedJo.put("GroupName", this)
                                }
                            }
                            subGroupReparsedJo.put("CustomGroupId", subGroupJo.getString("CustomGroupId"))
                            filteredGroupJaArray.put(subGroupReparsedJo)
                        } else {
                            includeParentGroup = true
                        }
                    }
                }
                if (includeParentGroup) {
                    val parentGroupReparsedJo = JSONObject()
                    with(group.optString("GroupNameMobile")) {
                        if (com.onetrust.otpublishers.headless.Internal.a_2.m(this)) {
                            parentGroupReparsedJo.put("GroupName", group.optString("GroupName"))
                        } else {
                            parentGroupReparsedJo.put("GroupName", this)
                        }
                    }
                    parentGroupReparsedJo.put("CustomGroupId", group.getString("CustomGroupId"))
                    filteredGroupJaArray.put(parentGroupReparsedJo)
                }
            }
        }

        @JvmStatic
        fun getCustomGroupIds(groupsData: JSONArray): ArrayList<String> {
            val filteredCategories = buildFilteredGroups(groupsData)
            val grpIds = ArrayList<String>()
            // A bad entry is logged and skipped without stopping the loop. Entries without
            // CustomGroupId add nothing.
            for (catPos in 0 until filteredCategories.length()) {
                try {
                    val category = filteredCategories.getJSONObject(catPos)
                    if (category.has("CustomGroupId")) {
                        grpIds.add(category.getString("CustomGroupId"))
                    }
                } catch (e: JSONException) {
                    com.google.android.gms.internal.atv_ads_framework.a_2.v(
                        "Error on parsing Categories list to get category string list. Error msg = ",
                        e, "OTSDKListFilter", 6
                    )
                }
            }
            return grpIds
        }

        @JvmStatic
        fun buildFilteredGroups(groupsData: JSONArray): JSONArray {
            val filteredGroupJaArray = JSONArray()
            try {
                // A JSONException ends the whole loop, and the array keeps the entries collected
                // before it. A missing Type or CustomGroupId key causes this through getString.
                for (index in 0 until groupsData.length()) {
                    appendCookieGroups(index, groupsData, filteredGroupJaArray, JSONObject())
                }
            } catch (e: JSONException) {
                com.google.android.gms.internal.atv_ads_framework.a_2.v(
                    "Error on parsing Categories list. Error msg = ",
                    e, "OTSDKListFilter", 6
                )
            }
            return filteredGroupJaArray
        }
    }
}

