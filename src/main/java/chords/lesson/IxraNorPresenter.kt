/*
 * Drives the chord-detection lesson screen from the lesson engine's state. It shows the current
 * step's chord name, a hint chosen by step position, the chord key as progress, and correct or
 * wrong feedback for the current attempt. It also shows a play-chord button while developer mode
 * is enabled. Every lookup reads the engine's currentLesson and acts only when it is a
 * ChordDetectionState and a screen is attached. Engine callbacks refresh the views in a fixed
 * order and pass the callback's state to updateControls, which compares it with the current lesson
 * to animate the hint. attach registers both listeners and refreshes everything; detach reverses
 * this.
 */
package chords.lesson

import app.ixranor.LessonEngineManager
import app.ixranor.LessonEngineState
import app.ixranor.LessonEngineState.ChordDetectionState
import app.music.Chord
import app.music.ChordLibrary
import app.chord.player.ChordPlayerManager
import com.ralvalor.android.apps.guitartuner.R
import developer.mode.DeveloperModeManager
import lessonlearn.ContentPresenter
import lessonlearn.ContentScreen
import resources.StringManager

class IxraNorPresenter(
    private val lessonEngineManager: LessonEngineManager,
    private val chordsKeyProvider: ChordLibrary,
    private val developerModeManager: DeveloperModeManager,
    private val chordPlayerManager: ChordPlayerManager,
    private val stringManager: StringManager
) : ContentPresenter {

    /**
     * Both listeners live in fields so detach removes the same instances attach added.
     */
    private val engineListener = createEngineListener()
    private val developerModeListener = createDeveloperModeListener()
    private var screen: ContentScreen? = null

    private fun createEngineListener(): LessonEngineManager.LessonEngineListener {
        return object : LessonEngineManager.LessonEngineListener {
            override fun onStateChanged(state: LessonEngineState?) {
                refreshChordName()
                refreshStepHint()
                updateLessonState(state)
                refreshProgress()
                applyStepResult()
            }
        }
    }

    private fun createDeveloperModeListener(): DeveloperModeManager.DeveloperModeListener {
        return object : DeveloperModeManager.DeveloperModeListener {
            override fun onChanged() {
                refreshDeveloperMode()
            }
        }
    }

    private fun getCurrentStepIndex(): Int? {
        val lesson = getActiveLesson() ?: return null
        return lesson.stepIndex
    }

    private fun getCurrentChordName(): String? {
        val currentStepIndex = getCurrentStepIndex() ?: return null
        val lesson = getActiveLesson() ?: return null
        return lesson.attempts[currentStepIndex].key.getName()
    }

    /**
     * The first step formats R.string.D with its chord name, the last step uses R.string.F, and
     * every other step uses R.string.E. With three attempts, step 0 gives D, step 1 gives E and
     * step 2 gives F. With a single attempt, step 0 is both first and last, and the first-step
     * check wins.
     */
    private fun getStepHintText(): String? {
        val currentStepIndex = getCurrentStepIndex() ?: return null
        val lesson = getActiveLesson() ?: return null

        if (currentStepIndex == 0) {
            val chord = lesson.attempts[currentStepIndex].key.getName()
            return stringManager.getStringOrDefault(R.string.D, chord)
        }

        if (currentStepIndex == lesson.attempts.size - 1) {
            return stringManager.getString(R.string.F)
        }
        return stringManager.getString(R.string.E)
    }

    /**
     * Any other engine state type yields null, which makes every getter here return null.
     */
    private fun getActiveLesson(): ChordDetectionState? {
        return lessonEngineManager.currentLesson as? ChordDetectionState
    }

    private fun refreshChordName() {
        showChordName()
    }

    private fun refreshStepHint() {
        showStepHint()
    }

    private fun updateLessonState(state: LessonEngineState?) {
        updateControls(state)
    }

    private fun refreshProgress() {
        showProgress()
    }

    private fun applyStepResult() {
        applyStepResultAction()
    }

    private fun refreshDeveloperMode() {
        showDeveloperMode()
    }

    private fun showChordName() {
        val currentScreen = screen ?: return
        // A missing chord name clears the text rather than leaving the previous chord shown.
        currentScreen.setChordNameText(getCurrentChordName().orEmpty())
    }

    private fun showStepHint() {
        val currentScreen = screen ?: return
        currentScreen.setStepHintText(getStepHintText().orEmpty())
    }

    // Compares the previous engine state with the current one to decide whether the step hint (the
    // controls) shows
    private fun updateControls(state: LessonEngineState?) {
        val currentScreen = screen ?: return
        val current = getActiveLesson()
        // Without a detection lesson the hint is hidden.
        if (current == null) {
            currentScreen.animateStepHint(false)
            return
        }
        // A null state, which is what refreshAll passes on attach, shows the hint.
        if (state == null) {
            currentScreen.animateStepHint(true)
            return
        }
        // If the compared state is not a ChordDetectionState, the hint is left unchanged.
        val previous = state as? ChordDetectionState
        if (previous != null) {
            // Moving to a different step shows the hint again.
            if (previous.stepIndex != current.stepIndex) {
                currentScreen.animateStepHint(true)
                return
            }
            val previousAttempt = previous.attempts[previous.stepIndex]
            val currentAttempt = current.attempts[current.stepIndex]
            // Within the same step, a changed attempt (compared with equals) hides the hint only
            // on SUCCEED or PERFECT; FAILED or NOT_DETECTED leave it as it is.
            if (previousAttempt != currentAttempt) {
                if (currentAttempt.result == LessonEngineState.DetectionResult.SUCCEED || currentAttempt.result == LessonEngineState.DetectionResult.PERFECT) {
                    currentScreen.animateStepHint(false)
                }
                return
            }
            return
        }
    }

    private fun applyStepResultAction() {
        val currentScreen = screen ?: return
        val lesson = getActiveLesson() ?: return
        val attempt = lesson.attempts[lesson.stepIndex]

        when (attempt.result) {
            LessonEngineState.DetectionResult.PERFECT,
            LessonEngineState.DetectionResult.SUCCEED -> {
                currentScreen.showCorrectFeedback()
            }
            LessonEngineState.DetectionResult.FAILED -> {
                currentScreen.showWrongFeedback()
            }
            LessonEngineState.DetectionResult.NOT_DETECTED,
            null -> {}
        }
    }

    private fun showProgress() {
        val currentScreen = screen ?: return
        val chordKey = getCurrentChordKey() ?: return
        currentScreen.showChord(chordKey)
    }

    private fun showDeveloperMode() {
        val currentScreen = screen ?: return
        currentScreen.setPlayChordButtonVisible(developerModeManager.isDeveloperModeEnabled)
    }

    /**
     * Passing null to updateControls makes the hint appear on attach whenever a detection lesson
     * is active.
     */
    private fun refreshAll() {
        showProgress()
        showChordName()
        showDeveloperMode()
        showStepHint()
        updateControls(null)
    }

    override fun attach(screen: ContentScreen) {
        if (this.screen != null) {
            throw IllegalStateException("Screen already attached")
        }
        this.screen = screen
        lessonEngineManager.addListener(engineListener)
        developerModeManager.addListener(developerModeListener)
        refreshAll()
    }

    override fun detach() {
        lessonEngineManager.removeListener(engineListener)
        developerModeManager.removeListener(developerModeListener)
        screen = null
    }

    override fun playChord() {
        val chord = getCurrentChord() ?: return
        chordPlayerManager.playChord(chord)
    }

    private fun getCurrentChord(): Chord? {
        val chordKey = getCurrentChordKey() ?: return null
        return chordsKeyProvider.getChord(chordKey)
    }

    /**
     * The key's offset serves as the chord key: showChord receives it as-is, and playChord looks
     * it up in the ChordLibrary to get a Chord.
     */
    private fun getCurrentChordKey(): Int? {
        val currentStepIndex = getCurrentStepIndex() ?: return null
        val lesson = getActiveLesson() ?: return null
        return lesson.attempts[currentStepIndex].key.offset
    }
}
