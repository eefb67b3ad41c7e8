/*
 * Four beat kinds in declared order, with their entries captured once at class load.
 */
package app.metronome;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

public enum BeatType {
    UP_BEAT,
    DOWN_BEAT,
    SUB_BEAT,
    SILENT_BEAT;

    private static final EnumEntries beatTypeEntries = EnumEntriesFactory.fromValues(values());
}
