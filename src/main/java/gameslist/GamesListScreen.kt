package gameslist

/**
 * What the games list presenter asks of its screen.
 */
interface GamesListScreen {
    fun openHelpCenter()

    fun sendEmail(email: String, subject: String, body: String)

    fun openStore(enabled: Boolean)

    fun openGamesChord()

    fun showLearnChordsVariationA()

    fun showLearnChordsVariationB()
}
