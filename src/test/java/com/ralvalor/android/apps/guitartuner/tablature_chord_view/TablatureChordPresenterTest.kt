/*
 * Checks that TablatureChordPresenter turns a library chord into a TablatureChordViewModel with a
 * starting fret and per-string states, and that it accepts one screen at a time. Fields are per
 * instance, so each test starts with a fresh presenter and an empty list. The fake screen ignores
 * setConfigEnabled and appends every tablature it receives, so the assertions read the newest one
 * with last().
 */
package com.ralvalor.android.apps.guitartuner.tablature_chord_view

import android.content.Context
import app.configuration.ConfigurationManager2
import app.configuration.SharedPreferencesConfigurationStorage
import app.music.ChordRepositoryImpl
import app.music.InstrumentCatalogProviderImpl
import app.music.ToneRepositoryImpl
import chords.ChordScreen
import chords.ChordViewModel
import com.ralvalor.android.apps.guitartuner.tablature_chord_view.TablatureChordViewModel.StringState.Fretted
import com.ralvalor.android.apps.guitartuner.tablature_chord_view.TablatureChordViewModel.StringState.Muted
import com.ralvalor.android.apps.guitartuner.tablature_chord_view.TablatureChordViewModel.StringState.Open
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TablatureChordPresenterTest {

    private val app: Context = RuntimeEnvironment.getApplication()
    private val library = ChordRepositoryImpl(app)
    /**
     * The configuration lives in a preferences file of its own name, apart from the one the guitar
     * chord test uses.
     */
    private val presenter = TablatureChordPresenter(library,
        ConfigurationManager2(SharedPreferencesConfigurationStorage(app.getSharedPreferences("tablature_test", Context.MODE_PRIVATE))),
        InstrumentCatalogProviderImpl(app, ToneRepositoryImpl(app).getItems()))
    private val shown = ArrayList<TablatureChordViewModel>()
    private val screen = object : ChordScreen {
        override fun setConfigEnabled(enabled: Boolean) = Unit
        override fun showTablature(viewModel: TablatureChordViewModel) { shown += viewModel }
    }

    @Test
    fun openChordsStartAtTheFirstFretAndBarreChordsAtTheirLowestFret() {
        presenter.attach(screen)
        // The chord is looked up by name and suffix, so the test follows whatever id the library
        // assigns.
        val c = library.chords.first { it.name == "C" }.chords.first { it.suffix == "C" }
        presenter.setViewModel(ChordViewModel(c.chordId))
        // C: x32010 with fingers 0,3,2,0,1,0.
        assertEquals(TablatureChordViewModel(1, listOf(Muted, Fretted(2, 3), Fretted(1, 2), Open, Fretted(0, 1), Open)), shown.last())

        val f = library.chords.first { it.name == "F" }.chords.first { it.suffix == "F" }
        presenter.setViewModel(ChordViewModel(f.chordId))
        // F barre at fret 1 spans frets 1..3, so the diagram starts at 1.
        assertEquals(1, shown.last().minFret)
        // Index 0 is the low string, which the barre frets.
        assertEquals(Fretted(0, 1), shown.last().strings[0])
    }

    @Test
    fun aSecondScreenIsRefusedUntilDetach() {
        // The first attach succeeds; a second attach while a screen is held must throw
        // IllegalStateException.
        presenter.attach(screen)
        assertThrows(IllegalStateException::class.java) { presenter.attach(screen) }
        // detach frees the slot, so the same screen object can attach again; the last call passes
        // as long as it does not throw.
        presenter.detach()
        presenter.attach(screen)
    }
}
