/*
 * Caches one object built by the creator function on the first resolve call; a volatile read
 * serves later calls without locking, and a lock on the holder makes racing first callers share
 * one instance.
 */
package app.lazy

import android.content.Context

/**
 * Supplies an object that is created on first use from a [Context].
 */
abstract class LazyHolder<T>(creator: (context: Context) -> T) {
    @Volatile
    @JvmField
    var value: T? = null

    @JvmField
    var creator: ((context: Context) -> T)? = creator

    @Suppress("UNCHECKED_CAST")
    fun resolve(context: Context): T {
        val existing = value
        if (existing != null) {
            return existing
        }

        // double-checked locking
        return synchronized(this) {
            var createdByThisThread = value

            if (createdByThisThread == null) {
                createdByThisThread = creator!!.invoke(context)
                value = createdByThisThread
                // Dropping the creator once the object is stored releases whatever the lambda
                // captured.
                creator = null
            }

            createdByThisThread as T
        }
    }
}
