/*
 * Reads and writes GeographyResponse with Moshi, handing status to a nullable string adapter and
 * data to the adapter for GeographyResponse.Data. fromJson walks the object once and records in a
 * bit mask whether data arrived. If it did, the constructor is called directly; if not, the Kotlin
 * default-argument constructor is found by reflection, cached in constructorRef, and called
 * instead.
 */
package com.lorlevex.news.server.json

import kotlin.jvm.internal.DefaultConstructorMarker
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
class GeographyResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GeographyResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status", "data")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "status")

  private val dataAdapter: JsonAdapter<GeographyResponse.Data> =
      moshi.adapter(GeographyResponse.Data::class.java, emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<GeographyResponse>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("GeographyResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): GeographyResponse {
    var status: String? = null
    var data: GeographyResponse.Data? = null
    // All bits start set, meaning every defaulted parameter uses its default; bit 1 belongs to
    // data, the second constructor parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          status = nullableStringAdapter.fromJson(reader)
        }
        1 -> {
          // An explicit JSON null for data fails here, whereas an absent key falls back to Data().
          data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
          mask0 = mask0 and 0x2.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffffd is -1 with only bit 1 cleared, so this branch runs exactly when data was read.
    return if (mask0 == 0xfffffffd.toInt()) {
      GeographyResponse(
          status = status,
          data = data as GeographyResponse.Data
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = this.constructorRef
      if (localConstructor == null) {
        localConstructor = GeographyResponse::class.java.getDeclaredConstructor(String::class.java, GeographyResponse.Data::class.java,
          Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
        this.constructorRef = localConstructor
      }
      // For {"status":"ok"} the mask stays -1, data is passed as null and the constructor builds
      // Data() in its place.
      localConstructor.newInstance(status, data, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: GeographyResponse?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
