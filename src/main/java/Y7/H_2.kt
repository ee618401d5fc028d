/*
 * Combines an array of values through a stored transform and emits the transform's result to the
 * collector. j is fixed by whichever public constructor ran, and it tells whether n takes three
 * values or two.
 */
package Y7

import kotlinx.coroutines.flow.FlowCollector

class H_2 private constructor(
    @JvmField val j: Int,
    // Three-argument transform for kind 0, two-argument transform for kind 1.
    @JvmField val n: Any,
) : suspend (FlowCollector<Any?>, Array<Any?>) -> Unit {

    constructor(transform: suspend (Any?, Any?, Any?) -> Any?) : this(0, transform)

    constructor(transform: suspend (Any?, Any?) -> Any?) : this(1, transform)

    override suspend fun invoke(collector: FlowCollector<Any?>, values: Array<Any?>) {
        // Only the first three or the first two entries are read. A shorter array throws, and
        // extra entries are ignored.
        when (j) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val fn = n as suspend (Any?, Any?, Any?) -> Any?
                val merged = fn(values[0], values[1], values[2])
                collector.emit(merged)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val fn = n as suspend (Any?, Any?) -> Any?
                val merged = fn(values[0], values[1])
                collector.emit(merged)
            }
        }
    }
}
