/*
 * Each create() builds a ChordAnswerTracker from the locator's audio delegate, progression manager
 * and level repository.
 */
package quiz

import app.ads.control.ServiceLocator
import app.chords.quiz.AnswerManager
import app.chords.quiz.ChordAnswerTracker

class AnswerManagerFactory {

    fun create(): AnswerManager {
        return ChordAnswerTracker(
            ServiceLocator.getAudioDelegate(),
            ServiceLocator.progressionManager,
            ServiceLocator.lanroRiaRepository
        )
    }
}
