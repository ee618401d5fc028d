/*
 * Reads and writes PlaySubscriptionItem as a JSON object through Moshi. fromJson matches each key
 * against a fixed name table, stores the value in a local, and clears one bit of an int mask per
 * key found. When the object ends, the mask decides between a direct constructor call and a
 * reflective call to the Kotlin default-argument constructor, which fills in defaults for missing
 * keys. toJson writes the 19 properties back under the same names in the same order. The per-type
 * adapters and the cached constructor are the only state kept between calls.
 */
package com.lorlevex.news.server.json.subs

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlaySubscriptionItemJsonAdapter(moshi: Moshi) : JsonAdapter<PlaySubscriptionItem>() {
    /**
     * A name's position here is both the index selectName returns and the bit cleared in mask0.
     * For example, "activeUntilMillisec" at index 4 clears bit 4 (0x10). Adding, removing or
     * reordering a name must shift the when branches and mask constants with it, and each string
     * must equal the matching key constant in PlaySubscriptionItem.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("packageName", "subscriptionId", "subscriptionTitle", "period", "activeUntilMillisec", "isEntitlementActive", "willRenew", "isExpired", "isCancelled", "isFreeTrials", "isGracePeriod", "isAccountHold", "purchaseToken", "purchaseTime", "orderId", "priceAmountMicros", "priceCurrencyCode", "deferDays", "deferTime")
    /**
     * One adapter serves all seven String properties; the trailing name labels lookup errors.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "packageName")
    /**
     * Shared by the four Long properties, as the Boolean adapter below is by the seven flags and
     * the Int adapter by deferDays.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
        emptySet(), "activeUntilMillisec")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!,
        emptySet(), "isEntitlementActive")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
        "deferDays")

    @Volatile
    private var constructorRef: Constructor<PlaySubscriptionItem>? = null
    override fun fromJson(reader: JsonReader): PlaySubscriptionItem {
        reader.beginObject()
        var packageName: String? = null
        var subscriptionId: String? = null
        var subscriptionTitle: String? = null
        var period: String? = null
        // These slots are nullable, yet every assignment below stores a non-null value or throws,
        // so the !! in the direct-constructor path cannot fail.
        var activeUntilMillisec: Long? = 0
        var isEntitlementActive: Boolean? = false
        var willRenew: Boolean? = false
        var isExpired: Boolean? = false
        var isCancelled: Boolean? = false
        var isFreeTrials: Boolean? = false
        var isGracePeriod: Boolean? = false
        var isAccountHold: Boolean? = false
        var purchaseToken: String? = null
        var purchaseTime: Long? = 0
        var orderId: String? = null
        var priceAmountMicros: Long? = 0
        var priceCurrencyCode: String? = null
        var deferDays: Int? = 0
        var deferTime: Long? = 0
        // -1 has all 32 bits set. Bit i stays set while the key at options index i is absent, and
        // a set bit tells the default-argument constructor to use that parameter's default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped with its whole value, nested content included, so
                    // extra fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    packageName = stringAdapter.fromJson(reader)
                    // A key that appears twice overwrites the earlier value; clearing an already
                    // cleared bit changes nothing.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    subscriptionId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    subscriptionTitle = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    period = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // For non-null properties, a JSON null raises a JsonDataException that names
                    // the property and reader path instead of falling back to the default.
                    activeUntilMillisec = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "activeUntilMillisec", "activeUntilMillisec", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    isEntitlementActive = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isEntitlementActive", "isEntitlementActive", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    willRenew = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "willRenew", "willRenew", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    isExpired = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isExpired", "isExpired", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    isCancelled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isCancelled", "isCancelled", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    isFreeTrials = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isFreeTrials", "isFreeTrials", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    isGracePeriod = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isGracePeriod", "isGracePeriod", reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    isAccountHold = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isAccountHold", "isAccountHold", reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    purchaseToken = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    purchaseTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "purchaseTime", "purchaseTime", reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    orderId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    priceAmountMicros = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "priceAmountMicros", "priceAmountMicros", reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    priceCurrencyCode = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    deferDays = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "deferDays", "deferDays", reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    deferTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "deferTime", "deferTime", reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                else -> {}
            }
        }
        reader.endObject()
        // 0xfff80000 is -1 with its low 19 bits cleared, meaning all 19 keys were seen. No default
        // is needed, so the primary constructor runs without reflection.
        if (mask0 == 0xfff80000.toInt()) {
            // All parameters with defaults are provided, evaluate the constructor directly.
            return PlaySubscriptionItem(
                packageName = packageName,
                subscriptionId = subscriptionId,
                subscriptionTitle = subscriptionTitle,
                period = period,
                activeUntilMillisec = activeUntilMillisec!!,
                isEntitlementActive = isEntitlementActive!!,
                willRenew = willRenew!!,
                isExpired = isExpired!!,
                isCancelled = isCancelled!!,
                isFreeTrials = isFreeTrials!!,
                isGracePeriod = isGracePeriod!!,
                isAccountHold = isAccountHold!!,
                purchaseToken = purchaseToken,
                purchaseTime = purchaseTime!!,
                orderId = orderId,
                priceAmountMicros = priceAmountMicros!!,
                priceCurrencyCode = priceCurrencyCode,
                deferDays = deferDays!!,
                deferTime = deferTime!!,
            )
        }
        // Resolves the constructor that takes the 19 properties, then an Int bitmask, then a
        // marker parameter. These types must match PlaySubscriptionItem's parameter order and
        // primitive types exactly, or getDeclaredConstructor throws NoSuchMethodException.
        val localConstructor: Constructor<PlaySubscriptionItem> = this.constructorRef ?:
                PlaySubscriptionItem::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Long::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java, Long::class.javaPrimitiveType, String::class.java, Long::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
        // mask0 fills the bitmask slot and null fills the marker slot. Values for absent keys are
        // passed but ignored because their bits are set. Example: an object holding only "orderId"
        // leaves mask0 as -1 with bit 14 cleared, so 18 properties take defaults and orderId takes
        // the value read.
        return localConstructor.newInstance(packageName, subscriptionId, subscriptionTitle, period,
            activeUntilMillisec, isEntitlementActive, willRenew, isExpired, isCancelled,
            isFreeTrials, isGracePeriod, isAccountHold, purchaseToken, purchaseTime, orderId,
            priceAmountMicros, priceCurrencyCode, deferDays, deferTime, mask0, null)
    }

    /**
     * A null value_ is rejected, and the message points callers to nullSafe() for nullable values.
     */
    override fun toJson(writer: JsonWriter, value_: PlaySubscriptionItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every property is written in options-table order, including values equal to their
        // defaults. Whether a null String keeps its key depends on the writer's serializeNulls
        // setting.
        writer.name("packageName")
        stringAdapter.toJson(writer, value_.packageName)
        writer.name("subscriptionId")
        stringAdapter.toJson(writer, value_.subscriptionId)
        writer.name("subscriptionTitle")
        stringAdapter.toJson(writer, value_.subscriptionTitle)
        writer.name("period")
        stringAdapter.toJson(writer, value_.period)
        writer.name("activeUntilMillisec")
        longAdapter.toJson(writer, value_.activeUntilMillisec)
        writer.name("isEntitlementActive")
        booleanAdapter.toJson(writer, value_.isEntitlementActive)
        writer.name("willRenew")
        booleanAdapter.toJson(writer, value_.willRenew)
        writer.name("isExpired")
        booleanAdapter.toJson(writer, value_.isExpired)
        writer.name("isCancelled")
        booleanAdapter.toJson(writer, value_.isCancelled)
        writer.name("isFreeTrials")
        booleanAdapter.toJson(writer, value_.isFreeTrials)
        writer.name("isGracePeriod")
        booleanAdapter.toJson(writer, value_.isGracePeriod)
        writer.name("isAccountHold")
        booleanAdapter.toJson(writer, value_.isAccountHold)
        writer.name("purchaseToken")
        stringAdapter.toJson(writer, value_.purchaseToken)
        writer.name("purchaseTime")
        longAdapter.toJson(writer, value_.purchaseTime)
        writer.name("orderId")
        stringAdapter.toJson(writer, value_.orderId)
        writer.name("priceAmountMicros")
        longAdapter.toJson(writer, value_.priceAmountMicros)
        writer.name("priceCurrencyCode")
        stringAdapter.toJson(writer, value_.priceCurrencyCode)
        writer.name("deferDays")
        intAdapter.toJson(writer, value_.deferDays)
        writer.name("deferTime")
        longAdapter.toJson(writer, value_.deferTime)
        writer.endObject()
    }

    /**
     * Names the target type so this adapter is identifiable when logged or printed.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "PlaySubscriptionItem" + ")"
    }
}
