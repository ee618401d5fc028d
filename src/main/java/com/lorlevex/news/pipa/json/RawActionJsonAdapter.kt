/*
 * Converts between JSON objects and RawAction values with Moshi's streaming reader and writer.
 * fromJson matches each key against a fixed option list and decodes its value with a delegate
 * adapter. For every property it sees, it clears one bit in a mask. It then builds the object
 * directly when all fifteen keys appeared, or otherwise through a cached reflective constructor
 * that fills absent properties with their declared defaults. toJson writes all fifteen keys under
 * the same spellings, so its output reads back with every bit cleared.
 */
package com.lorlevex.news.pipa.json

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [RawAction].
 */
class RawActionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RawAction>() {

  /**
   * The position of each key is the index selectName returns, and both the when branches in
   * fromJson and mask bit n for index n depend on this order; inserting or reordering a key shifts
   * every branch after it.
   */
  private val options =
      JsonReader.Options.of(
          "name",
          "id",
          "notes",
          "style",
          "event",
          "selector",
          "closable",
          "template",
          "version",
          "runschedule",
          "parameters",
          "delay",
          "delayType",
          "targetTemplate",
          "targetTemplateVersion",
      )

  /**
   * One String delegate serves every nullable text property (name, notes, selector, version,
   * delayType and both target template fields), while styleAdapter serves style and event, which
   * fromJson refuses to leave null once their key is present.
   */
  private val nameAdapter = moshi.adapter<String>(String::class.java, emptySet(), "name")
  /**
   * Shared by id and delay, the two Int properties.
   */
  private val idAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "id")
  private val styleAdapter = moshi.adapter<String>(String::class.java, emptySet(), "style")
  private val closableAdapter =
      moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "closable")
  private val templateAdapter =
      moshi.adapter<RawAction.RawTemplate>(RawAction.RawTemplate::class.java, emptySet(), "template")
  private val runScheduleAdapter =
      moshi.adapter<RawAction.RawRunSchedule>(RawAction.RawRunSchedule::class.java, emptySet(), "runSchedule")
  private val paramsAdapter =
      moshi.adapter<RawOfferParameters>(RawOfferParameters::class.java, emptySet(), "params")

  @Volatile private var constructorRef: Constructor<RawAction>? = null

  @Suppress("CyclomaticComplexMethod")
  override fun fromJson(reader: JsonReader): RawAction {
    // The starting values of non-null properties such as id, closable and delay only reach the
    // constructor when their key is absent, and then the mask tells it to use the declared default
    // instead.
    var actionName: String? = null
    var id = 0
    var notes: String? = null
    var style: String? = null
    var event: String? = null
    var selector: String? = null
    var closable = false
    var template: RawAction.RawTemplate? = null
    var version: String? = null
    var runSchedule: RawAction.RawRunSchedule? = null
    var params: RawOfferParameters? = null
    var delay = 0
    var delayType: String? = null
    var targetTemplate: String? = null
    var targetTemplateVersion: String? = null

    // Starts with every bit set, and each key read clears bit n for option index n, so after the
    // loop a set low bit marks a property that never appeared; an object holding only name and id
    // ends with -1 and ~1 and ~2 = -4.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in the options; a repeated key is decoded again, its
      // last value wins, and its bit simply stays clear.
      when (reader.selectName(options)) {
        0 -> {
          actionName = nameAdapter.fromJson(reader)
          mask = mask and (1.inv())
        }
        1 -> {
          val idValue = idAdapter.fromJson(reader)
          if (idValue == null) {
            // An explicit JSON null is refused for id, style, event, closable and delay, whereas
            // the other properties just store null.
            throw Util.unexpectedNull("id", "id", reader)
          }
          id = idValue
          mask = mask and (2.inv())
        }
        2 -> {
          notes = nameAdapter.fromJson(reader)
          mask = mask and (4.inv())
        }
        3 -> {
          val styleValue = styleAdapter.fromJson(reader)
          if (styleValue == null) {
            throw Util.unexpectedNull("style", "style", reader)
          }
          style = styleValue
          mask = mask and (8.inv())
        }
        4 -> {
          val eventValue = styleAdapter.fromJson(reader)
          if (eventValue == null) {
            throw Util.unexpectedNull("event", "event", reader)
          }
          event = eventValue
          mask = mask and (16.inv())
        }
        5 -> {
          selector = nameAdapter.fromJson(reader)
          mask = mask and (32.inv())
        }
        6 -> {
          closable =
              closableAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("closable", "closable", reader)

          mask = mask and (64.inv())
        }
        7 -> {
          template = templateAdapter.fromJson(reader)
          mask = mask and (128.inv())
        }
        8 -> {
          version = nameAdapter.fromJson(reader)
          mask = mask and (256.inv())
        }
        9 -> {
          runSchedule = runScheduleAdapter.fromJson(reader)
          mask = mask and (512.inv())
        }
        10 -> {
          params = paramsAdapter.fromJson(reader)
          mask = mask and (1024.inv())
        }
        11 -> {
          delay =
              idAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("delay", "delay", reader)

          mask = mask and (2048.inv())
        }
        12 -> {
          delayType = nameAdapter.fromJson(reader)
          mask = mask and (4096.inv())
        }
        13 -> {
          targetTemplate = nameAdapter.fromJson(reader)
          mask = mask and (8192.inv())
        }
        14 -> {
          targetTemplateVersion = nameAdapter.fromJson(reader)
          mask = mask and (16384.inv())
        }
        -1 -> {
          // Unknown name, skip.
          reader.skipName()
          // Unknown keys are dropped together with their whole value, nested objects included, so
          // extra fields do not fail parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // All fifteen properties were present.
    if (mask == -32768) {
      // -32768 is -1 with the low fifteen bits cleared, so every key was seen; the casts on style
      // and event hold because their branches only ever store non-null values, and no reflection
      // is needed.
      return RawAction(
          actionName,
          id,
          notes,
          style as String,
          event as String,
          selector,
          closable,
          template,
          version,
          runSchedule,
          params,
          delay,
          delayType,
          targetTemplate,
          targetTemplateVersion,
      )
    }

    // For a partial object, the lookup asks for the fifteen parameter types followed by an Int
    // mask and the default-constructor marker, which is the default-arguments constructor; the
    // constructor uses its declared default for each parameter whose mask bit is still set.
    @Suppress("UNCHECKED_CAST")
    val localConstructor =
        this@RawActionJsonAdapter.constructorRef
            ?: RawAction::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                RawAction.RawTemplate::class.java,
                String::class.java,
                RawAction.RawRunSchedule::class.java,
                RawOfferParameters::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also {
              // Concurrent first calls may each do the lookup, and each stores a constructor with
              // the same signature, so whichever write lands last is kept.
              this@RawActionJsonAdapter.constructorRef = it
            }
    // Call the constructor passing a valid mask and unset arguments as markers
    return localConstructor.newInstance(
        actionName,
        id,
        notes,
        style,
        event,
        selector,
        closable,
        template,
        version,
        runSchedule,
        params,
        delay,
        delayType,
        targetTemplate,
        targetTemplateVersion,
        mask,
        null,
    )
  }

  /**
   * Keys are written in the spellings the options list reads, including runschedule and parameters
   * whose Kotlin property names differ; whether null properties appear in the output is left to
   * the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: RawAction?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nameAdapter.toJson(writer, value.actionName)

    writer.name("id")
    idAdapter.toJson(writer, value.actionId)

    writer.name("notes")
    nameAdapter.toJson(writer, value.notes)

    writer.name("style")
    styleAdapter.toJson(writer, value.style)

    writer.name("event")
    styleAdapter.toJson(writer, value.event)

    writer.name("selector")
    nameAdapter.toJson(writer, value.selector)

    writer.name("closable")
    closableAdapter.toJson(writer, value.closable)

    writer.name("template")
    templateAdapter.toJson(writer, value.template)

    writer.name("version")
    nameAdapter.toJson(writer, value.version)

    writer.name("runschedule")
    runScheduleAdapter.toJson(writer, value.runSchedule)

    writer.name("parameters")
    paramsAdapter.toJson(writer, value.parameters)

    writer.name("delay")
    idAdapter.toJson(writer, value.delay)

    writer.name("delayType")
    nameAdapter.toJson(writer, value.delayType)

    writer.name("targetTemplate")
    nameAdapter.toJson(writer, value.targetTemplate)

    writer.name("targetTemplateVersion")
    nameAdapter.toJson(writer, value.targetTemplateVersion)

    writer.endObject()
  }

  /**
   * Returns a fixed label naming the adapted type; the builder capacity 31 equals the label's
   * length.
   */
  override fun toString(): String =
      buildString(31) { append("GeneratedJsonAdapter(").append("RawAction").append(')') }

}
