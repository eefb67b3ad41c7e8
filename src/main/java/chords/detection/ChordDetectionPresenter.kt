/*
 * Presenter that drives a chord-detection screen from the lesson engine's state. Attaching
 * registers a listener, and every state change, as well as the attach itself, rebuilds the screen
 * through refreshScreen. A refresh turns the chord entries of the current step into result icons
 * and works out the time left until that step's first entry starts. When the engine's current
 * lesson is not a LessonResultState, the screen gets an empty icon list and no time. attach and
 * detach must alternate, because a second attach without a detach throws.
 */
package chords.detection

import app.ixranor.LessonEngineManager
import app.ixranor.LessonEngineState
import app.timer.CyriRioTimeManager
import chordresult.CyriRioPresenterContract
import chordresult.DetectionStatus
import com.ralvalor.android.apps.guitartuner.R
import kotlin.math.max

class ChordDetectionPresenter(
    private val cyriRioCourseLessonEngineManager: LessonEngineManager,
    private val cyriRioTimeManager: CyriRioTimeManager
) : CyriRioPresenterContract {

    /**
     * Null while detached, and refreshScreen returns early in that case, so engine callbacks that
     * arrive after detach draw nothing.
     */
    private var screen: DetectionStatus? = null

    /**
     * Built once per presenter, so detach hands removeListener the same instance that attach
     * registered.
     */
    private val listener = createListener()

    override fun attach(screen: DetectionStatus) {
        // Attaching twice without a detach in between throws IllegalStateException instead of
        // replacing the screen.
        if (this.screen != null) {
            throw IllegalStateException("Screen already attached")
        }
        this.screen = screen
        cyriRioCourseLessonEngineManager.addListener(listener)
        // Draws the current state right away instead of waiting for the next engine state change.
        refreshOnAttach()
    }

    override fun detach() {
        cyriRioCourseLessonEngineManager.removeListener(listener)
        screen = null
    }

    // region Refresh
    /* ********************************************************************************************* */

    private fun refreshOnAttach() {
        refreshScreen()
    }

    private fun refreshScreen() {
        val ms = screen ?: return

        val remainingTimeMs = getRemainingTime()

        // A remaining time of 0 is sent as null. For example, a step starting at 5000 ms with the
        // clock at 5300 ms clamps to 0 and shows no time.
        ms.updateDrawables(
            buildTransitionIcons(),
            if (remainingTimeMs == 0L) null else remainingTimeMs,  // 0 means there is no remaining time...
            false
        )
    }

    /* ********************************************************************************************* */
    // endregion

    // region Helpers
    /* ********************************************************************************************* */

    private fun createListener(): LessonEngineManager.LessonEngineListener {
        return object : LessonEngineManager.LessonEngineListener {
            override fun onStateChanged(oldState: LessonEngineState?) {
                refreshScreen()
            }
        }
    }

    private fun getCurrentSequence(): LessonEngineState.LessonResultState? {
        val currentLessonState = cyriRioCourseLessonEngineManager.currentLesson
        return if (currentLessonState is LessonEngineState.LessonResultState) {
            currentLessonState
        } else {
            null
        }
    }

    @Suppress("NAME_SHADOWING")
    private fun buildTransitionIcons(): List<Int> {
        // One icon per frame of the sequence starting at the transition's first frame. For
        // example, stepStarts[stepIndex] = 4 and chordsPerStep = 3 give entries
        // 4 to 6.
        return getCurrentSequence()?.let { sequence ->
            sequence.status.stepIndex.let { transitionFrameIndex ->
                val sequenceFrameCount = sequence.chordsPerStep
                // stepStarts maps the step index to the position of that step's first entry in the
                // flat sequence list.
                val firstSequenceFrameIndex = sequence.stepStarts[transitionFrameIndex]
                // subList throws IndexOutOfBoundsException if the range runs past the end of the
                // sequence.
                val chordEntriesSublist =
                    sequence.sequence.subList(firstSequenceFrameIndex, firstSequenceFrameIndex + sequenceFrameCount)
                chordEntriesSublist.map { chordEntry ->
                    when (chordEntry) {
                        is LessonEngineState.LessonResultState.ChordEntry.Rest -> {
                            // chordEntry should be the post transition chord here, Rest should not be possible...
                            throw IllegalStateException("Wa are a problem into sublist realised above, normally we cannot find Sequence.Transition here.")
                        }
                        is LessonEngineState.LessonResultState.ChordEntry.Chord -> {
                            // A chord that has no detection result yet gets the "none" icon, and
                            // each DetectionResult value maps to its own drawable.
                            when (chordEntry.result) {
                                null -> R.drawable.chord_result_none
                                LessonEngineState.DetectionResult.PERFECT -> R.drawable.chord_result_perfect
                                LessonEngineState.DetectionResult.SUCCEED -> R.drawable.chord_result_succeed
                                LessonEngineState.DetectionResult.FAILED -> R.drawable.chord_result_failed
                                LessonEngineState.DetectionResult.NOT_DETECTED -> R.drawable.chord_result_not_detected
                            }
                        }
                    }
                }
            }
        } ?: emptyList()
    }

    /**
     * Returns the start time of the current step's first entry minus the current time, clamped at
     * 0. For example, a start at 12000 ms with the clock at 9500 ms gives 2500. With no result
     * state it returns 0.
     */
    private fun getRemainingTime(): Long {
        return getCurrentSequence()?.let { sequence ->
            sequence.status.stepIndex.let { transitionFrameIndex ->
                val currentTimeMillis = cyriRioTimeManager.getCurrentTimeMs()
                val firstSequenceFrameIndex = sequence.stepStarts[transitionFrameIndex]
                val postTransitionEntry = sequence.sequence[firstSequenceFrameIndex]
                max((postTransitionEntry.startTime - currentTimeMillis), 0)
            }
        } ?: 0
    }

    /* ********************************************************************************************* */
    // endregion

}
