/*
 * Three bare constants with no string form; the entries list wraps values().
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ChordFeatureKind {
    TUNING_PRESET,
    QUIZ,
    CHORD;

    private static final EnumEntries<ChordFeatureKind> entries = EnumEntriesKt.enumEntries(values());
}
