/*
 * Keeps one process-wide set of game services behind a companion object. Initialize builds the
 * single instance from the delegates the host supplies, and each companion accessor then reads
 * from that instance. Delegates are stored as given, while the managers are built by factories on
 * first access through lazy properties. Initialize must run before any accessor, because each one
 * dereferences instance with !!, which throws a NullPointerException while instance is still null.
 * Calling initialize again does nothing, so delegates passed in later calls are ignored.
 */
package app.ads.control

import android.content.Context
import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity.LanroRiaManagerFactory
import combo.ComboManager
import combo.ComboManagerFactory
import game.chords.control.GameManager
import control.GameManagerFactory
import levels.repository.LanroRiaRepository
import levels.GameChordsRepositoryFactory
import app.progress2.ObserverInstaller
import app.page.PageTracker
import page.PageTrackerFactory
import app.progress.ProgressControl
import progress.ProgressControlFactory
import app.lanroria.ProgressionManager
import progression.ProgressionManagerFactory
import app.chords.quiz.AnswerManager
import quiz.AnswerManagerFactory
import timer.TimeManager
import timer.TimeManagerFactory
import app.timing.TimeProgressManager
import timing.TimeProgressManagerFactory

/** The name the application uses for the games' locator. */
typealias GameServiceLocator = ServiceLocator

/**
 * The constructor is private, so instances come only from initialize, which passes the application
 * context instead of the caller's context.
 */
class ServiceLocator private constructor(
    private val context: Context,
    private val adsDelegate: InterstitialController,
    private val adsInitialisationDelegate: Initializable,
    private val audioDelegate: Scheduler,
    private val eventDelegate: ViewLifecycle,
    private val highScoreDelegate: KeyValueStore,
    private val levelStatusDelegate: RequestFilter,
    private val userDelegate: Availability
) {
    /**
     * Each manager is created by its factory the first time it is read, and the same object is
     * returned after that. Kotlin's lazy uses synchronized initialization by default.
     */
    private val learnTracker: AnswerManager by lazy { createAnswerManager() }
    private val practiceTracker: ComboManager by lazy { createComboManager() }
    private val sessionRunner: SessionRunner by lazy { createSessionRunner() }
    private val levelsRepository: LanroRiaRepository by lazy { createLanroRiaRepository() }
    private val progressControl: ProgressControl by lazy { createProgressControl() }
    private val gameManager: GameManager by lazy { createGameManager() }
    private val progressionManager: ProgressionManager by lazy { createProgressionManager() }
    private val pageTracker: PageTracker by lazy { createPageTracker() }
    private val tracker: TimeManager by lazy { createTimeManager() }
    private val ratingManager: TimeProgressManager by lazy { createTimeProgressManager() }

    /**
     * Building the progression manager also forces the rating manager and progress control to be
     * created, because all three go to ObserverInstaller together with the event delegate before
     * the manager is returned. Since the property is lazy, this installation happens once per
     * locator.
     */
    private fun createProgressionManager(): ProgressionManager {
        val progressionManager = ProgressionManagerFactory().create()
        ObserverInstaller().installObservers(ratingManager, progressControl, progressionManager, eventDelegate)
        return progressionManager
    }
    
    companion object {
        /**
         * Set once by initialize and never cleared afterwards.
         */
        private var instance: ServiceLocator? = null

        /**
         * Every accessor reads through instance!!, so reading any of them before initialize
         * throws. Reading a manager accessor also triggers that manager's lazy creation the first
         * time.
         */
        val adsDelegate: InterstitialController get() = instance!!.adsDelegate
        val adsInitialisationDelegate: Initializable get() = instance!!.adsInitialisationDelegate
        val answerManager: AnswerManager get() = instance!!.learnTracker
        fun getAudioDelegate(): Scheduler = instance!!.audioDelegate
        val comboManager: ComboManager get() = instance!!.practiceTracker
        fun getContext(): Context = instance!!.context
        val eventDelegate: ViewLifecycle get() = instance!!.eventDelegate
        fun getSessionRunner(): SessionRunner = instance!!.sessionRunner
        val lanroRiaRepository: LanroRiaRepository get() = instance!!.levelsRepository
        val progressControl: ProgressControl get() = instance!!.progressControl
        val gameManager: GameManager get() = instance!!.gameManager
        fun getHighScoreDelegate(): KeyValueStore = instance!!.highScoreDelegate
        val levelStatusDelegate: RequestFilter get() = instance!!.levelStatusDelegate
        val pageTracker: PageTracker get() = instance!!.pageTracker
        val progressionManager: ProgressionManager get() = instance!!.progressionManager
        fun getTracker(): TimeManager = instance!!.tracker
        val ratingManager: TimeProgressManager get() = instance!!.ratingManager
        val userDelegate: Availability get() = instance!!.userDelegate

        /**
         * The parameter order differs from the constructor's. Matched by position in the call
         * below, levelListener becomes eventDelegate and keyValueStore becomes highScoreDelegate.
         */
        fun initialize(
            context: Context,
            interstitialController: InterstitialController,
            initializable: Initializable,
            scheduler: Scheduler,
            keyValueStore: KeyValueStore,
            levelListener: ViewLifecycle,
            requestFilter: RequestFilter,
            availability: Availability
        ) {
            // Only the first call sets up the locator
            if (instance != null) {
                return
            }
            instance = ServiceLocator(
                context.applicationContext,
                interstitialController,
                initializable,
                scheduler,
                levelListener,
                keyValueStore,
                requestFilter,
                availability
            )
            // This must follow the assignment above, because gameManager reads instance.
            gameManager.initialize()
        }

        /**
         * These factory helpers live in the companion but are called by the instance's lazy
         * properties, which a class may do with its companion's private members. Each call builds
         * a new object, so only the lazy properties keep one per locator.
         */
        private fun createAnswerManager(): AnswerManager {
            return AnswerManagerFactory().create()
        }

        private fun createComboManager(): ComboManager {
            return ComboManagerFactory().create()
        }

        private fun createSessionRunner(): SessionRunner {
            return LanroRiaManagerFactory().createManager()
        }

        private fun createLanroRiaRepository(): LanroRiaRepository {
            return GameChordsRepositoryFactory().create()
        }

        private fun createProgressControl(): ProgressControl {
            return ProgressControlFactory().create()
        }

        private fun createGameManager(): GameManager {
            return GameManagerFactory().create()
        }

        private fun createPageTracker(): PageTracker {
            return PageTrackerFactory().create()
        }

        private fun createTimeManager(): TimeManager {
            return TimeManagerFactory().create()
        }

        private fun createTimeProgressManager(): TimeProgressManager {
            return TimeProgressManagerFactory().create()
        }
    }
}
