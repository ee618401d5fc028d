/*
 * Turns a JSON object into a RawProduct and back. fromJson reads keys in any order through options
 * and records in mask0 which defaulted fields appeared. If all of them did, it calls the plain
 * constructor; otherwise it calls the defaults constructor, found by reflection and cached in
 * constructorRef. toJson writes all sixteen keys back in a fixed order using the same two string
 * adapters.
 */
package com.lorlevex.news.pipa.json

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RawProductJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RawProduct>() {
    /**
     * The index order here is what selectName returns and what the cases in fromJson expect, so
     * inserting or reordering a name shifts every case below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("groupId", "oldProductId",
        "productId", "style", "title", "description", "buttonText", "buttonTextColor", "bgColor",
        "highLight", "badge", "eventClick", "eventPurchase", "rewardTitle", "rewardType",
        "campaign")

    /**
     * Passes null through unchanged; it is used for every field whose property type is String?.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "groupId")

    /**
     * Used for the four non-null String properties. A JSON null read through it returns null,
     * which the callers turn into an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "productId")

    @Volatile
    private var constructorRef: Constructor<RawProduct>? = null

    override fun fromJson(reader: JsonReader): RawProduct {
        var groupId: String? = null
        var oldProductId: String? = null
        var productId: String? = null
        var style: String? = null
        var title: String? = null
        var description: String? = null
        var buttonText: String? = null
        var buttonTextColor: String? = null
        var bgColor: String? = null
        var highLight: String? = null
        var badge: String? = null
        var eventClick: String? = null
        var eventPurchase: String? = null
        var rewardTitle: String? = null
        var rewardType: String? = null
        var campaign: String? = null
        // One bit per constructor parameter, bit i for the i-th property. All bits start set and a
        // bit is cleared when its key is read, so a bit still set later means the default is used.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their whole value, so extra fields do
                    // not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    groupId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    oldProductId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                // productId has no default, so its bit 2 is never cleared. A JSON null fails here,
                // and an absent key fails later with missingProperty.
                2 -> productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "productId", "productId", reader)
                3 -> {
                    style = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // title, buttonTextColor and bgColor reject an explicit null but may be
                    // absent, in which case their empty-string defaults apply.
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    buttonText = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    buttonTextColor = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("buttonTextColor", "buttonTextColor",
                                    reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    bgColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "bgColor", "bgColor", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    highLight = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    badge = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    eventClick = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    eventPurchase = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    rewardTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    rewardType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    campaign = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffff0004 means every low-sixteen bit is cleared except bit 2 (productId), i.e. every
        // defaulted key was present. Example: a body with only productId and title leaves mask0 at
        // 0xffffffef, so the else branch runs.
        if (mask0 == 0xffff_0004.toInt()) {
            // The casts below hold because the cases that assign title, buttonTextColor and
            // bgColor throw rather than store null, and the mask shows each was assigned.
            return RawProduct(
                groupId = groupId,
                oldProductId = oldProductId,
                productId = productId ?: throw Util.missingProperty("productId", "productId",
                        reader),
                style = style,
                title = title as String,
                description = description,
                buttonText = buttonText,
                buttonTextColor = buttonTextColor as String,
                bgColor = bgColor as String,
                highLight = highLight,
                badge = badge,
                eventClick = eventClick,
                eventPurchase = eventPurchase,
                rewardTitle = rewardTitle,
                rewardType = rewardType,
                campaign = campaign
            )
        } else {
            // The target is the constructor Kotlin declares for calls with default arguments: the
            // sixteen strings, then the int mask, then a marker class. It reads each set mask bit
            // as "use the default".
            val localConstructor: Constructor<RawProduct> = this.constructorRef ?:
                    RawProduct::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also {
                        this.constructorRef = it
                    }
            // Fields still null are passed as they are; the constructor ignores them wherever
            // their mask bit is set. The trailing null fills the marker parameter.
            return localConstructor.newInstance(groupId, oldProductId, productId ?: throw Util.missingProperty("productId", "productId", reader), style, title, description, buttonText, buttonTextColor, bgColor, highLight, badge, eventClick, eventPurchase, rewardTitle, rewardType, campaign, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: RawProduct?) {
        // A null product is not written as JSON null here; callers that need that must wrap the
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null. Whether a null pair reaches the output
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("groupId")
        nullableStringAdapter.toJson(writer, value.groupId)
        writer.name("oldProductId")
        nullableStringAdapter.toJson(writer, value.oldProductId)
        writer.name("productId")
        stringAdapter.toJson(writer, value.productId)
        writer.name("style")
        nullableStringAdapter.toJson(writer, value.style)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("buttonText")
        nullableStringAdapter.toJson(writer, value.buttonText)
        writer.name("buttonTextColor")
        stringAdapter.toJson(writer, value.buttonTextColor)
        writer.name("bgColor")
        stringAdapter.toJson(writer, value.bgColor)
        writer.name("highLight")
        nullableStringAdapter.toJson(writer, value.highLight)
        writer.name("badge")
        nullableStringAdapter.toJson(writer, value.badge)
        writer.name("eventClick")
        nullableStringAdapter.toJson(writer, value.eventClick)
        writer.name("eventPurchase")
        nullableStringAdapter.toJson(writer, value.eventPurchase)
        writer.name("rewardTitle")
        nullableStringAdapter.toJson(writer, value.rewardTitle)
        writer.name("rewardType")
        nullableStringAdapter.toJson(writer, value.rewardType)
        writer.name("campaign")
        nullableStringAdapter.toJson(writer, value.campaign)
        writer.endObject()
    }

    /**
     * Capacity 32 equals the length of the text built: 21 + 10 + 1 characters.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("RawProduct").append(')')
    }
}
