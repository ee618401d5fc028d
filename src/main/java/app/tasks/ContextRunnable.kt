package app.tasks

import android.content.Context
import com.bumptech.glide.Glide

/**
 * A job on the app context that must run off the main thread. Mode 2 (AppInitFunction 0, after the
 * memory caches are dropped) clears Glide's disk cache.
 */
class ContextRunnable(private val context: Context, private val mode: Int) : Runnable {
    override fun run() {
        Glide.get(context).clearDiskCache()
    }
}
