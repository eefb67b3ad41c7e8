/*
 * Three modes, each storing its lowercase string at construction; getValue returns it, so
 * TIME_SEQUENCE gives "time_sequence", matching PracticeModeKind.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PracticeModeSetting {
    LEARN("learn"),
    SEQUENCE("sequence"),
    TIME_SEQUENCE("time_sequence");

    private static final EnumEntries<PracticeModeSetting> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    private PracticeModeSetting(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
