package download

import android.util.Log
import config.LogConfig
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Appends log lines to one file per day, named "<appName>-yyyyMMdd.log", in the config's log
 * directory. kind is kept as given.
 */
class DownloadOption(val config: LogConfig, val kind: Int) {

    @Synchronized
    fun write(priority: Int, tag: String, message: String) {
        val dir = config.logDir ?: return
        val now = Date()
        val name = config.appName + "-" + SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log"
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
        try {
            FileWriter(File(dir, name), true).use {
                it.write("$time ${LEVELS.getOrElse(priority) { "?" }}/$tag: $message\n")
            }
        } catch (e: IOException) {
            // A line that can't be written is dropped; logcat still has it.
        }
    }

    companion object {
        private val LEVELS = mapOf(Log.VERBOSE to "V", Log.DEBUG to "D", Log.INFO to "I",
            Log.WARN to "W", Log.ERROR to "E", Log.ASSERT to "A")
    }
}
