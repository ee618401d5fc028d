/*
 * Reads and writes RawAction.RawBenefit as a JSON object with keys groupId, support and text.
 * fromJson records each key it sees as a cleared bit in a mask. When all three keys appeared, it
 * calls the primary constructor; otherwise it calls a cached reflective constructor that
 * substitutes declared defaults for the missing properties. toJson writes all three keys back
 * under the same names.
 */
package com.lorlevex.news.pipa.json

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class RawAction_RawBenefitJsonAdapter(moshi: Moshi) :
    JsonAdapter<RawAction.RawBenefit>() {

  private val options = JsonReader.Options.of("groupId", "support", "text")
  /**
   * Serves both nullable strings, groupId and text.
   */
  private val nameAdapter = moshi.adapter<String>(String::class.java, emptySet(), "groupId")
  private val supportAdapter =
      moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "support")

  @Volatile private var constructorRef: Constructor<RawAction.RawBenefit>? = null

  override fun fromJson(reader: JsonReader): RawAction.RawBenefit {
    var groupId: String? = null
    var support = false
    var text: String? = null

    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          groupId = nameAdapter.fromJson(reader)
          mask = mask and (1.inv())
        }
        1 -> {
          // support must be a JSON boolean when present; a null is rejected instead of falling
          // back to false.
          support =
              supportAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("support", "support", reader)
          mask = mask and (2.inv())
        }
        2 -> {
          text = nameAdapter.fromJson(reader)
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
      // -8 is -1 with bits 0 to 2 cleared; if only groupId and text arrive, the mask is -6 with
      // bit 1 still set, so support takes its declared default through the reflective path.
      return RawAction.RawBenefit(groupId, support, text)
    }

    @Suppress("UNCHECKED_CAST")
    val localConstructor =
        this@RawAction_RawBenefitJsonAdapter.constructorRef
            ?: RawAction.RawBenefit::class.java.getDeclaredConstructor(
                String::class.java,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
              this@RawAction_RawBenefitJsonAdapter.constructorRef = it
            }
    // Arguments follow the looked-up signature: the three values, the mask whose set bits select
    // defaults, then null for the marker slot.
    return localConstructor.newInstance(groupId, support, text, mask, null)
  }

  override fun toJson(writer: JsonWriter, value: RawAction.RawBenefit?) {
    if (value == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values."
      )
    }
    writer.beginObject()
    writer.name("groupId")
    nameAdapter.toJson(writer, value.groupId)

    writer.name("support")
    supportAdapter.toJson(writer, value.support)

    writer.name("text")
    nameAdapter.toJson(writer, value.text)

    writer.endObject()
  }

  override fun toString(): String =
      buildString(42) { append("GeneratedJsonAdapter(").append("RawAction.RawBenefit").append(')') }
}
