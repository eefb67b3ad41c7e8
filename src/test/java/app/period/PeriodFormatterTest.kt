/*
 * Pins how PeriodFormatter.toPeriodName names ISO-8601 period strings, and which inputs throw
 * which exception.
 */
package app.period

import org.junit.Assert.assertEquals
import org.junit.Test

class PeriodFormatterTest {

    @Test
    fun subscriptionPeriodsGetTheirNames() {
        val names = listOf("P1W", "P7D", "P1M", "P3M", "P4M", "P6M", "P1Y", "P1Y6M")
            .map { PeriodFormatter.toPeriodName(it) }
        // P7D counts as a week, P4M as a quarter and P1Y6M as a year. Each period takes the
        // largest named length it reaches.
        assertEquals(listOf("week", "week", "month", "quarter", "quarter", "halfyear", "year", "year"), names)
    }

    @Test(expected = IllegalStateException::class)
    fun periodShorterThanADayIsNotSupported() {
        PeriodFormatter.toPeriodName("P0D")
    }

    @Test(expected = IllegalArgumentException::class)
    fun textThatIsNoPeriodIsRefused() {
        PeriodFormatter.toPeriodName("monthly")
    }
}
