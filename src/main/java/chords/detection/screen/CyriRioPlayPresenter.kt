/*
 * Drives a chord-lesson play screen from three listened sources: the lesson engine, the time
 * manager and the activity status manager. attach stores the screen, registers the three listeners
 * and redraws everything, while detach unregisters them and clears the screen; attach throws if a
 * screen is already held. Listener callbacks ignore any argument and recompute from the engine's
 * current LessonResultState and the clock, so repeated redraws give the same result. onStep runs
 * the countdown, playing bips on the first three steps and starting the engine on ONE. Helpers
 * fall back to null, 0 or an empty list when no lesson result state is loaded, and screen updates
 * are skipped while detached.
 */
package chords.detection.screen

import placeholder.PlaceholderItem
import chordcell.ChordCellViewModel
import app.chords.CyriRioCourseManager
import app.chords.Lesson
import app.ixranor.LessonEngineManager
import app.ixranor.LessonEngineState
import app.ixranor.LessonEngineState.LessonResultState
import app.ixranor.LessonEngineState.LessonResultState.ChordEntry
import app.ixranor.LessonEngineState.LessonResultState.ChordEntry.Chord
import app.ixranor.ScoreCalculator.getPointsFor
import app.mainthread.ThreadMainPost
import app.music.FeedbackSound
import app.music.TunerController
import app.timer.CyriRioTimeManager
import home.HomeActivityManager

/**
 * Manages controls visibility according to lesson state
 *
 * Manages next play step progress
 * Manages timer
 */
class CyriRioPlayPresenter(
    private val audioEngine: TunerController,
    private val cyriRioCourseLessonEngineManager: LessonEngineManager,
    private val cyriRioCourseManager: CyriRioCourseManager,
    private val cyriRioTimeManager: CyriRioTimeManager,
    private val homeActivityManager: HomeActivityManager,
    private val threadMainPost: ThreadMainPost,
) : CyriRioPresenterContract {

    /**
     * Non-null only between attach and detach; every show or update method returns early when it
     * is null.
     */
    private var screen: CyriRioScreen? = null

    private val lessonListener = object : LessonEngineManager.LessonEngineListener {
        // The passed state is unused: steps, score, scroll position, beat, transition and
        // countdown are all re-read through currentPlayingState.
        override fun onStateChanged(lessonState: LessonEngineState?) {
            showSteps()
            showTotalPoints()
            showProgress()
            updateTimer()

            showSpeedUp()
            updateStartState()
        }
    }

    private fun showTotalPoints() {
        val screen = screen ?: return
        val points = totalPoints()
        screen.showScore(points)
    }

    /**
     * Refreshes the whole screen
     */
    private fun refreshScreen() {
        showSteps()
        updateTimer()
        showTotalPoints()
        showProgress()
        showSpeedUp()
        updateControls()
    }

    private val timeListener = object : CyriRioTimeManager.CyriRioTimeListener {
        // Clock ticks move only the scroll position and the beat; the step list and score change
        // only on lesson updates.
        override fun onTimeChanged() {
            showProgress()
            updateTimer()
        }
    }

    private fun showProgress() {
        val screen = screen ?: return
        val index = currentStepIndex() ?: return
        val lessonProgress = lessonProgress() ?: return
        // Scrolls to the current entry and passes how far through it the clock is, so the list can
        // scroll smoothly within a step.
        screen.scrollTo(index, lessonProgress)
    }

    /**
     * get lesson progress between 0f and 1f
     */
    private fun lessonProgress(): Float? {
        val lessonEngineState = currentPlayingState() ?: return null
        val currentIndex = currentStepIndex() ?: return null
        val currentTime = cyriRioTimeManager.getTime()
        val entry = lessonEngineState.sequence[currentIndex]
        // Fraction of the current entry elapsed, e.g. startTime 2000, duration 1000 and time 2500
        // give 0.5.
        val progress = (currentTime - entry.startTime).toFloat() / entry.duration.toFloat()
        return progress
    }

    /**
     * Get current lesson index
     * null if not in playing state
     */
    private fun currentStepIndex(): Int? {
        val state = currentPlayingState() ?: return null
        val currentTime = cyriRioTimeManager.getTime()

        // Returns the first entry whose end (startTime + duration) is still after the clock; the
        // scan relies on entries being in start-time order, so entries [0,1000) and [1000,2000) at
        // time 1000 give index 1.
        for ((index, entry) in state.sequence.withIndex()) {
            if (currentTime < entry.startTime + entry.duration) {
                return index
            }
        }

        // In case we are beyond the last
        return state.sequence.size - 1
    }

    private val homeListener = object : HomeActivityManager.ActivityStatusListener {
        // Pausing or resuming the activity changes which controls show and whether the countdown
        // runs.
        override fun onChanged() {
            updateControls()
            updateStartState()
        }
    }

    /**
     * Check if current lesson is a practice one
     */
    private fun isPracticeLesson(): Boolean {
        val lessonEngineState = currentPlayingState() ?: return false
        val lesson = cyriRioCourseManager.getLesson(lessonEngineState.lessonId)
        // Chords lessons show the bottom bar and Track lessons do not; Learn or Sequence lessons
        // reaching this presenter make error throw IllegalStateException.
        return when (lesson) {
            is Lesson.TimedLesson.Chords -> true
            is Lesson.TimedLesson.Track -> false
            is Lesson.Learn,
            is Lesson.Sequence,
                -> error("Lesson type not managed here : $lesson")
        }
    }

    /**
     * Get the current playing state, non null only during a lesson
     * @return null if not playing
     */
    private fun currentPlayingState(): LessonResultState? {
        val engineState = cyriRioCourseLessonEngineManager.currentLesson
        // Any other engine state, including null, counts as not playing.
        return if (engineState is LessonResultState) {
            engineState
        } else {
            null
        }
    }

    /**
     * Get current step duration or null if not applicable
     */
    private fun remainingStepTime(): Long? {
        val playingState = currentPlayingState() ?: return null
        if (!cyriRioTimeManager.isStarted()) {
            return null
        }
        val stepIndex = currentStepIndex() ?: return null
        val chordEntry = playingState.sequence[stepIndex]
        // The value later passed to startBeat is the whole duration of the current entry, chord or
        // rest, and is only produced once the clock has started.
        val time = chordEntry.duration

        return time
    }

    private fun totalPoints(): Int {
        val playingState = currentPlayingState() ?: return 0

        // Rests are skipped and chords without a result add 0; each scored chord adds getPointsFor
        // of its result.
        return playingState.sequence
            .filterIsInstance<Chord>()
            .sumOf { it.result?.let { result -> result.getPointsFor() } ?: 0 }
    }

    /**
     * Time left until the end of the current chord, 0 if not applicable
     */
    private fun timeToNextNote(): Long {
        val lessonEngineState = currentPlayingState() ?: return 0
        // Uses the engine's own step counter rather than the clock-based currentStepIndex.
        val currentResultIndex = lessonEngineState.status.stepIndex
        val currentTime = cyriRioTimeManager.getTime()

        // A clock of zero means nothing has been played yet, so no transition is reported.
        if (currentTime == 0L) {
            return 0
        }

        // The lesson's step is mapped to the entry index of its first chord, as the entry list
        // also holds rests.
        val stepIndex: Int = lessonEngineState.stepStarts[currentResultIndex]

        // If the mapped entry is a rest rather than a chord, no time is reported.
        val entry = lessonEngineState.sequence[stepIndex] as? Chord ?: return 0

        val toAdd = entry.startTime + entry.duration - currentTime

        // E.g. a chord starting at 4000 lasting 2000 with the clock at 5500 leaves 500; past its
        // end the difference goes negative and is clamped to 0.
        return maxOf(toAdd, 0)
    }

    private fun buildStepItems(): List<Any> {
        val playingState = currentPlayingState() ?: return emptyList()
        val entryList = playingState.sequence

        // One item per entry keeps list positions equal to sequence indices, which scrollTo relies
        // on; chords carry their index and every rest maps to the shared PlaceholderItem.
        val items = entryList.mapIndexed { index: Int, entry: ChordEntry ->
            when (entry) {
                is Chord -> ChordCellViewModel(
                    entry.chord,
                    index,
                )

                is ChordEntry.Rest -> PlaceholderItem
            }
        }
        return items
    }


    private fun showSteps() {
        val screen = screen ?: return

        val items = buildStepItems()

        screen.submitViewModels(items)
    }

    private fun showSpeedUp() {
        val screen = screen ?: return

        val nextTime = timeToNextNote().toFloat()
        if (nextTime <= 0f) {
            return
        }

        // The transition gets three quarters of the time left, e.g. 800 ms left gives 600 ms.
        screen.showStepTransition((nextTime * 0.75f).toLong())

        // Played on every lesson state change that leaves time before the next note.
        audioEngine.playSound(FeedbackSound.CHORDS_DETECTION_SPEED_UP)
    }

    override fun detach() {
        // Stops any running countdown before the screen reference is dropped.
        screen?.cancelCountdownAnimation()

        cyriRioCourseLessonEngineManager.removeListener(lessonListener)
        cyriRioTimeManager.removeListener(timeListener)
        homeActivityManager.removeListener(homeListener)
        screen = null
    }

    override fun attach(screen: CyriRioScreen) {
        // check throws IllegalStateException when attach is called twice without detach.
        check(this.screen == null) {
            "Screen already attached"
        }

        this.screen = screen

        cyriRioCourseLessonEngineManager.addListener(lessonListener)
        cyriRioTimeManager.addListener(timeListener)
        homeActivityManager.addListener(homeListener)

        refreshScreen()
        // Called separately because refreshScreen does not decide between countdown and stop
        // state.
        updateStartState()
    }

    override fun onStep(step: ChordsStep) {
        val screen = screen ?: return

        when (step) {
            ChordsStep.READY,
            ChordsStep.TREE,
            ChordsStep.TWO,
                -> {
                // Each of these countdown steps plays its bip 50 ms later through the main-thread
                // poster.
                threadMainPost.postDelayed({
                    playCountdownBip()
                }, 50)
            }

            ChordsStep.ONE -> {
                // The engine starts on the last countdown step, and the controls switch here
                // directly instead of waiting for a listener callback.
                cyriRioCourseLessonEngineManager.start()

                screen.setCountdownVisible(false)
                screen.setBottomVisible(isPracticeLesson())
            }
        }.let { }
    }

    /**
     * show the start state if a timed lesson is loaded, the time manager is not started and the
     * activity is resumed
     * On other case, it shows stop state
     */
    private fun updateStartState() {
        val screen = screen ?: return

        // Start is offered only for a loaded lesson, while the timer is stopped and the activity
        // is resumed.
        if (currentPlayingState() == null || cyriRioTimeManager.isStarted() || homeActivityManager.getStatus() != HomeActivityManager.ActivityStatus.RESUMED) {
            // Cancelling is also the path taken while the clock runs, so a running lesson never
            // restarts the countdown.
            screen.cancelCountdownAnimation()
        } else {
            screen.startCountdown()
        }
    }

    private fun playCountdownBip() {
        audioEngine.playSound(FeedbackSound.CHORDS_DETECTION_COUNTDOWN_BIP)
    }


    private fun updateControls() {
        val screen = screen ?: return

        // A running clock hides the countdown and shows the bottom bar only for practice lessons;
        // a stopped clock shows the countdown and hides the bar.
        if (cyriRioTimeManager.isStarted()) {
            screen.setCountdownVisible(false)
            screen.setBottomVisible(isPracticeLesson())
        } else {
            screen.setCountdownVisible(true)
            screen.setBottomVisible(false)
        }
    }

    private fun updateTimer() {
        val screen = screen ?: return

        // A stopped clock always stops the beat, whatever the lesson state.
        if (!cyriRioTimeManager.isStarted()) {
            screen.stopBeat()
            return
        }

        val stepRemainingTime = remainingStepTime()

        // Null when no lesson is playing or no step index exists, in which case the beat is left
        // as it is.
        if (stepRemainingTime != null) {
            screen.startBeat(stepRemainingTime)
        }
    }
}
