/*
 * Models an access check reply: a status string and a list of AccessResult entries, with the list
 * defaulting to empty so callers can iterate without a null check.
 */
package com.lorlevex.news.server.json.subs

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RawAuth2Response(
    @Json(name = "status") val status: String? = null,
    @Json(name = "data") val data: List<AccessResult> = emptyList()
) {

    /**
     * isValid is true only for the exact lowercase string "true"; "TRUE", "1" or null all give
     * false.
     */
    @JsonClass(generateAdapter = true)
    data class AccessResult(
        @Json(name = "accessid") val accessId: String? = null,
        @Json(name = "valid") val valid: String? = null
    ) {
        /**
         * @return 当前access是否有效
         */
        val isValid: Boolean
            get() = valid != null && ("true" == valid)
    }
}
