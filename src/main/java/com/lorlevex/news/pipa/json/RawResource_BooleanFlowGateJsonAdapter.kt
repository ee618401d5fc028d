/*
 * Maps a BooleanFlowGate to and from JSON, where its two integer lists trueGate and falseGate sit
 * under the keys true and false beside an optional description. fromJson tracks the keys it sees
 * in mask0 and, when any is missing, uses the defaults constructor cached in constructorRef.
 * toJson always writes all three keys.
 */
package com.lorlevex.news.pipa.json

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RawResource_BooleanFlowGateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RawResource.BooleanFlowGate>() {
    /**
     * Indices 0, 1 and 2 here match the cases in fromJson and the mask bits 0x1, 0x2 and 0x4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("description", "true", "false")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "description")

    /**
     * Shared by both gate lists. The boxed Int class is needed because List elements are objects.
     */
    private val listOfIntAdapter: JsonAdapter<List<Int>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "trueGate")

    @Volatile
    private var constructorRef: Constructor<RawResource.BooleanFlowGate>? = null

    override fun fromJson(reader: JsonReader): RawResource.BooleanFlowGate {
        var description: String? = null
        var trueGate: List<Int>? = null
        var falseGate: List<Int>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // A null list under true or false throws, and the error names both the
                    // property and the JSON key.
                    trueGate = listOfIntAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("trueGate", "true", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    falseGate = listOfIntAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("falseGate", "false", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means all three bits were cleared. Example: {"true":[1,2],"false":[]} gives
        // 0xfffffff9, so the defaults constructor runs and supplies the default description.
        if (mask0 == 0xffff_fff8.toInt()) {
            return RawResource.BooleanFlowGate(
                description = description,
                trueGate = trueGate as List<Int>,
                falseGate = falseGate as List<Int>
            )
        } else {
            val localConstructor: Constructor<RawResource.BooleanFlowGate> = this.constructorRef ?:
                    RawResource.BooleanFlowGate::class.java.getDeclaredConstructor(String::class.java,
                    List::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // The mask tells the constructor which of the three arguments to replace with
            // defaults; the trailing null fills the marker.
            return localConstructor.newInstance(description, trueGate, falseGate, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: RawResource.BooleanFlowGate?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("true")
        listOfIntAdapter.toJson(writer, value.trueGate)
        writer.name("false")
        listOfIntAdapter.toJson(writer, value.falseGate)
        writer.endObject()
    }

    /**
     * Capacity 49 equals 21 + 27 + 1 characters, the exact length of the result.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("RawResource.BooleanFlowGate").append(')')
    }
}
