/*
 * Checks how backend request and response classes are read from and written to JSON through a
 * Moshi instance built with no added adapters. Each test gets an adapter for one class, feeds it
 * literal JSON and compares the result with an expected object or string. The cases cover defaults
 * for missing keys, JsonDataException for null or missing required keys, wire names that differ
 * from property names, and nested objects and lists. They also cover a post's conversion to its
 * row and author list. The tests share only the moshi field and depend on no order.
 */
package com.lorlevex.news.server

import com.lorlevex.news.server.json.subs.PlaySubscriptionVerifyRequest
import com.lorlevex.news.server.response.LoginRequest
import com.lorlevex.news.server.response.RawAuthor
import com.lorlevex.news.server.response.RawCategory
import com.lorlevex.news.server.response.RawPostDetailsJsonData
import com.lorlevex.news.server.response.RawTerm
import com.lorlevex.news.server.response.YmkLoginResponse
import com.lorlevex.news.server.response.ntd.GetTVChannelListResponse
import com.lorlevex.news.server.response.youmakersc.GetLikeCountResponse
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** Backend answers read through the project's own generated adapters, found by Moshi as the converter finds them. */
class MoshiAdaptersTest {
    private val moshi = Moshi.Builder().build()

    @Test
    fun termTakesItsDefaultAndRejectsNullOrMissingRequiredKeys() {
        val adapter = moshi.adapter(RawTerm::class.java)
        // No taxonomy key is given, so the third value expected is the property's default; the
        // unknown extra key is skipped, not an error.
        assertEquals(RawTerm(7, "World", "dortadex", "t.png"),
            adapter.fromJson("""{"id":7,"name":"World","thumbnail":"t.png","extra":1}"""))
        // A given taxonomy replaces the default, and an empty thumbnail is accepted as a value.
        assertEquals("category", adapter.fromJson("""{"id":7,"name":"W","taxonomy":"category","thumbnail":""}""")!!.taxonomy)
        // A null for a non-null name throws rather than falling back to anything.
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"id":7,"name":null,"thumbnail":""}""") }
        // Here thumbnail is missing, and with no default it counts as required.
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"id":7,"name":"W"}""") }
    }

    @Test
    fun requestBodiesAreWrittenUnderTheWireNamesAndReadBack() {
        val login = moshi.adapter(LoginRequest::class.java)
        val request = LoginRequest("login", "0", null, "a@b.c", "pw", "1", "s1")
        val json = login.toJson(request)
        // The null third argument leaves no key at all, and keys follow the constructor's order
        // under their lowercase wire names.
        assertEquals("""{"type":"login","sandbox":"0","email":"a@b.c","password":"pw","rememberme":"1","sessionid":"s1"}""", json)
        assertEquals(request, login.fromJson(json))
        // With only email and password present, every other field must equal the constructor
        // defaults that the named-argument call takes.
        assertEquals(LoginRequest(email = "a@b.c", password = "pw"), login.fromJson("""{"email":"a@b.c","password":"pw"}"""))

        val verify = moshi.adapter(PlaySubscriptionVerifyRequest::class.java)
            .toJson(PlaySubscriptionVerifyRequest("site", "pkg", null, "dev", "sub", "tok", 5L))
        // Again the null third value is dropped, and purchaseTime is written as a bare number.
        assertEquals("""{"siteid":"site","packageName":"pkg","deviceid":"dev","subscriptionId":"sub","purchaseToken":"tok","purchaseTime":5}""", verify)
    }

    @Test
    fun nestedObjectsAndListsTakeDefaultsAndRejectNulls() {
        val login = moshi.adapter(YmkLoginResponse::class.java)
            .fromJson("""{"status":"ok","data":{"userID":"u1","sessionid":"s","token":"t"}}""")!!
        // userID, sessionid and token map to differently named properties; the status key is not
        // checked.
        assertEquals(YmkLoginResponse.YmkLoginResponseData(userId = "u1", sessionId = "s", authToken = "t"), login.data)

        val channels = moshi.adapter(GetTVChannelListResponse::class.java)
        val channel = channels.fromJson("""{"channels":[{"channel_id":"c1","source":[{"high":"h.m3u8"}],
            "source_params":{"privacy_related":["gdpr"]}}]}""")!!.tvChannelList.single()
        assertEquals("c1", channel.channelId)
        // channel_name is absent, so the name defaults to an empty string.
        assertEquals("", channel.channelName)
        // low is missing in the source entry and defaults to an empty string.
        assertEquals(listOf("h.m3u8", ""), channel.sourceList.single().let { listOf(it.high, it.low) })
        assertEquals(listOf("gdpr"), channel.sourceParams.privacyRelated)
        // A missing list defaults to empty, not null.
        assertEquals(emptyList<String>(), channel.sourceParams.contentRelated)
        // This element has a null high and no channel_id; the failure inside nested lists fails
        // the whole call.
        assertThrows(JsonDataException::class.java) { channels.fromJson("""{"channels":[{"source":[{"high":null}]}]}""") }
    }

    @Test
    fun countsAuthorsAndCategoriesReadTheirOwnKeys() {
        val likes = moshi.adapter(GetLikeCountResponse::class.java)
            .fromJson("""{"status":"ok","data":[{"site":"p","id":"9","likeCount":4,"mylike":1},{"id":"10"}]}""")!!
        // The second entry gives only id, so site, likeCount and mylike must match Data's
        // defaults.
        assertEquals(listOf(GetLikeCountResponse.Data("p", "9", 4, 1), GetLikeCountResponse.Data(id = "10")), likes.data)

        val authors = moshi.adapter(RawAuthor::class.java)
        // twitter_ID is the wire name for twitterId; id is absent here and allowed to default.
        assertEquals(RawAuthor(name = "N", twitterId = "tw"), authors.fromJson("""{"name":"N","twitter_ID":"tw"}"""))
        assertEquals(12L, authors.fromJson("""{"id":12}""")!!.id)
        // A missing id is fine (above), but an explicit null id throws.
        assertThrows(JsonDataException::class.java) { authors.fromJson("""{"id":null}""") }

        val category = moshi.adapter(RawCategory::class.java)
            .fromJson("""{"id":3,"slug":"world","name":"World","link":"l","parent":[1],"img_url":"i"}""")!!
        assertEquals(RawCategory(3, "world", "World", "l", listOf(1), "i"), category)
    }

    @Test
    fun singlePostReadsInheritedAndOwnKeysAndBecomesItsRow() {
        val post = moshi.adapter(RawPostDetailsJsonData::class.java).fromJson("""{"id":5,"link":"l","title":"T",
            "authors":[{"id":2,"name":"A"}],"primary_cat_id":31,"primary_cat_name":"World","no_ads":true,
            "countries":[{"id":1,"name":"US"}],"related_posts":[{"id":6,"primary_cat_id":"31"}],"order":9}""")!!
        // The JSON's "order":9 is not taken, so order stays 0. The related post's string
        // primary_cat_id still reads.
        assertEquals(listOf<Any>(5L, 0, 1), listOf(post.id, post.order, post.relatedPosts.size))
        assertEquals(listOf(2L), post.toAuthorList().map { it.authorId })
        val row = post.toPostData()
        // The numeric primary_cat_id 31 becomes the string "31" in the row.
        assertEquals(listOf("T", "31", "World", true), listOf(row.title, row.primaryCategoryId, row.topCatName, row.noAds))
        // The countries are written back to JSON, with the missing parent filled in as an empty
        // list after id and name.
        assertEquals("""[{"id":1,"name":"US","parent":[]}]""", row.countryJson)
    }
}
