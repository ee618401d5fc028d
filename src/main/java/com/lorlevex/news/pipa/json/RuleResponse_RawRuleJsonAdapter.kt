/*
 * Converts between a JSON rule object and RuleResponse.RawRule with Moshi. Each of the four JSON
 * keys holds an array, and its own list adapter decodes that array into resources, users,
 * eventAndTriggers or actions. The keys are singular in JSON and plural on the properties.
 * fromJson tracks in a bit mask which keys appeared, builds RawRule directly when all four did,
 * and otherwise calls the defaults constructor, which is cached after the first lookup. toJson
 * writes the same four keys back.
 */
package com.lorlevex.news.pipa.json

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JSON adapter for [RuleResponse.RawRule].
 */
class RuleResponse_RawRuleJsonAdapter(moshi: Moshi) : JsonAdapter<RuleResponse.RawRule>() {

    /**
     * The index order here fixes the cases in fromJson: 0 resource, 1 user, 2 eventandtrigger, 3
     * action.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "resource",
        "user",
        "eventandtrigger",
        "action"
    )

    /**
     * There is one list adapter per property, chosen by element type; the name argument uses the
     * property name, not the JSON key.
     */
    private val resourcesAdapter: JsonAdapter<List<RawResource>> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java,
            RawResource::class.java
        ),
        emptySet(),
        "resources"
    )

    private val usersAdapter: JsonAdapter<List<RawUser>> = moshi.adapter(
        Types.newParameterizedType(MutableList::class.java, RawUser::class.java),
        emptySet(),
        "users"
    )
    private val eventAndTriggersAdapter: JsonAdapter<List<RawEventAndTrigger>> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java,
            RawEventAndTrigger::class.java
        ),
        emptySet(),
        "eventAndTriggers"
    )

    private val actionsAdapter: JsonAdapter<List<RawAction>> = moshi.adapter(
        Types.newParameterizedType(MutableList::class.java, RawAction::class.java),
        emptySet(),
        "actions"
    )

    override fun fromJson(reader: JsonReader): RuleResponse.RawRule {
        // All four start as null; a value missing from the JSON stays null and is replaced by
        // RawRule's declared default through the mask.
        var ruleResources: List<RawResource>? = null
        var ruleUsers: List<RawUser>? = null
        var ruleEventAndTriggers: List<RawEventAndTrigger>? = null
        var ruleActions: List<RawAction>? = null
        reader.beginObject()
        // Every bit starts set, and bits 1, 2, 4 and 8 are cleared for resource, user,
        // eventandtrigger and action, so a bit left set marks a parameter that takes its default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for any of the four lists throws a JsonDataException that names
                    // both the property and the JSON key, so null is never stored from the JSON.
                    ruleResources = resourcesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "resources", "resource", reader
                    )
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    ruleUsers = usersAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "users", "user", reader
                    )
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    ruleEventAndTriggers = eventAndTriggersAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("eventAndTriggers", "eventandtrigger", reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    ruleActions = actionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "actions", "action", reader
                    )
                    mask0 = mask0 and 0x00000008.inv()
                }
                -1 -> {
                    // Unknown keys are skipped, both name and value, so extra fields in the object
                    // do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: an object with only resource and user clears bits 1 and 2, giving 0xFFFFFFFC,
        // so the defaults constructor fills in eventAndTriggers and actions.
        return if (mask0 == 0xFFFFFFF0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            RuleResponse.RawRule(
                ruleResources!!,
                ruleUsers!!,
                ruleEventAndTriggers!!,
                ruleActions!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<RuleResponse.RawRule>? = this.cachedConstructor
            // List::class.java here and MutableList::class.java in RuleResponseJsonAdapter both
            // name java.util.List, so the lookup finds the constructor with four List parameters,
            // the int mask and the marker.
            val constructor = localConstructor
                ?: (RuleResponse.RawRule::class.java.getDeclaredConstructor(
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.cachedConstructor = it })
            // The arguments follow the declared parameter order; the final null fills the marker
            // slot.
            constructor.newInstance(
                ruleResources,
                ruleUsers,
                ruleEventAndTriggers,
                ruleActions,
                mask0,
                null
            )
        }
    }

    /**
     * Writes the singular JSON keys so that fromJson can read the output back; a null value throws
     * unless the adapter is wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: RuleResponse.RawRule?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("resource")
        resourcesAdapter.toJson(writer, value.resources)
        writer.name("user")
        usersAdapter.toJson(writer, value.users)
        writer.name("eventandtrigger")
        eventAndTriggersAdapter.toJson(writer, value.eventAndTriggers)
        writer.name("action")
        actionsAdapter.toJson(writer, value.actions)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RuleResponse.RawRule)"
    }

    /**
     * Shared across calls on this adapter; volatile so a constructor stored by one thread is
     * visible to others.
     */
    @Volatile
    private var cachedConstructor: Constructor<RuleResponse.RawRule>? = null
}
