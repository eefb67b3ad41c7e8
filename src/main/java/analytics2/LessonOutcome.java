/*
 * Three outcomes with lowercase strings returned by the final getValue; the constants and strings
 * are the same as AnalyticsLogger.SessionOutcomeKind's.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LessonOutcome {
    COMPLETED("completed"),
    ABORTED("aborted"),
    RESTARTED("restarted");

    private static final EnumEntries<LessonOutcome> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    LessonOutcome(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
