/*
 * Three input methods with snake_case strings from the final getValue; the names match
 * AnalyticsLogger.InputMethod, which stores no strings.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TapMethod {
    TAP_TAP("tap_tap"),
    WHEEL("wheel"),
    MANUAL("manual");

    private static final EnumEntries<TapMethod> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    TapMethod(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
