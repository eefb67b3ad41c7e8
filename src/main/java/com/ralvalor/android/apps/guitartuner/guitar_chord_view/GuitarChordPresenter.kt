/*
 * Turns the chord chosen through the view model into a ChordInfo diagram for an attached screen,
 * and mirrors that screen when the configuration's left-hand flag is set. Chord notes are MIDI
 * numbers, and subtracting each string's standard-tuning MIDI number gives the fret. From those
 * frets a top fret and per-string fret indexes are derived. Screen and view model may arrive in
 * either order: attach registers the configuration listener and pushes both mirroring and chord,
 * setViewModel pushes only the chord, and detach unregisters the listener and drops the screen.
 */
package com.ralvalor.android.apps.guitartuner.guitar_chord_view

import app.configuration.Configuration2
import app.configuration.ConfigurationManager
import app.configuration.ConfigurationManager.ConfigurationListener
import app.music.Chord
import app.music.ChordLibrary
import app.music.InstrumentCatalogProvider
import guitarchord.GuitarChordPresenterContract
import guitarchord.GuitarChordScreenContract
import guitarchord.GuitarChordViewModel

/***
 * Presenter of the guitar chord view management.
 * @param chordsKeyProvider - provides the chord to show in the view.
 * @param configurationManager - configuration of the application functions.
 * @param instrumentCatalogProvider - configuration of the current instrument, to get the tuning.
 */
internal class GuitarChordPresenter (private val chordsKeyProvider: ChordLibrary,
                                     private val configurationManager: ConfigurationManager,
                                     instrumentCatalogProvider: InstrumentCatalogProvider) :
	GuitarChordPresenterContract {

	private val configurationListener = createConfigurationListener()
	/**
	 * Open-string MIDI numbers, indexed like the chord's midi and fingers arrays.
	 */
	private val stringOffsets: List<Int> =
		instrumentCatalogProvider.catalog.guitar.standardTuning.tones.map {
			it.midiNumber
		}
	private var screen: GuitarChordScreenContract? = null
	private var viewModel: GuitarChordViewModel? = null

	private fun createConfigurationListener() = object : ConfigurationListener {
			override fun onConfigurationChanged(configuration: Configuration2) {
				updateScreenVisibility()
			}
		}

	/**
	 * Null until a view model is set, which makes buildChordInfo return null so nothing is pushed.
	 */
	private fun getViewModelFret() = viewModel?.chordId

	private fun buildChordInfo(): ChordInfo? {
		val fret = getViewModelFret() ?: return null
		val chord = chordsKeyProvider.getChord(fret)
		val topFretNumber = computeTopFret(chord)
		return ChordInfo(topFretNumber, buildStringInfos(chord, topFretNumber))
	}

	private fun isConfigurationEnabled() = configurationManager.getConfiguration().isLeftHand

	private fun buildStringInfos(
		chord: Chord,
		topFretNumber: Int
	): MutableList<ChordInfo.StringInfo> {
		val stringInfos = ArrayList<ChordInfo.StringInfo>()
		for (stringIndex in 0 until 6) {
			val stringMidi = chord.midi[stringIndex]
			val fingerNumber = chord.fingers[stringIndex]
			stringInfos.add(
				when {
					(fingerNumber == 0 && stringMidi == 0) -> ChordInfo.StringInfo.NoPlay
					(fingerNumber == 0) -> ChordInfo.StringInfo.PlayEmpty
					else -> {
						// The index is relative to the top fret, e.g. E string 40, note 45, top
						// fret 3: 45-40-3 = 2.
						ChordInfo.StringInfo.PlayFinger(
							stringMidi - stringOffsets[stringIndex] - topFretNumber,
							fingerNumber
						)
					}
				})
		}
		return stringInfos
	}

	private fun computeTopFret(chord: Chord): Int {
		var min = 24
		var max = 0
		for (index in 0 until 6) {
			val midi = chord.midi[index]
			val finger = chord.fingers[index]
			val offset = stringOffsets[index]
			if ((midi > 0) && (finger > 0)) {
				val relativeFretNumber = midi - offset
				min = minOf(relativeFretNumber, min)
				max = maxOf(relativeFretNumber, max)
			}
		}
		// Fretted frets 1 and 3 give 1 (span 2, min below 3); frets 3 and 5 give 3; with no
		// fretted string min stays 24 and 24 is returned.
		return if ((max - min) < 4 && (min < 3))
			1
		else min
	}

	private fun updateScreenVisibility() {
		if (screen == null) return
		screen!!.setMirrored(isConfigurationEnabled())
	}

	private fun refresh() {
		updateScreenVisibility()
		pushChordInfo()
	}

	private fun pushChordInfo() {
		if (screen == null) return
		val chordInfo = buildChordInfo() ?: return
		screen?.setChordInfo(chordInfo)
	}

	override fun detach() {
		configurationManager.removeListener(configurationListener)
		screen = null
	}

	override fun attach(screen: GuitarChordScreenContract) {
		// A second attach without detach in between throws IllegalStateException.
		check(this.screen==null) { "Screen already attached"}
		this.screen = screen
		configurationManager.addListener(configurationListener)
		refresh()
	}

	override fun setViewModel(viewModel: GuitarChordViewModel) {
		// An equal view model skips rebuilding the diagram.
		if (this.viewModel == viewModel) return
		this.viewModel = viewModel
		pushChordInfo()
	}

}
