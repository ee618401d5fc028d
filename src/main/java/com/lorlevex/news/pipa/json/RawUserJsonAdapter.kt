/*
 * Reads and writes RawUser as a JSON object with keys name, id, notes, target and flowgate, the
 * last mapped to the flowGates property. Nested target and flow-gate list values go through
 * adapters built from the Moshi instance. fromJson clears one mask bit per key read and throws on
 * a null id or flowgate. It builds the object directly when all five keys appear, or through a
 * cached reflective defaults constructor otherwise. toJson writes the same five key names, so its
 * output reads back through fromJson.
 */
package com.lorlevex.news.pipa.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RawUserJsonAdapter(moshi: Moshi) : JsonAdapter<RawUser>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("name", "id", "notes", "target", "flowgate")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val targetAdapter: JsonAdapter<RawUser.RawUserTarget?> = moshi.adapter(
        RawUser.RawUserTarget::class.java,
        emptySet(),
        "target",
    )
    /**
     * A parameterized List<RawFlowGate> type, so Moshi decodes each element with its RawFlowGate
     * adapter.
     */
    private val flowGatesAdapter: JsonAdapter<List<RawResource.RawFlowGate>> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java,
            RawResource.RawFlowGate::class.java,
        ),
        emptySet(),
        "flowGates",
    )
    @Volatile
    private var constructorRef: Constructor<RawUser>? = null
    override fun fromJson(reader: JsonReader): RawUser {
        // Starts at 0 rather than null so a missing id still passes a value for the primitive int
        // parameter of the reflective constructor; the set mask bit makes the constructor use its
        // default instead.
        var userId: Int? = 0
        reader.beginObject()
        var name: String? = null
        var notes: String? = null
        var target: RawUser.RawUserTarget? = null
        var flowGates: List<RawResource.RawFlowGate>? = null
        // Each set bit marks a constructor parameter that keeps its default value.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    name = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    userId = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    notes = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    target = targetAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    // As with id, an adapter result of null throws unexpectedNull, naming property
                    // flowGates and JSON key flowgate; only an absent key leaves the field to its
                    // default.
                    flowGates = flowGatesAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("flowGates", "flowgate", reader)
                    mask0 = mask0 and 0x10.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFE0 (-32) means all five bits were cleared; then userId and flowGates were both
        // read non-null, so the !! operators cannot fail.
        return if (mask0 == 0xFFFFFFE0.toInt()) {
            RawUser(
                name = name,
                userId = userId!!,
                notes = notes,
                target = target,
                flowGates = flowGates!!,
            )
        } else {
            @Suppress("UNCHECKED_CAST", "RedundantSuppression")
            val localConstructor: Constructor<RawUser> =
                constructorRef ?: run {
                    // MutableList::class.java is java.util.List at runtime, matching the erased
                    // list parameter; the two primitive Int entries are id and the mask.
                    RawUser::class.java.getDeclaredConstructor(
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        String::class.java,
                        RawUser.RawUserTarget::class.java,
                        MutableList::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { constructorRef = it }
                }
            localConstructor.newInstance(
                name,
                userId,
                notes,
                target,
                flowGates,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: RawUser?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("id")
        intAdapter.toJson(writer, value.userId)
        writer.name("notes")
        stringAdapter.toJson(writer, value.notes)
        writer.name("target")
        targetAdapter.toJson(writer, value.target)
        // Key flowgate, not flowGates, mirrors the name that fromJson reads.
        writer.name("flowgate")
        flowGatesAdapter.toJson(writer, value.flowGates)
        writer.endObject()
    }

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("RawUser").append(')')
    }
}
