/*
 * Maps each of two states to a fixed lowercase string that getValue returns unchanged; constants
 * and strings match ActivationFlag one for one.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ActivationMode {
    ACTIVATED("activated"),
    DEACTIVATED("deactivated");

    private static final EnumEntries<ActivationMode> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    private ActivationMode(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
