/*
 * Builds a new chord game manager on each create() call. It takes what the service locator hands
 * out, plus a new main-thread handler provider.
 */
package control

import app.ads.control.ServiceLocator
import app.tuner.data.MainHandlerProvider
import game.chords.control.ChordsGameManager
import game.chords.control.GameManager

class GameManagerFactory {

    fun create(): GameManager {
        return ChordsGameManager(
            ServiceLocator.answerManager,
            ServiceLocator.comboManager,
            ServiceLocator.progressionManager,
            ServiceLocator.progressControl,
            ServiceLocator.ratingManager,
            ServiceLocator.getAudioDelegate(),
            ServiceLocator.pageTracker,
            ServiceLocator.lanroRiaRepository,
            MainHandlerProvider()
        )
    }
}
