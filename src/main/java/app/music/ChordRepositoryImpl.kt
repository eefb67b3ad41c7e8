/*
 * Chord library backed by a bundled JSON asset. The asset is read once at construction, and an id
 * index is built for direct chord lookup.
 */
package app.music

import android.content.Context

class ChordRepositoryImpl(context: Context) : ChordLibrary {
    private val chords = ChordsJsonLoader.loadChords(context, "chords-list.json")

    /**
     * If the same chord id appears in several keys, it becomes one map entry, and the last
     * occurrence wins.
     */
    private val chordsById: Map<Int, Chord> = chords
        .flatMap { it.chords }
        .map { chord -> chord.chordId to chord }
        .toMap()

    override fun getChords(): List<ChordKey> = chords

    override fun getChord(id: Int): Chord =
        chordsById[id] ?: error("Chord not found with id : '$id'")

    override fun getLesson(id: Int): ChordKey =
        chords.firstOrNull { key -> key.chords.any { it.chordId == id } }
            ?: error("Any ChordKey contains Chord with id : '$id'")
}
