// Library code that R8 merged into TaskHolder; the real library runs it. Not built.
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.util.JsonWriter
import android.view.KeyEvent
import android.view.View
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.extractor.ExtractorInput
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import app.media.V0_2
import app.media.z0_2
import z8.P_2

    /**
     * Stores payload and size exactly as given. Every method casts payload to the type it needs,
     * so only the methods that match what payload holds can be called.
     */
    constructor(payload: Any?, size: Int) {
        this.payload = payload

        this.size = size
    }

    /**
     * init0 picks the mode from type. Type 2 gives the JPEG format with 100 as size. Type 3 gives
     * an 8-byte parse buffer. Type 6 gives an HmacSHA1 Mac with size set to its MAC length. Any
     * other type gives a LongArray of 32.
     */
    constructor(marker: Byte, type: Int) {
        init0(marker, type)
    }

    /**
     * Type 8 gives a ByteArray of capacity with size 0; any other type gives a LongArray of
     * capacity.
     */
    constructor(capacity: Int, type: Int) {
        init1(capacity, type)
    }

    constructor()

    fun addLong(value: Long) {
        // When every slot is used, the array doubles before the write: with 4 of 4 used it grows
        // to 8, and the value goes into index 4.
        if (size == (payload as LongArray).size) {
            payload = java.util.Arrays.copyOf(payload as LongArray, size * 2)
        }

        (payload as LongArray)[size++] = value
    }

    fun addLongs(values: LongArray) {
        val newSize = size + values.size

        if (newSize > (payload as LongArray).size) {
            // Grows to the larger of double the length and the needed size. With length 4, 3 used
            // and 6 added, 9 are needed, so it grows to 9 rather than 8.
            payload = java.util.Arrays.copyOf(payload as LongArray, java.lang.Math.max(
                (payload as LongArray).size * 2, newSize))
        }

        // The new values are copied in after the used part, and size moves forward by their count.
        System.arraycopy(values, 0, payload as LongArray, size, values.size)

        size = newSize
    }

    override fun c(view: View): Boolean {
        val bottomSheetBehavior = payload as BottomSheetBehavior<*>

        bottomSheetBehavior.I(size)

        return true
    }

    fun createMediaButtonIntent(
        session: z0_2,
        keyCode: Long
    ): PendingIntent {
        var _keyCode_: Int

        // Maps the action code to a media key. 8 or 9 give next, 6 or 7 give previous, 3 stop, 12
        // fast forward, 11 rewind and 1 play/pause. Any other code gives KEYCODE_UNKNOWN.
        if (keyCode == 8L || keyCode == 9L) {
            _keyCode_ = KeyEvent.KEYCODE_MEDIA_NEXT
        } else if (keyCode == 6L || keyCode == 7L) {
            _keyCode_ = KeyEvent.KEYCODE_MEDIA_PREVIOUS
        } else if (keyCode == 3L) {
            _keyCode_ = KeyEvent.KEYCODE_MEDIA_STOP
        } else if (keyCode == 12L) {
            _keyCode_ = KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
        } else if (keyCode == 11L) {
            _keyCode_ = KeyEvent.KEYCODE_MEDIA_REWIND
        } else if (keyCode == 1L) {
            _keyCode_ = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
        } else {
            _keyCode_ = KeyEvent.KEYCODE_UNKNOWN
        }

        val intent = Intent(Intent.ACTION_MEDIA_BUTTON)

        // The intent's data comes from the session, and its component is payload's own class, so
        // the key press goes back to that service.
        intent.setData(session.a.b)

        val service = payload as V0_2

        intent.setComponent(ComponentName(service, service.javaClass))
        // Only the ACTION_DOWN key event is attached.
        intent.putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_DOWN, _keyCode_))

        // Only a play/pause code, when F_2.a is at least 26 and playWhenReady is false, goes
        // through h3.l_2.i. Every other case gets a service PendingIntent with the key code as
        // request code, flagged immutable when F_2.a is at least 23.
        if (F_2.a >= 26 && keyCode == 1L && !session.a().playWhenReady) {
            return h3.l_2.i(service, _keyCode_, intent)
        } else {
            return PendingIntent.getService(service, _keyCode_, intent,
                if (F_2.a >= 23) PendingIntent.FLAG_IMMUTABLE else 0)
        }
    }

    fun getLongAt(i: Int): Long {
        // Indexes are checked against size, not the array length, so spare slots past the used
        // part are rejected.
        if (i < 0 || i >= size) {
            throw IndexOutOfBoundsException("Invalid index " + i + ", size is " + size)
        }

        return (payload as LongArray).get(i)
    }

    /**
     * Compresses the resource's bitmap with payload as the format and size as the quality, calls b
     * on the resource, and wraps the bytes in an S2.E_2.
     */
    override fun f(resource: L2.y_2, options: J2.i_2): L2.y_2 {
        val os = ByteArrayOutputStream()

        (resource.get() as Bitmap).compress(payload as Bitmap.CompressFormat, size, os)

        resource.b()

        return S2.E_2(os.toByteArray())
    }


    fun setKey(key: ByteArray) {
        try {
            (payload as Mac).init(SecretKeySpec(key, "HmacSHA1"))
        } catch (e: InvalidKeyException) {
            // An invalid key is rethrown unchecked.
            throw RuntimeException(e)
        }
    }

    fun readVarint(input: ExtractorInput): Long {
        val array = payload as ParsableByteArray

        // Fills array.a starting at index 0 through input.b with the first byte; index 0 then
        // holds the byte that sets the length.
        input.b(0, array.a, 1)

        val first: Int = array.a[0].toInt() and 0xFF

        // A zero first byte has no marker bit. Without this return, the mask loop below would
        // never end.
        if (first == 0) {
            return Long.MIN_VALUE
        }

        var i = 0

        var mask = 0x80

        // The leading zero bits of the first byte give the number of bytes that follow.
        while ((first and mask) == 0) {
            mask = mask shr 1

            ++i
        }

        // Clears the marker bit. For example, 0x41 has one leading zero bit, so one more byte
        // follows and the value starts at 0x01; a following byte of 0x02 gives 0x0102.
        var value = first and mask.inv()

        // The remaining i bytes are read into indexes 1 to i, and the loop folds them in
        // big-endian order.
        input.b(1, array.a, i)

        var j = 0

        while (j < i) {
            value = value shl 8

            value += array.a[++j].toInt() and 0xFF
        }

        // size adds up the bytes used across calls: one marker byte plus i more.
        this.size += 1 + i

        return value.toLong()
    }

    @Throws(IOException::class)
    override fun n(writer: JsonWriter) {
        // The params object holds a firstline object with size as code, and then the map's
        // entries, written through R3.g_2.e.
        writer.name("params").beginObject()
        writer.name("firstline").beginObject()
        writer.name("code").value(size.toLong())
        writer.endObject()
        R3.g_2.e(writer, payload as Map<*, *>)
        writer.endObject()
    }

    private fun init0(marker: Byte, type: Int) {
        when (type) {
            2 -> {
                payload = Bitmap.CompressFormat.JPEG

                size = 100
            }

            3 -> {
                payload = ParsableByteArray(8)
            }

            6 -> {
                try {
                    // A missing HmacSHA1 algorithm is rethrown unchecked.
                    payload = Mac.getInstance("HmacSHA1")

                    size = (payload as Mac).macLength
                } catch (e: NoSuchAlgorithmException) {
                    throw RuntimeException(e)
                }
            }

            else -> init1(32, 0)
        }
    }

    private fun init1(capacity: Int, type: Int) {
        when (type) {
            8 -> {
                payload = ByteArray(capacity)

                size = 0
            }

            else -> payload = LongArray(capacity)
        }
    }
