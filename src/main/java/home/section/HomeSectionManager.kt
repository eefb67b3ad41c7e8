package home.section

/**
 * Holds the home section on show; the home screen follows it through [HomeSectionListener].
 */
interface HomeSectionManager {
    interface HomeSectionListener {
        fun onChanged()
    }

    fun getCurrentSection(): HomeSection

    /**
     * Listeners hear of a new section, and of the same one again when [force] is set.
     */
    fun selectSection(selectedSection: HomeSection, force: Boolean = false)

    fun addListener(listener: HomeSectionListener)

    fun removeListener(listener: HomeSectionListener)
}
