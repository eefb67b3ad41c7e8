/*
 * Two-state enum whose constants each carry a lowercase string, "activated" or "deactivated",
 * which getValue returns as the logged value.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ActivationFlag {
    ACTIVATED("activated"),
    DEACTIVATED("deactivated");

    private static final EnumEntries<ActivationFlag> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    private ActivationFlag(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
