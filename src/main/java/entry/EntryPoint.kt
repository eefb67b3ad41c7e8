package entry

/**
 * Where a game is entered from; the tracking plan sends a game id only for LEARN_CHORDS.
 */
enum class EntryPoint {
    LEARN_CHORDS
}
