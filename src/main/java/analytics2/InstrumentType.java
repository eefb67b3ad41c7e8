/*
 * Five instrument choices, including NOT_SELECTED and OTHER, each with a snake_case string from
 * getValue; the constants match AnalyticsLogger.InstrumentKind, which has no strings.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum InstrumentType {
    GUITAR("guitar"),
    BASS("bass"),
    UKULELE("ukulele"),
    NOT_SELECTED("not_selected"),
    OTHER("other");

    private static final EnumEntries<InstrumentType> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    private InstrumentType(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
