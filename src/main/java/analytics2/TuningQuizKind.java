/*
 * Two constants with snake_case strings from the final getValue, matching QuizKind's first two
 * constants and TuningFeatureKind's names.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TuningQuizKind {
    TUNING_PRESET("tuning_preset"),
    QUIZ("quiz");

    private static final EnumEntries<TuningQuizKind> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    TuningQuizKind(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
