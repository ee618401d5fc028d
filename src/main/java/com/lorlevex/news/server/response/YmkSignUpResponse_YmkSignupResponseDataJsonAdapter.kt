/*
 * Converts the sign-up data object to and from JSON. It holds six string fields and two Long
 * fields, expireAt and userRegistrationDateTimestamp. The string adapter and a primitive long
 * adapter share the work. fromJson tracks the eight fields in an eight-bit mask. It rejects a JSON
 * null for either Long, then builds the object directly when all eight were read, or through the
 * cached default-argument constructor otherwise. toJson writes all eight JSON names in options
 * order.
 */
package com.lorlevex.news.server.response

import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class YmkSignUpResponse_YmkSignupResponseDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<YmkSignUpResponse.YmkSignupResponseData>() {
    /**
     * Index 6 is "expireat" and index 7 is "userRegistrationDateTimestamp"; these map to the two
     * Long branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userID", "userEmail",
        "userFirstName", "userLastName", "sessionid", "token", "expireat",
        "userRegistrationDateTimestamp")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, 
            emptySet(), "userId")

    /**
     * Reads into the primitive long type; a JSON null reaching the Long fields is turned away by
     * the checks in fromJson.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "expireAt")

    @Volatile
    private var constructorRef: Constructor<YmkSignUpResponse.YmkSignupResponseData>? =
        null

    override fun fromJson(reader: JsonReader): YmkSignUpResponse.YmkSignupResponseData {
        var userId: String? = null
        var userEmail: String? = null
        var userFirstName: String? = null
        var userLastName: String? = null
        var sessionId: String? = null
        var authToken: String? = null
        // The Long locals start at 0L, so the reflective branch has a non-null value to pass for a
        // missing field. Its set mask bit then makes the constructor use the declared default.
        var expireAt: Long? = 0L
        var userRegistrationDateTimestamp: Long? = 0L
        // Bits 1 through 0x80 follow the eight options in order. Reading a field clears its bit.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    userId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    userEmail = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    userFirstName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    userLastName = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    sessionId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    authToken = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    expireAt = longAdapter.fromJson(reader)
                    // A JSON null here stops parsing with an error naming both the property and
                    // the JSON key. This keeps expireAt non-null for the !! and the primitive
                    // constructor slot.
                    if (expireAt == null) {
                        throw Util.unexpectedNull("expireAt", "expireat", reader)
                    }
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    userRegistrationDateTimestamp = longAdapter.fromJson(reader)
                    // Same null rule as expireAt. The error names the property and the JSON key,
                    // which are identical here.
                    if (userRegistrationDateTimestamp == null) {
                        throw Util.unexpectedNull("userRegistrationDateTimestamp",
                            "userRegistrationDateTimestamp", reader)
                    }
                    mask0 = mask0 and 0x80.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffff00 means all eight low bits were cleared. Example: a payload without "expireat"
        // leaves 0x40 set, giving 0xffffff40, so the reflective branch runs and expireAt gets its
        // default.
        if (mask0 == 0xffffff00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return YmkSignUpResponse.YmkSignupResponseData(
                userId = userId,
                userEmail = userEmail,
                userFirstName = userFirstName,
                userLastName = userLastName,
                sessionId = sessionId,
                authToken = authToken,
                expireAt = expireAt!!,
                userRegistrationDateTimestamp = userRegistrationDateTimestamp!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<YmkSignUpResponse.YmkSignupResponseData> =
                this.constructorRef ?: YmkSignUpResponse.YmkSignupResponseData::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java
                ).also { this.constructorRef = it }
            // The Long locals unbox into the primitive slots. A missing field's 0L is ignored
            // because its mask bit is still set.
            return localConstructor.newInstance(
                userId,
                userEmail,
                userFirstName,
                userLastName,
                sessionId,
                authToken,
                expireAt,
                userRegistrationDateTimestamp,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: YmkSignUpResponse.YmkSignupResponseData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userID")
        stringAdapter.toJson(writer, value.userId)
        writer.name("userEmail")
        stringAdapter.toJson(writer, value.userEmail)
        writer.name("userFirstName")
        stringAdapter.toJson(writer, value.userFirstName)
        writer.name("userLastName")
        stringAdapter.toJson(writer, value.userLastName)
        writer.name("sessionid")
        stringAdapter.toJson(writer, value.sessionId)
        writer.name("token")
        stringAdapter.toJson(writer, value.authToken)
        writer.name("expireat")
        // The Long fields are written through the same adapter that reads them, so their values
        // keep the same JSON number form.
        longAdapter.toJson(writer, value.expireAt)
        writer.name("userRegistrationDateTimestamp")
        longAdapter.toJson(writer, value.userRegistrationDateTimestamp)
        writer.endObject()
    }

    /**
     * 61 is the exact length of the result: 21 + 39 + 1 characters.
     */
    override fun toString(): String = buildString(61) {
            append("GeneratedJsonAdapter(").append("YmkSignUpResponse.YmkSignupResponseData")
            .append(')') }
}
