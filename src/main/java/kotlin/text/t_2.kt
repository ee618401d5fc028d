/*
 * Provides two static helpers: the last character of a StringBuilder, which throws when it is
 * empty, and a prefix of at most i characters.
 */
package kotlin.text

open class t_2 : s_2 {
  constructor() : super(0)

  constructor(i: Int) : super(0)

  companion object {

    @JvmStatic
    fun u(builder: StringBuilder): Char {
      if (builder.length == 0) throw NoSuchElementException("Char sequence is empty.")
      return builder[builder.lastIndex]
    }

    @JvmStatic
    fun v(i: Int, s: String): String {
      require(i >= 0) { "Requested character count $i is less than zero." }
      return s.substring(0, i.coerceAtMost(s.length))
    }
  }
}
