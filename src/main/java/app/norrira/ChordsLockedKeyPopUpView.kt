package app.norrira

/**
 * The locked chord key pop-up as its presenter shows or hides it.
 */
interface ChordsLockedKeyPopUpView {
    fun setVisibility(show: Boolean)
}
