/*
 * Builds the SessionRunner that opens and closes the chord game screen. A LevelSessionListener
 * forwards level start and stop to LanroRiaActivity using a context taken from ServiceLocator, and
 * LevelSession receives that listener together with the repository.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity

import app.ads.control.ServiceLocator
import app.ads.control.SessionRunner

internal class LanroRiaManagerFactory() {

    private fun createLauncher(): LevelSession.LevelSessionListener {
        // The context is read once, when the listener is built, and every later start or stop call
        // reuses it.
        val context = ServiceLocator.getContext()
        return object : LevelSession.LevelSessionListener {
            override fun onLevelStarted(lanroRiaLevelId: String) {
                LanroRiaActivity.start(context, lanroRiaLevelId)
            }

            override fun onLevelStopped() {
                LanroRiaActivity.stop(context)
            }
        }
    }

    fun createManager(): SessionRunner {
        val launcher = createLauncher()
        val repository = ServiceLocator.lanroRiaRepository
        // LevelSession gets this launcher, so starting or stopping a level opens or closes
        // LanroRiaActivity.
        return LevelSession(repository, launcher)
    }

}
