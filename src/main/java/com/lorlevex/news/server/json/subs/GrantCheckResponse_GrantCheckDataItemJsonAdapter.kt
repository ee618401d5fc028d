/*
 * Reads and writes GrantCheckDataItem as a JSON object of five string keys plus the numeric
 * "expiration". Each key read clears one bit of a mask. With all six present the primary
 * constructor is called; otherwise the default-argument constructor, found by reflection and kept
 * in cachedConstructor, fills in null strings and a zero expiration. The key order in options, the
 * mask bits and the constructor's parameter order must agree.
 */
package com.lorlevex.news.server.json.subs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class GrantCheckResponse_GrantCheckDataItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GrantCheckResponse.GrantCheckDataItem>() {
  /**
   * "access_name" fills planName and "expiration" fills expirationInSeconds; the index here equals
   * the when branch and the bit it clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("username", "email", "site_id",
      "access_id", "access_name", "expiration")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "username")

  /**
   * Reads the JSON number for "expiration" as a primitive long.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "expirationInSeconds")

  @Volatile
  private var cachedConstructor: Constructor<GrantCheckResponse.GrantCheckDataItem>? = null

  /**
   * Capacity 59 equals the length of the built text: 21 + 37 + 1 characters.
   */
  override fun toString(): String = buildString(59) {
    append("GeneratedJsonAdapter(").append("GrantCheckResponse.GrantCheckDataItem").append(')')
  }

  override fun fromJson(reader: JsonReader): GrantCheckResponse.GrantCheckDataItem {
    var username: String? = null
    var email: String? = null
    var siteId: String? = null
    var accessId: String? = null
    var planName: String? = null
    // 0L is only a starting value; if the key is absent its bit stays set and the constructor uses
    // its own default, ignoring what is passed.
    var expirationInSeconds: Long? = 0L
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          username = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          email = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          siteId = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          accessId = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          planName = stringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          expirationInSeconds = longAdapter.fromJson(reader)
          // An explicit "expiration": null throws via Util.unexpectedNull instead of becoming 0.
          if (expirationInSeconds == null) {
            throw Util.unexpectedNull("expirationInSeconds", "expiration", reader)
          }
          mask = mask and 0xffffffdf.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 has bits 0 to 5 cleared, so all six keys were read. Example: a grant with only
    // username and expiration gives mask 0xffffffde, so the reflective branch runs and email,
    // siteId, accessId and planName get their null defaults.
    return if (mask == 0xffffffc0.toInt()) {
      GrantCheckResponse.GrantCheckDataItem(
          username = username, 
          email = email, 
          siteId = siteId, 
          accessId = accessId, 
          planName = planName, 
          expirationInSeconds = expirationInSeconds!!
      )
    } else {
      // The parameter list mirrors the synthetic constructor: five Strings, primitive long, int
      // mask and marker; newInstance unboxes expirationInSeconds into the long slot.
      val localConstructor: Constructor<GrantCheckResponse.GrantCheckDataItem> =
          this.cachedConstructor ?:
          GrantCheckResponse.GrantCheckDataItem::class.java.getDeclaredConstructor(
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
      localConstructor.newInstance(
          username, 
          email, 
          siteId, 
          accessId, 
          planName, 
          expirationInSeconds, 
          mask, 
          null) 
    }
  }

  /**
   * Writes all six keys in options order; a null item throws, so nullable uses need nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: GrantCheckResponse.GrantCheckDataItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("username")
    stringAdapter.toJson(writer, value_.username)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("site_id")
    stringAdapter.toJson(writer, value_.siteId)
    writer.name("access_id")
    stringAdapter.toJson(writer, value_.accessId)
    writer.name("access_name")
    stringAdapter.toJson(writer, value_.planName)
    writer.name("expiration")
    longAdapter.toJson(writer, value_.expirationInSeconds)
    writer.endObject()
  }
}
