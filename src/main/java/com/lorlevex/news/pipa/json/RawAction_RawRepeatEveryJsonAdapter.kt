/*
 * Maps RawAction.RawRepeatEvery to and from a JSON object with keys selected, value and unit. Keys
 * are matched by option index, each match clears one mask bit, and unknown keys are skipped with
 * their values. The final mask decides between the direct constructor and a cached reflective one
 * that fills defaults for absent keys. toJson writes the three keys under the names it reads.
 */
package com.lorlevex.news.pipa.json

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class RawAction_RawRepeatEveryJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RawAction.RawRepeatEvery>() {

  private val options = JsonReader.Options.of("selected", "value", "unit")
  private val selectedAdapter =
      moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "selected")
  private val valueAdapter =
      moshi.adapter<Int>(Int::class.java, emptySet(), "value")
  private val unitAdapter = moshi.adapter<String>(String::class.java, emptySet(), "unit")

  @Volatile
  private var constructorRef: Constructor<RawAction.RawRepeatEvery>? = null

  override fun fromJson(reader: JsonReader): RawAction.RawRepeatEvery {
    // When the key for selected or value is absent, these starting values are ignored because the
    // mask makes the constructor use the declared defaults.
    var selected = false
    var value = 0
    var unit: String? = null

    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for selected or value is rejected; only unit may be null.
          val selectedValue = selectedAdapter.fromJson(reader)
          if (selectedValue == null) {
            throw Util.unexpectedNull("selected", "selected", reader)
          }
          selected = selectedValue
          mask = mask and (1.inv())
        }
        1 ->  {
          val valueValue = valueAdapter.fromJson(reader)
          if (valueValue == null) {
            throw Util.unexpectedNull("value__", "value", reader)
          }
          value = valueValue
          mask = mask and (2.inv())
        }
        2 -> {
          unit = unitAdapter.fromJson(reader)
          mask = mask and (4.inv())
        }
        -1 -> {
          // Unknown name, skip.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All three properties were present.
    if (mask == -8) {
      // -8 means all three bits were cleared; an object holding only unit leaves the mask at -5,
      // so both selected and value fall back to their declared defaults.
      return RawAction.RawRepeatEvery(selected, value, unit)
    }
    @Suppress("UNCHECKED_CAST")
    val localConstructor =
        this@RawAction_RawRepeatEveryJsonAdapter.constructorRef
            ?: RawAction.RawRepeatEvery::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
              // Cached so the reflective lookup normally runs once per adapter instance.
              this@RawAction_RawRepeatEveryJsonAdapter.constructorRef = it
            }
    return localConstructor.newInstance(selected, value, unit, mask, null)
  }

  /**
   * Throws on a null value rather than writing JSON null; the written keys match the options list,
   * so the output parses back with mask -8.
   */
  override fun toJson(writer: JsonWriter, value: RawAction.RawRepeatEvery?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("selected")
    selectedAdapter.toJson(writer, value.selected)
    writer.name("value")
    valueAdapter.toJson(writer, value.value)
    writer.name("unit")
    unitAdapter.toJson(writer, value.unit)
    writer.endObject()
  }

  override fun toString(): String =
      buildString(46) { append("GeneratedJsonAdapter(").append("RawAction.RawRepeatEvery").append(')') }
}
