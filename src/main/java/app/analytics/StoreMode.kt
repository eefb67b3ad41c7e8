package app.analytics

/**
 * Where the store is prompted from: a premium metronome feature, a local push notification or a locked tuning.
 */
enum class StoreMode {
    TAP_TAP,
    METRONOME_SUB_DIV,
    METRONOME_T_S,
    LOCAL_PUSH_NOTIFICATION,
    TUNING_MODE
}
