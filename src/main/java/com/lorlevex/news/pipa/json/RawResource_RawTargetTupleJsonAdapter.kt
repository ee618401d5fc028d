/*
 * Converts a JSON object holding a string "kind" and a "data" array into a
 * RawResource.RawTargetTuple and back. The array is read and written by a Moshi adapter for
 * List<RawResource.RawTargetDataItem>, which passes each element to the item type's own adapter.
 * fromJson rejects JSON null for either key and marks each key it reads in a bit mask. When a key
 * is absent it falls back to the defaults constructor, found by reflection.
 */
package com.lorlevex.news.pipa.json

import java.lang.reflect.Constructor
import com.squareup.moshi.Types
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RawResource_RawTargetTupleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RawResource.RawTargetTuple>() {
  private val options: JsonReader.Options = JsonReader.Options.of("kind", "data")

  private val kindAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "kind")

  /**
   * Types.newParameterizedType builds the List<RawTargetDataItem> type, so Moshi supplies an
   * adapter that converts each element as a RawTargetDataItem.
   */
  private val dataAdapter: JsonAdapter<List<RawResource.RawTargetDataItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      RawResource.RawTargetDataItem::class.java), emptySet(), "data")

  public override fun toString(): String = "GeneratedJsonAdapter(RawResource.RawTargetTuple)"

  @Volatile
  private var constructorRef: Constructor<RawResource.RawTargetTuple>? = null

  public override fun fromJson(reader: JsonReader): RawResource.RawTargetTuple {
    var kind: String? = null
    var data_: List<RawResource.RawTargetDataItem>? = null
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
          kind = kindAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("kind", "kind", reader)
          `mask0` = `mask0` and 0x0001.inv()
        }
        1 -> {
          // A JSON null for "data" throws; an empty array is accepted and gives an empty list.
          data_ = dataAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("data_", "data", reader)
          `mask0` = `mask0` and 0x0002.inv()
        }
      }
    }
    reader.endObject()
    // The casts hold because this branch is reached only when both keys were read, and neither
    // accepts null. Example: {"kind":"k"} leaves 0xfffffffe, so data takes its declared default
    // through the reflective path.
    return if (`mask0` == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      RawResource.RawTargetTuple(
          kind as String,
          data_ as List<RawResource.RawTargetDataItem>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<RawResource.RawTargetTuple> = this.constructorRef ?:
          RawResource.RawTargetTuple::class.java.getDeclaredConstructor(String::class.java,
              List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // List::class.java in the lookup is the erased JVM type of the list parameter. The mask and
      // null marker follow the two property arguments.
      localConstructor.newInstance(
          kind,
          data_,
          `mask0`,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: RawResource.RawTargetTuple?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("kind")
    // Both names are written in the same order as the options list.
    kindAdapter.toJson(writer, value_.kind)
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
