package app.reporting

/**
 * A billing period (ISO 8601, such as "P3D", "P1W" or "P1M") reported as its length in days.
 */
class Report(private val days: Int) {

    fun code(): Int = days

    class PeriodMapper {
        fun fromPeriod(period: String): Report {
            val match = Regex("P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?").matchEntire(period)
                ?: return Report(0)
            val (years, months, weeks, days) = match.destructured
            return Report(
                (years.toIntOrNull() ?: 0) * 365 + (months.toIntOrNull() ?: 0) * 30 +
                    (weeks.toIntOrNull() ?: 0) * 7 + (days.toIntOrNull() ?: 0)
            )
        }
    }

    companion object {
        val periodMapper = PeriodMapper()
    }
}
