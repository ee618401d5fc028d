/*
 * Serves random numbers from the calling thread's ThreadLocalRandom; either constructor ignores
 * its input and passes 0 to the base.
 */
package app.random

import app.util.random.BaseRandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

internal class ThreadLocalRandomSource : BaseRandomSource {
    constructor() : super(0)

    constructor(ignored: Int) : super(0)

    /**
     * Throws if until is not positive.
     */
    override fun nextInt(until: Int): Int = ThreadLocalRandom.current().nextInt(0, until)

    override fun nextLong(from: Long, until: Long): Long =
        ThreadLocalRandom.current().nextLong(from, until)

    override fun asJavaRandom(): Random = ThreadLocalRandom.current()
}
