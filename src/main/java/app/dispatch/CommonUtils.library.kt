// Library code that R8 merged into CommonUtils; the real library runs it. Not built.
import android.os.Bundle
import android.os.Parcel
import androidx.recyclerview.widget.H0_2
import binder.RemoteInterface
import binder.RemoteStub
import cache.MetadataSource
import cache.MetadataValues
import collection.CompactMap
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.HashMap
import java.util.Locale
import kotlin.jvm.internal.Intrinsics
import measurement.ServiceContainer
import measurement.StoreComponent
import model.Article
import time.AppClock
import viewholders.ItemViewHolder

    @JvmStatic
    fun getContentLength(metadata: MetadataSource): Long {
        // Reads the "exo_len" entry as a big-endian 8-byte long through ByteBuffer; when there is
        // no entry the result is -1. The cast requires the source to be MetadataValues.
        val byteArray = (metadata as MetadataValues).values.get("exo_len") as ByteArray?
        return if (byteArray != null) ByteBuffer.wrap(byteArray).long
        else -1L
    }

    @JvmStatic
    fun scaleOffset(key: Float, start: Float, stop: Float, output: Float): Float {
        // A linear map where stop is the scale, not an end point: key 5, start 2, stop 3 and
        // output 1 give (5 - 2) * 3 + 1 = 10.
        return (key - start) * stop + output
    }

    @JvmStatic
    fun hashScaled(key: Int, start: Int, stop: List<*>): Int {
        // Adds key to the list's hashCode and multiplies the sum by start: a list hash of 10, key
        // 2 and start 31 give 372. Int arithmetic wraps on overflow.
        return (stop.hashCode() + key) * start
    }

    @JvmStatic
    fun readBinderInterface(parcel: Parcel): RemoteInterface {
        val remoteInterface = RemoteStub.asInterface(parcel.readStrongBinder())
        // The parcel is recycled as soon as the binder is read, so the caller must not read from
        // it afterwards.
        parcel.recycle()
        return remoteInterface
    }

    @JvmStatic
    fun openAndPrepare(container: ServiceContainer): StoreComponent {
        val store = container.store()
        // The store is started before it is initialized, and the same instance goes back to the
        // caller.
        store.ensureStarted()
        store.ensureInitialized()
        return store
    }

    @JvmStatic
    fun concatWithInt(start: Int, input: String, end: String): String {
        // The result is input, then the number, then end: "id=", 7 and ";" give "id=7;".
        return StringBuilder(input).append(start).append(end).toString()
    }

    @JvmStatic
    fun concatWithLong(start: Long, input: String): String {
        return StringBuilder(input).append(start).toString()
    }


    @JvmStatic
    fun concat4(prefix: String, suffix1: String, separator: String, suffix2: String): String {
        return prefix + suffix1 + separator + suffix2
    }

    @JvmStatic
    fun appendIntAndString(a: StringBuilder, i: Int, c: String): String {
        // Appends into the caller's builder, so a keeps the added text after the call as well as
        // returning it.
        a.append(i)
        a.append(c)
        return a.toString()
    }

    @JvmStatic
    fun appendLongAndString(a: StringBuilder, j: Long, b: String): String {
        a.append(j)
        a.append(b)
        return a.toString()
    }

    @JvmStatic
    fun toLowerLocalized(locale: Locale?, str: String, text: String, locale2: Locale, low: String): String {
        // Throws with str as the message if locale is null, then lowercases with locale2 and
        // checks the result against low.
        Intrinsics.checkNotNullExpressionValue(locale, str)
        val lower = text.lowercase(locale2)
        Intrinsics.checkNotNullExpressionValue(lower, low)
        return lower
    }

    @JvmStatic
    fun formatWithLocale(stack: Array<Any?>, length: Int, locale: Locale, format: String?, tag: String?): String {
        // Only the first length items of stack become format arguments. If length is greater than
        // stack's size, the copy is padded with nulls. A null format throws at the !!.
        val formatted = String.format(locale, format!!, *Arrays.copyOf(stack, length))
        Intrinsics.checkNotNullExpressionValue(formatted, tag)
        return formatted
    }

    @JvmStatic
    fun logWithCode(i7: Int, str: String, info: String?) {
        // Builds the message from str followed by i7 and passes it, with info first, to
        // Checks.warn.
        Checks.warn(info, StringBuilder(str).append(i7).toString())
    }

    @JvmStatic
    fun putTwoInts(i: Int, hashMap: HashMap<String, Int>, first: String, i1: Int, second: String) {
        // Puts i under first, then i1 under second; if the two keys are equal, i1 is what remains.
        hashMap.put(first, i)
        hashMap.put(second, i1)
    }

    @JvmStatic
    fun putTwoIntsInto(i: Int, e: CompactMap<String, Int>, first: String, i1: Int, second: String) {
        e.put(first, i)
        e.put(second, i1)
    }

    @JvmStatic
    fun putCurrentTime(clock: AppClock, bundle: Bundle, key: String?) {
        // Stores the wall-clock time in milliseconds under key.
        bundle.putLong(key, System.currentTimeMillis())
    }

    @JvmStatic
    fun logConcat(arg: String, arg1: String, arg2: String?) {
        // The message is arg followed by arg1, and arg2 is passed first to Checks.warn.
        Checks.warn(arg2, StringBuilder(arg).append(arg1).toString())
    }

    @JvmStatic
    fun appendAll(sb: StringBuilder, p0: String, i: String?, i1: String, j: String) {
        // Appends the four strings in order into the caller's builder; nothing is returned.
        sb.append(p0)
        sb.append(i)
        sb.append(i1)
        sb.append(j)
    }

    @JvmStatic
    fun anchorName(anchor: Int): String {
        // Maps 1 through 9 to the anchor names. Any other value throws NullPointerException
        // instead of returning a name.
        return when (anchor) {
            1 -> "NONE"
            2 -> "LEFT"
            3 -> "TOP"
            4 -> "RIGHT"
            5 -> "BOTTOM"
            6 -> "BASELINE"
            7 -> "CENTER"
            8 -> "CENTER_X"
            9 -> "CENTER_Y"
            else -> throw NullPointerException()
        }
    }

    @JvmStatic
    fun stageName(stage: Int): String {
        // Unlike anchorName, an unknown stage gives the text "null" rather than throwing.
        return when (stage) {
            1 -> "INITIALIZE"
            2 -> "RESOURCE_CACHE"
            3 -> "DATA_CACHE"
            4 -> "SOURCE"
            5 -> "ENCODE"
            6 -> "FINISHED"
            else -> "null"
        }
    }
