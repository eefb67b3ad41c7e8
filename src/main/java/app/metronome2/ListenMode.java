package app.metronome2;

import enums.a_2;
import enums.b_2;

/**
 * Declaration order of these constants fixes the order of values() below.
 */
public enum ListenMode {
   FULL_DISABLED,
   FULL_ENABLED,
   LISTEN_METRONOME;

   private static final a_2 entries = b_2.a(values());
}
