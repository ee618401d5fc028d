/*
 * Builds RawTerm from JSON by collecting the four fields into locals, rejecting explicit nulls and
 * tracking in mask0 whether taxonomy was seen. If it was, the primary constructor is called
 * directly. Otherwise Kotlin's synthetic defaults constructor is looked up once by reflection,
 * cached in constructorRef and invoked with the mask, so the declared taxonomy default applies.
 * Writing emits all four keys in declaration order.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RawTermJsonAdapter(moshi: Moshi) : JsonAdapter<RawTerm>() {
  /**
   * Volatile so a constructor found by one thread is visible to others; concurrent first calls may
   * each look it up, and the last write wins.
   */
  @Volatile
  private var constructorRef: Constructor<RawTerm>? = null

  override fun fromJson(reader: JsonReader): RawTerm {
    var id: Int? = null
    var name: String? = null
    var taxonomy: String? = null
    var thumbnail: String? = null
    // mask0 starts with every bit set, one bit per constructor parameter. Only bit 2, for
    // taxonomy, is ever cleared, so the mask ends as either -1 or 0xfffffffb.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> {
          taxonomy = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taxonomy",
              "taxonomy", reader)
          // Clear bit 2: "taxonomy" was present, so its default is not needed.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> thumbnail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbnail",
            "thumbnail", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"id":1,"name":"a","thumbnail":"t"} leaves mask0 at -1, which sends control to the
    // reflective branch. Adding a taxonomy key makes it 0xfffffffb and takes this branch, where
    // the cast cannot fail because a null taxonomy would already have thrown.
    if (mask0 == 0xfffffffb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly.
      return RawTerm(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          taxonomy = taxonomy as String,
          thumbnail = thumbnail ?: throw Util.missingProperty("thumbnail", "thumbnail", reader)
      )
    } else {
      // Invoke the synthetic defaults constructor reflectively.
      val localConstructor: Constructor<RawTerm> = this.constructorRef
          ?: RawTerm::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              String::class.java, String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // Arguments follow the declared order: the four properties, then mask0, then null for the
      // marker. taxonomy may be null here, and the constructor substitutes "dortadex" because its
      // bit is still set.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          taxonomy,
          thumbnail ?: throw Util.missingProperty("thumbnail", "thumbnail", reader),
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RawTerm?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("taxonomy")
    stringAdapter.toJson(writer, value_.taxonomy)
    writer.name("thumbnail")
    stringAdapter.toJson(writer, value_.thumbnail)
    writer.endObject()
  }

  override fun toString(): String = buildString(29) {
    append("GeneratedJsonAdapter(").append("RawTerm").append(')')
  }

  /**
   * Declared after the methods but still initialized in the constructor, so options and both
   * adapters exist before fromJson or toJson can run.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
      "taxonomy", "thumbnail")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "name")
}
