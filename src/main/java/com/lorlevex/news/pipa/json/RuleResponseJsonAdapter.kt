/*
 * Converts between JSON objects and RuleResponse with Moshi. fromJson reads the keys in any order
 * and hands each value to a per-property adapter that is built once in the constructor. It records
 * in a bit mask which of the four keys appeared. When all four were present it builds RuleResponse
 * directly; otherwise it uses the cached defaults constructor. toJson writes the four keys back in
 * a fixed order, with the JSON key "mobile" standing for the isMobile property.
 */
package com.lorlevex.news.pipa.json

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JSON adapter for [RuleResponse].
 */
class RuleResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RuleResponse>() {

    /**
     * The order matters: selectName returns the index of the matching name, so cases 0 to 3 in
     * fromJson are schema, planId, mobile and rules.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "schema",
        "planId",
        "mobile",
        "rules"
    )

    /**
     * The adapter is built for the primitive int type, so it reads the value as a number and does
     * not hand back JSON null.
     */
    private val schemaAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "schema"
    )

    private val planIdAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "planId"
    )

    private val isMobileAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType,
        emptySet(),
        "isMobile"
    )

    /**
     * MutableList maps to java.util.List, so this adapter decodes a JSON array into a list of
     * RawRule.
     */
    private val rulesAdapter: JsonAdapter<List<RuleResponse.RawRule>> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java,
            RuleResponse.RawRule::class.java
        ),
        emptySet(),
        "rules"
    )

    override fun fromJson(reader: JsonReader): RuleResponse {
        // These start values only fill the slots; when the key is absent, the mask makes the
        // constructor use RuleResponse's own defaults instead.
        var schema: Int? = 0
        var planId: String? = null
        var isMobile: Boolean? = false
        var rules: List<RuleResponse.RawRule>? = null
        reader.beginObject()
        // -1 sets every bit, and each key found clears its own bit (schema 1, planId 2, mobile 4,
        // rules 8), so a bit still set means that parameter takes its default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    schema = schemaAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "schema", "schema", reader
                    )
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    // Unlike the other three keys, planId has no null check, so a JSON null is
                    // stored as null.
                    planId = planIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    isMobile = isMobileAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isMobile", "mobile", reader
                    )
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    rules = rulesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "rules", "rules", reader
                    )
                    mask0 = mask0 and 0x00000008.inv()
                }
                -1 -> {
                    // selectName leaves an unknown name unconsumed, so both the name and its value
                    // are skipped to keep the reader in step.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This holds only when the low four bits are all cleared, meaning every key appeared.
        // Example: a body with only schema and rules gives -1 & ~1 & ~8 = 0xFFFFFFF6, so the
        // reflective branch runs and planId and isMobile take their defaults.
        return if (mask0 == 0xFFFFFFF0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            RuleResponse(
                schema!!,
                planId,
                isMobile!!,
                rules!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<RuleResponse>? = this.cachedConstructor
            // The lookup runs once per adapter and the result is stored; the trailing int
            // parameter receives mask0 and the marker parameter receives null.
            val constructor = localConstructor
                ?: RuleResponse::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    MutableList::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.cachedConstructor = it }
            constructor.newInstance(
                schema,
                planId,
                isMobile,
                rules,
                mask0,
                null
            )
        }
    }

    /**
     * Writes every property in a fixed order; a null value throws, so callers that may hold null
     * must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: RuleResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("schema")
        schemaAdapter.toJson(writer, value.schema)
        writer.name("planId")
        planIdAdapter.toJson(writer, value.planId)
        writer.name("mobile")
        isMobileAdapter.toJson(writer, value.isMobile)
        writer.name("rules")
        rulesAdapter.toJson(writer, value.rules)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RuleResponse)"
    }

    /**
     * Volatile, so a constructor stored by one thread is seen by others; two threads may both do
     * the lookup, and each stores an equal Constructor.
     */
    @Volatile
    private var cachedConstructor: Constructor<RuleResponse>? = null
}
