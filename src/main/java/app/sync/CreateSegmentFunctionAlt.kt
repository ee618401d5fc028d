/*
 * Builds a SemaphoreSegment from an id and the previous segment with 0 as the third argument, the
 * same as CreateSegmentFunction, and keeps one shared instance.
 */
package app.sync

import kotlin.jvm.functions.Function2

class CreateSegmentFunctionAlt : Function2<Long, SemaphoreSegment?, SemaphoreSegment?> {
    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment? {
        return SemaphoreSegment(id, prev, 0)
    }

    companion object {
        val instance = CreateSegmentFunctionAlt()
    }
}
