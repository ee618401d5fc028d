/*
 * Parses and writes RawPostCountResponse, handing the data array to a list adapter that processes
 * each RawPostCount element. Like the base adapter, fromJson records the keys it sees in a bit
 * mask. It then picks between the direct constructor and a cached reflected defaults constructor.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class RawPostCountResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RawPostCountResponse>()
    {
  private val options: JsonReader.Options = JsonReader.Options.of("status", "data")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "status")

  /**
   * Built once per adapter from a parameterized List type, so each element goes through the
   * adapter this Moshi instance resolves for RawPostCount.
   */
  private val listOfRawPostCountAdapter: JsonAdapter<List<RawPostCount>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RawPostCount::class.java),
      emptySet(), "rawPostCountList")

  @Volatile
  private var constructorCache: Constructor<RawPostCountResponse>? = null

  override fun fromJson(reader: JsonReader): RawPostCountResponse {
    var `status`: String? = null
    var `rawPostCountList`: List<RawPostCount>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          // An explicit null data value throws, so the list is never null once bit 1 is cleared,
          // which is what lets the direct-constructor branch cast it to non-null.
          rawPostCountList = listOfRawPostCountAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("rawPostCountList", "data", reader)
          mask0 = mask0 and (2.inv())
        }
      }
    }
    reader.endObject()
    return if (mask0 == 0xfffffffc.toInt()) {
      RawPostCountResponse(status, rawPostCountList as List<RawPostCount>)
    }
    else {
      // For {"status":"ok"} the mask ends as -2, so this path runs and the data list takes its
      // declared default, an empty list. The constructor is looked up once and kept in the
      // volatile cache.
      val localConstructor: Constructor<RawPostCountResponse>? = constructorCache
      val constructorToUse =
          localConstructor ?: RawPostCountResponse::class.java.getDeclaredConstructor(String::class.java,
              List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorCache = it
          }
      constructorToUse.newInstance(status, rawPostCountList, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: RawPostCountResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    nullableStringAdapter.toJson(writer, value.status)
    writer.name("data")
    listOfRawPostCountAdapter.toJson(writer, value.rawPostCountList)
    writer.endObject()
  }

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("RawPostCountResponse").append(')')
  }
}
