/*
 * Parses a period string with one anchored regex into years, months and days.
 */
package app.period;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An ISO 8601 period such as "P1M", "P1Y6M" or "P1W"; weeks count as seven days.
 */
final class PeriodSpec {
   private static final Pattern FORMAT = Pattern.compile("P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?");

   final int years;
   final int months;
   final int days;

   private PeriodSpec(int years, int months, int days) {
      this.years = years;
      this.months = months;
      this.days = days;
   }

   static PeriodSpec parse(String period) {
      Matcher matcher = FORMAT.matcher(period);
      // Every part of the pattern is optional, so a bare "P" would match; the length check rejects
      // it.
      if (period.length() < 2 || !matcher.matches()) {
         throw new IllegalArgumentException("Not a period " + period);
      }
      // For example, "P1W3D" gives days 1*7+3 = 10.
      return new PeriodSpec(number(matcher, 1), number(matcher, 2), number(matcher, 3) * 7 + number(matcher, 4));
   }

   private static int number(Matcher matcher, int group) {
      String value = matcher.group(group);
      // A part that is absent leaves its group null, which counts as 0.
      return value == null ? 0 : Integer.parseInt(value);
   }
}
