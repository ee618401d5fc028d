package com.lorlevex.news.server

import com.lorlevex.news.server.response.RawTerm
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
        assertEquals(RawTerm(7, "World", "dortadex", "t.png"),
            adapter.fromJson("""{"id":7,"name":"World","thumbnail":"t.png","extra":1}"""))
        assertEquals("category", adapter.fromJson("""{"id":7,"name":"W","taxonomy":"category","thumbnail":""}""")!!.taxonomy)
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"id":7,"name":null,"thumbnail":""}""") }
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"id":7,"name":"W"}""") }
    }
}
