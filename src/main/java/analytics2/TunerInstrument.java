/*
 * Three instruments, each keeping its lowercase name, which getValue returns; constants follow the
 * order BASS, GUITAR, UKULELE, so their ordinals run from 0 to 2.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TunerInstrument {
    BASS("bass"),
    GUITAR("guitar"),
    UKULELE("ukulele");

    private static final EnumEntries<TunerInstrument> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    private TunerInstrument(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
