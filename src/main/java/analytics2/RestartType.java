/*
 * Three restart kinds with strings from the final getValue; FRESH_START uses a hyphen,
 * "fresh-start", unlike the snake_case strings of enums such as QuizKind.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RestartType {
    FRESH_START("fresh-start"),
    RESTART("restart"),
    REPLAY("replay");

    private static final EnumEntries<RestartType> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    private RestartType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
