/*
 * Tracks whether a level run is active for SessionRunner. startLevel stores all levels in the
 * repository and reports the chosen level's id to the listener; stop reports the stop, then clears
 * the flag.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity

import app.ads.control.Level
import app.ads.control.SessionRunner
import levels.repository.LanroRiaRepository

class LevelSession(
    private val lanroRiaRepository: LanroRiaRepository,
    private val addOn: LevelSessionListener
) : SessionRunner {

    interface LevelSessionListener {
        fun onLevelStarted(levelId: String)
        fun onLevelStopped()
    }

    private var started = false

    override fun isStarted() = started

    override fun startLevel(index: Int, allLevels: List<Level>) {
        started = true
        val level = allLevels[index].id
        lanroRiaRepository.setLevels(allLevels)
        addOn.onLevelStarted(level)
    }

    override fun stop() {
        addOn.onLevelStopped()
        started = false
    }
}
