// Library code that R8 merged into ValueWrapper; the real library runs it. Not built.
import android.app.Service
import android.content.ClipData
import android.content.ContentProviderClient
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.preference.PreferenceManager
import android.util.Base64
import android.util.JsonWriter
import android.util.Log
import android.view.ContentInfo
import android.view.Window
import auth.SignInUseCase
import binding.ModuleBinding
import buffers.HomeSection
import common.CombinedProvider
import common.ConfirmDataUseCase
import common.EventDispatch
import common.ProviderAdapter
import content.ContentInfoSource
import datastore.KeyValueStore
import encoding.FileEncoder
import encoding.ResourceOptions
import events.ActionEvent
import events.EventReceiver
import fetch.DataFetcher
import fonts.FontHandle
import fonts.HandlerApi26
import fonts.HandlerLegacy
import holders.DataHolder
import imageheader.ByteReader
import imageheader.EndOfStreamException
import measurement.ConsentCategory
import measurement.ConsentStatus
import measurement.EventLogger
import app.subscription.MeasurementLogger
import app.subscription.MeasurementService
import measurement.ServiceHost
import menu.MenuCallback
import menu.MenuModel
import panel.PanelHost
import panel.PanelState
import pooling.BufferPool
import provider.QueryableClient
import provision.InstanceSource
import reporting.DensityUtil
import reporting.Defaults
import reporting.JsonPayload
import scoping.Providers
import search.ClearHandler
import setup.ContextHolder
import setup.PreferenceWriter
import setup.ProviderFactory
import sources.SourceProvider
import tasks.Presenter
import tasks.SuccessCallback
import widget.QueryListener
import com.google.android.gms.internal.measurement.zzs
import com.google.android.gms.internal.measurement.zzv
import com.onetrust.otpublishers.headless.UI.fragment.r_2
import com.onetrust.otpublishers.headless.UI.viewmodel.d_2
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.ArrayDeque
import java.util.EnumMap
import java.util.concurrent.atomic.AtomicInteger
class ValueWrapper : InstanceSource,
    ClearHandler,
    FileEncoder,
    ContentInfoSource,
    JsonPayload,
    ByteReader,
    QueryableClient,
    zzv,
    SuccessCallback<Void?>,
    QueryListener,
    KeyValueStore,
    MenuCallback {

    constructor(handle: ContextHolder) {
        kind = 1
        val binding = ModuleBinding(handle, 2)
        val firstFactory = Providers.cached(ProviderFactory(binding, 1))
        val sourceProvider = Providers.cached(SourceProvider(binding, firstFactory))
        val secondFactory = Providers.cached(ProviderFactory(binding, 0))
        // Each provider is built from the ones before it, so this order is required. The two
        // ProviderFactory instances differ only by their last argument.
        val combined = Providers.cached(CombinedProvider(sourceProvider, secondFactory, binding, 1))
        target = Providers.cached(ProviderAdapter(combined, 2))
    }

    constructor(context: Context, instanceKind: Int) {
        kind = instanceKind
        when (instanceKind) {
            // Kind 24 uses the default SharedPreferences. Every other kind uses the shared
            // PreferenceStore, prepared and then refreshed before use.
            24 -> target = PreferenceManager.getDefaultSharedPreferences(context)
            else -> {
                val store = PreferenceStore.getInstance(context)
                target = store
                store.prepare()
                store.refresh()
            }
        }
    }

    constructor(value: EnumMap<ConsentCategory, ConsentStatus>) {
        kind = 11
        // Copy so later changes to the given map stay out.
        val newMap = EnumMap<ConsentCategory, ConsentStatus>(ConsentCategory::class.java)
        target = newMap
        newMap.putAll(value)
    }

    constructor(instanceKind: Int) {
        kind = instanceKind
        when (instanceKind) {
            11 -> target = EnumMap<ConsentCategory, ConsentStatus>(ConsentCategory::class.java)
            14 -> {
                // The API 26 handler is used from Android O onward; older releases get the legacy
                // one.
                target = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    HandlerApi26(this)
                else
                    HandlerLegacy(this)
            }
            // Kind 15 leaves target null. Any kind not listed gets a buffer queue.
            15 -> {}
            22 -> target = AtomicInteger(0)
            else -> target = ArrayDeque<HomeSection>()
        }
    }

    constructor(delegate: KeyValueStore) {
        kind = 26
        target = delegate
    }

    constructor(context: Context, uri: Uri) {
        kind = 7
        // This returns null when no provider matches the uri. In that case queryProvider returns
        // null and close does nothing. The client must be released through close.
        target = context.contentResolver.acquireUnstableContentProviderClient(uri)
    }

    constructor(content: ContentInfo) {
        kind = 10
        target = content
    }

    @Throws(IOException::class)
    override fun readFully(offset: Int, value: ByteArray): Int {
        var index = 0
        var i = 0
        while (index < offset) {
            i = (target as InputStream).read(value, index, offset - index)
            if (i == -1) {
                break
            }
            index += i
        }
        // Only a stream that ends before any byte arrives throws. A short read that then hits the
        // end returns its count: asking for 10 bytes and getting 6 and then -1 returns 6. A count
        // of zero or less reads nothing and returns 0.
        if (index == 0 && i == -1) {
            throw EndOfStreamException()
        }
        return index
    }

    fun handleCommand(
        i: Int, i1: Int, bundle: Bundle?
    ): Boolean {
        return false
    }

    @Synchronized
    fun clearPreferences() {
        val thiz = target as PreferenceStore
        val lock = thiz.lock
        lock.lock()
        try {
            thiz.sharedPreferences
                .edit()
                .clear()
                .apply()
        } finally {
            lock.unlock()
        }
    }

    fun setConsentFromCode(
        category: ConsentCategory,
        code: Int,
    ) {
        // Codes 0 and -20 both map to API. Any code not listed becomes UNSET.
        val status = when (code) {
            -30 -> ConsentStatus.TCF
            -20, 0 -> ConsentStatus.API
            -10 -> ConsentStatus.MANIFEST
            30 -> ConsentStatus.INITIALIZATION
            else -> ConsentStatus.UNSET
        }
        setConsentStatus(
            category,
            status
        )
    }

    @Suppress("UNCHECKED_CAST")
    fun setConsentStatus(
        category: ConsentCategory,
        status: ConsentStatus,
    ) {
        (target as EnumMap<ConsentCategory, ConsentStatus>)[category] = status
    }

    val logger: MeasurementLogger
        get() {
            // target must hold a Service for this getter.
            val messageLogger = MeasurementService.getInstance(target as Service, null, null).logger
            MeasurementService.checkInitialized(messageLogger)
            return messageLogger
        }

    @Throws(IOException::class)
    override fun skip(length: Long): Long {
        // A negative length skips nothing instead of passing a negative count to InputStream.skip.
        if (length < 0L) {
            return 0L
        }

        var offsetRemaining = length
        do {
            if (offsetRemaining <= 0) {
                break
            }
            val bytePos = (target as InputStream).skip(offsetRemaining)
            if (bytePos > 0L) {
                offsetRemaining -= bytePos
            } else {
                // A positive value isn't guaranteed on streaming source.
                // Let's check the next byte in this case.
                val runBeforeFinish = (target as InputStream).read()
                if (runBeforeFinish == -1) {
                    // Reached to the end.
                    break
                }
                offsetRemaining--
            }
        } while (true)
        // This returns how many bytes were actually skipped, which can be fewer than asked. Asking
        // for 100 when the stream ends after 40 returns 40.
        return length - offsetRemaining
    }

    fun putInt(
        p1: Int,
        key: String,
    ) {
        androidx.activity.b_2.y(target as SharedPreferences, key, p1)
    }

    override val flags2: Int
        get() = (target as ContentInfo).flags

    override fun setItemChecked(
        menu: MenuModel,
        z: Boolean,
    ) {
        // For a sub-menu, the panel is found by its root menu, listeners are notified, and the
        // panel is always closed. A root menu closes with the given flag. Null panels give a count
        // of 0, so nothing happens.
        val menu2 = menu.getRootMenu()
        val z2 = menu2 !== menu
        val optionMenu = if (z2) menu2 else menu
        val host = target as PanelHost
        val panels = host.panels
        val count = panels?.size ?: 0
        var panel: PanelState? = null
        for (index in 0 until count) {
            val candidate = panels[index]
            if (candidate != null && candidate.menu === optionMenu) {
                panel = candidate
                break
            }
        }
        if (panel != null) {
            if (z2) {
                host.onPanelClosed(panel.featureId, panel, menu2)
                host.closePanel(panel, true)
            } else {
                host.closePanel(panel, z)
            }
        }
    }

    override fun close() {
        (target as ContentProviderClient?)?.release()
    }

    override val clip2: ClipData
        get() = (target as ContentInfo).clip

    override suspend fun runInScope(transform: suspend (Any?) -> Any?): Any? {
        return (target as KeyValueStore).runInScope { transform(it) }
    }

    fun putString(
        key: String,
        p1: String,
    ) {
        PreferenceWriter.putString(key, target as SharedPreferences, p1)
    }

    override fun encodeToFile(
        p1: Any, file: File, options: ResourceOptions
    ): Boolean {
        var success = false
        val outputStream = p1 as InputStream
        val pool = target as BufferPool
        // The 64 KiB buffer is borrowed from the pool. The finally block returns it on both
        // success and failure.
        val bytesRead = pool.get(65536, ByteArray::class.java) as ByteArray
        var fileOutputStream: FileOutputStream? = null

        try {
            fileOutputStream = FileOutputStream(file)

            while (true) {
                val runBeforeFinish = outputStream.read(bytesRead)
                if (runBeforeFinish == -1) {
                    break
                }
                fileOutputStream.write(bytesRead, 0, runBeforeFinish)
            }
            // Closing inside try makes a failed flush on close count as failure. The second close
            // in finally covers the error path and does nothing on a stream that is already
            // closed.
            fileOutputStream.close()

            success = true
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close()
                } catch (ignored: IOException) {
                }
            }
            pool.put(bytesRead)
        }
        return success
    }

    override val onUserCheckboxFirstPassed: Any
        get() {
            val holder = target as DataHolder
            return DataFetcher(
                holder.signIn as SignInUseCase,
                holder.confirm as ConfirmDataUseCase
            )
        }

    override fun getData() = (target as KeyValueStore).getData()

    @Throws(IOException::class)
    override fun getByteValue(): Int {
        // Kotlin evaluates the left operand first, so the first byte is the high one. Each
        // readByte is 0..255, so bytes 0x12 then 0x34 give 0x1234 = 4660. Either byte missing
        // throws EndOfStreamException.
        return (readByte().toInt() shl 8) or readByte().toInt()
    }

    override fun clearSearch() {
        EventDispatch.dispatch(target as EventReceiver, ActionEvent(0))
    }

    override fun setQuery(
        query: String
    ) {
        val value = (target as r_2).r.value as d_2
        value.k = query
        value.f()
    }

    override fun queryProvider(
        uri: Uri,
        projection: Array<String>?,
        selectionArgs: Array<String>?,
    ): Cursor? {
        val client = target as ContentProviderClient? ?: return null
        return try {
            // The selection binds selectionArgs to "query = ?". Only RemoteException is turned
            // into null; other exceptions propagate.
            client.query(uri, projection, "query = ?", selectionArgs, null, null)
        } catch (e: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e)
            return null
        }
    }

    @Throws(IOException::class)
    override fun writeRequest(
        body: JsonWriter
    ) {
        val marker = Defaults.marker
        // The caller must already have an open JSON object; this adds a "params" member and closes
        // only that inner object.
        body.name("params").beginObject()
        val requestPayload = target as ByteArray
        val size = requestPayload.size
        // Flag 0 is Base64.DEFAULT, which inserts line breaks, so the inline text and the digest
        // both cover the wrapped form.
        val b64encode = Base64.encodeToString(requestPayload, 0)
        // Payloads under 10000 bytes are sent inline as Base64. Larger ones send only an MD5
        // digest of the Base64 text, and if no digest comes back there is no body field at all.
        // bodylength is always the raw byte count, not the encoded length.
        if (size < 10000) {
            body.name("body").value(b64encode)
        } else {
            val digest = DensityUtil.hash(b64encode, "MD5")
            if (digest != null) body.name("bodydigest").value(digest)
        }
        body.name("bodylength").value(size.toLong())
        body.endObject()
    }

    @Throws(IOException::class)
    override fun readByte(): Short {
        val runBeforeFinish = (target as InputStream).read()
        if (runBeforeFinish == -1) throw EndOfStreamException()

        return runBeforeFinish.toShort()
    }

    /**
     * target here is another ValueWrapper whose own target is a Presenter.
     */
    override fun onSuccess(p0: Void?) {
        ((target as ValueWrapper).target as Presenter).owner.recoverHeader()
    }

    override fun onMenuOpened(
        menu: MenuModel
    ): Boolean {
        // Only the root menu reaches the window callback. Every path returns true.
        val hidePopupRunnable = menu === menu.getRootMenu()
        if (hidePopupRunnable) {
            val panelHost = target as PanelHost
            if (panelHost.callbacksEnabled) {
                val callback: Window.Callback? = panelHost.window.getCallback()
                if (callback != null && !panelHost.suppressCallbacks) {
                    callback.onMenuOpened(108, menu)
                }
            }
        }
        return true
    }

    override fun getContentInfo(): ContentInfo {
        return target as ContentInfo
    }

    override fun getSource2(): Int {
        return (target as ContentInfo).source
    }

    @Suppress("UNCHECKED_CAST")
    override fun toString(): String {
        return when (kind) {
            // The result is "1" followed by one status code per category, in enum order. Missing
            // entries use UNSET, so the length is always one plus the number of categories.
            11 -> {
                val statuses = target as EnumMap<ConsentCategory, ConsentStatus>
                val toString = StringBuilder("1")

                ConsentCategory.values().forEach { category ->
                    val status = statuses[category] ?: ConsentStatus.UNSET
                    toString.append(status.code)
                }
                toString.toString()
            }
            10 -> "ContentInfoCompat{" + (target as ContentInfo) + "}"
            else -> super.toString()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun obtainBuffer(): HomeSection {
        val queue = target as ArrayDeque<HomeSection>
        // ArrayDeque is not thread-safe, so every poll and offer locks on the queue. An empty
        // queue yields a fresh HomeSection.
        val buffer = synchronized(queue) {
            queue.poll()
        }
        return buffer ?: HomeSection()
    }

    @Suppress("UNCHECKED_CAST")
    fun recycle(buf: HomeSection) {
        val queue = target as ArrayDeque<HomeSection>
        synchronized(queue) {
            // The pool holds at most 10 buffers. Extra ones are simply not kept.
            if (queue.size < 10) {
                queue.offer(buf)
            }
        }
    }

    fun removeKey(key: String) {
        val prefs = target as SharedPreferences

        // No editor is created when the key is absent.
        if (prefs.contains(key)) {
            prefs.edit().remove(key).apply()
        }
    }

    override fun onSearchTextChanged(
        p1: String,
    ) {
        val length = p1.length
        val cache = (target as r_2).r
        if (length == 0) {
            val value = cache.value as d_2
            value.k = ""
            value.f()
        } else {
            val value = cache.value as d_2
            value.k = p1
            value.f()
        }
    }

    fun findFont(
        idx: Int
    ): FontHandle? {
        return null
    }

    fun findFontAt(
        idx: Int
    ): FontHandle? {
        return null
    }

    override fun zza(
        category: zzs,
        message: String?,
        args: List<Any?>,
        z: Boolean,
        z2: Boolean,
    ) {
        val host = target as ServiceHost
        // The logger is picked by ordinal. For groups 1 and 4, z wins over z2, and ordinal 2 goes
        // to the fallback logger.
        val eventLogger: EventLogger = when (category.ordinal) {
            0 ->
                host.getLogger().groupZeroLogger

            1 ->
                if (z)
                    host.getLogger().groupOneFirstFlagLogger
                else if (!z2)
                    host.getLogger().groupOneDefaultLogger
                else
                    host.getLogger().groupOneSecondFlagLogger
            3 ->
                host.getLogger().groupThreeLogger
            4 ->
                if (z)
                    host.getLogger().groupFourFirstFlagLogger
                else if (!z2)
                    host.getLogger().groupFourDefaultLogger
                else
                    host.getLogger().groupFourSecondFlagLogger

            else -> host.getLogger().fallbackLogger
        }

        // Only one to three arguments are forwarded. With zero or more than three arguments, only
        // the message is logged and the arguments are dropped. logTwo takes the first argument
        // before the message.
        when (args.size) {
            1 -> eventLogger.logOne(message, args[0])
            2 -> eventLogger.logTwo(args[0], message, args[1])
            3 -> eventLogger.logThree(message, args[0], args[1], args[2])
            else -> {
                eventLogger.log(message)
            }
        }
    }

    companion object {
        @JvmField
        var instance: ValueWrapper? = null

        /**
         * Returns the shared instance built for the application context.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): ValueWrapper = obtainInstance(context.applicationContext)

        /**
         * Returns the shared instance, creating it from [internalValue] on first use.
         */
        @JvmStatic
        @Synchronized
        fun obtainInstance(internalValue: Context): ValueWrapper {
            var result = instance
            // Both entry points are synchronized on the companion, so only one instance is ever
            // created. Kind 0 takes the PreferenceStore branch.
            if (result == null) {
                result = ValueWrapper(internalValue, 0).also { instance = it }
            }
            return result
        }

        /**
         * Throws if the list has any element.
         */
        @JvmStatic
        fun checkEmpty(
            collection: List<*>
        ) {
            val iterator = collection.iterator()
            // An empty list returns normally; otherwise the exception is built from the iterator
            // at its first element.
            if (iterator.hasNext()) {
                throw androidx.activity.b_2.j(iterator)
            }
        }
    }
