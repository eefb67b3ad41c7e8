/*
 * Three instruments, each holding the lowercase name that getValue returns; constants and strings
 * match TunerInstrument and InstrumentSelection one for one.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BasicInstrument {
    BASS("bass"),
    GUITAR("guitar"),
    UKULELE("ukulele");

    private static final EnumEntries<BasicInstrument> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    private BasicInstrument(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
