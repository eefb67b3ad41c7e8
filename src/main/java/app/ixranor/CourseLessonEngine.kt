/*
 * Runs a chord-by-chord course lesson: load builds one attempt per lesson chord and starts the
 * detector, and the detector's listener grades the current step against each key it reports. Each
 * graded change schedules a tick one second later. The tick clears a failed result so the step can
 * be retried, moves stepIndex to the first attempt that has not succeeded, and ends the lesson
 * once none remains. Every change goes through setState, which swaps in a new state copy and
 * notifies listeners with the previous state; listeners read the new state through currentLesson.
 */
package app.ixranor

import app.chords.CyriRioCourseManager
import app.ixranor.LessonEngineState.DetectionResult
import app.ixranor.LessonEngineState.LessonStatus
import app.ixranor.LessonEngineManager.LessonEngineListener
import app.mainthread.ThreadMainPost
import app.music.FeedbackSound
import app.music.TunerController
import app.music.TunerController.MusicKey
import audio.filter.CyriRioManager
import audio.filter.CyriRioListener
import lessons.progress.CyriRioCourseResultManager

class CourseLessonEngine(
    private val audioEngine: TunerController,
    private val cyriRioCourseManager: CyriRioCourseManager,
    private val cyriRioCourseResultManager: CyriRioCourseResultManager,
    private val cyriRioManager: CyriRioManager,
    private val threadMainPost: ThreadMainPost,
) : LessonEngineManager {
    private val listeners = arrayListOf<LessonEngineListener>()
    /**
     * Null until load and after unload; every handler returns early while it is null.
     */
    private var currentState: LessonEngineState.ChordDetectionState? = null
    private val resultListener: CyriRioListener = createDetectionListener()
    /**
     * Held in a field so the same instance can be cancelled with removeCallbacks before reposting
     * and on unload.
     */
    private val tickRunnable = Runnable { tick() }

    private fun createDetectionListener() = object : CyriRioListener {
        override fun onDetectionStateChanged() {
            val c = currentState ?: return
            val detectedKey = cyriRioManager.getState()
            // ignore none results
            if (detectedKey == MusicKey.NONE) {
                return
            }

            // ignore if the current step already succeeded
            val index = c.stepIndex
            // Once the step is SUCCEED, further detections are ignored until a tick moves
            // stepIndex on.
            if (c.attempts[index].result != DetectionResult.SUCCEED) {
                var nextResult = DetectionResult.SUCCEED

                if (c.attempts[index].key == detectedKey) {
                    // A match schedules the detector to stop after 2000 ms and plays the tuned
                    // sound; a mismatch only records FAILED.
                    cyriRioManager.scheduleStop(2000L)
                    audioEngine.playSound(FeedbackSound.TUNED_NOTE)
                } else {
                    nextResult = DetectionResult.FAILED
                }

                // Detecting another wrong key leaves the attempt FAILED, so no new state and no
                // new tick are produced.
                if (nextResult != c.attempts[index].result) {
                    val newStatus = c.status.copy()
                    val newAttempts = c.attempts.mapIndexed { i, attempt ->
                        if (i == index) {
                            return@mapIndexed attempt.copy(result = nextResult)
                        }
                        attempt
                    }

                    val newState = c.copy(status = newStatus, attempts = newAttempts)
                    setState(newState)

                    // Removing first keeps a single pending tick, one second after the latest
                    // graded change.
                    threadMainPost.removeCallbacks(tickRunnable)
                    threadMainPost.postDelayed(tickRunnable, 1000L)
                }
            }
        }
        override fun onFilterChanged() {}
    }

    override val currentLesson: LessonEngineState?
        get() = currentState

    /**
     * The order matters: a failed step is reset before the index is recomputed, and completion is
     * judged from that index. Example with keys A, B, C: detecting A marks step 0 SUCCEED and the
     * tick sets stepIndex to 1. Detecting a wrong key then marks step 1 FAILED, and the next tick
     * resets it to null, leaving stepIndex at 1.
     */
    private fun tick() {
        checkAnswers()
        markCurrentIndex()
        finishIfComplete()
    }

    private fun checkAnswers() {
        val c = currentState ?: return

        // Only the last attempt that has a result is examined; -1 means nothing has been graded
        // yet.
        val indexOfLastNotNull = c.attempts.indexOfLast { it.result != null }

        if (indexOfLastNotNull == -1) {
            return
        }

        val result = c.attempts[indexOfLastNotNull].result

        when (result) {
            DetectionResult.FAILED -> {
                val newAttempts = c.attempts.mapIndexed { index, attempt ->
                    if (index == indexOfLastNotNull) {
                        return@mapIndexed attempt.copy(result = null)
                    }
                    attempt
                }
                setState(c.copy(attempts = newAttempts))
            }
            DetectionResult.NOT_DETECTED,
            DetectionResult.SUCCEED,
            DetectionResult.PERFECT,
            null -> {}
        }
    }

    /**
     * Returns the position of the first attempt that is not SUCCEED or PERFECT. It returns null
     * when there is no state or when every attempt has succeeded, and finishIfComplete relies on
     * that second null case.
     */
    private fun findCurrentIndex(): Int? {
        val c = currentState ?: return null
        var index = 0

        for (attempt in c.attempts) {
            when (attempt.result) {
                DetectionResult.SUCCEED,
                DetectionResult.PERFECT -> {
                    index += 1
                    continue
                }
                DetectionResult.NOT_DETECTED,
                DetectionResult.FAILED,
                null -> return index
            }
        }

        return null
    }

    /**
     * Equal states are dropped so listeners only hear about real changes; they receive the old
     * state and read the new one from currentLesson.
     */
    private fun setState(newState: LessonEngineState.ChordDetectionState?) {
        if (newState == currentState) {
            return
        }

        val oldState = currentState
        currentState = newState
        listeners.forEach { it.onStateChanged(oldState) }
    }

    private fun finishIfComplete() {
        val c = currentState ?: return
        if (findCurrentIndex() != null) {
            return
        }

        val newStatus = c.status.copy(code = LessonEngineState.LessonStatus.LessonStatusCode.ENDED)
        val currentState = c.copy(status = newStatus)

        setState(currentState)

        // The lesson is recorded as completed only after the ENDED state has been published.
        cyriRioCourseResultManager.markCompleted(c.lessonId)
    }

    private fun markCurrentIndex() {
        val c = currentState ?: return
        val index = findCurrentIndex()

        index?.let {
            setState(c.copy(stepIndex = it))
        }
    }

    //>>> State transmission

    override fun removeListener(listener: LessonEngineListener) {
        listeners.remove(listener)
    }

    override fun addListener(listener: LessonEngineListener) {
        if (listeners.contains(listener)) {
            return
        }

        listeners.add(listener)
    }

    override fun load(lessonId: String) {
        val lesson = cyriRioCourseManager.getLesson(lessonId)

        val attempts = lesson.chords.map {
            LessonEngineState.ChordDetectionState.ChordAttempt(key = it, result = null)
        }

        val lessonState = LessonEngineState.ChordDetectionState(lesson.lessonId, LessonStatus(LessonStatus.LessonStatusCode.LIVE), stepIndex = 0, attempts = attempts)

        setState(lessonState)

        cyriRioManager.addListener(resultListener)
        // This engine begins listening here, so start() plays no part in its flow.
        cyriRioManager.startMonitoring(3000L)
    }

    override fun start() {
        throw IllegalStateException("not implemented, for this implementation of CourseLessonEngine")
    }

    /**
     * Cancels any pending tick and detaches detection, then clears the state, which notifies
     * listeners with the final lesson state as oldState.
     */
    override fun unload() {
        threadMainPost.removeCallbacks(tickRunnable)
        cyriRioManager.release()
        cyriRioManager.removeListener(resultListener)
        setState(null)
    }
}
