/*
 * States published through TunerController.getLiveState, one of four values.
 */
package app.music;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

public enum RequestState {
    IDLE,
    PENDING,
    ERROR,
    SUCCESS;

    private static final EnumEntries ALL = EnumEntriesFactory.enumEntries(values());
}
