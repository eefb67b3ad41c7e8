/*
 * Two bare constants, the first two names of ChordFeatureKind, carrying no strings.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TuningFeatureKind {
    TUNING_PRESET,
    QUIZ;

    private static final EnumEntries<TuningFeatureKind> entries = EnumEntriesKt.enumEntries(values());
}
