/*
 * Declares the rule payload that Moshi decodes through annotated adapters, mapping JSON keys to
 * differently named properties, such as mobile to isMobile and resource to resources. Every
 * property has a default, so a missing key still yields an object.
 */
package com.lorlevex.news.pipa.json

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RuleResponse(

        @Json(name = "schema")
        val schema : Int = 0,

        @Json(name = "planId")
        val planId : String? = null,

        @Json(name = "mobile")
        val isMobile : Boolean = false,

        @Json(name = "rules")
        val rules : List<RawRule> = emptyList()

) {

    /**
     * Shows only rules; schema, planId and isMobile are left out.
     */
    override fun toString(): String = "RuleResponse{, rules=$rules}"

    @JsonClass(generateAdapter = true)
    data class RawRule(
            @Json(name = "resource")
            val resources : List<RawResource> = emptyList(),
            @Json(name = "user")
            val users : List<RawUser> = emptyList(),
            @Json(name = "eventandtrigger")
            val eventAndTriggers : List<RawEventAndTrigger> = emptyList(),
            @Json(name = "action")
            val actions : List<RawAction> = emptyList()
    ) {
        override fun toString(): String =
                "RawRule{resources=$resources, users=$users, eventAndTriggers=$eventAndTriggers, actions=$actions}"
    }
}
