/*
 * Converts RawTVChannel to and from JSON with Moshi. fromJson matches keys against options,
 * decodes each value with a String, List<Source> or SourceParams delegate, and clears one mask0
 * bit per key found. toJson writes all six properties. If all six keys appear, the data class
 * constructor is called directly. Otherwise a cached reflective default-arguments constructor
 * fills in the absent properties with the defaults declared on RawTVChannel.
 */
package com.lorlevex.news.server.response.ntd

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RawTVChannelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RawTVChannel>() {
  /**
   * The index in this list is both the case number and the mask bit in fromJson, so the order must
   * stay in step with both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("channel_id", "channel_name",
      "thumbnail", "thumbnail_small", "source", "source_params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "channelId")

  private val sourceListAdapter: JsonAdapter<List<Source>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Source::class.java),
      emptySet(), "sourceList")

  private val sourceParamsAdapter: JsonAdapter<SourceParams> =
      moshi.adapter(SourceParams::class.java, emptySet(), "sourceParams")

  @Volatile
  private var constructorRef: Constructor<RawTVChannel>? = null

  /**
   * 34 is the exact length of the result: 20 for the prefix, 12 for RawTVChannel and 2 for the
   * parentheses.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter").append('(').append("RawTVChannel").append(')')
  }

  /**
   * A key present with JSON null throws through Util.unexpectedNull instead of taking the default.
   * Only an absent key is defaulted.
   */
  override fun fromJson(reader: JsonReader): RawTVChannel {
      var channelId: String? = null
      var channelName: String? = null
      var thumbnail: String? = null
      var thumbnailSmall: String? = null
      var sourceList: List<Source>? = null
      var sourceParams: SourceParams? = null
      // Bits 0 to 5 track channel_id through source_params. Example: JSON with only channel_id and
      // source ends at 0xffffffee, with bits 1, 2, 3 and 5 still set, so those four fields get
      // defaults.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> {
                  channelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId",
                      "channel_id", reader)
                  mask0 = mask0 and 0xfffffffe.toInt()
              }
              1 -> {
                  channelName = stringAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("channelName", "channel_name", reader)
                  mask0 = mask0 and 0xfffffffd.toInt()
              }
              2 -> {
                  thumbnail = stringAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("thumbnail", "thumbnail", reader)
                  mask0 = mask0 and 0xfffffffb.toInt()
              }
              3 -> {
                  thumbnailSmall = stringAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("thumbnailSmall", "thumbnail_small", reader)
                  mask0 = mask0 and 0xfffffff7.toInt()
              }
              4 -> {
                  sourceList = sourceListAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("sourceList", "source", reader)
                  mask0 = mask0 and 0xffffffef.toInt()
              }
              5 -> {
                  sourceParams = sourceParamsAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("sourceParams", "source_params", reader)
                  mask0 = mask0 and 0xffffffdf.toInt()
              }
              -1 -> {
                  // Unknown keys are skipped along with their values, so extra fields do not fail
                  // parsing.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // 0xffffffc0 has exactly bits 0 to 5 clear, which means every key was present.
      return if (mask0 == 0xffffffc0.toInt()) {
          @Suppress("UNCHECKED_CAST")
          RawTVChannel(
              channelId = channelId as String,
              channelName = channelName as String,
              thumbnail = thumbnail as String,
              thumbnailSmall = thumbnailSmall as String,
              sourceList = sourceList as List<Source>,
              sourceParams = sourceParams as SourceParams
          )
      } else {
          // The signature is the six property types, then the Int mask, then the marker class. It
          // is looked up once and stored in constructorRef.
          val localConstructor: Constructor<RawTVChannel> = this.constructorRef ?:
              RawTVChannel::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                  String::class.java, String::class.java, List::class.java,
                  SourceParams::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
          }
          // Absent fields arrive here as null. The constructor replaces each one whose mask bit is
          // set with its default: an empty string, an empty list or SourceParams().
          localConstructor.newInstance(
              channelId,
              channelName,
              thumbnail,
              thumbnailSmall,
              sourceList,
              sourceParams,
              mask0,
              null
          )
      }
  }

  /**
   * Writes all six properties unconditionally, defaults included. A null RawTVChannel is rejected
   * with NullPointerException.
   */
  override fun toJson(writer: JsonWriter, value: RawTVChannel?) {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("channel_id")
      stringAdapter.toJson(writer, value.channelId)
      writer.name("channel_name")
      stringAdapter.toJson(writer, value.channelName)
      writer.name("thumbnail")
      stringAdapter.toJson(writer, value.thumbnail)
      writer.name("thumbnail_small")
      stringAdapter.toJson(writer, value.thumbnailSmall)
      writer.name("source")
      sourceListAdapter.toJson(writer, value.sourceList)
      writer.name("source_params")
      sourceParamsAdapter.toJson(writer, value.sourceParams)
      writer.endObject()
  }
}
