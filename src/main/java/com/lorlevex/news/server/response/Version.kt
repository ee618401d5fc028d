/*
 * Describes an app version by display name, numeric code and update option. Each field has a
 * default, so missing JSON keys still build an object.
 */
package com.lorlevex.news.server.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Version (
        /** 版本号名称  */
        @Json(name = "version")
        val version: String = "",
        /** 版本号  */
        @Json(name = "versioncode")
        val versioncode: Int = 0,
        /** 更新选项  */
        @Json(name = "update_option")
        val updateOption: Int = 0)
