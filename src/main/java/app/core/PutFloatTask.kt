package app.core

/** Stores one float preference; handed to [PrefsWriter.executor] so the write runs off the caller. */
class PutFloatTask(private val prefs: PrefsWriter, private val key: String, private val value: Float) : Runnable {
    override fun run() {
        prefs.editor.putFloat(key, value).commit()
    }
}
