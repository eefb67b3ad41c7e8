/*
 * Six tabs, each holding a lowercase string set by the constructor and returned by the final
 * getValue; CHROMATIC's string equals ExtendedInstrument.CHROMATIC's.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MainTab {
    LEARN("learn"),
    TUNER("tuner"),
    CHROMATIC("chromatic"),
    CHORDS("chords"),
    METRONOME("metronome"),
    GAMES("games");

    private static final EnumEntries<MainTab> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    MainTab(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
