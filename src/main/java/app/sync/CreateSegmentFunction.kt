/*
 * Creates a new SemaphoreSegment from an id and the previous segment, passing 0 as the third
 * argument, and the companion holds one shared instance.
 */
package app.sync

import kotlin.jvm.functions.Function2

class CreateSegmentFunction : Function2<Long, SemaphoreSegment?, SemaphoreSegment?> {
    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment? {
        return SemaphoreSegment(id, prev, 0)
    }

    companion object {
        val instance = CreateSegmentFunction()
    }
}
