package app.music;

import java.util.List;

/**
 * Looks up chords and lessons by index.
 */
public interface ChordLibrary {
    Chord getChord(int index);

    List<ChordKey> getChords();

    ChordKey getLesson(int index);
}
