/*
 * Six trigger constants, each fixed to a snake_case string returned by the final getValue; every
 * string is its constant's name lowercased, so QUIZ_CHAPTER_TAP maps to "quiz_chapter_tap".
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PopupTrigger {
    TUNING_PRESET_POPUP("tuning_preset_popup"),
    QUIZ_CHAPTER_TAP("quiz_chapter_tap"),
    QUIZ_POPUP("quiz_popup"),
    CHORD_POPUP("chord_popup"),
    METRONOME_TAP("metronome_tap"),
    PUSH_OPENED("push_opened");

    private static final EnumEntries<PopupTrigger> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    PopupTrigger(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
