/*
 * Loads the bundled chord groups through a GameEditoLoader built over the real chord and
 * instrument catalogs. It checks that ChordsGroupRepositoryImpl publishes them only after the main
 * looper runs, notifying listeners once. It then reads groups by position, by id and by search,
 * and checks one chord's fret and finger data.
 */
package app.tuner.data

import android.os.Looper
import app.music.ChordRepositoryImpl
import app.music.InstrumentCatalogProviderImpl
import app.music.ToneRepositoryImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChordsGroupRepositoryImplTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun bundledGroupsLoadOnTheMainHandlerAndNotifyListeners() {
        // Built as AldaTraModule builds it.
        val loader = GameEditoLoader(
            app, ChordRepositoryImpl(app), InstrumentCatalogProviderImpl(app, ToneRepositoryImpl(app).getItems())
        )
        val repository = ChordsGroupRepositoryImpl(loader, MainHandlerProvider())
        var notified = 0
        repository.addListener { notified++ }
        // Before the looper is idled nothing is loaded, so reading a position throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { repository.getItemAt(1) }

        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, notified)
        assertEquals(listOf("group_open", "group_barre"), repository.getAll())
        assertEquals(false, repository.getItemAt(1).premium)
        // With two groups loaded, position 2 is readable, and that group is premium.
        assertEquals(true, repository.getItemAt(2).premium)
        val open = repository.findItem("group_open")
        assertEquals(setOf("C", "G", "D", "Em", "Am"), open.chordList.map { it.displayName }.toSet())
        assertEquals(listOf("Learn 1", "Practice 1"), open.levelList.map { it.name })
        // searchItems with a group id returns that group's level ids in order.
        assertEquals(listOf("open_learn", "open_practice"), repository.searchItems("group_open"))
        // C on a standard-tuned guitar: frets 3, 2 and 1, drawn from the nut.
        val c = open.levelList[0].initialChordIdToChord.getValue("chord_c")
        assertEquals(listOf(1, 2, 3, 4, 5), c.fretValues)
        assertEquals(listOf(0, 3, 2, -1, 1, -1), c.fingerOnFretPositions)
        assertEquals(true, c.isPlayable)
        // An unknown id throws IllegalArgumentException instead of returning a value.
        assertThrows(IllegalArgumentException::class.java) { repository.findItem("missing") }
    }
}
