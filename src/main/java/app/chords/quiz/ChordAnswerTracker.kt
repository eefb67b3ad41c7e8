/*
 * Counts correct and answered chord-quiz questions by listening to page events from the
 * progression manager, and tells registered listeners when the counts change. Nothing is counted
 * until initialize() registers its listeners. A correct page plays the current chord through the
 * scheduler, and a selection change cancels playback. When willSwipe is true, only correctAnswers
 * moves. Reset and level start both zero the counters.
 */
package app.chords.quiz

import app.ads.control.Scheduler
import app.lanroria.ProgressionManager
import levels.repository.LanroRiaRepository

class ChordAnswerTracker(
    private val audioDelegate: Scheduler,
    private val progressionManager: ProgressionManager,
    private val chordsRepository: LanroRiaRepository,
) : AnswerManager {

    override var correctAnswers: Int = 0
        private set
    override var answeredQuestions: Int = 0
        private set

    /**
     * Guards initialize(): a second call throws IllegalStateException, so page listeners are
     * registered only once and each event is counted once.
     */
    private var initialized = false
    private val answeredQuestionsListeners: MutableList<AnswerManager.AnsweredQuestionsListener> = arrayListOf()
    private val correctAnswersListeners: MutableList<AnswerManager.CorrectAnswersListener> = arrayListOf()

    override fun removeCorrectAnswersListener(correctAnswersListener: AnswerManager.CorrectAnswersListener) {
        correctAnswersListeners.remove(correctAnswersListener)
    }

    override fun removeAnsweredQuestionsListener(answeredQuestionsListener: AnswerManager.AnsweredQuestionsListener) {
        answeredQuestionsListeners.remove(answeredQuestionsListener)
    }

    override fun addAnsweredQuestionsListener(answeredQuestionsListener: AnswerManager.AnsweredQuestionsListener) {
        // Adding the same listener again is ignored, so each listener gets one callback per
        // change.
        if (answeredQuestionsListener !in answeredQuestionsListeners) {
            answeredQuestionsListeners.add(answeredQuestionsListener)
        }
    }

    override fun addCorrectAnswersListener(correctAnswersListener: AnswerManager.CorrectAnswersListener) {
        if (correctAnswersListener !in correctAnswersListeners) {
            correctAnswersListeners.add(correctAnswersListener)
        }
    }

    /**
     * Takes the first current page id, which throws if the page list is empty, and plays that
     * chord's index. Example: correct 3, answered 5 with reRun true gives 4 and 5; with reRun
     * false it gives 4 and 6, firing both listener groups.
     */
    private fun processAnswer(reRun: Boolean) {
        val id: String = progressionManager.getCurrentPages().first()
        val guitarChord = chordsRepository.getChord(id)
        audioDelegate.start(guitarChord.index)
        correctAnswers++
        correctAnswersListeners.forEach { listener -> listener.onCorrectAnswersChanged() }
        if (!reRun) {
            answeredQuestions++
            answeredQuestionsListeners.forEach { listener -> listener.onQuestionAnsweredCorrectly(answeredQuestions) }
        }
    }

    /**
     * A wrong or changed selection stops playback and never touches correctAnswers;
     * answeredQuestions grows only when not a re-run.
     */
    private fun advanceAnsweredQuestion(reRun: Boolean) {
        audioDelegate.cancel()
        if (!reRun) {
            answeredQuestions++
            answeredQuestionsListeners.forEach { listener -> listener.onQuestionAnsweredWrongly(answeredQuestions) }
        }
    }

    /**
     * Listeners are not notified here, so they keep showing the old counts until the next answer
     * event.
     */
    private fun resetCounters() {
        correctAnswers = 0
        answeredQuestions = 0
    }

    override fun initialize() {
        check(!initialized) { "We should not initialised twice. Initialisation should be done only on GraphInitialisationManagerImpl" }
        this.initialized = true
        progressionManager.addPageSelectionListener(object : ProgressionManager.PageSelectionListener {
            override fun onPageCorrect(pageId: String, willSwipe: Boolean) {
                processAnswer(willSwipe)
            }

            override fun onPageSelectionChanged(pageId: String, willSwipe: Boolean) {
                advanceAnsweredQuestion(willSwipe)
            }
        })
        progressionManager.addResetListener(object : ProgressionManager.ResetListener {
            override fun onReset() {
                resetCounters()
            }
        })
        progressionManager.addLevelStartListener(object : ProgressionManager.LevelStartListener {
            override fun onLevelStarted() {
                resetCounters()
            }
        })
    }
}
