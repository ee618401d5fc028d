/*
 * Converts RawAction.RawRunSchedule to and from a JSON object with keys active and repeatevery.
 * The repeatevery value is delegated to whatever adapter the Moshi instance returns for
 * RawRepeatEvery. Parsing clears mask bit 0 for active and bit 1 for repeatevery. With both keys
 * present the primary constructor runs; otherwise a cached reflective constructor supplies
 * declared defaults for what was missing.
 */
package com.lorlevex.news.pipa.json

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class RawAction_RawRunScheduleJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RawAction.RawRunSchedule>() {

  private val options = JsonReader.Options.of("active", "repeatevery")
  private val activeAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "active")
  /**
   * The JSON key is the lowercase repeatevery, read at option index 1 and written back with the
   * same spelling in toJson.
   */
  private val repeatEveryAdapter =
      moshi.adapter<RawAction.RawRepeatEvery>(RawAction.RawRepeatEvery::class.java, emptySet(), "repeatEvery")

  @Volatile
  private var constructorRef: Constructor<RawAction.RawRunSchedule>? = null

  override fun fromJson(reader: JsonReader): RawAction.RawRunSchedule {
    var active = false
    var repeatEvery: RawAction.RawRepeatEvery? = null

    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // active must be a boolean when present, while a null repeatevery is stored without
          // error.
          val activeValue = activeAdapter.fromJson(reader)
          if (activeValue == null) {
            throw Util.unexpectedNull("active", "active", reader)
          }
          active = activeValue
          mask = mask and (1.inv())
        }
        1 -> {
          repeatEvery = repeatEveryAdapter.fromJson(reader)
          mask = mask and (2.inv())
        }

        -1 -> {
          // Unknown name, skip.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both properties were present.
    if (mask == -4) {
      // -4 is -1 with bits 0 and 1 cleared; if only repeatevery arrives, the mask is -2 and active
      // takes its declared default.
      return RawAction.RawRunSchedule(active, repeatEvery)
    }

    @Suppress("UNCHECKED_CAST")
    val localConstructor =
        this@RawAction_RawRunScheduleJsonAdapter.constructorRef
            ?: RawAction.RawRunSchedule::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                RawAction.RawRepeatEvery::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
              this@RawAction_RawRunScheduleJsonAdapter.constructorRef = it
            }
    // Arguments follow the looked-up signature: active, repeatEvery, the mask whose set bits
    // select defaults, and null for the marker.
    return localConstructor.newInstance(active, repeatEvery, mask, null)
  }

  override fun toJson(writer: JsonWriter, value: RawAction.RawRunSchedule?) {
    if (value == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values."
      )
    }
    writer.beginObject()
    writer.name("active")
    activeAdapter.toJson(writer, value.active)

    writer.name("repeatevery")
    repeatEveryAdapter.toJson(writer, value.repeatEvery)

    writer.endObject()
  }

  override fun toString(): String =
      buildString(46) { append("GeneratedJsonAdapter(").append("RawAction.RawRunSchedule").append(')') }
}
