/*
 * Turns the chord lesson held by the lesson engine manager into a list of per-attempt result
 * states and pushes that list to one attached ChordResultSink. setResultSink attaches the sink,
 * registers the engine listener and pushes an initial list. Every engine state change rebuilds the
 * whole list. start unregisters the listener and detaches the sink, after which a new sink may be
 * attached.
 */
package app.chord2

import app.ixranor.LessonEngineManager
import app.ixranor.LessonEngineState
import app.ixranor.LessonEngineState.ChordDetectionState
import app.ixranor.LessonEngineState.DetectionResult

class JalsaVikPresenter(
    private val cyriRioCourseLessonEngineManager: LessonEngineManager
) : ChordSource {

    /**
     * Built once, so the same listener object is both added in setResultSink and removed in start.
     */
    private val listener: LessonEngineManager.LessonEngineListener = createListener()

    private var screen: ChordResultSink? = null

    private fun createListener(): LessonEngineManager.LessonEngineListener {
        return object : LessonEngineManager.LessonEngineListener {
            override fun onStateChanged(engineState: LessonEngineState?) {
                refresh()
            }
        }
    }

    private fun reload() {
        refresh()
    }

    private fun refresh() {
        // Engine changes that arrive with no sink attached are dropped.
        val chordsScreen = screen ?: return
        chordsScreen.setChordResults(buildLessonStates(), false)
    }

    private fun buildLessonStates(): List<ResultState> {
        val lesson = currentLesson() ?: return emptyList()
        // Example: attempt results PERFECT, FAILED, null, null with stepIndex 2 give SUCCEED,
        // FAILED, CURRENT, DEFAULT.
        return lesson.attempts.mapIndexed { index, attempt ->
            when (attempt.result) {
                DetectionResult.SUCCEED,
                DetectionResult.PERFECT -> ResultState.SUCCEED

                DetectionResult.FAILED,
                DetectionResult.NOT_DETECTED -> ResultState.FAILED

                null -> {
                    val currentIndex = lesson.stepIndex
                    if (currentIndex == index) {
                        ResultState.CURRENT
                    } else {
                        ResultState.DEFAULT
                    }
                }
            }
        }
    }

    private fun currentLesson(): ChordDetectionState? {
        // The safe cast yields null for any other lesson type, and buildLessonStates then returns
        // an empty list.
        return cyriRioCourseLessonEngineManager.currentLesson as? ChordDetectionState
    }

    override fun setResultSink(screen: ChordResultSink) {
        // Only one sink may be attached at a time; a second attach throws until start clears the
        // first.
        if (this.screen != null) {
            throw IllegalStateException("Screen already attached")
        }

        this.screen = screen
        this.cyriRioCourseLessonEngineManager.addListener(listener)
        reload()
    }

    override fun start() {
        cyriRioCourseLessonEngineManager.removeListener(listener)
        this.screen = null
    }
}
