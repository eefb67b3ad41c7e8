package control

import app.ads.control.ServiceLocator
import app.tuner.data.MainHandlerProvider
import game.chords.control.ChordsGameManager
import game.chords.control.GameManager

class GameManagerFactory {

    fun create(): GameManager {
        return ChordsGameManager(
            ServiceLocator.getLearnTracker(),
            ServiceLocator.getPracticeTracker(),
            ServiceLocator.getProgressionManager(),
            ServiceLocator.getProgressControl(),
            ServiceLocator.getRatingManager(),
            ServiceLocator.getAudioDelegate(),
            ServiceLocator.getPageTracker(),
            ServiceLocator.getLevelsRepository(),
            MainHandlerProvider()
        )
    }
}
