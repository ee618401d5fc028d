/*
 * Holds one schedule row with value equality over title, timestamp and isOnNow, so two rows at the
 * same time differ once one is flagged as on now.
 */
package app.livetv

class TimeTableItem(
    val title: String,
    val timestamp: Long,
    val isOnNow: Boolean,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (!(other is TimeTableItem)) return false

        if (title != other.title) return false
        if (timestamp != other.timestamp) return false
        if (isOnNow != other.isOnNow) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + isOnNow.hashCode()
        return result
    }

    override fun toString(): String {
        return "TimeTableItem(title=$title, timestamp=$timestamp, isOnNow=$isOnNow)"
    }
}
