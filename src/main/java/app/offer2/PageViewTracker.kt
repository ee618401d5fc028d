/*
 * Keeps a per-user, per-tag page meter in shared preferences: a count of distinct pages viewed and
 * the time the meter was last reset. recordPageView adds the url to the user's viewed-page set,
 * saves that set through a TaskRunner on the prefs executor, and raises the count only for a url
 * not seen before.
 */
package app.offer2

import android.text.TextUtils

import app.core.PrefsWriter
import app.dispatch.TaskRunner

class PageViewTracker(val sharedPrefs: PrefsWriter) {

    fun getMeterCount(userId: String, tag: String?): Int {
        // User "u1" with tag "sports" gives the key "meter_u1_sports"; a null or empty tag gives
        // "meter_u1".
        val uniqueTag = if (TextUtils.isEmpty(tag)) "" else "_$tag"
        val uniqueId = "$userId$uniqueTag"
        return sharedPrefs.prefs.getInt("meter_$uniqueId", 0)
    }

    fun getMeterStartTime(userId: String, tag: String?): Long {
        val uniqueTag = if (TextUtils.isEmpty(tag)) "" else "_$tag"
        val uniqueId = "$userId$uniqueTag"
        return sharedPrefs.prefs.getLong("meter_start_time$uniqueId", 0)
    }

    fun recordPageView(userId: String, tag: String?, url: String): Int {
        val uniqueTag = if (TextUtils.isEmpty(tag)) "" else "_$tag"
        val uniqueId = "$userId$uniqueTag"
        var result: Int
        val views = HashSet(sharedPrefs.getViewedPages(userId))
        // add is false for a url already seen, so a repeat visit leaves the count as it is; the
        // seen set is kept per user, not per tag, so a url counted under one tag is not counted
        // again under another.
        if (views.add(url)) {
            val runner = TaskRunner(sharedPrefs, "viewed_pages" + userId, views, 29)
            sharedPrefs.executor.execute(runner)
            val tagUniqueId = "meter_$uniqueId"
            val sp = sharedPrefs.prefs
            result = sp.getInt(tagUniqueId, 0) + 1
            sp.edit().putInt(tagUniqueId, result).commit()
        } else {
            result = sharedPrefs.prefs.getInt("meter_$uniqueId", 0)
        }
        return result
    }

    fun resetMeter(timestamp: Long, userId: String, tag: String?) {
        val uniqueTag = if (TextUtils.isEmpty(tag)) "" else "_$tag"
        val uniqueId = "$userId$uniqueTag"
        sharedPrefs.saveInt(0, "meter_$uniqueId")
        sharedPrefs.saveLong(timestamp, "meter_start_time$uniqueId")
    }

    fun setLastShowTime(currentTimeMillis: Long, templateId: String) {
        sharedPrefs.saveLong(currentTimeMillis, "last_show_time_" + templateId)
    }

}
