/*
 * Three constants with snake_case strings returned by the final getValue; TuningQuizKind holds the
 * first two of them with identical strings.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum QuizKind {
    TUNING_PRESET("tuning_preset"),
    QUIZ("quiz"),
    CHORD("chord");

    private static final EnumEntries<QuizKind> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    QuizKind(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
