/*
 * Moshi-generated adapters map JSON objects onto RawResource and its nested target and flow-gate
 * types, with each @Json name giving the JSON key and constructor defaults filling absent keys. A
 * resource says where it applies through a RawResourceTarget holding url and tag rules. matches()
 * reads those rules together with the url and tagList fields, which Moshi skips, so callers must
 * assign them before calling it. Flow gates are carried as plain data and here take part only in
 * equality, hashing and toString.
 */
package com.lorlevex.news.pipa.json

import android.text.TextUtils
import android.util.Log
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Locale

@JsonClass(generateAdapter = true)
data class RawResource(
    @Json(name = "name")
    val name: String? = null,

    @Json(name = "id")
    val id: Int = 0,

    @Json(name = "notes")
    val notes: String? = null,

    @Json(name = "target")
    val target: RawResourceTarget? = null,

    @Json(name = "flowgate")
    override val flowGates: List<RawFlowGate> = emptyList()

) : Action {

    /**
     * Set by the caller, never from JSON; being declared outside the constructor, it plays no part
     * in equals, hashCode or copy, and a copy starts with an empty list.
     */
    @Json(ignore = true)
    var tagList: List<String> = emptyList()

    /**
     * Page address that matches() tests url templates against; when null or empty the url rules
     * are skipped rather than failing the match.
     */
    @Json(ignore = true)
    var url: String? = null

    /**
     * Always reports enabled; no field here can turn the resource off.
     */
    override fun isEnabled(): Boolean = true

    override fun toString(): String {
        return "RawResource{" +
                "name='" + name + '\''.toString() +
                ", id=" + id +
                ", notes='" + notes + '\''.toString() +
                ", target=" + target +
                ", flowGates=" + flowGates +
                '}'.toString()
    }

    /**
     * Only resources named pages or segpages can match, and allPages matches at once. Otherwise
     * the url rules can only reject, and a true result comes solely from the tag rules, so a null
     * target or a target without tags never matches.
     */
    override fun matches(): Boolean {
        if ("pages" != name && "segpages" != name) {
            return false
        }
        val t = target
        if (t != null && t.allPages) {
            return true
        }
        // Url rules apply only when both a page url and url rules exist; otherwise control goes
        // straight to the tag check.
        val urls = t?.urls
        if (!TextUtils.isEmpty(url) && urls != null) {
            val pageUrl = url
            // Each data item holds comma-separated url templates in which '*' stands for any text
            val matchesPage: (RawTargetDataItem) -> Boolean = { item ->
                item.value.split(",".toRegex()).dropLastWhile { it.isEmpty() }.any {
                    val value = it.trim { c -> c <= ' ' }
                    pageUrl != null && pageUrl.matches(value.split("*").joinToString("(.*)") { part -> Regex.escape(part) }.toRegex())
                }
            }
            // An empty kind, or one other than all or any after lowercasing, gives false and so
            // rejects the page.
            val result = if (TextUtils.isEmpty(urls.kind)) {
                false
            } else when (urls.kind.lowercase(Locale.getDefault())) {
                "all" -> {
                    Log.d("PipaRawResource", "urls kind = all ")
                    // One matching include item suffices: with include items A and B and exclude
                    // C, a url matching only A passes unless C also matches, and with no include
                    // items any url not excluded passes.
                    val (included, excluded) = urls.data.partition { it.include }
                    val allIncludedUrlsMatched = included.isEmpty() || included.any(matchesPage)
                    allIncludedUrlsMatched && excluded.none(matchesPage)
                }
                "any" -> {
                    val (included, excluded) = urls.data.partition { it.include }
                    // Passes when any include item matches, or when there is at least one exclude
                    // item and none of them match, even if include items missed; an empty data
                    // list fails.
                    included.any(matchesPage) || (excluded.isNotEmpty() && excluded.none(matchesPage))
                }
                else -> false
            }

            // A url failure ends the check early; a url success only lets the tag check run.
            if (!result) {
                return false
            }
        }

        val tags = t?.tags
        if (tags != null) {
            val tagList = tagList
            // Each data item holds comma-separated tag names compared with the page's tags
            val matchesTags: (RawTargetDataItem) -> Boolean = { item ->
                item.value.split(",".toRegex()).dropLastWhile { it.isEmpty() }.any {
                    val value = it.trim { c -> c <= ' ' }
                    // Tag names must be equal exactly after trimming, so the comparison is
                    // case-sensitive.
                    tagList.any { found -> found == value }
                }
            }
            val result = if (TextUtils.isEmpty(tags.kind)) {
                false
            } else when (tags.kind.lowercase(Locale.getDefault())) {
                "all" -> {
                    Log.d("PipaRawResource", "tags kind = all ")
                    val (included, excluded) = tags.data.partition { it.include }
                    val allIncludedTagsMatched = included.isEmpty() || included.any(matchesTags)
                    // Same test as matchesTags, written out so each excluded tag found on the page
                    // is logged.
                    allIncludedTagsMatched && excluded.none { item ->
                        item.value.split(",".toRegex()).dropLastWhile { it.isEmpty() }.any {
                            val value = it.trim { c -> c <= ' ' }
                            val ifFound = tagList.find { found -> found == value }
                            if (ifFound != null) {
                                Log.d("PipaRawResource", "match() exclude " + ifFound + " ... " + value)
                            }
                            ifFound != null
                        }
                    }
                }
                "any" -> {
                    val (included, excluded) = tags.data.partition { it.include }
                    // As in the url "any" branch: with only exclude items, it passes when none of
                    // them match.
                    included.any(matchesTags) ||
                            (excluded.isNotEmpty() && excluded.none(matchesTags))
                }
                else -> false
            }

            // Only a passing tag check returns true; a failing one falls through to false.
            if (result) {
                return true
            }
        }
        return false
    }

    /**
     * Hashes the same five constructor properties the generated equals compares, so url and
     * tagList are left out.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + id
        result = 31 * result + (notes?.hashCode() ?: 0)
        result = 31 * result + (target?.hashCode() ?: 0)
        result = 31 * result + flowGates.hashCode()
        return result
    }

    /**
     * Target rules; allPages short-circuits matches(), while zones is only parsed, hashed and
     * printed here.
     */
    @JsonClass(generateAdapter = true)
    data class RawResourceTarget(
        @Json(name = "allpages")
        val allPages: Boolean = false,
        @Json(name = "urls")
        val urls: RawTargetTuple? = null,
        @Json(name = "tags")
        val tags: RawTargetTuple? = null,
        @Json(name = "zones")
        val zones: RawTargetTuple? = null
    ) {
        override fun hashCode(): Int {
            // 1231 and 1237 are the values java.lang.Boolean.hashCode gives for true and false.
            var result = if (allPages) 1231 else 1237
            result = 31 * result + (urls?.hashCode() ?: 0)
            result = 31 * result + (tags?.hashCode() ?: 0)
            result = 31 * result + (zones?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "RawResourceTarget(allpages=${allPages}, urls=${urls}, tags=${tags}, zones=${zones})"
        }
    }

    /**
     * kind names how data items combine, all or any; data holds the include and exclude entries,
     * each value a comma-separated list.
     */
    @JsonClass(generateAdapter = true)
    data class RawTargetTuple(
        @Json(name = "kind")
        val kind: String = "",
        @Json(name = "data")
        val data: List<RawTargetDataItem> = emptyList()
    ) {
        override fun hashCode(): Int {
            var result = kind.hashCode()
            result = 31 * result + data.hashCode()
            return result
        }

        override fun toString(): String {
                return "RawTargetTuple(kind=${kind}, data=${data})"

        }
    }

    @JsonClass(generateAdapter = true)
    data class RawTargetDataItem(
        @Json(name = "include")
        val include: Boolean = false,

        @Json(name = "value")
        val value: String = ""
    ) {
        override fun hashCode(): Int {
            var result = if (include) 1231 else 1237
            result = 31 * result + value.hashCode()
            return result
        }

        override fun toString(): String {
                    return "RawTargetDataItem(include=${include}, value=${value})"

        }
    }

    /**
     * Holds a boolean gate, a variant gate or both; each is null when its key is absent from the
     * JSON.
     */
    @JsonClass(generateAdapter = true)
    data class RawFlowGate(
        @Json(name = "boolean")
        val booleanFlowGate: BooleanFlowGate? = null,

        @Json(name = "variant")
        val variantFlowGate: VariantFlowGate? = null
    ) {
        override fun toString(): String {
            return "RawFlowGate{" +
                    "booleanFlowGate=" + booleanFlowGate +
                    ", variantFlowGate=" + variantFlowGate +
                    '}'.toString()
        }

        override fun hashCode(): Int {
            var result = booleanFlowGate?.hashCode() ?: 0
            result = 31 * result + (variantFlowGate?.hashCode() ?: 0)
            return result
        }
    }

    @JsonClass(generateAdapter = true)
    data class BooleanFlowGate(
        @Json(name = "description")
        val description: String? = null,

        @Json(name = "true")
        val trueGate: List<Int> = emptyList(),

        @Json(name = "false")
        val falseGate: List<Int> = emptyList()
    ) {
        override fun toString(): String {
            return "BooleanFlowGate{" +
                    "description='" + description + '\''.toString() +
                    ", trueGate=" + serialize(trueGate) +
                    ", falseGate=" + serialize(falseGate) +
                    '}'.toString()
        }

        override fun hashCode(): Int {
            var result = description?.hashCode() ?: 0
            result = 31 * result + trueGate.hashCode()
            result = 31 * result + falseGate.hashCode()
            return result
        }

        companion object {
            /**
             * Writes each value as [int] followed by the number and a semicolon, so [3, 5] gives
             * [int]3;[int]5; and an empty list gives an empty result.
             */
            fun serialize(values: List<Int>): String {
                var out = ""
                for (l in values) {
                    out += "[int]$l"
                    out += ";"
                }
                return out
            }
        }
    }

    @JsonClass(generateAdapter = true)
    data class VariantFlowGate(
        @Json(name = "description")
        val description: String? = null,

        @Json(name = "percent")
        val percent: Float = 0.0f,

        @Json(name = "event")
        val event: String? = null,

        @Json(name = "execution")
        val execution: List<Int> = emptyList()

    ) {
        override fun hashCode(): Int {
            var result = description?.hashCode() ?: 0
            result = 31 * result + percent.hashCode()
            result = 31 * result + (event?.hashCode() ?: 0)
            result = 31 * result + execution.hashCode()
            return result
        }

        override fun toString(): String {
            return "VariantFlowGate(description=" + description + ", percent=" + percent +
                    ", event=" + event + ", execution=" + execution + ")"
        }
    }
}
