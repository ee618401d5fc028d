/*
 * Builds integer ranges: a stepped progression over another range's bounds, and a half-open range
 * as an inclusive IntRange.
 */
package app.ranges

open class IntRangeUtils : RangesBase(0) {
  companion object {
    // Same bounds as the range; the step keeps the range's direction.
    @JvmStatic
    fun stepRange(min: Int, range: IntRange): IntProgression {
      require(min > 0) { "Step must be positive, was: $min." }
      // For example, a min of 2 on a descending range with step -1 gives step -2.
      val max = if (range.step > 0) min else -min
      return IntProgression.fromClosedRange(range.first, range.last, max)
    }

    @JvmStatic
    fun rangeUntil(
      start: Int,
      endExclusive: Int,
    ): IntRange {
      // Int.MIN_VALUE has nothing below it, so subtracting 1 would overflow.
      return if (endExclusive <= Integer.MIN_VALUE) {
        IntRange.EMPTY
      } else {
        IntRange(start, endExclusive - 1)
      }
    }
  }
}
