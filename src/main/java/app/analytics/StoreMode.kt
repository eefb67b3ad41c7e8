package app.analytics

/**
 * Where the store is prompted from: a premium metronome feature or a local push notification.
 */
enum class StoreMode {
    TAP_TAP,
    METRONOME_SUB_DIV,
    METRONOME_T_S,
    LOCAL_PUSH_NOTIFICATION
}
