/*
 * Runs one timed chord lesson at a time. load turns the lesson into a time-ordered list of chord
 * and rest entries, saves the metronome settings and applies the lesson's own, and registers the
 * detection and time listeners. start begins monitoring, playback and the clock. On each time
 * tick, chords whose window has passed are marked NOT_DETECTED, the metronome value is ramped
 * between steps, and the status step advances or the lesson ends. Each detection event grades the
 * chord whose window holds the current time. finishLesson scores and records the result, and
 * unload must follow load to restore the metronome and detach everything.
 */
package app.ixranor

import app.chords.Lesson
import app.chords.CyriRioCourseManager
import app.ixranor.LessonEngineState.DetectionResult
import app.ixranor.LessonEngineState.LessonResultState
import app.ixranor.LessonEngineState.LessonResultState.ChordEntry
import app.ixranor.LessonEngineState.LessonStatus
import app.ixranor.LessonEngineState.LessonStatus.LessonStatusCode
import app.ixranor.ScoreCalculator.getPointsFor
import app.mainthread.ThreadMainPost
import app.metronome.MetronomeViewModel
import app.metronome.Subdivision
import app.metronome.TimeSignature
import app.music.FeedbackSound
import app.music.TunerController
import app.music.TunerController.MusicKey
import app.timer.CyriRioTimeManager
import audio.filter.CyriRioListener
import audio.filter.CyriRioManager
import audio2.AudioPlayer
import developer.mode.DeveloperModeManager
import lessons.progress.CyriRioCourseResultManager
import kotlin.math.abs

/**
 * Default [LessonEngineManager] implementation.
 *
 * Responsibilities:
 *  - **Execution** — builds a [LessonResultState] (a flat time-ordered [ChordEntry] sequence, where
 *    each chord carries its own playback bounds and detection window) from the lesson, keeps a
 *    snapshot of the metronome configuration, then applies the lesson's own tempo and time signature
 *    to [MetronomeViewModel]. For track lessons it also plays the backing track and silences the metronome.
 *  - Listens to [CyriRioManager] and [CyriRioTimeManager]; on update, works out the current
 *    step/chord (by time) and re-publishes the state when it changed.
 *  - Submits the lesson score to [CyriRioCourseResultManager].
 */
class IxraNorEngine(
    private val audioEngine: TunerController,
    private val audioPlayerManager: AudioPlayer,
    private val cyriRioCourseManager: CyriRioCourseManager,
    private val cyriRioCourseResultManager: CyriRioCourseResultManager,
    private val cyriRioManager: CyriRioManager,
    private val cyriRioTimeManager: CyriRioTimeManager,
    private val developerModeManager: DeveloperModeManager,
    private val metronomeAudioEngine: MetronomeViewModel,
    private val threadMainPost: ThreadMainPost,
) : LessonEngineManager {

    /**
     * Ratios are fractions of one chord's duration. The tolerance is an absolute number of
     * milliseconds.
     */
    companion object {
        /**
         * Tolerance (ms) around a chord's start time for the "live" detection verdict
         * (PERFECT vs SUCCEED).
         */
        private const val LIVE_DETECTION_TOLERANCE_MS = 170L
        /**
         * For a track chord lasting 2000 ms, presses are accepted from 100 ms before its start.
         */
        private const val TRACK_DETECTION_BEFORE_RATIO = 0.05f

        /**
         * Lookahead: accept chord presses up to this ratio of the chord
         * duration before its scheduled start.
         */
        private const val CHORDS_DETECTION_BEFORE_RATIO = 0.25f
        /**
         * For a track chord lasting 2000 ms, the window closes 1400 ms after its start. The
         * chords-lesson ratio gives 1000 ms.
         */
        private const val TRACK_DETECTION_AFTER_RATIO = 0.7f
        private const val CHORDS_DETECTION_AFTER_RATIO = 0.5f
        /**
         * Pause between the clock reaching the end, or an early stop, and finishLesson running.
         */
        private const val POST_LESSON_DELAY_MS = 1000L
    }

    /**
     * Kept free of duplicates by addListener. Each listener is told of every state change.
     */
    private val listeners = arrayListOf<LessonEngineManager.LessonEngineListener>()
    /**
     * Null when no lesson is loaded; load and unload check this. Replaced only through
     * setLessonData, so listeners are notified.
     */
    private var lessonData: LessonResultState? = null
    /**
     * Metronome values saved by load and written back by unload.
     */
    private var metronomeConfiguration: MetronomeConfiguration? = null
    private var playerStartedByLesson = false
    /**
     * Created once so that the same instances can be removed in unload.
     */
    private val cyriRioListener = createDetectionListener()
    private val timeListener = createTimeListener()
    /**
     * A single instance, so unload can cancel a pending finish with threadMainPost.remove.
     */
    private val endRunnable = Runnable { finishLesson() }

    /**
     * Exposes the same snapshot that listeners are notified about, or null between unload and the
     * next load.
     */
    override val currentLesson: LessonEngineState? get() = lessonData

    override fun removeListener(listener: LessonEngineManager.LessonEngineListener) {
        listeners.remove(listener)
    }

    /**
     * Adding a listener that is already registered does nothing.
     */
    override fun addListener(listener: LessonEngineManager.LessonEngineListener) {
        if (listener in listeners) return

        listeners.add(listener)
    }

    /**
     * Throws if a lesson is already loaded. The lookup is cast to TimedLesson, so any other lesson
     * type fails here. An empty bpmBySteps fails at first().
     */
    override fun load(lessonId: String) {
        check(lessonData == null) { "LessonEngineData is not null, call `unload` first" }

        val lesson = cyriRioCourseManager.getLesson(lessonId) as Lesson.TimedLesson
        val (sequence, stepStarts) = buildSequence(lesson)
        setLessonData(
            LessonResultState(
                lessonId = lesson.lessonId,
                status = LessonStatus(LessonStatusCode.LIVE, 0),
                endTime = computeEndTime(sequence),
                chordsPerStep = lesson.chords.size,
                sequence = sequence,
                stepStarts = stepStarts,
            )
        )
        // Save the metronome settings that existed before this lesson,
        // so they can be restored on unload.
        metronomeConfiguration = MetronomeConfiguration(
            bpm = checkNotNull(metronomeAudioEngine.getSettingsLive().value),
            loadSoundIndex = checkNotNull(metronomeAudioEngine.getRunningLive().value),
            volume = checkNotNull(metronomeAudioEngine.getTempoLive().value),
            timeSignature = checkNotNull(metronomeAudioEngine.getTimeSignatureLive().value),
            subdivision = checkNotNull(metronomeAudioEngine.getSoundLive().value),
        )
        // Apply the lesson's own metronome settings.
        metronomeAudioEngine.setVolume(lesson.bpmBySteps.first())
        // These calls apply the lesson's values. unload writes the saved configuration back
        // through the same setters.
        metronomeAudioEngine.setBeatCount(0)
        metronomeAudioEngine.setTempo(0.7f)
        metronomeAudioEngine.setTimeSignature(
            TimeSignature(lesson.timeSignature.numerator, lesson.timeSignature.denominator)
        )
        // Element 0 of iconsC is used as the subdivision for every lesson.
        metronomeAudioEngine.setSettings(Subdivision.iconsC[0])
        // Reset here so a value left from an earlier lesson does not carry over.
        playerStartedByLesson = false
        // Only track lessons load audio. Chord lessons rely on the metronome alone.
        when (lesson) {
            is Lesson.TimedLesson.Chords -> Unit
            is Lesson.TimedLesson.Track -> {
                audioPlayerManager.loadResource(lesson.audioFileResId)
            }
        }
        // Listeners are attached last, after lessonData is set, since their handlers return early
        // or throw while it is null.
        cyriRioManager.addListener(cyriRioListener)
        cyriRioTimeManager.addListener(timeListener)
    }

    /**
     * Requires a prior load: currentLesson() throws when no lesson data is set.
     */
    override fun start() {
        cyriRioManager.startMonitoring(0L)
        when (currentLesson()) {
            is Lesson.TimedLesson.Chords -> {
                metronomeAudioEngine.setRunning(true)
            }
            is Lesson.TimedLesson.Track -> {
                // The track plays only if the player is ready. This flag records whether the
                // lesson started playback.
                playerStartedByLesson = audioPlayerManager.status is AudioPlayer.PlayerStatus.ReadyToPlayState
                // If the player is not ready, no track plays and the metronome keeps the 0.7 value
                // set in load.
                if (playerStartedByLesson) {
                    audioPlayerManager.play()
                    // The backing track provides the beat; silence the metronome.
                    metronomeAudioEngine.setTempo(0.0f)
                }
                // The metronome runs in both cases. Only the tempo value differs.
                metronomeAudioEngine.setRunning(true)
            }
        }
        // The clock starts last, so the first time update sees monitoring and playback already
        // begun.
        cyriRioTimeManager.start()
    }

    /**
     * Steps run in order: currentLesson() still needs lessonData, so clearing it must come last.
     * The listener is then told the lesson data went away.
     */
    override fun unload() {
        // Cancels a finish that was posted but has not run, so it cannot score after the lesson is
        // gone.
        threadMainPost.remove(endRunnable)
        when (currentLesson()) {
            is Lesson.TimedLesson.Chords -> {
                // Chord lesson — only stop the metronome loop we started.
                metronomeAudioEngine.setRunning(false)
            }
            is Lesson.TimedLesson.Track -> {
                // Track lesson — release the backing-track player loaded for the lesson.
                audioPlayerManager.release()
                playerStartedByLesson = false
                metronomeAudioEngine.setRunning(false)
            }
        }

        // Does nothing if no configuration was saved.
        metronomeConfiguration?.run {
            metronomeAudioEngine.setTempo(volume)
            metronomeAudioEngine.setVolume(bpm)
            metronomeAudioEngine.setBeatCount(loadSoundIndex)
            metronomeAudioEngine.setTimeSignature(timeSignature)
            metronomeAudioEngine.setSettings(subdivision)
        }


        // stop is called only when the clock reports started.
        if (cyriRioTimeManager.isStarted) {
            cyriRioTimeManager.stop()
        }

        // Detection monitoring is released before its listener is removed.
        cyriRioManager.release()
        cyriRioManager.removeListener(cyriRioListener)

        cyriRioTimeManager.removeListener(timeListener)

        setLessonData(null)
    }

    /** Flattens [lesson] into time-ordered entries and finds each step's first chord slot.
     *  The sequence opens with a lead-in rest of one step-0 chord duration; each step's
     *  chord block is followed by rest slots that bridge to the next step's tempo. */
    private fun buildSequence(lesson: Lesson.TimedLesson): Pair<List<ChordEntry>, List<Int>> {
        // result holds the entries; starts records the index of each step's first chord in result.
        val result = arrayListOf<ChordEntry>()
        val starts = arrayListOf<Int>()
        // Example: bpmBySteps [60, 80] in 4/4 with two chords gives a lead-in rest from 0 to 4000
        // ms. The chords then start at 4000 and 8000.
        var time = computeStepDuration(lesson, 0)
        result.add(ChordEntry.Rest(startTime = 0L, duration = time))
        lesson.bpmBySteps.indices.forEach { stepIndex ->
            starts.add(result.size)
            val duration = computeStepDuration(lesson, stepIndex)
            lesson.chords.forEach { chord ->
                result.add(ChordEntry.Chord(
                    chord = chord,
                    startTime = time,
                    duration = duration,
                    window = computeDetectionWindow(time, duration, lesson),
                    result = null,
                ))
                time += duration
            }
            // Only the last step has zero rest slots, so the sequence always ends on a chord
            // block. In the example, step 0 gets two rests of 3428 ms, at 12000 and 15428.
            val count = subdivisionCount(lesson, stepIndex)
            repeat(count) {
                val restDuration = subdivisionDuration(lesson, stepIndex) / count
                result.add(ChordEntry.Rest(startTime = time, duration = restDuration))
                time += restDuration
            }
        }
        return result to starts
    }

    /** End time (ms) of the last chord of the step [stepIndex]. */
    private fun stepEndTime(stepIndex: Int): Long {
        // Returns the end of the playback bounds, not of the detection window.
        val connectedEngineState = lessonData
        check(connectedEngineState != null) { "LessonEngineData is null, call `load` first" }
        val lesson = currentLesson()
        val stepCount = lesson.bpmBySteps.size

        check(stepIndex in 0 until stepCount) {
            "stepIndex must be contains [0, $stepCount[ for lesson $lesson"
        }

        // Example: stepStarts [1, 5] with two chords per step. Step 0 ends at the end of entry 2.
        val stepIndexEnd = connectedEngineState.stepStarts[stepIndex] + connectedEngineState.chordsPerStep - 1
        return connectedEngineState.sequence[stepIndexEnd].let { it.startTime + it.duration }
    }

    /**
     * Throws when the index points at a Rest. Callers pass indices found by window matching, which
     * only chords have.
     */
    private fun getChord(resultIndex: Int): ChordEntry.Chord {
        val lessonData //
            = lessonData
        check(lessonData != null) { "LessonEngineData is null, call `load` first" }
        return (lessonData.sequence[resultIndex] as? ChordEntry.Chord)
            ?: error("Only Sequence.Chord can be result detected")
    }

    /** Index of the step whose chord block (or the rests before it) is being played. */
    private fun findCurrentStepIndex(): Int? {
        val lessonData //
            = lessonData
        check(lessonData != null) { "LessonEngineData is null, call `load` first" }
        // Maps the clock time to the entry being played, using startTime plus duration.
        val sequenceIndex = findStepIndexAtTime(cyriRioTimeManager.getElapsedTime()) ?: return null
        // Rests before a chord block count as part of that step. With stepStarts [1, 5] and two
        // chords per step, entry 0 gives step 0 and entries 3 and 4 give step 1. Entries past the
        // sequence give null.
        return lessonData.stepStarts.indexOfFirst { sequenceIndex < it + lessonData.chordsPerStep }
            .takeIf { it != -1 }
    }

    /**
     * Listeners are called only when the new value is not equal to the stored one. They receive
     * the previous value and can read the new one through currentLesson.
     */
    private fun setLessonData(lessonData: LessonResultState?) {
        if (lessonData != this.lessonData) {
            val previousData = this.lessonData
            this.lessonData = lessonData
            listeners.forEach { it.onStateChanged(previousData) }
        }
    }

    /**
     * Throws for an index outside bpmBySteps.
     */
    private fun stepBpm(stepIndex: Int): Int {
        val lesson = currentLesson()
        val stepCount = lesson.bpmBySteps.size

        check(stepIndex in 0..<stepCount) {
            "stepIndex must be contains [0, $stepCount[ for lesson $lesson"
        }
        return lesson.bpmBySteps[stepIndex]
    }

    private fun isChordInTime(chord: ChordEntry.Chord): Boolean {
        val eTime = cyriRioTimeManager.getElapsedTime()
        // Offset formed from the tuner's reported position plus its elapsed time.
        val time = audioEngine.getPosition() + audioEngine.getElapsedTime()

        // Adjusted clock time within 170 ms of the chord's start, on either side, counts as in
        // time.
        return abs(eTime - (time) - chord.startTime) < LIVE_DETECTION_TOLERANCE_MS
    }

    /** Detection window around a chord starting at [startTime] and lasting [duration]. */
    private fun computeDetectionWindow(startTime: Long, duration: Long, lesson: Lesson.TimedLesson): LongRange {
        // Example for a chords lesson: a chord at 4000 ms lasting 4000 ms has the window [3000,
        // 6000]. A track lesson gives [3800, 6800].
        val beforeRatio = when (lesson) {
            is Lesson.TimedLesson.Chords -> CHORDS_DETECTION_BEFORE_RATIO
            is Lesson.TimedLesson.Track -> TRACK_DETECTION_BEFORE_RATIO
        }
        val afterRatio = when (lesson) {
            is Lesson.TimedLesson.Chords -> CHORDS_DETECTION_AFTER_RATIO
            is Lesson.TimedLesson.Track -> TRACK_DETECTION_AFTER_RATIO
        }
        // Bounds are truncated to whole milliseconds, and both are inclusive.
        return LongRange(
            (startTime - beforeRatio * duration.toFloat()).toLong(),
            (startTime + afterRatio * duration.toFloat()).toLong(),
        )
    }

    /**
     * Returns quietly if the lesson was already unloaded.
     */
    private fun finishLesson() {
        val connectedEngineState = lessonData ?: return

        // The ENDED state is published before scoring. connectedEngineState still holds the
        // pre-update snapshot, which keeps its step index.
        setLessonData(
            connectedEngineState.copy(
                status = connectedEngineState.status.copy(
                    code = LessonStatusCode.ENDED,
                ),
            ),
        )

        // Chords with no result add 0 points.
        val score = connectedEngineState.sequence
            .filterIsInstance<ChordEntry.Chord>()
            .sumOf { chord -> chord.result?.getPointsFor() ?: 0 }
        // The score is passed to updateHighestScore for this lesson id.
        cyriRioCourseResultManager.updateHighestScore(connectedEngineState.lessonId, score)
        markCompletedIfFullyPlayed(connectedEngineState)
    }

    /** Marks the lesson completed when the user had reached its last step. */
    private fun markCompletedIfFullyPlayed(connectedEngineState: LessonResultState) {
        // Status stepIndex only advances when a step passes its accuracy check, so reaching the
        // last index means every earlier step passed.
        val lastStepIndex = connectedEngineState.stepStarts.size - 1
        if (connectedEngineState.status.stepIndex == lastStepIndex) {
            cyriRioCourseResultManager.markCompleted(connectedEngineState.lessonId)
        }
    }

    private fun createTimeListener(): CyriRioTimeManager.ChordsTimeListener {
        return object : CyriRioTimeManager.ChordsTimeListener {
            override fun onTimeUpdate() {
                // Ticks that arrive before load or after unload are ignored.
                val connectedEngineState = lessonData ?: return
                if (!cyriRioTimeManager.isStarted) return
                val currentTime = cyriRioTimeManager.getElapsedTime()

                setLessonData(
                    connectedEngineState.copy(
                        sequence = connectedEngineState.sequence.map { chord ->
                            if (chord.startTime < currentTime) { // have been played
                                // Among chords that have started, only those still ungraded whose
                                // window end is earlier than the current time become NOT_DETECTED.
                                // Rests and already-graded chords stay unchanged.
                                when (chord) {
                                    is ChordEntry.Rest -> chord
                                    is ChordEntry.Chord -> {
                                        if (chord.result == null && chord.window.last < currentTime) {
                                            chord.copy(result = DetectionResult.NOT_DETECTED)
                                        } else chord
                                    }
                                }
                            } else chord
                        }
                    )
                )

                // Ramp the metronome bpm towards the current step's bpm during the rests before it.
                val stepIndex = findCurrentStepIndex()
                // Step 0 has no previous step to ramp from, so it is skipped.
                if (stepIndex != null && stepIndex > 0) {
                    val bpm = stepBpm(stepIndex)
                    // Read through getSettingsLive and written through setVolume, the same pairing
                    // load and unload use for the saved bpm value.
                    val desiredVolume = metronomeAudioEngine.getSettingsLive().value
                    if (desiredVolume != null && desiredVolume != bpm) {
                        val previousBpm = stepBpm(stepIndex - 1)
                        val previousStepEndTime = stepEndTime(stepIndex - 1)

                        val sequenceDuration = subdivisionDuration(currentLesson(), stepIndex - 1)
                        // Example: previous bpm 60, next 80, bridging rests lasting 6856 ms. Each
                        // one-unit increase is due every 6856 / 20 = 342 ms.
                        val noteDuration = sequenceDuration / (bpm - previousBpm)
                        val diffTime = desiredVolume - previousBpm
                        // With a current value of 65, the diff is 5, so 1710 ms must pass after
                        // step 0 ends before the value rises to 66.
                        val expectedDuration = noteDuration * diffTime
                        val actualDuration = currentTime - previousStepEndTime
                        val notified = actualDuration > expectedDuration
                        // At most one unit is added per tick. The value approaches the step's bpm
                        // and stops once equal.
                        if (notified) metronomeAudioEngine.setVolume(desiredVolume + 1)
                    }
                }
                // On reaching the end, the clock pauses and finishLesson runs after the delay. The
                // step check below is skipped.
                if (cyriRioTimeManager.getElapsedTime() >= connectedEngineState.endTime) {
                    metronomeAudioEngine.setRunning(false)
                    cyriRioTimeManager.pause()
                    threadMainPost.postDelayed(endRunnable, POST_LESSON_DELAY_MS)
                    return
                }

                // Status stepIndex changes only in this listener, after the current step's
                // accuracy check.
                val previousStepIndex = connectedEngineState.status.stepIndex

                // Nothing more is done after ENDED, between entries, or while still in the same
                // step.
                if (connectedEngineState.status.code != LessonStatusCode.LIVE
                    || stepIndex == null || previousStepIndex == stepIndex) return

                // Accuracy is graded chords over chords with any result. If none has a result, 0/0
                // is NaN, the comparison is false, and the lesson stops.
                if (stepAccuracy(previousStepIndex) > .5f) {
                    // Re-reads lessonData so the NOT_DETECTED marks published above are kept.
                    val updatedState = lessonData ?: return
                    setLessonData(
                        updatedState.copy(
                            status = updatedState.status.copy(stepIndex = stepIndex),
                        )
                    )
                } else {
                    // A failed step stops the lesson the same way as reaching the end.
                    // markCompletedIfFullyPlayed then sees a step short of the last.
                    metronomeAudioEngine.setRunning(false)
                    cyriRioTimeManager.pause()
                    threadMainPost.postDelayed(endRunnable, POST_LESSON_DELAY_MS)
                }
            }
        }
    }

    /**
     * Example: 120 bpm in 4/4 gives 120/4 = 30 bars a minute, so one chord lasts 60000/30 = 2000
     * ms.
     */
    private fun computeBeatDuration(lesson: Lesson.TimedLesson, bpm: Float): Long {
        // Duration (ms) of one chord: a bar of nbTicks beats at the given bpm.
        return (60_000L / (bpm / lesson.timeSignature.numerator)).toLong()
    }

    /**
     * The sequence always holds at least the lead-in rest, so last() has an element.
     */
    private fun computeEndTime(sequence: List<ChordEntry>): Long {
        return sequence.last().let { it.startTime + it.duration }
    }

    private fun computeStepDuration(lesson: Lesson.TimedLesson, stepIndex: Int): Long {
        val stepCount = lesson.bpmBySteps.size
        check(stepIndex in 0..<stepCount) {
            "stepIndex must be contains [0, $stepCount[ "
        }
        val bpm = lesson.bpmBySteps[stepIndex].toFloat()
        return computeBeatDuration(lesson, bpm)
    }

    /**
     * Midpoint tempo used for a step's bridging rests. With [60, 80, 100], step 0 gives 70, step 1
     * gives 90 and the last step gives 100.
     */
    private fun computeStepBeat(lesson: Lesson.TimedLesson, stepIndex: Int): Float {
        val stepCount = lesson.bpmBySteps.size
        check(stepIndex in 0..<stepCount) {
            "stepIndex must be contains [0, $stepCount[ "
        }
        return if (stepIndex == stepCount - 1) {
            lesson.bpmBySteps.last().toFloat()
        } else {
            lesson.bpmBySteps[stepIndex].let { start ->
                start + (lesson.bpmBySteps[stepIndex + 1] - start) / 2f
            }
        }
    }
    private fun subdivisionDuration(lesson: Lesson.TimedLesson, stepIndex: Int): Long {
        val stepCount = lesson.bpmBySteps.size
        check(stepIndex in 0..<stepCount) {
            "stepIndex must be contains [0, $stepCount[ "
        }
        // Example: a 70 bpm midpoint in 4/4 gives a 3428 ms bar, and two slots make 6856 ms.
        return computeBeatDuration(lesson, computeStepBeat(lesson, stepIndex)) * subdivisionCount(lesson, stepIndex)
    }

    private fun subdivisionCount(lesson: Lesson.TimedLesson, stepIndex: Int): Int {
        val stepCount = lesson.bpmBySteps.size
        check(stepIndex in 0..<stepCount) {
            "stepIndex must be contains [0, $stepCount[ "
        }
        // No rests follow the final step.
        if (stepIndex == stepCount - 1) return 0

        val duration = computeBeatDuration(lesson, computeStepBeat(lesson, stepIndex))
        val totalDurationStep = 60_000L / 15 // enough rest slots to cover at least 4 s
        // Rounds up. 4000 / 3428 is 1 with remainder 572, so the count is 2. A bar of exactly 4000
        // ms gives 1.
        return (totalDurationStep / duration).toInt() + if ((totalDurationStep % duration) > 0L) 1 else 0
    }

    private fun findRetryableStepIndex(): Int? {
        // Sequence index of the first chord whose detection window contains the current time.
        val stepIndex = cyriRioTimeManager.getElapsedTime().run { findStepIndexAt(this) } ?: return null
        val chord = getChord(stepIndex)
        // Ungraded and FAILED chords can still be graded, so a wrong chord can be replaced by a
        // later correct one. PERFECT, SUCCEED and NOT_DETECTED are final.
        return when (chord.result) {
            null -> stepIndex
            DetectionResult.PERFECT,
            DetectionResult.SUCCEED,
            DetectionResult.NOT_DETECTED -> null
            DetectionResult.FAILED -> stepIndex
        }
    }

    private fun stepAccuracy(stepIndex: Int): Float {
        val state = lessonData ?: return 0f
        val startIndex = state.stepStarts[stepIndex]
        // The sub-list covers exactly one step's chord block, from its start index over
        // chordsPerStep entries.
        val chords = state.sequence.subList(startIndex, startIndex + state.chordsPerStep).filterIsInstance<ChordEntry.Chord>()
        val detected = chords.filter { it.result != null }
        val good = detected.count { it.result == DetectionResult.SUCCEED || it.result == DetectionResult.PERFECT }
        // Example: 3 graded chords with 2 SUCCEED or PERFECT give 0.67, which passes the 0.5
        // threshold.
        return good.toFloat() / detected.size
    }

    private fun findStepIndexAt(time: Long): Int? {
        val state = lessonData ?: error("LessonEngineData is null, call `load` first")
        // Matches only chords, by detection window. Returns a sequence index, or null when no
        // window holds the time.
        return state.sequence.indexOfFirst { it is ChordEntry.Chord && it.window.contains(time) }
            .takeIf { it != -1 }
    }

    private fun findStepIndexAtTime(time: Long): Int? {
        val state = lessonData ?: error("LessonEngineData is null, call `load` first")
        // Matches any entry, by playback bounds. Returns the first entry not yet ended.
        return state.sequence.indexOfFirst { time < it.let { it.startTime + it.duration } }
            .takeIf { it != -1 }
    }

    private fun currentLesson(): Lesson.TimedLesson {
        val lessonData = lessonData
        check(lessonData != null) { "LessonEngineData is null, call `load` first" }
        // The lesson is fetched again from the course manager on each call, by the stored id.
        return cyriRioCourseManager.getLesson(lessonData.lessonId) as Lesson.TimedLesson
    }

    // region Detection Listeners
    private fun createDetectionListener(): CyriRioListener = object : CyriRioListener {
        override fun onDetectionStateChanged() {
            val connectedEngineState = lessonData ?: return

            // A NONE key is ignored.
            val key = cyriRioManager.getState()
            if (key == MusicKey.NONE) return

            // Presses outside every open chord window are ignored.
            val resultIndex = findRetryableStepIndex() ?: return

            val chord = getChord(resultIndex)

            // Developer mode grades every press as PERFECT, with no key or timing check and no
            // feedback sound.
            val newResult = if (developerModeManager.isDeveloperModeEnabled) DetectionResult.PERFECT
                else if (chord.chord != key) {
                    // A wrong chord inside the lookahead before the chord's start is ignored. Only
                    // from the start onward does it count as FAILED.
                    if (cyriRioTimeManager.getElapsedTime() < chord.startTime) return

                    DetectionResult.FAILED
                } else {
                    // The feedback sound plays on every correct key, whether the grade is PERFECT
                    // or SUCCEED.
                    audioEngine.playSound(FeedbackSound.TUNED_NOTE)
                    // PERFECT when strummed within ±LIVE_DETECTION_TOLERANCE_MS of the
                    // chord's scheduled start time; otherwise SUCCEED.
                    if (isChordInTime(chord)) DetectionResult.PERFECT else DetectionResult.SUCCEED
                }

            val sequence = connectedEngineState.sequence.mapIndexed { index, sequence ->
                if (index == resultIndex) {
                    when (sequence) {
                        is ChordEntry.Chord -> sequence.copy(result = newResult)
                        is ChordEntry.Rest -> error("index referenced isn't related to Sequence.Chord : $index")
                    }
                } else sequence
            }
            // State is published only when the grade actually changed, for example not when FAILED
            // is set again.
            if (sequence != connectedEngineState.sequence) {
                setLessonData(connectedEngineState.copy(sequence = sequence))
            }
        }

        // Filter changes do not affect the lesson state.
        override fun onFilterChanged() {
        }
    }

    /**
     * Snapshot of the metronome taken in load. Each field is written back in unload through the
     * setter paired with it there.
     */
    private data class MetronomeConfiguration(
        val bpm: Int,
        val loadSoundIndex: Int,
        val volume: Float,
        val timeSignature: TimeSignature,
        val subdivision: Subdivision,
    )
}
