/*
 * Holds the calendar fields of one instant; equality covers all fields, but ordering uses
 * timestamp alone.
 */
package time

data class GmtDate(
    val seconds: Int,
    val minutes: Int,
    val hours: Int,
    val dayOfWeek: DayOfWeek,
    val dayOfMonth: Int,
    val dayOfYear: Int,
    val month: Month,
    val year: Int,
    val timestamp: Long
) : Comparable<GmtDate> {

    companion object {
        /**
         * Built once from millisecond 0 via the GMT calendar.
         */
        private val EPOCH = fromMillis(0L)
    }
    override fun compareTo(other: GmtDate): Int = timestamp.compareTo(other.timestamp)

    override fun toString(): String =
        "GMTDate(seconds=$seconds, minutes=$minutes, hours=$hours, dayOfWeek=$dayOfWeek, dayOfMonth=$dayOfMonth, " +
            "dayOfYear=$dayOfYear, month=$month, year=$year, timestamp=$timestamp)"

}
