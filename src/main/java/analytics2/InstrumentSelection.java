/*
 * Three instruments, each carrying the lowercase name that getValue returns unchanged; the string
 * is fixed when the constant is built.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum InstrumentSelection {
    BASS("bass"),
    GUITAR("guitar"),
    UKULELE("ukulele");

    private static final EnumEntries<InstrumentSelection> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    private InstrumentSelection(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
