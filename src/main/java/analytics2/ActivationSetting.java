/*
 * Pairs ACTIVATED and DEACTIVATED with the strings "activated" and "deactivated"; getValue returns
 * the string fixed at construction, so it never changes at runtime.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ActivationSetting {
    ACTIVATED("activated"),
    DEACTIVATED("deactivated");

    private static final EnumEntries<ActivationSetting> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    private ActivationSetting(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
