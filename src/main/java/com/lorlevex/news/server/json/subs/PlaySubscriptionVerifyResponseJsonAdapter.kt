/*
 * Reads and writes PlaySubscriptionVerifyResponse as a JSON object with the keys status, valid,
 * failed_reason and subscription. fromJson dispatches on each key's index in options and decodes
 * the strings through one shared adapter and the nested item through the PlaySubscriptionItem
 * adapter. It records which keys it has seen by clearing bits in a mask. If all four keys appeared
 * it calls the constructor directly; otherwise a cached reflective constructor gets the mask and
 * applies the null defaults. toJson emits the four keys in the same order.
 */
package com.lorlevex.news.server.json.subs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlaySubscriptionVerifyResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<PlaySubscriptionVerifyResponse>() {

    /**
     * Indexes 0 to 3 map to the when branches in fromJson, so this list and those branches must
     * stay in step.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "status",
        "valid",
        "failed_reason",
        "subscription"
    )

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "status"
    )

    /**
     * The nested subscription object is delegated to whatever adapter Moshi resolves for
     * PlaySubscriptionItem, and the adapter is nullable so a JSON null yields null.
     */
    private val subscriptionItemAdapter: JsonAdapter<PlaySubscriptionItem?> = moshi.adapter(
        PlaySubscriptionItem::class.java,
        emptySet(), "subscription"
    )

    @Volatile
    private var constructorRef: Constructor<PlaySubscriptionVerifyResponse>? = null

    override fun fromJson(reader: JsonReader): PlaySubscriptionVerifyResponse {
        var status: String? = null
        var valid: String? = null
        var failedReason: String? = null
        var subscription: PlaySubscriptionItem? = null
        // Bits 1, 2, 4 and 8 stand for status, valid, failed_reason and subscription, and each is
        // cleared when its key is read.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    status = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    valid = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    failedReason = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    subscription = subscriptionItemAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means the low four bits are all cleared. For example, {"status":"ok"} leaves
        // the mask at 0xfffffffe, so the reflective path runs and the other three fields get their
        // null defaults.
        return if (mask == 0xfffffff0.toInt()) {
            PlaySubscriptionVerifyResponse(
                status,
                valid,
                failedReason,
                subscription
            )
        } else {
            // The constructor is looked up once and cached. Its Int parameter carries the mask,
            // and the marker type selects the defaults-aware constructor.
            val localConstructor: Constructor<PlaySubscriptionVerifyResponse> =
                this.constructorRef ?: PlaySubscriptionVerifyResponse::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    PlaySubscriptionItem::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            localConstructor.newInstance(
                status,
                valid,
                failedReason,
                subscription,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: PlaySubscriptionVerifyResponse?) {
        // A null response throws instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("valid")
        stringAdapter.toJson(writer, value.valid)
        writer.name("failed_reason")
        stringAdapter.toJson(writer, value.failedReason)
        writer.name("subscription")
        subscriptionItemAdapter.toJson(writer, value.subscription)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PlaySubscriptionVerifyResponse)"
}
