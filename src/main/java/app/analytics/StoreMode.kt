package app.analytics

/**
 * Where the store is prompted from: a premium metronome feature, a local push notification, a locked tuning, a locked chord key or the chord game.
 */
enum class StoreMode {
    TAP_TAP,
    METRONOME_SUB_DIV,
    METRONOME_T_S,
    LOCAL_PUSH_NOTIFICATION,
    TUNING_MODE,
    CHORDS,
    CHORDS_GAME,
    CHORDS_GAME_LEVEL
}
