/*
 * Converts a millisecond instant, or the current time when none is given, into a GmtDate by
 * reading fields from a Calendar in GMT with the root locale.
 */
package time

import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

private val GMT_ZONE_ID = "GMT"
private val GMT_TIMEZONE = TimeZone.getTimeZone(GMT_ZONE_ID)

fun fromMillis(millis: Long? = null) =
    Calendar.getInstance(GMT_TIMEZONE, Locale.ROOT).fromCalendar(millis)

fun Calendar.fromCalendar(millis: Long?): GmtDate {

    // Null keeps the calendar's current time; otherwise the receiver's time is overwritten.
    if (millis != null) timeInMillis = millis
    val timeZoneOffset = get(Calendar.ZONE_OFFSET) + get(Calendar.DST_OFFSET)

    // Calendar numbers Sunday as 1 through Saturday as 7, so Monday (2) maps to 0 and Sunday (1)
    // to 6.
    val dayOfWeekIndex = (get(Calendar.DAY_OF_WEEK) + 5) % 7

    // The zone and daylight offsets are added into timestamp; they are zero for the GMT calendar
    // that fromMillis builds.
    return GmtDate(
        seconds = get(Calendar.SECOND),
        minutes = get(Calendar.MINUTE),
        hours = get(Calendar.HOUR_OF_DAY),
        dayOfWeek = DayOfWeek.from(dayOfWeekIndex),
        dayOfMonth = get(Calendar.DAY_OF_MONTH),
        dayOfYear = get(Calendar.DAY_OF_YEAR),
        month = Month.from(get(Calendar.MONTH)),
        year = get(Calendar.YEAR),
        timestamp = timeInMillis + timeZoneOffset
    )
}
