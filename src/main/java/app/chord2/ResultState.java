/*
 * Four states a result can be in: default, current, succeeded or failed.
 */
package app.chord2;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

public enum ResultState {
    DEFAULT,
    CURRENT,
    SUCCEED,
    FAILED;
    private static final EnumEntries entries = EnumEntriesFactory.create(values());
}
