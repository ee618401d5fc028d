/*
 * Reads and writes RawResource.VariantFlowGate as a JSON object with "description", "percent",
 * "event" and "execution". The two string keys share one String adapter and accept JSON null. A
 * null "percent" (a Float) or "execution" (a list of integers) throws. fromJson records each key
 * it reads in a four-bit mask and calls the direct constructor only when all four appeared;
 * otherwise it uses the cached reflective defaults constructor. toJson writes all four names in a
 * fixed order.
 */
package com.lorlevex.news.pipa.json

import java.lang.reflect.Constructor
import com.squareup.moshi.Types
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RawResource_VariantFlowGateJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RawResource.VariantFlowGate>() {
  private val options: JsonReader.Options = JsonReader.Options.of("description", "percent", "event",
      "execution")

  /**
   * Used for both "description" and "event", since both are strings that may be null.
   */
  private val descriptionAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "description")

  private val percentAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "percent")

  /**
   * Int::class.javaObjectType gives java.lang.Integer, because the element type of a parameterized
   * List has to be a boxed type.
   */
  private val executionAdapter: JsonAdapter<List<Int>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "execution")

  public override fun toString(): String = "GeneratedJsonAdapter(RawResource.VariantFlowGate)"

  @Volatile
  private var constructorRef: Constructor<RawResource.VariantFlowGate>? = null

  public override fun fromJson(reader: JsonReader): RawResource.VariantFlowGate {
    var description: String? = null
    // 0f only fills the primitive float slot. The defaults constructor ignores it while bit 0x2 is
    // still set.
    var percent: Float? = 0f
    var event: String? = null
    var execution: List<Int>? = null
    var `mask0` = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          description = descriptionAdapter.fromJson(reader)
          `mask0` = `mask0` and 0x0001.inv()
        }
        1 -> {
          percent = percentAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("percent", "percent", reader)
          `mask0` = `mask0` and 0x0002.inv()
        }
        2 -> {
          // The same String adapter as description, so "event" also accepts null.
          event = descriptionAdapter.fromJson(reader)
          `mask0` = `mask0` and 0x0004.inv()
        }
        3 -> {
          execution = executionAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("execution", "execution", reader)
          `mask0` = `mask0` and 0x0008.inv()
        }
      }
    }
    reader.endObject()
    // Example: {"percent":0.5,"execution":[1]} clears bits 0x2 and 0x8, which leaves 0xfffffff5,
    // so description and event take their defaults through the reflective path.
    return if (`mask0` == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      RawResource.VariantFlowGate(
          description,
          percent!!,
          event,
          execution as List<Int>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<RawResource.VariantFlowGate> = this.constructorRef ?:
          RawResource.VariantFlowGate::class.java.getDeclaredConstructor(String::class.java,
              Float::class.javaPrimitiveType, String::class.java, List::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // Arguments follow the lookup order String, float, String, List, then the mask and the
      // marker. A mismatch fails at run time, not at compile time.
      localConstructor.newInstance(
          description,
          percent,
          event,
          execution,
          `mask0`,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: RawResource.VariantFlowGate?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The names match the options list, so a value written here reads back through the same branch
    // in fromJson.
    writer.name("description")
    descriptionAdapter.toJson(writer, value_.description)
    writer.name("percent")
    percentAdapter.toJson(writer, value_.percent)
    writer.name("event")
    descriptionAdapter.toJson(writer, value_.event)
    writer.name("execution")
    executionAdapter.toJson(writer, value_.execution)
    writer.endObject()
  }
}
