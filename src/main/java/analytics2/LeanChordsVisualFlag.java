/*
 * Single-constant enum whose only value maps to "lean_chords_visual"; getValue returns that
 * string, the same one LeanChordsVisualOption and LeanChordsVisualSetting use.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LeanChordsVisualFlag {
    LEAN_CHORDS_VISUAL("lean_chords_visual");

    private static final EnumEntries<LeanChordsVisualFlag> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    private LeanChordsVisualFlag(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
