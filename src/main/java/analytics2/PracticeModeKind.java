/*
 * Three practice modes with lowercase strings from the final getValue; the names and strings match
 * PracticeModeSetting and the constants of AnalyticsLogger.PracticeMode.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PracticeModeKind {
    LEARN("learn"),
    SEQUENCE("sequence"),
    TIME_SEQUENCE("time_sequence");

    private static final EnumEntries<PracticeModeKind> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    PracticeModeKind(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
