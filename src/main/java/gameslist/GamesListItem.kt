package gameslist

/**
 * The games that the games list offers.
 */
enum class GamesListItem {
    LEARN_CHORDS
}
