package app.period

/** An ISO-8601 date period (years, months, weeks, days) as [app.ui.DurationUtils] reads and scales it. */
data class Period(var years: Int, var months: Int, var weeks: Int, var days: Int)
