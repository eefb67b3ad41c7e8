/*
 * Two modes, learn and practice, each keeping the lowercase string that getValue returns; the
 * value is fixed per constant.
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LearnMode {
    LEARN("learn"),
    PRACTICE("practice");

    private static final EnumEntries<LearnMode> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    private LearnMode(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
