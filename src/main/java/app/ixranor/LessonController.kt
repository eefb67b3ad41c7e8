/*
 * Fronts one lesson engine at a time. load picks CourseLessonEngine for Learn and Sequence lessons
 * and IxraNorEngine for timed lessons, relays that engine's state changes to its own listeners and
 * logs the practice mode. start and currentLesson delegate to the loaded engine. unload logs
 * per-step result counts, tears the engine down and releases the interstitial ads manager. Calls
 * must go load, then optionally start, then unload; start or unload with no engine loaded throws,
 * and so does a second load.
 */
package app.ixranor

import analytics2.AnalyticsLogger
import app.chords.CyriRioCourseManager
import app.chords.Lesson
import app.ixranor.LessonEngineManager.LessonEngineListener
import app.mainthread.ThreadMainPost
import app.metronome.MetronomeViewModel
import app.music.InstrumentType
import app.music.TunerController
import app.timer.CyriRioTimeManager
import audio.filter.CyriRioManager
import audio2.AudioPlayer
import developer.mode.DeveloperModeManager
import home.HomeActivityManager
import lessons.progress.CyriRioCourseResultManager
import ads.CyriRioCourseAdsInterstitialManager

class LessonController(
    private val appEventSender: AnalyticsLogger,
    private val audioEngine: TunerController,
    private val audioPlayerManager: AudioPlayer,
    private val cyriRioCourseAdsInterstitialManager: CyriRioCourseAdsInterstitialManager,
    private val cyriRioCourseManager: CyriRioCourseManager,
    private val cyriRioCourseResultManager: CyriRioCourseResultManager,
    private val cyriRioManager: CyriRioManager,
    private val cyriRioTimeManager: CyriRioTimeManager,
    private val developerModeManager: DeveloperModeManager,
    private val homeActivityManager: HomeActivityManager,
    private val metronomeAudioEngine: MetronomeViewModel,
    private val threadMainPost: ThreadMainPost,
) : LessonEngineManager {

    override val currentLesson: LessonEngineState?
        get() = internalCurrentEngine?.currentLesson

    private val listeners = arrayListOf<LessonEngineListener>()
    /**
     * Non-null exactly between load and unload; load, start and unload check it to enforce call
     * order.
     */
    private var internalCurrentEngine: LessonEngineManager? = null

    init {
        homeActivityManager.addListener(createHomeChangeListener())
    }

    // Audio listening stays on only while a lesson is live and the home activity is resumed
    private fun createHomeChangeListener() = object : HomeActivityManager.ActivityStatusListener {
        // Runs only when the home activity status changes; a lesson starting or ending does not by
        // itself re-evaluate listening.
        override fun onChanged() {
            val c = currentLesson

            audioEngine.setListening(
                    c != null &&
                            c.status.code == LessonEngineState.LessonStatus.LessonStatusCode.LIVE &&
                            homeActivityManager.getStatus() == HomeActivityManager.ActivityStatus.RESUMED
            )
        }

    }

    private fun createLessonListener() = object : LessonEngineListener {
        override fun onStateChanged(oldState: LessonEngineState?) {
            // Relays each engine change unchanged, so outside listeners never subscribe to an
            // engine and need not re-register when it is replaced.
            listeners.forEach { it.onStateChanged(oldState) }
        }
    }

    private fun reportLoad(lessonId: String, lesson: Lesson) {
        // Lesson's subtypes are listed without an else branch, so a new subtype stops this when
        // from compiling until it is mapped here, in reportResult and in load.
        val practiceMode = when (lesson) {
            is Lesson.Sequence -> AnalyticsLogger.PracticeMode.SEQUENCE
            is Lesson.TimedLesson -> AnalyticsLogger.PracticeMode.TIME_SEQUENCE
            is Lesson.Learn -> AnalyticsLogger.PracticeMode.LEARN
        }

        appEventSender.logModeChange(lessonId, practiceMode)
    }

    private fun reportResult(state: LessonEngineState) {
        val lesson = cyriRioCourseManager.getLesson(state.lessonId)

        val practiceMode = when (lesson) {
            is Lesson.Sequence -> AnalyticsLogger.PracticeMode.SEQUENCE
            is Lesson.TimedLesson -> AnalyticsLogger.PracticeMode.TIME_SEQUENCE
            is Lesson.Learn -> AnalyticsLogger.PracticeMode.LEARN
        }

        val lessonId = lesson.lessonId

        when (state) {
            is LessonEngineState.ChordDetectionState -> {
                val attempts = state.attempts
                // For course lessons, success means reaching ENDED, which CourseLessonEngine sets
                // only once no attempt is left unsucceeded.
                val isSuccessful = state.status.code == LessonEngineState.LessonStatus.LessonStatusCode.ENDED
                val totalSteps = attempts.size

                val successfulSteps = attempts.count { it.result == LessonEngineState.DetectionResult.SUCCEED || it.result == LessonEngineState.DetectionResult.PERFECT }
                val failedSteps = attempts.count { it.result == LessonEngineState.DetectionResult.FAILED }
                // Attempts still null fall into none of these counts, so the counts can sum to
                // less than totalSteps. With CourseLessonEngine, a failure is counted only if
                // unload comes before the one-second tick resets it to null.
                val notSucceeded = attempts.count { it.result == LessonEngineState.DetectionResult.NOT_DETECTED }

                appEventSender.logLessonDetails(
                    lessonId,
                    practiceMode,
                    isSuccessful,
                    totalSteps,
                    successfulSteps,
                    failedSteps,
                    notSucceeded
                )
            }
            is LessonEngineState.LessonResultState -> {
                // Keeps only Chord entries, so steps are counted per chord and other ChordEntry
                // kinds are ignored.
                val chords = state.sequence
                    .filter { it is LessonEngineState.LessonResultState.ChordEntry.Chord }
                    .map { it as LessonEngineState.LessonResultState.ChordEntry.Chord }

                val lastChordCount = state.stepStarts.size - 1

                // A timed lesson counts as successful only if it ended on its last step: with four
                // stepStarts, stepIndex must be 3.
                val isSuccessful = state.status.code == LessonEngineState.LessonStatus.LessonStatusCode.ENDED && state.status.stepIndex == lastChordCount
                val totalSteps = chords.size

                val successfulSteps = chords.count { it.result == LessonEngineState.DetectionResult.SUCCEED || it.result == LessonEngineState.DetectionResult.PERFECT }
                val failedSteps = chords.count { it.result == LessonEngineState.DetectionResult.FAILED }
                val notSucceeded = chords.count { it.result == LessonEngineState.DetectionResult.NOT_DETECTED }

                appEventSender.logLessonDetails(
                    lessonId,
                    practiceMode,
                    isSuccessful,
                    totalSteps,
                    successfulSteps,
                    failedSteps,
                    notSucceeded
                )
            }
        }
    }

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
        // A second load without unload throws rather than replacing the engine.
        if (internalCurrentEngine != null) {
            throw IllegalStateException("LessonEngine is not null you cannot call load if is already loaded")
        }
        // The instrument is set to classical guitar for every lesson before the engine is built.
        audioEngine.setInstrument(InstrumentType.CLASSICAL_GUITAR)

        val lesson = cyriRioCourseManager.getLesson(lessonId)

        val lessonEngine = when (lesson) {
            is Lesson.Learn,
            is Lesson.Sequence -> {
                CourseLessonEngine(
                    audioEngine,
                    cyriRioCourseManager,
                    cyriRioCourseResultManager,
                    cyriRioManager,
                    threadMainPost
                )
            }
            is Lesson.TimedLesson -> {
                IxraNorEngine(
                    audioEngine,
                    audioPlayerManager,
                    cyriRioCourseManager,
                    cyriRioCourseResultManager,
                    cyriRioManager,
                    cyriRioTimeManager,
                    developerModeManager,
                    metronomeAudioEngine,
                    threadMainPost,
                )

            }
        }

        // Assigned, and the relay attached, before the engine loads, so the state change that load
        // emits is forwarded and currentLesson already resolves when listeners read it.
        internalCurrentEngine = lessonEngine

        lessonEngine.addListener(createLessonListener())
        lessonEngine.load(lessonId)

        reportLoad(lessonId, lesson)
    }

    override fun start() {
        val c = internalCurrentEngine ?: throw IllegalStateException("LessonEngine is null, call `load` first")
        // CourseLessonEngine throws from start, so this call succeeds only for timed lessons.
        c.start()
    }

    override fun unload() {
        val c = internalCurrentEngine ?: throw IllegalStateException("LessonEngine is null, call `load` first")
        // Read before c.unload, because the course engine clears its state to null when unloaded
        // and nothing would be left to report.
        val resultState = currentLesson ?: throw IllegalStateException("Data cannot be null here")

        reportResult(resultState)

        c.unload()

        internalCurrentEngine = null

        cyriRioCourseAdsInterstitialManager.release()
    }
}
