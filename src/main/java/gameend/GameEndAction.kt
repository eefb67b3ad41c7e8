package gameend

/**
 * The choices of the game end screen.
 */
enum class GameEndAction {
    HOME,
    REPLAY,
    NEXT_LEVEL
}
