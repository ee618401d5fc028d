package logging

import android.util.Log
import download.DownloadOption

/**
 * App log. Every line goes to logcat; once [enabled] is set, lines are also appended to the log
 * file through [writer].
 */
object Logger2 {
    @JvmField
    var writer: DownloadOption? = null

    @JvmField
    var enabled = false

    @JvmStatic
    fun log(tag: String, message: String) {
        log(Log.INFO, tag, message)
    }

    @JvmStatic
    fun debug(tag: String, message: String) {
        log(Log.DEBUG, tag, message)
    }

    @JvmStatic
    fun error(tag: String, message: String) {
        log(Log.ERROR, tag, message)
    }

    @JvmStatic
    fun log(priority: Int, tag: String, message: String) {
        Log.println(priority, tag, message)
        if (enabled) {
            writer?.write(priority, tag, message)
        }
    }
}
