package aldatra

import app.ads.control.Level

/**
 * The levels list screen: the chosen group's levels, its chord names for the title, and the way
 * back to the chord groups.
 */
interface AldaTraListener {
    fun displayLevels(lanroRiaLevels: List<Level>)

    fun setToolbarTitle(chords: String)

    fun backToChords()
}
