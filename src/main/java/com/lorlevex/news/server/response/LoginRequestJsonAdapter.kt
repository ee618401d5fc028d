/*
 * Reads and writes LoginRequest as a JSON object of seven string keys. It maps "sandbox" to
 * pianoSandbox, and the lowercase "rememberme" and "sessionid" to rememberMe and sessionId.
 * fromJson stores each recognized value in a local and clears one mask bit per key it sees. It
 * then calls the primary constructor if all seven keys arrived, or a default-filling constructor
 * otherwise. toJson writes the same keys back in a fixed order, and the only state kept between
 * calls is the lazily cached constructor.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LoginRequestJsonAdapter(moshi: Moshi): JsonAdapter<LoginRequest>() {
    /**
     * selectName returns a key's index in this list, so the when branches and mask bits in
     * fromJson depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "sandbox", "social", "email", "password", "rememberme", "sessionid")

    /**
     * One adapter serves all seven fields and returns null for a JSON null; the "type" argument
     * only labels lookup errors.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "type")

    // Cached synthetic constructor that fills in default values for absent properties.
    @Volatile
    private var constructorRef: Constructor<LoginRequest>? = null

    override fun fromJson(reader: JsonReader): LoginRequest {
        reader.beginObject()

        // Starts with all bits set, and bit i is cleared once key i is read, even if its value is
        // null, so an explicit null is kept rather than replaced by a default.
        var mask0 = -1
        var type: String? = null
        var pianoSandbox: String? = null
        var social: String? = null
        var email: String? = null
        var password: String? = null
        var rememberMe: String? = null
        var sessionId: String? = null

        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                0 -> {
                    type = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    pianoSandbox = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    social = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    email = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    password = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    rememberMe = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    sessionId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unread, so both the name and its whole
                    // value, nested or not, are skipped before the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // -128 is -1 with bits 0 to 6 cleared, meaning all seven keys were seen and no defaults
        // are needed.
        if (mask0 == -128) {
            return LoginRequest(
                type = type,
                pianoSandbox = pianoSandbox,
                social = social,
                email = email,
                password = password,
                rememberMe = rememberMe,
                sessionId = sessionId
            )
        } else {
            // If only "email" and "password" arrived, mask0 is -1 with bits 3 and 4 cleared, which
            // is -25, and Kotlin's default-argument constructor fills the other five. Its
            // parameter types must match LoginRequest's properties in order, plus the Int mask and
            // the marker, or the lookup throws.
            val localConstructor: Constructor<LoginRequest> = this.constructorRef
                ?: LoginRequest::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                type,
                pianoSandbox,
                social,
                email,
                password,
                rememberMe,
                sessionId,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: LoginRequest?) {
        // A nullable LoginRequest has to go through the nullSafe wrapper named in the message.
        if (value == null) {
            throw NullPointerException(
                    "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("sandbox")
        stringAdapter.toJson(writer, value.pianoSandbox)
        writer.name("social")
        stringAdapter.toJson(writer, value.social)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("password")
        stringAdapter.toJson(writer, value.password)
        writer.name("rememberme")
        stringAdapter.toJson(writer, value.rememberMe)
        writer.name("sessionid")
        stringAdapter.toJson(writer, value.sessionId)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(LoginRequest)"
    }
}
