/*
 * Converts between a JSON post object and GetTopPostsListResponse.RawPost. fromJson matches each
 * key against the options table, reads its value with a type-specific adapter, and clears one bit
 * per property in a mask so it can tell which keys were present. If all fifteen were present it
 * calls the primary constructor directly. Otherwise it finds, caches and calls through reflection
 * the constructor that takes the mask and fills in omitted properties. Most properties reject an
 * explicit JSON null, while primary_cat_id, externalcode and type accept it. toJson writes all
 * fifteen keys in a fixed order.
 */
package com.lorlevex.news.server.response.ntd

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetTopPostsListResponse_RawPostJsonAdapter(moshi: Moshi) : JsonAdapter<GetTopPostsListResponse.RawPost>()
{
   /**
    * Index i in this list owns bit 1 shl i in the mask. For example, index 12 ("authors") clears
    * 0x1000, so changing the order here also means changing the branches and masks below.
    */
   private val options: JsonReader.Options = JsonReader.Options.of("id", "link", "title", "description", "publish_date", "updated_date", "thumbnail",
      "thumbnail_small", "featured_video_url", "featured_video_duration", "primary_cat_id",
      "primary_cat_name", "authors", "externalcode", "type")
   /**
    * This is a primitive long adapter, so id, publish_date and updated_date cannot be null.
    */
   private val longAdapter: JsonAdapter<Long> = moshi.adapter(java.lang.Long.TYPE, emptySet(), "id")
   private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "link")
   /**
    * The boxed Int type makes primary_cat_id nullable. It is the only numeric property that allows
    * null.
    */
   private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "primaryCatId")
   /**
    * Each element of the list is decoded by the RawAuthorHome adapter that this same Moshi
    * instance resolves.
    */
   private val nullableRawAuthorHomeAdapter: JsonAdapter<List<GetTopPostsListResponse.RawAuthorHome>> = moshi.adapter(
      Types.newParameterizedType(List::class.java, GetTopPostsListResponse.RawAuthorHome::class.java), emptySet(), "authors")
   /**
    * ExternalCode and type are both nullable and have no null check in fromJson.
    */
   private val externalCodeAdapter: JsonAdapter<GetTopPostsListResponse.ExternalCode?> = moshi.adapter(GetTopPostsListResponse.ExternalCode::class.java, emptySet(), "externalCode")
   private val typeAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "type")

   /**
    * The capacity of 53 matches the label's length.
    */
   override fun toString(): String = buildString(53) { append("GeneratedJsonAdapter(GetTopPostsListResponse.RawPost)") }

   override fun fromJson(reader: JsonReader): GetTopPostsListResponse.RawPost
   {
      reader.beginObject()
      // The zero initial values only fill the primitive slots. When a key is missing, its bit
      // stays set in the mask and the constructor called with that mask decides the value.
      var id = 0L
      var link: String? = null
      var rawTitle: String? = null
      var description: String? = null
      var publishDate = 0L
      var updatedDate = 0L
      var thumbnail: String? = null
      var thumbnailSmall: String? = null
      var featuredVideoUrl: String? = null
      var featuredVideoDuration: String? = null
      var primaryCatId: Int? = null
      var primaryCatName: String? = null
      var authors: List<GetTopPostsListResponse.RawAuthorHome>? = null
      var externalCode: GetTopPostsListResponse.ExternalCode? = null
      var type: String? = null
      // One bit per property; a bit is cleared once that property has been read.
      var n = -1

      while (reader.hasNext())
      {
         // For a key listed more than once, the last value wins, and clearing its bit again has no
         // further effect.
         val index = reader.selectName(options)

         when (index)
         {
            -1 ->
            {
               reader.skipName()
               reader.skipValue()
               // The continue leaves the mask unchanged, because unknown keys do not count as read
               // properties.
               continue
            }
            0 ->
            {
               // For an explicit JSON null, Util.unexpectedNull builds the exception thrown here,
               // naming both the Kotlin property and the JSON key, so a bad payload fails here and
               // never reaches construction.
               id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
               n = n and 1.inv()
            }
            1 ->
            {
               link = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link", reader)
               n = n and 2.inv()
            }
            2 ->
            {
               rawTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rawTitle", "title", reader)
               n = n and 4.inv()
            }
            3 ->
            {
               description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description", reader)
               n = n and 8.inv()
            }
            4 ->
            {
               publishDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publishDate", "publish_date", reader)
               n = n and 0x10.inv()
            }
            5 ->
            {
               updatedDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedDate", "updated_date", reader)
               n = n and 0x20.inv()
            }
            6 ->
            {
               thumbnail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbnail", "thumbnail", reader)
               n = n and 0x40.inv()
            }
            7 ->
            {
               thumbnailSmall = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbnailSmall", "thumbnail_small", reader)
               n = n and 0x80.inv()
            }
            8 ->
            {
               featuredVideoUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("featuredVideoUrl", "featured_video_url", reader)
               n = n and 0x100.inv()
            }
            9 ->
            {
               featuredVideoDuration = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("featuredVideoDuration", "featured_video_duration", reader)
               n = n and 0x200.inv()
            }
            10 ->
            {
               // Unlike the required properties, a JSON null here is stored and its bit is still
               // cleared, so an explicit null is passed on as null and not replaced by a default.
               primaryCatId = intAdapter.fromJson(reader)
               n = n and 0x400.inv()
            }
            11 ->
            {
               primaryCatName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primaryCatName", "primary_cat_name", reader)
               n = n and 0x800.inv()
            }
            12 ->
            {
               // A null list is rejected, but an empty array is accepted as an empty list.
               authors = nullableRawAuthorHomeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authors", "authors", reader)
               n = n and 0x1000.inv()
            }
            13 ->
            {
               externalCode = externalCodeAdapter.fromJson(reader)
               n = n and 0x2000.inv()
            }
            14 ->
            {
               type = typeAdapter.fromJson(reader)
               n = n and 0x4000.inv()
            }
         }
      }
      reader.endObject()

      // All 15 properties were read: use the primary constructor, otherwise the synthetic one that fills in defaults.
      return if (n == 0x7fff.inv())
      {
         // This path means every bit from 0 to 14 was cleared. The casts cannot fail because each
         // non-null property was null-checked when it was read.
         GetTopPostsListResponse.RawPost(
             id,
             link as String,
             rawTitle as String,
             description as String,
             publishDate,
             updatedDate,
             thumbnail as String,
             thumbnailSmall as String,
             featuredVideoUrl as String,
             featuredVideoDuration as String,
             primaryCatId,
             primaryCatName as String,
             authors as List<GetTopPostsListResponse.RawAuthorHome>,
             externalCode,
             type,
         )
      }
      else
      {
         // The lookup takes the fifteen property types followed by an Int mask and Moshi's
         // DEFAULT_CONSTRUCTOR_MARKER. It runs only until constructorRef is set, and if two
         // threads race, both find the same constructor.
         val constructor = this.constructorRef ?: GetTopPostsListResponse.RawPost::class.java.getDeclaredConstructor(
             java.lang.Long.TYPE,
             String::class.java,
             String::class.java,
             String::class.java,
             java.lang.Long.TYPE,
             java.lang.Long.TYPE,
             String::class.java,
             String::class.java,
             String::class.java,
             String::class.java,
             Int::class.javaObjectType,
             String::class.java,
             List::class.java,
             GetTopPostsListResponse.ExternalCode::class.java,
             String::class.java,
             Int::class.javaPrimitiveType,
             Util.DEFAULT_CONSTRUCTOR_MARKER,
         ).also { this.constructorRef = it }

         // The mask n tells the constructor which properties to default. For example, if only
         // "type" is missing, n is 0x7fff.inv() or 0x4000, so only type is filled by its default.
         // The final null fills the marker parameter.
         constructor.newInstance(
             id,
             link,
             rawTitle,
             description,
             publishDate,
             updatedDate,
             thumbnail,
             thumbnailSmall,
             featuredVideoUrl,
             featuredVideoDuration,
             primaryCatId,
             primaryCatName,
             authors,
             externalCode,
             type,
             n,
             null,
         )
      }
   }

   /**
    * The field is volatile so that a constructor cached by one thread is seen by others. It is
    * written only after the lookup has succeeded.
    */
   @Volatile
   private var constructorRef: Constructor<GetTopPostsListResponse.RawPost>? = null

   /**
    * Like fromJson, this is a straight pass over the properties, with no mask or reflection.
    */
   override fun toJson(writer: JsonWriter, value_: GetTopPostsListResponse.RawPost?)
   {
      // Only the top-level value is checked here; null-valued properties are passed to their
      // adapters.
      if (value_ == null)
      {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }

      // Keys are written with the exact spellings in options, including the lowercase
      // "externalcode", so output from toJson parses back through fromJson.
      writer.beginObject()
      writer.name("id")
      longAdapter.toJson(writer, value_.id)
      writer.name("link")
      stringAdapter.toJson(writer, value_.link)
      writer.name("title")
      stringAdapter.toJson(writer, value_.rawTitle)
      writer.name("description")
      stringAdapter.toJson(writer, value_.description)
      writer.name("publish_date")
      longAdapter.toJson(writer, value_.publishDate)
      writer.name("updated_date")
      longAdapter.toJson(writer, value_.updatedDate)
      writer.name("thumbnail")
      stringAdapter.toJson(writer, value_.thumbnail)
      writer.name("thumbnail_small")
      stringAdapter.toJson(writer, value_.thumbnailSmall)
      writer.name("featured_video_url")
      stringAdapter.toJson(writer, value_.featuredVideoUrl)
      writer.name("featured_video_duration")
      stringAdapter.toJson(writer, value_.featuredVideoDuration)
      writer.name("primary_cat_id")
      intAdapter.toJson(writer, value_.primaryCatId)
      writer.name("primary_cat_name")
      stringAdapter.toJson(writer, value_.primaryCatName)
      writer.name("authors")
      nullableRawAuthorHomeAdapter.toJson(writer, value_.authors)
      writer.name("externalcode")
      externalCodeAdapter.toJson(writer, value_.externalCode)
      writer.name("type")
      typeAdapter.toJson(writer, value_.type)
      writer.endObject()
   }
}
