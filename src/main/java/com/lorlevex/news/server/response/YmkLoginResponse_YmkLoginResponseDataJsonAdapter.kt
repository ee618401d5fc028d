/*
 * Converts the nested login data object and its six string fields to and from JSON. Some JSON
 * names differ from the property names: "userID" maps to userId, "sessionid" to sessionId and
 * "token" to authToken. One string adapter serves all six fields. fromJson clears one mask bit per
 * field read, then builds the object either directly or through the cached default-argument
 * constructor. toJson always writes all six names in the same order as the options list.
 */
package com.lorlevex.news.server.response

import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class YmkLoginResponse_YmkLoginResponseDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<YmkLoginResponse.YmkLoginResponseData>() {
    /**
     * The index selectName returns from this list picks the branch below: 0 is "userID" and 5 is
     * "token".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userID", "userEmail",
        "userFirstName", "userLastName", "sessionid", "token")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "userId")

    @Volatile
    private var constructorRef: Constructor<YmkLoginResponse.YmkLoginResponseData>? = null

    override fun fromJson(reader: JsonReader): YmkLoginResponse.YmkLoginResponseData {
        var userId: String? = null
        var userEmail: String? = null
        var userFirstName: String? = null
        var userLastName: String? = null
        var sessionId: String? = null
        var authToken: String? = null
        // Bits 1 through 0x20 follow the six fields in options order. Reading a field clears its
        // bit, and a field never read keeps its bit set.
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
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 is -1 with the low six bits cleared, so every field was read. Example: a
        // payload without "token" leaves 0x20 set, giving 0xffffffe0, so the reflective branch
        // runs.
        if (mask0 == 0xffffffc0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return YmkLoginResponse.YmkLoginResponseData(
                userId = userId,
                userEmail = userEmail,
                userFirstName = userFirstName,
                userLastName = userLastName,
                sessionId = sessionId,
                authToken = authToken
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<YmkLoginResponse.YmkLoginResponseData> =
                this.constructorRef ?: YmkLoginResponse.YmkLoginResponseData::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java
                ).also { this.constructorRef = it }
            // For each bit still set, the default-argument constructor uses the parameter's
            // declared default instead of the null passed here.
            return localConstructor.newInstance(
                userId,
                userEmail,
                userFirstName,
                userLastName,
                sessionId,
                authToken,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: YmkLoginResponse.YmkLoginResponseData?) {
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
        // The written names are the JSON names, not the property names, so a round trip through
        // fromJson finds every field.
        writer.name("sessionid")
        stringAdapter.toJson(writer, value.sessionId)
        writer.name("token")
        stringAdapter.toJson(writer, value.authToken)
        writer.endObject()
    }

    /**
     * 59 is the exact length of the result: 21 + 37 + 1 characters.
     */
    override fun toString(): String = buildString(59) {
            append("GeneratedJsonAdapter(").append("YmkLoginResponse.YmkLoginResponseData").append(')') }
}
