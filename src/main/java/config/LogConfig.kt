package config

import android.content.Context

/** Settings of the app's file log: where it is written and under which app name. */
class LogConfig(val context: Context) {
    var appName: String? = null
    var mode = 0
    var logDir: String? = null
}
