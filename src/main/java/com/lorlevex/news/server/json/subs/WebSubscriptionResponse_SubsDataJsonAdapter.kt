/*
 * Converts WebSubscriptionResponse.SubsData to and from JSON with Moshi, where all ten properties
 * are nullable strings. fromJson matches each key against options by index and stores its value.
 * It clears that index's bit in a mask, then builds the object with the plain constructor when
 * every key was seen, or otherwise with the default-argument constructor cached in constructorRef.
 * toJson writes the ten keys back in the same order.
 */
package com.lorlevex.news.server.json.subs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WebSubscriptionResponse_SubsDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WebSubscriptionResponse.SubsData>() {
  /**
   * The order here fixes each key's index, and the key at index i clears bit i of the mask in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("createdAt", "currentTermStart",
      "currentTermEnd", "planId", "planPeriod", "planPeriodUnit", "planInvoiceName", "planName",
      "subsStatus", "subsType")

  /**
   * One nullable String adapter serves every field, since each is String?.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "createdAt")

  @Volatile
  private var constructorRef: Constructor<WebSubscriptionResponse.SubsData>? = null

  override fun toString(): String = "GeneratedJsonAdapter(" +
      "WebSubscriptionResponse.SubsData" + ")"

  override fun fromJson(reader: JsonReader): WebSubscriptionResponse.SubsData {
    // Each cleared bit marks a property that was read; set bits take the constructor defaults
    var mask0 = -1
    var createdAt: String? = null
    var currentTermStart: String? = null
    var currentTermEnd: String? = null
    var planId: String? = null
    var planPeriod: String? = null
    var planPeriodUnit: String? = null
    var planInvoiceName: String? = null
    var planName: String? = null
    var subsStatus: String? = null
    var subsType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys come back as -1 and are skipped together with their values, and a key seen
      // twice keeps its last value.
      when (reader.selectName(this.options)) {
        0 -> {
          // A JSON null is stored as null, the same as the default, but it still clears the bit.
          createdAt = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          currentTermStart = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          currentTermEnd = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          planId = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          planPeriod = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          planPeriodUnit = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          planInvoiceName = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          planName = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          subsStatus = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          subsType = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffc00 is -1 with the low ten bits cleared, meaning all ten keys appeared, so the values
    // go straight to the ordinary constructor.
    if (mask0 == 0xfffffc00.toInt()) {
      return WebSubscriptionResponse.SubsData(
          createdAt = createdAt,
          currentTermStart = currentTermStart,
          currentTermEnd = currentTermEnd,
          planId = planId,
          planPeriod = planPeriod,
          planPeriodUnit = planPeriodUnit,
          planInvoiceName = planInvoiceName,
          planName = planName,
          subsStatus = subsStatus,
          subsType = subsType
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<WebSubscriptionResponse.SubsData> =
          this.constructorRef ?: WebSubscriptionResponse.SubsData::class.java.getDeclaredConstructor(String::class.java,String::class.java,String::class.java,String::class.java,String::class.java,String::class.java,String::class.java,String::class.java,String::class.java,String::class.java,Int::class.java,
              Util.DEFAULT_CONSTRUCTOR_MARKER,)
              .also { this.constructorRef = it }
      // Keys that were never read keep their bits set, so the constructor substitutes its null
      // default for them. For example, a body with only planId gives mask 0xfffffff7, with just
      // bit 3 cleared, and every other field null.
      return localConstructor.newInstance(
          createdAt,
          currentTermStart,
          currentTermEnd,
          planId,
          planPeriod,
          planPeriodUnit,
          planInvoiceName,
          planName,
          subsStatus,
          subsType,
          mask0,
          null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: WebSubscriptionResponse.SubsData?) {
    // A null value throws instead of writing JSON null.
    if (value === null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // A name is written for every field. Whether a null value appears in the output depends on the
    // writer's null-serialization setting.
    writer.beginObject()
    writer.name("createdAt")
    this.nullableStringAdapter.toJson(writer, value.createdAt)
    writer.name("currentTermStart")
    this.nullableStringAdapter.toJson(writer, value.currentTermStart)
    writer.name("currentTermEnd")
    this.nullableStringAdapter.toJson(writer, value.currentTermEnd)
    writer.name("planId")
    this.nullableStringAdapter.toJson(writer, value.planId)
    writer.name("planPeriod")
    this.nullableStringAdapter.toJson(writer, value.planPeriod)
    writer.name("planPeriodUnit")
    this.nullableStringAdapter.toJson(writer, value.planPeriodUnit)
    writer.name("planInvoiceName")
    this.nullableStringAdapter.toJson(writer, value.planInvoiceName)
    writer.name("planName")
    this.nullableStringAdapter.toJson(writer, value.planName)
    writer.name("subsStatus")
    this.nullableStringAdapter.toJson(writer, value.subsStatus)
    writer.name("subsType")
    this.nullableStringAdapter.toJson(writer, value.subsType)
    writer.endObject()
  }
}
