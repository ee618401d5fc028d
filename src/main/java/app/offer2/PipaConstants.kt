/*
 * Holds the ACTION_NONE constant, set to 0.
 */
package app.offer2

object PipaConstants {
    const val ACTION_NONE: Int = 0

    init {
        val TAG = PipaConstants::class.java.getSimpleName()
        val ACTION_MAP  = HashMap<String, Int>()
    }
}
