/*
 * Callback for switching between top-level screens, which the nested Screen enum names.
 */
package app.music;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

public interface NavigationListener {
    public enum Screen {
        LEARN,
        TUNER,
        CHROMATIC,
        CHORDS,
        METRONOME;

        private static final EnumEntries ALL = EnumEntriesFactory.enumEntries(values());
    }

    void navigateTo(Screen screen);
}
