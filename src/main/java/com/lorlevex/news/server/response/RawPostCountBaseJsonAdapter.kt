/*
 * Reads and writes RawPostCountBase as a JSON object with site and id keys, skipping any other
 * key. fromJson tracks which keys appeared in a bit mask. It calls the public constructor when
 * both keys were present, and otherwise a reflected defaults constructor that fills in the missing
 * ones.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class RawPostCountBaseJsonAdapter(moshi: Moshi) : JsonAdapter<RawPostCountBase>() {
  private val options: JsonReader.Options = JsonReader.Options.of("site", "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "site")

  @Volatile
  private var constructorCache: Constructor<RawPostCountBase>? = null

  override fun fromJson(reader: JsonReader): RawPostCountBase {
    var `site`: String? = null
    var `id`: String? = null
    // All bits start set; bit 0 is cleared when site is read and bit 1 when id is read, even if
    // the value is JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          site = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -1 with the two low bits cleared, meaning both keys were seen. For input with
    // only site the mask is -2, so the set bit 1 tells the defaults constructor to use id's
    // default.
    return if (mask0 == 0xfffffffc.toInt()) {
      RawPostCountBase(site, id)
    }
    else {
      val localConstructor: Constructor<RawPostCountBase>? = constructorCache
      val constructorToUse =
          localConstructor ?: RawPostCountBase::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          constructorCache = it
          }
      constructorToUse.newInstance(site, id, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: RawPostCountBase?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("site")
    nullableStringAdapter.toJson(writer, value.site)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("RawPostCountBase").append(')')
  }
}
