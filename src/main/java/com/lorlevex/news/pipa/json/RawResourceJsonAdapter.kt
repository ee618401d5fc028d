/*
 * Reads and writes a RawResource: a nullable name, an int id, nullable notes, an optional
 * RawResourceTarget and a list of RawFlowGate stored under the JSON key flowgate. Nested values go
 * to the adapters Moshi supplies for those types. The same mask scheme as in RawProductJsonAdapter
 * chooses between the plain constructor and the defaults constructor.
 */
package com.lorlevex.news.pipa.json

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RawResourceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RawResource>() {
    /**
     * flowgate is the JSON spelling of the flowGates property, and error messages name both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "id", "notes", "target",
        "flowgate")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "name")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableRawResourceTargetAdapter: JsonAdapter<RawResource.RawResourceTarget?> =
            moshi.adapter(RawResource.RawResourceTarget::class.java, emptySet(), "target")

    /**
     * Built from a parameterized List type, so each element is read with the RawFlowGate adapter.
     */
    private val listOfRawFlowGateAdapter: JsonAdapter<List<RawResource.RawFlowGate>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    RawResource.RawFlowGate::class.java), emptySet(), "flowGates")

    @Volatile
    private var constructorRef: Constructor<RawResource>? = null

    override fun fromJson(reader: JsonReader): RawResource {
        var name: String? = null
        // Starts at 0 only so the primitive slot has a value. When id is absent its mask bit stays
        // set and the constructor uses its own default.
        var id: Int? = 0
        var notes: String? = null
        var target: RawResource.RawResourceTarget? = null
        var flowGates: List<RawResource.RawFlowGate>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // A JSON null id throws rather than falling back to the default.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    notes = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    target = nullableRawResourceTargetAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // A null flowgate list is rejected; an absent one takes the default.
                    flowGates = listOfRawFlowGateAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("flowGates", "flowgate", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 means all five low bits were cleared, so every parameter here has a default
        // bit and all five keys were seen. Example: {"id":5,"flowgate":[]} gives 0xffffffed, which
        // takes the reflective path with name, notes and target defaulted.
        if (mask0 == 0xffff_ffe0.toInt()) {
            return RawResource(
                name = name,
                id = id!!,
                notes = notes,
                target = target,
                flowGates = flowGates as List<RawResource.RawFlowGate>
            )
        } else {
            val localConstructor: Constructor<RawResource> = this.constructorRef ?:
                    RawResource::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaPrimitiveType, String::class.java,
                    RawResource.RawResourceTarget::class.java, List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // id is boxed here and unboxed for the int parameter. Passing 0 when id is absent has
            // no effect, because bit 1 tells the constructor to ignore it.
            return localConstructor.newInstance(name, id, notes, target, flowGates, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: RawResource?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("notes")
        nullableStringAdapter.toJson(writer, value.notes)
        writer.name("target")
        nullableRawResourceTargetAdapter.toJson(writer, value.target)
        // Written back under flowgate, so a round trip keeps the JSON key that fromJson reads.
        writer.name("flowgate")
        listOfRawFlowGateAdapter.toJson(writer, value.flowGates)
        writer.endObject()
    }

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("RawResource").append(')')
    }
}
