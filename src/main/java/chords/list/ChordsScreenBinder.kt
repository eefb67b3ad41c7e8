package chords.list

/**
 * The chord group list's presenter as AldaTraListFragment drives it: attached while the page is
 * started.
 */
interface ChordsScreenBinder {
    fun attach(screen: ChordsScreen)

    fun detach()
}
