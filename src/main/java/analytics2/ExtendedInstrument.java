/*
 * BasicInstrument's three instruments plus CHROMATIC, each holding the lowercase name getValue
 * returns; a new constant needs only its own string.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ExtendedInstrument {
    BASS("bass"),
    GUITAR("guitar"),
    UKULELE("ukulele"),
    CHROMATIC("chromatic");

    private static final EnumEntries<ExtendedInstrument> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    private ExtendedInstrument(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
