/*
 * Enum of two states, each bound to its lowercase string in the constructor; getValue is final and
 * returns that string for every call.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ActivationState {
    ACTIVATED("activated"),
    DEACTIVATED("deactivated");

    private static final EnumEntries<ActivationState> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    ActivationState(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
