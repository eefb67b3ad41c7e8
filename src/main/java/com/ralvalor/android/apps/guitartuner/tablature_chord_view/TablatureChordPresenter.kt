/*
 * Turns the chord id held by the view model into a six-string tablature diagram for an attached
 * screen, and sends the left-hand configuration flag to that screen. attach stores the screen,
 * registers a configuration listener and refreshes it; detach removes the listener and drops the
 * screen. setViewModel stores a new model and redraws only while a screen is attached. To draw,
 * computeMinFret first picks the starting fret, then buildToneStates turns each string's MIDI
 * value into a muted, open or fretted state relative to that fret.
 */
package com.ralvalor.android.apps.guitartuner.tablature_chord_view

import chords.ChordPresenter
import chords.ChordScreen
import chords.ChordViewModel
import app.configuration.Configuration2
import app.configuration.ConfigurationManager
import app.music.Chord
import app.music.ChordLibrary
import app.music.InstrumentCatalogProvider
import kotlin.math.max
import kotlin.math.min

class TablatureChordPresenter(
    private val chordsKeyProvider: ChordLibrary,
    private val configurationManager: ConfigurationManager,
    instrumentCatalogProvider: InstrumentCatalogProvider
) : ChordPresenter {

    private var viewModel: ChordViewModel? = null
    private var screen: ChordScreen? = null
    private val configurationListener = createConfigurationListener()
    /**
     * MIDI numbers of the standard-tuning strings, indexed the same way as a chord's midi and
     * fingers arrays; the loops over 0..5 need at least six entries here.
     */
    private val openStrings: List<Int> = instrumentCatalogProvider.catalog.guitar.standardTuning.tones.map { it.midiNumber }

    override fun detach() {
        // viewModel is kept, so a later attach redraws the last chord through refresh.
        configurationManager.removeListener(configurationListener)
        screen = null
    }

    override fun attach(newScreen: ChordScreen) {
        // Attaching a second time without detach throws IllegalStateException through error().
        if (screen != null) error("Screen already attached")
        screen = newScreen
        configurationManager.addListener(configurationListener)
        refresh()
    }

    override fun setViewModel(newViewModel: ChordViewModel) {
        // Equality uses equals, so an equal model skips the redraw.
        if (viewModel == newViewModel) return
        viewModel = newViewModel
        // With no screen attached nothing is drawn; the chord appears on the next attach.
        updateScreen()
    }

    private fun buildChordDiagram(): TablatureChordViewModel? {
        // A missing model or chord id yields null, and updateScreen then shows nothing.
        val chordId = viewModel?.chordId ?: return null
        val chordInformation = chordsKeyProvider.getChord(chordId)
        val minFret = computeMinFret(chordInformation)
        val toneStates = buildToneStates(chordInformation, minFret)
        return TablatureChordViewModel(minFret, toneStates)
    }

    private fun createConfigurationListener(): ConfigurationManager.ConfigurationListener {
        return object : ConfigurationManager.ConfigurationListener {
            override fun onConfigurationChanged(configuration: Configuration2) {
                // A configuration change updates only the enabled flag, not the tablature.
                notifyScreenState()
            }
        }
    }

    private fun isConfigurationEnabled(): Boolean {
        return this.configurationManager.getConfiguration().isLeftHand
    }

    private fun buildToneStates(chordInformation: Chord, minFret: Int): List<TablatureChordViewModel.StringState> {
        val toneStates = mutableListOf<TablatureChordViewModel.StringState>()
        for (i in 0..5) {
            val toneMidi = chordInformation.midi[i]
            val toneFinger = chordInformation.fingers[i]
            // Finger 0 with MIDI 0 marks a muted string; finger 0 with a non-zero MIDI value marks
            // an open string.
            if (toneFinger == 0 && toneMidi == 0) {
                toneStates.add(TablatureChordViewModel.StringState.Muted)
            } else if (toneFinger == 0) {
                toneStates.add(TablatureChordViewModel.StringState.Open)
            } else {
                // The fret is an offset from minFret; for example, tone 47 on a string tuned to 40
                // with minFret 5 gives 47 - 40 - 5 = 2.
                val fret = toneMidi - openStrings[i] - minFret
                toneStates.add(TablatureChordViewModel.StringState.Fretted(fret, toneFinger))
            }
        }
        return toneStates
    }

    // Lowest fretted position, or 1 when the chord fits within the first frets.
    private fun computeMinFret(chordInformation: Chord): Int {
        // Starting values for the scan; if no string is fretted, minFret stays 24 and is returned.
        var minFret = 24
        var maxFret = 0
        for (i in 0..5) {
            val toneMidi = chordInformation.midi[i]
            val toneFinger = chordInformation.fingers[i]
            val openSting = openStrings[i]
            // Only strings with both a non-zero MIDI value and a finger count, so open and muted
            // strings do not move the range.
            if (toneMidi > 0 && toneFinger > 0) {
                val fretValue = toneMidi - openSting
                minFret = min(fretValue, minFret)
                maxFret = max(fretValue, maxFret)
            }
        }
        // Frets 1..3 (span 2, min 1) give 1; frets 5..7 give 5 because min >= 3; frets 2..6 give 2
        // because the span reaches 4.
        if (maxFret - minFret >= 4 || minFret >= 3) {
            return minFret
        } else {
            return 1
        }
    }

    private fun notifyScreenState() {
        screen?.setConfigEnabled(isConfigurationEnabled())
    }

    private fun refresh() {
        // The configuration flag is sent before the tablature is drawn.
        notifyScreenState()
        updateScreen()
    }

    private fun updateScreen() {
        screen?.let {
            // This return leaves updateScreen through the inline let when there is no diagram.
            val chordDiagram = buildChordDiagram() ?: return
            it.showTablature(chordDiagram)
        }
    }
}
