/*
 * Maps a JSON object with the keys "allpages", "urls", "tags" and "zones" to a
 * RawResource.RawResourceTarget and back. The boolean goes through a Boolean adapter and JSON null
 * for it is an error. The three tuple keys share one RawTargetTuple adapter and may hold null.
 * fromJson tracks which of the four keys appeared in a mask and calls the direct constructor only
 * when all four did. Otherwise it calls the cached defaults constructor, so each missing property
 * takes its declared default.
 */
package com.lorlevex.news.pipa.json

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RawResource_RawResourceTargetJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RawResource.RawResourceTarget>() {
  private val options: JsonReader.Options = JsonReader.Options.of("allpages", "urls", "tags",
      "zones")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "allpages")

  /**
   * One adapter serves urls, tags and zones because all three have the same type.
   */
  private val tupleAdapter: JsonAdapter<RawResource.RawTargetTuple> =
      moshi.adapter(RawResource.RawTargetTuple::class.java, emptySet(), "urls")

  public override fun toString(): String = "GeneratedJsonAdapter(RawResource.RawResourceTarget)"

  @Volatile
  private var constructorRef: Constructor<RawResource.RawResourceTarget>? = null

  public override fun fromJson(reader: JsonReader): RawResource.RawResourceTarget {
    // false only fills the primitive boolean slot of the defaults constructor when the key is
    // missing; bit 0x1 then stays set, so the constructor ignores it.
    var allPages: Boolean? = false
    var urls: RawResource.RawTargetTuple? = null
    var tags: RawResource.RawTargetTuple? = null
    var zones: RawResource.RawTargetTuple? = null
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
          // A JSON null here throws through Util.unexpectedNull, which reports the property and
          // JSON key, so allPages is non-null whenever bit 0x1 is cleared.
          allPages = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("allpages", "allpages", reader)
          `mask0` = `mask0` and 0x0001.inv()
        }
        1 -> {
          urls = tupleAdapter.fromJson(reader)
          `mask0` = `mask0` and 0x0002.inv()
        }
        2 -> {
          tags = tupleAdapter.fromJson(reader)
          `mask0` = `mask0` and 0x0004.inv()
        }
        3 -> {
          zones = tupleAdapter.fromJson(reader)
          `mask0` = `mask0` and 0x0008.inv()
        }
      }
    }
    reader.endObject()
    // Clearing all four low bits gives 0xfffffff0. Example: an object with only "allpages" and
    // "urls" ends at 0xfffffff3, which leaves bits 0x4 and 0x8 set, so tags and zones get their
    // defaults.
    return if (`mask0` == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      RawResource.RawResourceTarget(
          allPages!!,
          urls,
          tags,
          zones
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<RawResource.RawResourceTarget> = this.constructorRef ?:
          RawResource.RawResourceTarget::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
              RawResource.RawTargetTuple::class.java, RawResource.RawTargetTuple::class.java,
              RawResource.RawTargetTuple::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The arguments follow the constructor signature and are followed by the mask and marker.
      // Adding or reordering a property means changing the options, this lookup, these arguments
      // and the mask constant together.
      localConstructor.newInstance(
          allPages,
          urls,
          tags,
          zones,
          `mask0`,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: RawResource.RawResourceTarget?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("allpages")
    booleanAdapter.toJson(writer, value_.allPages)
    writer.name("urls")
    tupleAdapter.toJson(writer, value_.urls)
    writer.name("tags")
    tupleAdapter.toJson(writer, value_.tags)
    writer.name("zones")
    tupleAdapter.toJson(writer, value_.zones)
    writer.endObject()
  }
}
