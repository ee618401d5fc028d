/*
 * Converts between a JSON object holding four string-list keys and a SourceParams, decoding and
 * writing all four through one List<String> adapter. fromJson clears one bit of a mask for each
 * key it reads and calls the primary constructor only when all four were read. Otherwise it passes
 * the mask to Kotlin's default-argument constructor, which it looks up by reflection once and
 * keeps in constructorRef. Unknown keys are skipped.
 */
package com.lorlevex.news.server.response.ntd

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SourceParamsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SourceParams>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content_related",
      "player_device_related", "privacy_related", "marketing_related")

  /**
   * Built from a parameterized type so Moshi resolves an adapter for List<String> rather than a
   * raw List; the same instance serves all four properties.
   */
  private val stringListAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "contentRelated")

  @Volatile
  private var constructorRef: Constructor<SourceParams>? = null

  override fun toString(): String = "GeneratedJsonAdapter(SourceParams)"

  override fun fromJson(reader: JsonReader): SourceParams {
    reader.beginObject()
    // Each bit cleared marks a property that was present in the JSON
    var _flag = -1
    var contentRelated: List<String>? = null
    var playerDeviceRelated: List<String>? = null
    var privacyRelated: List<String>? = null
    var marketingRelated: List<String>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            contentRelated = stringListAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("contentRelated", "content_related", reader)
          _flag = _flag and 1.inv()
        }
        1 -> {
            playerDeviceRelated = stringListAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("playerDeviceRelated", "player_device_related", reader)
          _flag = _flag and 2.inv()
        }
        2 -> {
            privacyRelated = stringListAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("privacyRelated", "privacy_related", reader)
          _flag = _flag and 4.inv()
        }
        3 -> {
            marketingRelated = stringListAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("marketingRelated", "marketing_related", reader)
          _flag = _flag and 8.inv()
        }
        -1 -> {
          // selectName does not consume a name it fails to match, so the name and then its value
          // are skipped in turn.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A mask of -16 leaves bits 0 to 3 cleared; an empty object {} keeps the mask at -1, and only
    // privacy_related gives -1 and ~4 = -5, so both take the reflective branch and the missing
    // lists become empty lists.
    return if (_flag == -16) {
      SourceParams(
        contentRelated = contentRelated as List<String>,
        playerDeviceRelated = playerDeviceRelated as List<String>,
        privacyRelated = privacyRelated as List<String>,
        marketingRelated = marketingRelated as List<String>
        )
    } else {
      // The last two parameter types match the synthetic constructor Kotlin emits for default
      // arguments: the int mask, and the marker that is passed as null.
      val localConstructor: Constructor<SourceParams> = this.constructorRef ?: SourceParams::class.java.getDeclaredConstructor(
          List::class.java, List::class.java, List::class.java, List::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
      localConstructor.newInstance(
        contentRelated,
        playerDeviceRelated,
        privacyRelated,
        marketingRelated,
        _flag,
        null
        )
    }
  }

  /**
   * A null value_ throws here; as the message says, callers that need to write nulls wrap this
   * adapter with nullSafe(). Lists are written even when they are empty.
   */
  override fun toJson(writer: JsonWriter, value_: SourceParams?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content_related")
    stringListAdapter.toJson(writer, value_.contentRelated)
    writer.name("player_device_related")
    stringListAdapter.toJson(writer, value_.playerDeviceRelated)
    writer.name("privacy_related")
    stringListAdapter.toJson(writer, value_.privacyRelated)
    writer.name("marketing_related")
    stringListAdapter.toJson(writer, value_.marketingRelated)
    writer.endObject()
  }
}
