/*
 * Four prompt actions, each bound to its snake_case string, which the final getValue returns; the
 * constant names match AnalyticsLogger.PromptKind, whose constants carry no strings.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LessonPromptAction {
    SWITCH_INSTRUMENT("switch_instrument"),
    TUNE_LATER("tune_later"),
    LOAD_FIRST_LESSON("load_first_lesson"),
    CLOSE_COMPLETED_SCREEN("close_completed_screen");

    private static final EnumEntries<LessonPromptAction> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    LessonPromptAction(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
