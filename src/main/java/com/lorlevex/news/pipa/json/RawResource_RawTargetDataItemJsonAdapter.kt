/*
 * Reads and writes RawResource.RawTargetDataItem as a JSON object with an "include" flag and a
 * string "value". A JSON null for either key throws through Util.unexpectedNull, and unknown keys
 * are skipped. When both keys are present fromJson calls the two-argument constructor directly.
 * When either is missing it uses the reflective defaults constructor, which is looked up once and
 * kept in constructorRef.
 */
package com.lorlevex.news.pipa.json

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RawResource_RawTargetDataItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RawResource.RawTargetDataItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("include", "value")

  private val includeAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "include")

  private val valueAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "value")

  public override fun toString(): String = "GeneratedJsonAdapter(RawResource.RawTargetDataItem)"

  @Volatile
  private var constructorRef: Constructor<RawResource.RawTargetDataItem>? = null

  public override fun fromJson(reader: JsonReader): RawResource.RawTargetDataItem {
    // false only fills the primitive slot. It reaches the object only if "include" was read,
    // because otherwise bit 0x1 makes the defaults constructor use the declared default.
    var include: Boolean? = false
    var value_: String? = null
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
          include = includeAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("include", "include", reader)
          `mask0` = `mask0` and 0x0001.inv()
        }
        1 -> {
          // Null throws here, so value_ is non-null whenever bit 0x2 is cleared, and the cast in
          // the direct branch depends on that.
          value_ = valueAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("value__", "value", reader)
          `mask0` = `mask0` and 0x0002.inv()
        }
      }
    }
    reader.endObject()
    // Example: {"value":"x"} leaves the mask at 0xfffffffe, so the reflective branch runs and
    // include gets its default. {"include":true,"value":"x"} reaches 0xfffffffc and takes the
    // direct call.
    return if (`mask0` == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      RawResource.RawTargetDataItem(
          include!!,
          value_ as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<RawResource.RawTargetDataItem> = this.constructorRef ?:
          RawResource.RawTargetDataItem::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
              String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // If "value" was missing, value_ is still null here, and the set bit 0x2 makes the
      // constructor replace it with the default.
      localConstructor.newInstance(
          include,
          value_,
          `mask0`,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: RawResource.RawTargetDataItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("include")
    includeAdapter.toJson(writer, value_.include)
    writer.name("value")
    valueAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
