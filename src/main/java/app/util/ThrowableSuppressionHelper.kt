/*
 * Looks up the public Throwable.addSuppressed(Throwable) method by reflection once, at object
 * initialization, and leaves the field null when no such method exists.
 */
package app.util

import java.lang.reflect.Method

object ThrowableSuppressionHelper {
    @JvmField
    val addSuppressedMethod: Method? =
        Throwable::class.java.methods.firstOrNull {
            it.name == "addSuppressed" && it.parameterTypes.size == 1 && it.parameterTypes[0] == Throwable::class.java
        }

    init {
        // looked up, but the result is not kept
        Throwable::class.java.methods.firstOrNull { it.name == "getSuppressed" }
    }
}
