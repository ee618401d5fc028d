/*
 * Converts PlaySubscriptionVerifyRequest to and from a JSON object with the keys siteid,
 * packageName, regionId, deviceid, subscriptionId, purchaseToken and purchaseTime. fromJson
 * matches each key against options, reads its value with the shared string adapter or the long
 * adapter, and clears that field's bit in a mask; it skips unknown keys. When every key was seen
 * it calls the plain constructor. Otherwise a cached reflective constructor gets the mask, so
 * absent fields take their declared defaults. toJson writes all seven keys in a fixed order.
 */
package com.lorlevex.news.server.json.subs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlaySubscriptionVerifyRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<PlaySubscriptionVerifyRequest>() {

    /**
     * The order of these names is the contract for the when branches in fromJson: position 0 is
     * siteid and position 6 is purchaseTime, so reordering or inserting a name shifts every
     * branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "siteid",
        "packageName",
        "regionId",
        "deviceid",
        "subscriptionId",
        "purchaseToken",
        "purchaseTime"
    )

    /**
     * This one nullable String adapter serves all six text fields, even though it is requested
     * under siteid.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "siteid"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!,
        emptySet(), "purchaseTime"
    )

    @Volatile
    private var constructorRef: Constructor<PlaySubscriptionVerifyRequest>? = null

    override fun fromJson(reader: JsonReader): PlaySubscriptionVerifyRequest {
        var siteid: String? = null
        var packageName: String? = null
        var regionId: String? = null
        var deviceid: String? = null
        var subscriptionId: String? = null
        var purchaseToken: String? = null
        // The placeholder 0 keeps the value non-null for the reflective call when the key is
        // absent. Because bit 64 stays set in that case, the constructor uses the declared default
        // instead.
        var purchaseTime: Long? = 0
        // All bits start set, and each key read clears its own bit (1 for siteid up to 64 for
        // purchaseTime), so a bit still set later marks a field that was absent from the JSON.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their values, so extra fields in the
                    // input don't fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    siteid = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    packageName = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    regionId = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    deviceid = stringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    subscriptionId = stringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    purchaseToken = stringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    // Unlike the string fields, a JSON null here is rejected with an error naming
                    // purchaseTime.
                    purchaseTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "purchaseTime",
                        "purchaseTime",
                        reader
                    )
                    mask = mask and 64.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffff80 is -1 with the low seven bits cleared, which means all seven keys were
        // present. For example, JSON with only siteid and purchaseTime leaves the mask at
        // 0xffffffbe, so the reflective branch runs and the other five fields take their defaults.
        return if (mask == 0xffffff80.toInt()) {
            PlaySubscriptionVerifyRequest(
                siteid,
                packageName,
                regionId,
                deviceid,
                subscriptionId,
                purchaseToken,
                purchaseTime!!
            )
        } else {
            val localConstructor: Constructor<PlaySubscriptionVerifyRequest> =
                this.constructorRef ?: PlaySubscriptionVerifyRequest::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The trailing null fills the marker parameter, and the mask tells the constructor
            // which arguments to replace with their defaults.
            localConstructor.newInstance(
                siteid,
                packageName,
                regionId,
                deviceid,
                subscriptionId,
                purchaseToken,
                purchaseTime,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: PlaySubscriptionVerifyRequest?) {
        // Null requests are refused rather than written; a nullSafe wrapper is needed to emit JSON
        // null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("siteid")
        stringAdapter.toJson(writer, value.siteid)
        writer.name("packageName")
        stringAdapter.toJson(writer, value.packageName)
        writer.name("regionId")
        stringAdapter.toJson(writer, value.regionId)
        writer.name("deviceid")
        // The property deviceId is written under the lowercase key deviceid, which is the key
        // fromJson reads.
        stringAdapter.toJson(writer, value.deviceId)
        writer.name("subscriptionId")
        stringAdapter.toJson(writer, value.subscriptionId)
        writer.name("purchaseToken")
        stringAdapter.toJson(writer, value.purchaseToken)
        writer.name("purchaseTime")
        longAdapter.toJson(writer, value.purchaseTime)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PlaySubscriptionVerifyRequest)"
}
