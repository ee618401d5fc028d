/*
 * Converts between a JSON object with the keys title, term_id, timestamp and show_in_top_page and
 * a RawTimeTableItem, reading each key through a Moshi adapter for its type. fromJson records the
 * keys it sees in a bit mask. If all four are present it calls the primary constructor. Otherwise
 * it calls Kotlin's default-argument constructor, which it finds by reflection and caches in
 * constructorRef. toJson writes all four keys in a fixed order.
 */
package com.lorlevex.news.server.response.ntd

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RawTimeTableItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RawTimeTableItem>() {
  /**
   * selectName returns the index of a name in this list, so the order here must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "term_id",
      "timestamp", "show_in_top_page")

  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val termIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "termId")

  private val timestampAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "timestampInSeconds")

  private val showInTopPageAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "showInTopPage")

  @Volatile
  private var constructorRef: Constructor<RawTimeTableItem>? = null

  override fun toString(): String = "GeneratedJsonAdapter(RawTimeTableItem)"

  override fun fromJson(reader: JsonReader): RawTimeTableItem {
    var termId: Int = 0
    var timestampInSeconds: Long = 0L
    var showInTopPage: Boolean = false
    reader.beginObject()
    // Each bit cleared marks a property that was present in the JSON
    var _flag = -1
    var title: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                reader)
          _flag = _flag and 1.inv()
        }
        1 -> {
            termId = termIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("termId",
                "term_id", reader)
          _flag = _flag and 2.inv()
        }
        2 -> {
            timestampInSeconds = timestampAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("timestampInSeconds", "timestamp", reader)
          _flag = _flag and 4.inv()
        }
        3 -> {
            showInTopPage = showInTopPageAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("showInTopPage", "show_in_top_page", reader)
          _flag = _flag and 8.inv()
        }
        -1 -> {
          // selectName does not consume a name it fails to match, so the name is skipped before
          // its value is thrown away.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A mask of -16 means bits 0 to 3 are all cleared, so all four keys were read; with only title
    // and term_id present the mask is -1 and ~1 and ~2 = -4, so the reflective branch runs.
    return if (_flag == -16) {
      RawTimeTableItem(
        title = title as String,
        termId = termId,
        timestampInSeconds = timestampInSeconds,
        showInTopPage = showInTopPage
        )
    } else {
      // Kotlin's synthetic constructor takes the normal arguments plus an int mask and a marker; a
      // parameter whose mask bit is still set gets its declared default instead of the placeholder
      // passed in.
      val localConstructor: Constructor<RawTimeTableItem> = this.constructorRef ?: RawTimeTableItem::class.java.getDeclaredConstructor(
          String::class.java, Int::class.javaPrimitiveType, Long::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
      localConstructor.newInstance(
        title,
        termId,
        timestampInSeconds,
        showInTopPage,
        _flag,
        null
        )
    }
  }

  override fun toJson(writer: JsonWriter, value_: RawTimeTableItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    titleAdapter.toJson(writer, value_.title)
    writer.name("term_id")
    termIdAdapter.toJson(writer, value_.termId)
    writer.name("timestamp")
    timestampAdapter.toJson(writer, value_.timestampInSeconds)
    writer.name("show_in_top_page")
    showInTopPageAdapter.toJson(writer, value_.showInTopPage)
    writer.endObject()
  }
}
