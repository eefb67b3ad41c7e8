/*
 * One constant bound to the string "lean_chords_visual" in the private constructor; getValue
 * returns that string unchanged on every call.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LeanChordsVisualOption {
    LEAN_CHORDS_VISUAL("lean_chords_visual");

    private static final EnumEntries<LeanChordsVisualOption> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    private LeanChordsVisualOption(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
