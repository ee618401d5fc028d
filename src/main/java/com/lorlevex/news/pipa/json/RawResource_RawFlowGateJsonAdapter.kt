/*
 * Converts a JSON object with the optional keys "boolean" and "variant" into a
 * RawResource.RawFlowGate and back, passing each key's value to the Moshi adapter for its nested
 * gate type. fromJson accepts the keys in any order and records which ones appeared in a bit mask.
 * If both appeared it calls the two-argument constructor; otherwise it uses the Kotlin defaults
 * constructor, found by reflection and cached in constructorRef. toJson writes both names in a
 * fixed order.
 */
package com.lorlevex.news.pipa.json

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RawResource_RawFlowGateJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RawResource.RawFlowGate>() {
  /**
   * selectName returns index 0 or 1 for these names, which picks the branch in fromJson and the
   * mask bit 0x1 or 0x2 to clear.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("boolean", "variant")

  private val booleanFlowGateAdapter: JsonAdapter<RawResource.BooleanFlowGate> =
      moshi.adapter(RawResource.BooleanFlowGate::class.java, emptySet(), "booleanFlowGate")

  private val variantFlowGateAdapter: JsonAdapter<RawResource.VariantFlowGate> =
      moshi.adapter(RawResource.VariantFlowGate::class.java, emptySet(), "variantFlowGate")

  public override fun toString(): String = "GeneratedJsonAdapter(RawResource.RawFlowGate)"

  @Volatile
  private var constructorRef: Constructor<RawResource.RawFlowGate>? = null

  public override fun fromJson(reader: JsonReader): RawResource.RawFlowGate {
    var booleanFlowGate: RawResource.BooleanFlowGate? = null
    var variantFlowGate: RawResource.VariantFlowGate? = null
    // Every bit starts set and each key that is read clears its bit. A JSON null still counts as
    // supplied, so it is passed on as null instead of the declared default.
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
          booleanFlowGate = booleanFlowGateAdapter.fromJson(reader)
          `mask0` = `mask0` and 0x0001.inv()
        }
        1 -> {
          variantFlowGate = variantFlowGateAdapter.fromJson(reader)
          `mask0` = `mask0` and 0x0002.inv()
        }
      }
    }
    reader.endObject()
    // Clearing both low bits gives 0xfffffffc. Example: an object with only "boolean" leaves
    // 0xfffffffe, so bit 0x2 stays set and the defaults constructor gives variantFlowGate its
    // declared default.
    return if (`mask0` == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      RawResource.RawFlowGate(
          booleanFlowGate,
          variantFlowGate
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<RawResource.RawFlowGate> = this.constructorRef ?:
          RawResource.RawFlowGate::class.java.getDeclaredConstructor(
              RawResource.BooleanFlowGate::class.java,
              RawResource.VariantFlowGate::class.java,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      // The mask tells the constructor which arguments to replace with defaults, and the trailing
      // null fills its marker parameter.
      localConstructor.newInstance(
          booleanFlowGate,
          variantFlowGate,
          `mask0`,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: RawResource.RawFlowGate?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("boolean")
    booleanFlowGateAdapter.toJson(writer, value_.booleanFlowGate)
    writer.name("variant")
    variantFlowGateAdapter.toJson(writer, value_.variantFlowGate)
    writer.endObject()
  }
}
