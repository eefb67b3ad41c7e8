/*
 * Enum with a single constant whose string, "lean_chords_visual", is set at construction and read
 * through getValue; it cannot be changed afterwards.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LeanChordsVisualSetting {
    LEAN_CHORDS_VISUAL("lean_chords_visual");

    private static final EnumEntries<LeanChordsVisualSetting> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    private LeanChordsVisualSetting(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
