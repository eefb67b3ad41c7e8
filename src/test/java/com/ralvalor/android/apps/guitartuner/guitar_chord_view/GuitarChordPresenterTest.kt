/*
 * Checks that GuitarChordPresenter turns a chord from the bundled ChordRepositoryImpl into a
 * ChordInfo for its attached screen, and that the presenter follows the left-handed setting held
 * by ConfigurationManager2. The fake screen only appends each setChordInfo and setMirrored call to
 * a list. The assertions can therefore check both what was pushed and how many times.
 */
package com.ralvalor.android.apps.guitartuner.guitar_chord_view

import android.content.Context
import app.configuration.Configuration2
import app.configuration.ConfigurationManager2
import app.configuration.SharedPreferencesConfigurationStorage
import app.music.ChordRepositoryImpl
import app.music.InstrumentCatalogProviderImpl
import app.music.ToneRepositoryImpl
import com.ralvalor.android.apps.guitartuner.guitar_chord_view.ChordInfo.StringInfo.NoPlay
import com.ralvalor.android.apps.guitartuner.guitar_chord_view.ChordInfo.StringInfo.PlayEmpty
import com.ralvalor.android.apps.guitartuner.guitar_chord_view.ChordInfo.StringInfo.PlayFinger
import guitarchord.GuitarChordScreenContract
import guitarchord.GuitarChordViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GuitarChordPresenterTest {

    @Test
    fun drawsTheChordFromTheLibraryAndMirrorsItForTheLeftHand() {
        val app: Context = RuntimeEnvironment.getApplication()
        val library = ChordRepositoryImpl(app)
        val configuration = ConfigurationManager2(SharedPreferencesConfigurationStorage(app.getSharedPreferences("guitar_chord_test", Context.MODE_PRIVATE)))
        val presenter = GuitarChordPresenter(library, configuration, InstrumentCatalogProviderImpl(app, ToneRepositoryImpl(app).getItems()))
        val shown = ArrayList<ChordInfo>()
        val mirroredStates = ArrayList<Boolean>()
        presenter.attach(object : GuitarChordScreenContract {
            override fun setChordInfo(chordInfo: ChordInfo) { shown += chordInfo }
            override fun setMirrored(mirrored: Boolean) { mirroredStates += mirrored }
        })

        // The chord is found by key name and suffix, so its id comes from the library itself and
        // no fixed id is needed.
        val c = library.chords.first { it.name == "C" }.chords.first { it.suffix == "C" }
        presenter.setViewModel(GuitarChordViewModel(c.chordId))
        // C: x32010 with fingers 0,3,2,0,1,0.
        assertEquals(ChordInfo(1, listOf(NoPlay, PlayFinger(2, 3), PlayFinger(1, 2), PlayEmpty, PlayFinger(0, 1), PlayEmpty)), shown.single())

        // Saving a configuration whose flag is true should make the presenter push mirrored as
        // true.
        configuration.updateConfiguration(Configuration2(true))
        // The list holds one false pushed before this update, then the true the update caused; any
        // extra push of the same value would fail this equality.
        assertEquals(listOf(false, true), mirroredStates)
    }
}
