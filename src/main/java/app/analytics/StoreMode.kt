package app.analytics

/**
 * The premium metronome feature from which the store is prompted.
 */
enum class StoreMode {
    TAP_TAP,
    METRONOME_SUB_DIV,
    METRONOME_T_S
}
