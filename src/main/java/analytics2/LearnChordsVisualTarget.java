/*
 * Single constant mapped to "learn_chords_visual", spelled learn rather than lean as in the
 * LeanChordsVisual enums; getValue returns it.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LearnChordsVisualTarget {
    LEARN_CHORDS_VISUAL("learn_chords_visual");

    private static final EnumEntries<LearnChordsVisualTarget> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    private LearnChordsVisualTarget(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
