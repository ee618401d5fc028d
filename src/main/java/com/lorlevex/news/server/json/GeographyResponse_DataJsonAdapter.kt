/*
 * Converts GeographyResponse.Data to and from JSON, with the four string fields going through one
 * String adapter and the two coordinates through a Float adapter. Each key that is read clears its
 * own bit in mask0. If all six keys arrive, the data class constructor is called directly;
 * otherwise the reflective default-argument constructor fills the missing fields with the defaults
 * declared in GeographyResponse.Data.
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
class GeographyResponse_DataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GeographyResponse.Data>() {
  /**
   * The position of each name here is the index selectName returns, so reordering this list
   * requires reordering the when branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("country",
      "subdivision", "city", "timezone", "latitude", "longitude")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "country")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "latitude")

  @Volatile
  private var constructorRef: Constructor<GeographyResponse.Data>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("GeographyResponse.Data").append(')')
  }

  override fun fromJson(reader: JsonReader): GeographyResponse.Data {
    var country: String? = null
    var subdivision: String? = null
    var city: String? = null
    var timezone: String? = null
    // Starting the floats at 0.0f rather than null lets the reflective call pass them into
    // primitive float parameters even when the key was missing; the mask, not this value, decides
    // whether the default is used.
    var latitude: Float? = 0.0f
    var longitude: Float? = 0.0f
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
          // A present but null value throws instead of taking the default; only an absent key
          // falls back to it.
          country = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("country", "country",
              reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          subdivision = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("subdivision", "subdivision", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          city = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("city", "city", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          timezone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timezone", "timezone",
              reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          latitude = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latitude", "latitude",
              reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          longitude = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longitude",
              "longitude", reader)
          mask0 = mask0 and 0x20.inv()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 is -1 with the low six bits cleared, one per field, so every key was present and
    // each cast and !! below holds.
    return if (mask0 == 0xffffffc0.toInt()) {
      GeographyResponse.Data(
          country = country as String,
          subdivision = subdivision as String,
          city = city as String,
          timezone = timezone as String,
          latitude = latitude!!,
          longitude = longitude!!
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = this.constructorRef
      if (localConstructor == null) {
        // The parameter list must match the synthetic constructor: the six fields in declaration
        // order, then the int mask and the marker.
        localConstructor = GeographyResponse.Data::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, Float::class.javaPrimitiveType,
          Float::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          DefaultConstructorMarker::class.java)
        this.constructorRef = localConstructor
      }
      // For {"city":"Boston"} the mask becomes 0xfffffffb; only bit 2 is clear, so city is taken
      // from the argument and the other five fields, passed as null or 0.0f, are replaced by their
      // defaults.
      localConstructor.newInstance(country, subdivision, city,
          timezone, latitude, longitude, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: GeographyResponse.Data?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("country")
    stringAdapter.toJson(writer, value_.country)
    writer.name("subdivision")
    stringAdapter.toJson(writer, value_.subdivision)
    writer.name("city")
    stringAdapter.toJson(writer, value_.city)
    writer.name("timezone")
    stringAdapter.toJson(writer, value_.timezone)
    writer.name("latitude")
    floatAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    floatAdapter.toJson(writer, value_.longitude)
    writer.endObject()
  }
}
