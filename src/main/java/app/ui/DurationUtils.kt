/*
 * Parses signed period strings such as P1Y2M into Period values and turns them into an approximate
 * day count, a readable phrase, a single-unit label or a scaled copy. The methods share only
 * PERIOD_PATTERN, which only parsePeriod uses.
 */
package app.ui

import app.period.Period

import java.util.regex.Pattern
import kotlin.math.roundToInt

object DurationUtils {
    fun parsePeriod(isoPeriod: String): Period? {
        val period: Period?
        period =
            try {
                // The whole string must fit the pattern: an optional sign, then P in either case,
                // then optional Y, M, W and D parts in that order. P1D2W or trailing text gives
                // null.
                val matcher = PERIOD_PATTERN.matcher(isoPeriod)
                if (matcher.matches()) {
                    // The outer sign multiplies each part, so -P-2Y gives 2 years.
                    val sign = if ("-" == matcher.group(1)) -1 else 1
                    val years = matcher.group(2)
                    val months = matcher.group(3)
                    val weeks = matcher.group(4)
                    val daysMatcher = matcher.group(5)
                    // A bare P matches with every part absent and is rejected here.
                    if (years != null || months != null || daysMatcher != null || weeks != null) {
                        val y = if (years == null) 0 else sign * years.toInt()
                        val m = if (months == null) 0 else sign * months.toInt()
                        val w = if (weeks == null) 0 else sign * weeks.toInt()
                        val d = if (daysMatcher == null) 0 else sign * daysMatcher.toInt()
                        Period(y, m, w, d)
                    } else {
                        null
                    }
                } else {
                    null
                }
            } catch (ex: NumberFormatException) {
                null
            }
        return period
    }

    /**
     * Convert period to an approximate number of days
     */
    fun toApproximateSeconds(period: Period): String {
        // Long math keeps large counts from overflowing Int. The 60 below is added before dividing
        // by 86400 and rounding, so P1W gives 604860 / 86400 ≈ 7.0007, which is returned as "7".
        val yearSeconds = 31556952.toLong() * period.years
        val monthSeconds = 2629746.toLong() * period.months
        val weekSeconds = 604800.toLong() * period.weeks
        val daySeconds = 86400.toLong() * period.days
        val minuteSeconds = yearSeconds + monthSeconds + weekSeconds + daySeconds + 60.toLong()
        val resultDays = minuteSeconds / 86400.toFloat()
        return resultDays.roundToInt().toString()
    }

    /**
     * Convert period to user readable string
     */
    fun toReadableString(period: Period): String {
        // Lists only positive parts, each followed by a space that trim removes, so Period(1, 2,
        // 0, 1) gives "1 year 2 months 1 day".
        var resultString = ""
        if (period.years > 0)
            resultString += "${period.years} year${if (period.years > 1) "s " else " "}"
        if (period.months > 0)
            resultString += "${period.months} month${if (period.months > 1) "s " else " "}"
        if (period.weeks > 0)
            resultString += "${period.weeks} week${if (period.weeks > 1) "s " else " "}"
        if (period.days > 0)
            resultString += "${period.days} day${if (period.days > 1) "s " else " "}"

        return resultString.trim { it <= ' ' }
    }

    /**
     * Only the largest positive unit is used. A count of 1 gives the bare name, such as "month".
     * Null or no positive part gives "".
     */
    fun toUnitString(period: Period?): String {
        var unitString = ""
        if (period != null && period.years > 0)
            unitString = if (period.years > 1) "${period.years} years" else "year"
        else if (period != null && period.months > 0)
            unitString = if (period.months > 1) "${period.months} months" else "month"
        else if (period != null && period.weeks > 0)
            unitString = if (period.weeks > 1) "${period.weeks} weeks" else "week"
        else if (period != null && period.days > 0)
            unitString = if (period.days > 1) "${period.days} days" else "day"

        return unitString.trim { it <= ' ' }
    }

    /**
     * Returns a new Period and multiplies only positive parts, so Period(0, 2, 0, -1) times 3
     * becomes Period(0, 6, 0, -1).
     */
    fun scalePeriod(period: Period?, multiplier: Int): Period? {
        period ?: return null
        val y = period.years
        val m = period.months
        val w = period.weeks
        val d = period.days
        val result = Period(y, m, w, d)
        if (y > 0) result.years = y * multiplier
        if (m > 0) result.months = m * multiplier
        if (w > 0) result.weeks = w * multiplier
        if (d > 0) result.days = d * multiplier

        return result
    }

    /**
     * Pattern for recognising a period. This consists of an optional sign,
     * the character 'P', years, months, weeks, days.
     */
    private val PERIOD_PATTERN = Pattern.compile(
        "([-+]?)" +
                "P" +
                "(?:([-+]?[0-9]+)Y)?" +
                "(?:([-+]?[0-9]+)M)?" +
                "(?:([-+]?[0-9]+)W)?" +
                "(?:([-+]?[0-9]+)D)?",
        Pattern.CASE_INSENSITIVE
    )
}
