/*
 * Keeps the shown section in one field and calls every registered listener on each change.
 * onChanged carries no value, so listeners read getCurrentSection.
 */
package home.section

/**
 * Starts on the tuner, the tab the home screen opens on.
 */
class HomeSectionManagerImpl : HomeSectionManager {

    private val listeners = mutableListOf<HomeSectionManager.HomeSectionListener>()
    private var currentSection = HomeSection.TUNER

    override fun getCurrentSection(): HomeSection = currentSection

    override fun selectSection(selectedSection: HomeSection, force: Boolean) {
        if (selectedSection == currentSection && !force) {
            return
        }
        currentSection = selectedSection
        // Iterates a copy, so a listener may remove itself inside onChanged.
        listeners.toList().forEach { it.onChanged() }
    }

    override fun addListener(listener: HomeSectionManager.HomeSectionListener) {
        // A listener added twice is kept once.
        if (listener !in listeners) {
            listeners += listener
        }
    }

    override fun removeListener(listener: HomeSectionManager.HomeSectionListener) {
        listeners -= listener
    }
}
