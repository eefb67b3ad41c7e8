/*
 * Four constants, each paired with a snake_case string that getValue returns; each string is the
 * constant's name lowercased, so BPM_CHANGED gives "bpm_changed".
 */
package analytics2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MetronomeEvent {
    METRONOME_PAUSE("metronome_pause"),
    SELECT_CHORDS("select_chords"),
    BPM_CHANGED("bpm_changed"),
    STRING_DETECTED("string_detected");

    private static final EnumEntries<MetronomeEvent> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    private MetronomeEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
