/*
 * Converts sign-up requests between JSON objects and SignUpRequest instances with nine string
 * fields. fromJson matches each key against the options table, reads every value through one
 * shared string adapter and rejects explicit nulls. sandbox is the only field whose presence is
 * recorded in a bit mask. When sandbox was read, the primary constructor is called directly. When
 * it was absent, the default-argument constructor is looked up by reflection once, cached and used
 * instead. toJson writes the same nine keys back in a fixed order.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SignUpRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SignUpRequest>() {
    /**
     * Key order here fixes the indices selectName returns in fromJson, so index 0 is type and 8 is
     * rememberme; reordering one side without the other stores values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "sandbox", "email",
            "username", "firstname", "lastname", "password", "confirmurl", "rememberme")

    /**
     * One adapter serves all nine fields because each of them is a String.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "type")

    /**
     * Holds the cached default-argument constructor; it is volatile so a value stored by one
     * thread is seen by others, and a race only repeats the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SignUpRequest>? = null

    override fun fromJson(reader: JsonReader): SignUpRequest {
        // The field is read once into a local so the null check and the later call use the same
        // value.
        var constructorRef = this.constructorRef
        var type: String? = null
        var sandbox: String? = null
        var email: String? = null
        var username: String? = null
        var firstname: String? = null
        var lastname: String? = null
        var password: String? = null
        var confirmurl: String? = null
        var rememberme: String? = null


        reader.beginObject()
        // All bits start set, and only bit 1 is ever cleared, when sandbox is read; the mask ends
        // as -1 without sandbox and as -3 with it.
        var mask0 = -1
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a key not listed there.
            when (reader.selectName(options)) {
                0 -> {
                    type = stringAdapter.fromJson(reader)
                    // A JSON null for any key throws instead of being stored; the first name in
                    // each error is the Kotlin property and the second is the JSON key.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                1 -> {
                    sandbox = stringAdapter.fromJson(reader)
                    if (sandbox == null) {
                        throw Util.unexpectedNull("sandbox", "sandbox", reader)
                    }
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    email = stringAdapter.fromJson(reader)
                    if (email == null) {
                        throw Util.unexpectedNull("email", "email", reader)
                    }
                }
                3 -> {
                    username = stringAdapter.fromJson(reader)
                    if (username == null) {
                        throw Util.unexpectedNull("userName", "username", reader)
                    }
                }
                4 -> {
                    firstname = stringAdapter.fromJson(reader)
                    if (firstname == null) {
                        throw Util.unexpectedNull("firstName", "firstname", reader)
                    }
                }
                5 -> {
                    lastname = stringAdapter.fromJson(reader)
                    if (lastname == null) {
                        throw Util.unexpectedNull("lastName", "lastname", reader)
                    }
                }
                6 -> {
                    password = stringAdapter.fromJson(reader)
                    if (password == null) {
                        throw Util.unexpectedNull("password", "password", reader)
                    }
                }
                7 -> {
                    confirmurl = stringAdapter.fromJson(reader)
                    if (confirmurl == null) {
                        throw Util.unexpectedNull("confirmUrl", "confirmurl", reader)
                    }
                }
                8 -> {
                    rememberme = stringAdapter.fromJson(reader)
                    if (rememberme == null) {
                        throw Util.unexpectedNull("rememberMe", "rememberme", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: input containing sandbox leaves mask0 = -3, which equals (1 shl 1).inv(), so
        // the primary constructor is called; any other field still missing throws missingProperty.
        if (mask0 == (1 shl 1).inv()) {
            return SignUpRequest(type ?: throw Util.missingProperty("type", "type", reader),
                    sandbox as String,
                    email ?: throw Util.missingProperty("email", "email", reader),
                    username ?: throw Util.missingProperty("userName", "username", reader),
                    firstname ?: throw Util.missingProperty("firstName", "firstname", reader),
                    lastname ?: throw Util.missingProperty("lastName", "lastname", reader),
                    password ?: throw Util.missingProperty("password", "password", reader),
                    confirmurl ?: throw Util.missingProperty("confirmUrl", "confirmurl", reader),
                    rememberme ?: throw Util.missingProperty("rememberMe", "rememberme", reader))
        }

        // This is reached only when sandbox was absent; the lookup lists nine String parameters,
        // then the Int mask and the DefaultConstructorMarker of a Kotlin constructor with default
        // arguments.
        if (constructorRef == null) {
            constructorRef = SignUpRequest::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructorRef
        }
        // sandbox is null here; set bits in mask0 tell this constructor which parameters to
        // replace with their declared defaults.
        return constructorRef!!.newInstance(type ?: throw Util.missingProperty("type", "type",
                reader),
                sandbox,
                email ?: throw Util.missingProperty("email", "email", reader),
                username ?: throw Util.missingProperty("userName", "username", reader),
                firstname ?: throw Util.missingProperty("firstName", "firstname", reader),
                lastname ?: throw Util.missingProperty("lastName", "lastname", reader),
                password ?: throw Util.missingProperty("password", "password", reader),
                confirmurl ?: throw Util.missingProperty("confirmUrl", "confirmurl", reader),
                rememberme ?: throw Util.missingProperty("rememberMe", "rememberme", reader),
                mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: SignUpRequest?) {

        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in the same lowercase form that fromJson reads, taken from camel-case
        // properties such as userName and confirmUrl, so this adapter can read its own output
        // back.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("sandbox")
        stringAdapter.toJson(writer, value_.sandbox)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("username")
        stringAdapter.toJson(writer, value_.userName)
        writer.name("firstname")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("lastname")
        stringAdapter.toJson(writer, value_.lastName)
        writer.name("password")
        stringAdapter.toJson(writer, value_.password)
        writer.name("confirmurl")
        stringAdapter.toJson(writer, value_.confirmUrl)
        writer.name("rememberme")
        stringAdapter.toJson(writer, value_.rememberMe)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 35 is the exact result length: 21 prefix characters, 13 for SignUpRequest and
        // the closing parenthesis.
        return buildString(35) {
            append("GeneratedJsonAdapter(").append("SignUpRequest").append(')')
        }
    }
}
