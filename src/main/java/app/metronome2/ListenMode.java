/*
 * Three listening modes that Metronome.setMode accepts.
 */
package app.metronome2;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

public enum ListenMode {
   FULL_DISABLED,
   FULL_ENABLED,
   LISTEN_METRONOME;

   private static final EnumEntries entries = EnumEntriesFactory.enumEntries(values());
}
