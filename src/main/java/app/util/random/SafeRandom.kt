/*
 * Feeds DelegatingRandom a java.util.Random per thread through a ThreadLocal; each thread's
 * instance is created on its first get().
 */
package app.util.random

import java.util.Random

class SafeRandom : DelegatingRandom(0) {
    val randomStorage = RandomStorage()

    override fun delegate(): Random = randomStorage.get()

    /** Keeps one [Random] per thread. */
    class RandomStorage : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }
}
