package game.chords.control

/** Wires the chord game's managers together once, when the games' locator is built. */
interface GameManager {
    fun initialize()
}
