package kotlin.text

/**
 * Finds the first of the delimiters [a] in a [CharSequence] at or after a start index and
 * returns its index and length, or null when none occurs. [b] tells whether case is ignored.
 */
class r_2(
  val a: List<String>,
  val b: Boolean
) : (CharSequence, Int) -> Pair<Int, Int>? {
  override fun invoke(input: CharSequence, startIndex: Int): Pair<Int, Int>? {
    // A single case-sensitive delimiter uses indexOf. Otherwise every index is tried in turn, and
    // at each index the first delimiter in list order that matches wins.
    val firstDelimiterMatch: Pair<Int, String>? = if (!b && a.size == 1) {
      // Use this optimized procedure in case there's only one delimiter
      val delimiter = a.single()
      input.indexOf(delimiter, startIndex, false).let {
        if (it < 0) null else it to delimiter
      }
    } else {
      var match: Pair<Int, String>? = null
      // A negative start is clamped to 0. The range includes input.length, so an empty delimiter
      // can still match at the very end.
      val indices = startIndex.coerceAtLeast(0)..input.length
      if (input is String) {
        for (index in indices) {
          val matchingString = a.firstOrNull { it.regionMatches(0, input, index, it.length, b) }
          if (matchingString != null) {
            match = index to matchingString
            break
          }
        }
      } else {
        for (index in indices) {
          val matchingString = a.firstOrNull { it.regionMatches(0, input, index, it.length, b) }
          if (matchingString != null) {
            match = index to matchingString
            break
          }
        }
      }
      match
    }
    // The result is the match index and the length of the matched delimiter.
    return firstDelimiterMatch?.let { it.first to it.second.length }
  }
}
