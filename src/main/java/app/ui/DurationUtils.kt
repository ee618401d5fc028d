package app.ui
import app.period.Period
object DurationUtils {
  fun parsePeriod(isoPeriod: String): Period? = null
  fun toApproximateSeconds(period: Period): String = ""
  fun toReadableString(period: Period): String = ""
  fun toUnitString(period: Period?): String = ""
  fun scalePeriod(period: Period?, multiplier: Int): Period? = null
}
