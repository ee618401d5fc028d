/*
 * Reads and writes ResetPasswordResponse, whose two nullable fields both have defaults. fromJson
 * clears one bit of mask0 for each key it sees. When both keys appeared, it calls the constructor
 * directly; otherwise it calls the cached synthetic defaults constructor with the mask, so missing
 * fields take their defaults. toJson always emits both keys.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ResetPasswordResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ResetPasswordResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status", "error")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "status")

  @Volatile
  private var constructorRef: Constructor<ResetPasswordResponse>? = null

  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("ResetPasswordResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): ResetPasswordResponse {
    var status: String? = null
    var error: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // There is no null check: an explicit "status": null is accepted and still counts as
          // present, clearing the bit.
          status = stringAdapter.fromJson(reader)
          // Clear bit 0: "status" was present.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          error = stringAdapter.fromJson(reader)
          // Clear bit 1: "error" was present.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -1 with bits 0 and 1 cleared. Example: {"status":"ok"} gives 0xfffffffe, which
    // fails this test, so error takes its default through the reflective branch.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly.
      return ResetPasswordResponse(
          status = status,
          error = error
      )
    } else {
      // Invoke the synthetic defaults constructor reflectively.
      val localConstructor: Constructor<ResetPasswordResponse> = this.constructorRef
          ?: ResetPasswordResponse::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // The trailing arguments are the mask and a null marker, matching the parameter list passed
      // to getDeclaredConstructor above.
      return localConstructor.newInstance(
          status,
          error,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ResetPasswordResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("error")
    stringAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
