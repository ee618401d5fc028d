/*
 * Converts between a JSON author object and GetTopPostsListResponse.RawAuthorHome using Moshi's
 * streaming reader and writer. fromJson reads keys in any order, matching them against the options
 * table by index, and passes each value to the boxed Long adapter or the String adapter. Every
 * property is nullable, so a missing key or an explicit JSON null just leaves that property null.
 * toJson writes the same eleven keys back in a fixed order.
 */
package com.lorlevex.news.server.response.ntd

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GetTopPostsListResponse_RawAuthorHomeJsonAdapter(moshi: Moshi) : JsonAdapter<GetTopPostsListResponse.RawAuthorHome>()
{
   /**
    * The position of each name is the index that selectName returns, so the when branches in
    * fromJson depend on this order and the list cannot be reordered alone.
    */
   private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "bio", "first_name", "last_name", "title", "email", "twitter_ID", "facebook",
      "avatar_url", "page_link")
   /**
    * The boxed Long type yields a nullable adapter, so a JSON null or a missing "id" becomes a
    * null id instead of failing.
    */
   private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "id")
   private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

   /**
    * The capacity of 59 equals the length of the fixed label, so the builder never grows.
    */
   override fun toString(): String = buildString(59) { append("GeneratedJsonAdapter(GetTopPostsListResponse.RawAuthorHome)") }

   override fun fromJson(reader: JsonReader): GetTopPostsListResponse.RawAuthorHome
   {
      reader.beginObject()
      // Each local starts as null and keeps that value when its key is absent, which is how a
      // partial object still builds a RawAuthorHome.
      var id: Long? = null
      var name: String? = null
      var bio: String? = null
      var firstName: String? = null
      var lastName: String? = null
      var title: String? = null
      var email: String? = null
      var twitterID: String? = null
      var facebook: String? = null
      var avatarUrl: String? = null
      var pageLink: String? = null

      while (reader.hasNext())
      {
         // If a key appears twice, the later value overwrites the earlier one.
         when (reader.selectName(options))
         {
            -1 ->
            {
               // selectName returns -1 for a name not in options, and that name has not been
               // consumed yet, so both the name and its value must be skipped to keep the reader
               // in step.
               reader.skipName()
               reader.skipValue()
            }
            0 -> id = longAdapter.fromJson(reader)
            1 ->
            {
               name = stringAdapter.fromJson(reader)
            }
            2 ->
            {
               bio = stringAdapter.fromJson(reader)
            }
            3 ->
            {
               firstName = stringAdapter.fromJson(reader)
            }
            4 ->
            {
               lastName = stringAdapter.fromJson(reader)
            }
            5 ->
            {
               title = stringAdapter.fromJson(reader)
            }
            6 ->
            {
               email = stringAdapter.fromJson(reader)
            }
            7 ->
            {
               twitterID = stringAdapter.fromJson(reader)
            }
            8 ->
            {
               facebook = stringAdapter.fromJson(reader)
            }
            9 ->
            {
               avatarUrl = stringAdapter.fromJson(reader)
            }
            10 ->
            {
               pageLink = stringAdapter.fromJson(reader)
            }

         }
      }
      // endObject is reached only after hasNext returns false, so every member, known or unknown,
      // has been consumed.
      reader.endObject()

      return GetTopPostsListResponse.RawAuthorHome(
         id,
         name,
         bio,
         firstName,
         lastName,
         title,
         email,
         twitterID,
         facebook,
         avatarUrl,
         pageLink,
      )
   }

   /**
    * toJson emits every property, including null ones, with the same JSON names that fromJson
    * accepts.
    */
   override fun toJson(writer: JsonWriter, value_: GetTopPostsListResponse.RawAuthorHome?)
   {
      // A null top-level value is rejected here; the message points callers to nullSafe() for
      // writing a null in its place.
      if (value_ == null)
      {
         throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }

      // Null properties go to the adapter as null, so whether a null key shows up in the output
      // depends on the writer's serializeNulls setting.
      writer.beginObject()
      writer.name("id")
      longAdapter.toJson(writer, value_.id)
      writer.name("name")
      stringAdapter.toJson(writer, value_.name)
      writer.name("bio")
      stringAdapter.toJson(writer, value_.bio)
      writer.name("first_name")
      stringAdapter.toJson(writer, value_.firstName)
      writer.name("last_name")
      stringAdapter.toJson(writer, value_.lastName)
      writer.name("title")
      stringAdapter.toJson(writer, value_.title)
      writer.name("email")
      stringAdapter.toJson(writer, value_.email)
      writer.name("twitter_ID")
      stringAdapter.toJson(writer, value_.twitterID)
      writer.name("facebook")
      stringAdapter.toJson(writer, value_.facebook)
      writer.name("avatar_url")
      stringAdapter.toJson(writer, value_.avatarUrl)
      writer.name("page_link")
      stringAdapter.toJson(writer, value_.pageLink)
      writer.endObject()
   }
}
