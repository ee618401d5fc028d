/*
 * Converts AppleSubscriptionResponse to and from a JSON object with twelve string keys through
 * Moshi. fromJson reads the keys in any order into locals and records in an int bitmask which keys
 * appeared. When all twelve appeared it calls the constructor directly; otherwise it calls
 * Kotlin's default-argument constructor by reflection, which is looked up once and kept in
 * cachedConstructor. toJson writes every property back under the same keys. The key order in
 * options, the bit given to each key and the constructor's parameter order must stay aligned.
 */
package com.lorlevex.news.server.json.subs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class AppleSubscriptionResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppleSubscriptionResponse>() {
  /**
   * selectName returns the index in this list, so key N is handled by when branch N and clears bit
   * N of the mask; "original_transaction_id" fills the orderId property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "state",
      "currentDate", "purchaseDate", "expiresDate", "gracePeriodExpiresDate",
      "inBillingRetry", "autoRenewStatus", "packageName", "product", "siteId",
      "original_transaction_id")

  /**
   * Reads the ten nullable fields; a JSON null simply yields null for them, whereas packageName
   * and product check for null after reading.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "status")

  private val requiredStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "packageName")

  /**
   * Volatile, so a constructor found on one thread is seen by others; two threads racing here only
   * repeat the reflective lookup.
   */
  @Volatile
  private var cachedConstructor: Constructor<AppleSubscriptionResponse>? = null

  /**
   * Capacity 47 is the exact length of "GeneratedJsonAdapter(AppleSubscriptionResponse)": 21 + 25
   * + 1 characters.
   */
  override fun toString(): String = buildString(47) {
    append("GeneratedJsonAdapter(").append("AppleSubscriptionResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): AppleSubscriptionResponse {
    var status: String? = null
    var state: String? = null
    var currentDate: String? = null
    var purchaseDate: String? = null
    var expiresDate: String? = null
    var gracePeriodExpiresDate: String? = null
    var inBillingRetry: String? = null
    var autoRenewStatus: String? = null
    var packageName: String? = null
    var product: String? = null
    var siteId: String? = null
    var originalTransId: String? = null
    // Every bit starts set, and each key read clears its own bit (key 0 clears bit 0, key 11
    // clears bit 11), so a bit still set means that key was absent and its parameter should take
    // its default; a repeated key overwrites the local and clears the same bit again.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          status = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          state = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          currentDate = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          purchaseDate = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          expiresDate = stringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          gracePeriodExpiresDate = stringAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          inBillingRetry = stringAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          autoRenewStatus = stringAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          packageName = requiredStringAdapter.fromJson(reader)
          // A JSON null here throws the exception built by Util.unexpectedNull, naming the
          // property, the key and the reader position, instead of leaving the field null.
          if (packageName == null) {
            throw Util.unexpectedNull("packageName", "packageName", reader)
          }
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          product = requiredStringAdapter.fromJson(reader)
          if (product == null) {
            throw Util.unexpectedNull("product", "product", reader)
          }
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
          siteId = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffbff.toInt()
        }
        11 -> {
          originalTransId = stringAdapter.fromJson(reader)
          mask = mask and 0xfffff7ff.toInt()
        }
        -1 -> {
          // Keys not in options come back as -1; both the name and its whole value are skipped so
          // reading can go on.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffff000 has bits 0 to 11 cleared, meaning every key was present, so no defaults are
    // needed and the two non-null assertions hold because those keys threw on null. Example: JSON
    // with only status and packageName leaves mask 0xfffffefe and takes the reflective branch.
    return if (mask == 0xfffff000.toInt()) {
      AppleSubscriptionResponse(
          status = status,
          state = state,
          currentDate = currentDate,
          purchaseDate = purchaseDate,
          expiresDate = expiresDate,
          gracePeriodExpiresDate = gracePeriodExpiresDate,
          inBillingRetry = inBillingRetry,
          autoRenewStatus = autoRenewStatus,
          packageName = packageName!!,
          product = product!!,
          siteId = siteId,
          orderId = originalTransId
      )
    } else {
      // The parameter types must match the synthetic constructor: twelve Strings, then the int
      // mask whose set bits select defaults, then the marker, which is passed as null below.
      val localConstructor: Constructor<AppleSubscriptionResponse> = this.cachedConstructor
          ?: AppleSubscriptionResponse::class.java.getDeclaredConstructor(
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              String::class.java,
              Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.cachedConstructor = it
          }
      localConstructor.newInstance(
          status, 
          state, 
          currentDate, 
          purchaseDate, 
          expiresDate, 
          gracePeriodExpiresDate, 
          inBillingRetry, 
          autoRenewStatus, 
          packageName, 
          product, 
          siteId, 
          originalTransId, 
          mask, 
          null) 
    }
  }

  /**
   * A null value throws, so callers that need null output wrap the adapter with nullSafe(); all
   * twelve keys are then written in options order, and null fields go through the writer's own
   * null handling.
   */
  override fun toJson(writer: JsonWriter, value_: AppleSubscriptionResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("state")
    stringAdapter.toJson(writer, value_.state)
    writer.name("currentDate")
    stringAdapter.toJson(writer, value_.currentDate)
    writer.name("purchaseDate")
    stringAdapter.toJson(writer, value_.purchaseDate)
    writer.name("expiresDate")
    stringAdapter.toJson(writer, value_.expiresDate)
    writer.name("gracePeriodExpiresDate")
    stringAdapter.toJson(writer, value_.gracePeriodExpiresDate)
    writer.name("inBillingRetry")
    stringAdapter.toJson(writer, value_.inBillingRetry)
    writer.name("autoRenewStatus")
    stringAdapter.toJson(writer, value_.autoRenewStatus)
    writer.name("packageName")
    requiredStringAdapter.toJson(writer, value_.packageName)
    writer.name("product")
    requiredStringAdapter.toJson(writer, value_.product)
    writer.name("siteId")
    stringAdapter.toJson(writer, value_.siteId)
    writer.name("original_transaction_id")
    stringAdapter.toJson(writer, value_.orderId)
    writer.endObject()
  }
}
