package app.music;

import java.util.List;

/**
 * Looks up chords and lessons by index. getChords returns an untyped List.
 */
public interface ChordLibrary {
    Chord getChord(int index);

    List getChords();

    ChordKey getLesson(int index);
}
