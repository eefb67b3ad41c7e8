/*
 * Maps a parsed period to a coarse name, checking years first, then months, then days.
 */
package app.period;

public abstract class PeriodFormatter {
   public static String toPeriodName(String period) {
      PeriodSpec spec = PeriodSpec.parse(period);
      String name;
      if (spec.years >= 1) {
         name = "year";
      } else {
         int months = spec.months;
         // Five or more months gives halfyear, 2 to 4 gives quarter and 1 gives month; with zero
         // years and zero months, a day count of 1 or more gives week and anything less throws.
         if (months >= 5) {
            name = "halfyear";
         } else if (months >= 2) {
            name = "quarter";
         } else if (months >= 1) {
            name = "month";
         } else {
            if (spec.days < 1) {
               throw new IllegalStateException("Not supported " + period);
            }

            name = "week";
         }
      }

      return name;
   }
}
