/*
 * Converts a JSON object to and from RawEventAndTrigger, mapping eight lowercase JSON keys such as
 * "startdate" and "flowgate" onto its properties. fromJson reads keys in any order into local
 * variables and records in a bit mask which keys arrived. If all eight arrived, it calls the
 * ordinary constructor. Otherwise it calls a reflective constructor that fills in defaults, cached
 * in constructorRef after the first lookup. Nested "target" and "flowgate" values go to adapters
 * Moshi resolves when this adapter is built, and toJson writes all eight keys back in a fixed
 * order.
 */
package com.lorlevex.news.pipa.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RawEventAndTriggerJsonAdapter(moshi: Moshi) : JsonAdapter<RawEventAndTrigger>() {
    /**
     * Indexes 0 to 7 of this list are the selectName results that the when branches in fromJson
     * match, so the list and the branches must keep the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "id", "notes", "startdate",
        "enddate", "meter", "target", "flowgate")

    /**
     * One String adapter serves name, notes, startdate, enddate and meter, for both reading and
     * writing.
     */
    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "id")

    private val targetAdapter: JsonAdapter<RawEventAndTrigger.RawEventTriggerTarget> =
        moshi.adapter(RawEventAndTrigger.RawEventTriggerTarget::class.java, emptySet(), "target")

    private val flowGatesAdapter: JsonAdapter<List<RawResource.RawFlowGate>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            RawResource.RawFlowGate::class.java), emptySet(), "flowGates")

    // Synthetic constructor that fills in defaults, looked up once
    @Volatile
    private var constructorRef: Constructor<RawEventAndTrigger>? = null

    override fun fromJson(reader: JsonReader): RawEventAndTrigger {
        var name: String? = null
        // Starts at 0 rather than null so that, when "id" is absent, the reflective call can still
        // pass a value for the primitive int parameter; the set mask bit makes the constructor use
        // its default instead.
        var id: Int? = 0
        var notes: String? = null
        var startDate: String? = null
        var endDate: String? = null
        var meter: String? = null
        var target: RawEventAndTrigger.RawEventTriggerTarget? = null
        var flowGates: List<RawResource.RawFlowGate>? = null
        // A cleared bit marks a property that was read
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys yield -1 and are skipped with their values; a repeated key is read
            // again, the last value wins, and its bit is already clear.
            when (reader.selectName(options)) {
                0 -> {
                    name = nameAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // Only "id" and "flowgate" reject a JSON null through unexpectedNull; the
                    // other keys keep whatever their adapter returns.
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    notes = nameAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    startDate = nameAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    endDate = nameAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    meter = nameAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    target = targetAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    flowGates = flowGatesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "flowGates", "flowgate", reader)
                    mask0 = mask0 and 0x80.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every property was present
        if (mask0 == -256) {
            // With all eight low bits cleared, -1 becomes -256, and every local holds a value that
            // was read, so the casts of id and flowGates are applied to values taken from the
            // JSON.
            return RawEventAndTrigger(
                name = name,
                id = id as Int,
                notes = notes,
                startDate = startDate,
                endDate = endDate,
                meter = meter,
                target = target,
                flowGates = flowGates as List<RawResource.RawFlowGate>
            )
        }
        // Set bits mark missing keys. For example, JSON without "notes" and "meter" leaves mask0 =
        // -256 | 4 | 0x20 = -220, so the constructor uses the declared defaults for those two
        // parameters.
        val localConstructor: Constructor<RawEventAndTrigger> = this.constructorRef
            ?: RawEventAndTrigger::class.java.getDeclaredConstructor(String::class.java,
                Int::class.javaPrimitiveType, String::class.java, String::class.java,
                String::class.java, String::class.java,
                RawEventAndTrigger.RawEventTriggerTarget::class.java, List::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // constructorRef is volatile, so a constructor stored by one thread is visible to
                // others; threads racing on the first call may each look it up, and the last store
                // wins.
                this.constructorRef = it
            }
        // Arguments follow the looked-up signature: the eight properties, then the mask, then null
        // for the marker parameter.
        return localConstructor.newInstance(name, id, notes, startDate, endDate, meter, target,
            flowGates, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: RawEventAndTrigger?) {
        // A null value throws instead of producing JSON null, so nullable output needs the adapter
        // wrapped with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written with the same spellings the options list matches, so fromJson can read
        // this output back.
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value.name)
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("notes")
        nameAdapter.toJson(writer, value.notes)
        writer.name("startdate")
        nameAdapter.toJson(writer, value.startDate)
        writer.name("enddate")
        nameAdapter.toJson(writer, value.endDate)
        writer.name("meter")
        nameAdapter.toJson(writer, value.meter)
        writer.name("target")
        targetAdapter.toJson(writer, value.target)
        writer.name("flowgate")
        flowGatesAdapter.toJson(writer, value.flowGates)
        writer.endObject()
    }

    /**
     * Capacity 40 equals the length of the 40-character result.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RawEventAndTrigger").append(')')
    }
}
