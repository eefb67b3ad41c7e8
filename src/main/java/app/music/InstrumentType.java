/*
 * Instrument modes, each with a fixed integer index from 0 to 3 in declaration order, read through
 * getIndex.
 */
package app.music;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

public enum InstrumentType {
    CHROMATIC(0),
    CLASSICAL_GUITAR(1),
    ELECTRIC_BASS(2),
    UKULELE(3);

    private static final EnumEntries ALL = EnumEntriesFactory.enumEntries(values());
    private final int index;

    private InstrumentType(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return this.index;
    }
}
