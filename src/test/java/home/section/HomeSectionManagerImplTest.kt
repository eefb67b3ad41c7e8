/*
 * Checks that the section manager starts on TUNER, ignores a reselection of the current section,
 * and notifies on a new section or on a forced reselection.
 */
package home.section

import org.junit.Assert.assertEquals
import org.junit.Test

class HomeSectionManagerImplTest {

    @Test
    fun listenersHearANewSectionAndAForcedReload() {
        val manager = HomeSectionManagerImpl()
        var changes = 0
        manager.addListener(object : HomeSectionManager.HomeSectionListener {
            override fun onChanged() { changes++ }
        })
        assertEquals(HomeSection.TUNER, manager.getCurrentSection())

        manager.selectSection(HomeSection.TUNER)
        manager.selectSection(HomeSection.CHORDS)
        manager.selectSection(HomeSection.CHORDS, true)

        assertEquals(HomeSection.CHORDS, manager.getCurrentSection())
        // Reselecting TUNER is silent; CHORDS and forced CHORDS fire one notification each.
        assertEquals(2, changes)
    }
}
