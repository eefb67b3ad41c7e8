package home.section

/**
 * The sections of the home screen, one per bottom tab.
 */
enum class HomeSection {
    LEARN,
    TUNER,
    CHROMATIC,
    CHORDS,
    METRONOME
}
