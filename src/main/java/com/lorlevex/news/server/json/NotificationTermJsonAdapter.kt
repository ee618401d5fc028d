/*
 * Converts NotificationTerm to and from JSON with Long, String and Boolean adapters. fromJson
 * tracks in mask0 only the two defaulted fields, id and isUnMute, and checks the four required
 * strings for absence after the object ends. When both defaulted keys appear, the constructor is
 * called directly; otherwise the cached default-argument constructor supplies the missing values.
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
class NotificationTermJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotificationTerm>() {
  /**
   * The JSON key "desc" feeds description and "default" feeds isUnMute; the index order here
   * drives the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "name", "desc", "avatar", "section", "default")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isUnMute")

  @Volatile
  private var constructorRef: Constructor<NotificationTerm>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("NotificationTerm").append(')')
  }

  override fun fromJson(reader: JsonReader): NotificationTerm {
    // id and isUnMute start non-null so they can be unboxed into the primitive constructor
    // parameters when their keys are missing.
    var id: Long? = 0L
    var name: String? = null
    var description: String? = null
    var avatar: String? = null
    var section: String? = null
    var isUnMute: Boolean? = false
    // Bit 0 tracks id and bit 5 tracks isUnMute, matching their constructor positions; required
    // fields have no bit.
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
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          // Required fields clear no bit: an explicit null throws here, while a missing key is
          // caught only when the object is built.
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        2 -> {
          description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
              "desc", reader)
        }
        3 -> {
          avatar = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avatar", "avatar",
              reader)
        }
        4 -> {
          section = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("section", "section",
              reader)
        }
        5 -> {
          isUnMute = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isUnMute", "default",
              reader)
          mask0 = mask0 and 0x20.inv()
        }
      }
    }
    reader.endObject()
    // 0xffffffde is -1 with bits 0 and 5 cleared, so both id and isUnMute were read.
    return if (mask0 == 0xffffffde.toInt()) {
      NotificationTerm(
          id = id!!,
          name = name
              ?: throw Util.missingProperty("name", "name", reader),
          description = description ?: throw Util.missingProperty("description", "desc",
              reader),
          avatar = avatar ?: throw Util.missingProperty("avatar", "avatar", reader),
          section = section ?: throw Util.missingProperty("section", "section", reader),
          isUnMute = isUnMute!!
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = this.constructorRef
      if (localConstructor == null) {
        localConstructor = NotificationTerm::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
        this.constructorRef = localConstructor
      }
      // For {"name":"a","desc":"b","avatar":"c","section":"d"} the mask stays -1, so id becomes 0
      // and isUnMute false; if section were missing, missingProperty would throw before the
      // constructor runs.
      localConstructor.newInstance(id, name ?:
          throw Util.missingProperty("name", "name", reader), description ?:
          throw Util.missingProperty("description", "desc", reader), avatar ?:
          throw Util.missingProperty("avatar", "avatar", reader), section ?:
          throw Util.missingProperty("section", "section", reader), isUnMute, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: NotificationTerm?) {
    // Every property is written under the same JSON key that fromJson reads, so output read back
    // through this adapter gives the same values.
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("desc")
    stringAdapter.toJson(writer, value_.description)
    writer.name("avatar")
    stringAdapter.toJson(writer, value_.avatar)
    writer.name("section")
    stringAdapter.toJson(writer, value_.section)
    writer.name("default")
    booleanAdapter.toJson(writer, value_.isUnMute)
    writer.endObject()
  }
}
