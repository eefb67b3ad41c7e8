/*
 * Drives the end-of-lesson results screen. It reads the finished lesson's result from the engine
 * manager, the selected lesson from the view manager and the course structure from the course
 * manager, then pushes the title, score, percentages, streak and button visibility to the screen.
 * attach sets the screen, registers three listeners, refreshes every field and plays end sounds;
 * each listener then re-runs only some of the updates. Every navigation action cancels any pending
 * auto-advance, requests a lesson intro and unloads the engine. When an ended lesson has a next
 * lesson, handleEndedLesson plays an animation and posts a delayed auto-advance, which detach
 * cancels.
 */
package zenlador

import app.music.FeedbackSound
import app.music.TunerController
import app.chords.CyriRioCourse
import app.chords.CyriRioCourseManager
import app.chords.Lesson
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_timed_sequence_ended_score_view.CyriRioCourseLessonTimedSequenceEndedScoreViewModel as EndedScoreViewModel
import lessons.progress.CyriRioCourseResultManager
import app.ixranor.LessonEngineManager
import app.ixranor.LessonEngineState
import app.ixranor.LessonEngineState.DetectionResult
import app.ixranor.LessonEngineState.LessonResultState
import app.ixranor.ScoreCalculator
import app.view.LessonIntroRequest
import app.view.ObservableState
import chords.detection.course.LessonViewManager
import chords.detection.course.LessonViewState
import resources.StringManager
import app.mainthread.ThreadMainPost

class CourseLessonPresenter(
    private val audioEngine: TunerController,
    private val cyriRioCourseManager: CyriRioCourseManager,
    private val cyriRioCourseLessonEngineManager: LessonEngineManager,
    private val cyriRioCourseLessonIntroViewManager: ObservableState,
    private val cyriRioCourseLessonViewManager: LessonViewManager,
    private val cyriRioCourseResultManager: CyriRioCourseResultManager,
    private val stringManager: StringManager,
    private val threadMainPost: ThreadMainPost,
) : LessonPresenter {

    /**
     * Null outside attach/detach; every update goes through requireScreen, so a listener or
     * onLessonEnded call while detached throws.
     */
    private var screen: LessonScreen? = null

    private val courseListener = createCourseListener()
    private val lessonViewListener = createLessonViewListener()
    private val resultListener = createResultListener()
    /**
     * A single instance is kept so threadMainPost.remove can cancel exactly the callback that was
     * posted.
     */
    private val nextLessonRunnable = createNextLessonRunnable()

    /**
     * The all-perfect flag is refreshed only here, not in refreshAll or in any listener.
     */
    override fun onScreenResumed() {
        updateAllPerfect()
    }

    override fun attach(screen: LessonScreen) {
        checkNotAttached()
        this.screen = screen

        cyriRioCourseManager.addListener(courseListener)
        cyriRioCourseLessonViewManager.addListener(lessonViewListener)
        cyriRioCourseResultManager.addListener(resultListener)

        // Fields are filled before the end sounds play, and the sounds play again on every attach.
        refreshAll()
        showEndLessonEvents()
    }

    override fun detach() {
        // Cancelling first keeps a delayed auto-advance from requesting a new intro after the
        // screen is gone.
        threadMainPost.remove(nextLessonRunnable)
        cyriRioCourseManager.removeListener(courseListener)
        cyriRioCourseLessonViewManager.removeListener(lessonViewListener)
        cyriRioCourseResultManager.removeListener(resultListener)
        screen = null
    }

    override fun openLessonIntro() {
        val lessonId = currentLessonId()

        // Cancelling before the request stops a pending runnable from later overriding this intro
        // with the next lesson's intro.
        threadMainPost.remove(nextLessonRunnable)
        cyriRioCourseLessonIntroViewManager.setState(LessonIntroRequest(lessonId))
        cyriRioCourseLessonEngineManager.unload()
    }

    override fun retryLesson() {
        val lessonId = currentLessonId()

        threadMainPost.remove(nextLessonRunnable)
        cyriRioCourseLessonIntroViewManager.setState(LessonIntroRequest(lessonId))
        cyriRioCourseLessonEngineManager.unload()
    }

    /**
     * Throws when no lesson is selected or no next lesson exists, whereas navigateToNextLesson
     * returns quietly in that case.
     */
    override fun goToNextLesson() {
        val lessonViewState = cyriRioCourseLessonViewManager.getCurrentLesson()
            ?: throw IllegalStateException("ViewModel should not be null.")
        val nextLessonId = findNextLesson()
            ?: throw IllegalStateException(
                "No next Lesson id Found for ViewModel : $lessonViewState."
            )

        threadMainPost.remove(nextLessonRunnable)
        cyriRioCourseLessonIntroViewManager.setState(LessonIntroRequest(nextLessonId))
        cyriRioCourseLessonEngineManager.unload()
    }

    override fun unloadLessonIfPlaying() {
        // With no lesson loaded it returns at once, and any posted runnable is left in place.
        cyriRioCourseLessonEngineManager.currentLesson ?: return

        threadMainPost.remove(nextLessonRunnable)
        cyriRioCourseLessonEngineManager.unload()
    }

    override fun onLessonEnded() {
        handleEndedLesson()
    }

    /**
     * Selection changes re-run every refreshAll update except the course title.
     */
    private fun createLessonViewListener(): LessonViewManager.IxraNorViewListener {
        return object : LessonViewManager.IxraNorViewListener() {
            override fun onChanged() {
                updateCompletionMessage()
                updateScoreView()
                updateSucceedPercent()
                updatePercentPerfect()
                updateStreak()
                updateNextButton()
                updateCompletedVisibility()
                updateRetryVisibility()
            }
        }
    }

    /**
     * Course changes can alter the title and whether a next lesson exists, which drives the next,
     * completed and retry controls.
     */
    private fun createCourseListener(): CyriRioCourseManager.CyriRioCourseListener {
        return object : CyriRioCourseManager.CyriRioCourseListener {
            override fun onChanged() {
                updateCourseTitle()
                updateNextButton()
                updateCompletedVisibility()
                updateRetryVisibility()
            }
        }
    }

    /**
     * Only the score view depends on stored results, through its best score.
     */
    private fun createResultListener(): CyriRioCourseResultManager.CyriRioCourseResultListener {
        return object : CyriRioCourseResultManager.CyriRioCourseResultListener {
            override fun onChanged() {
                updateScoreView()
            }
        }
    }

    private fun createNextLessonRunnable(): Runnable {
        return Runnable {
            navigateToNextLesson()
        }
    }

    private fun showEndLessonEvents() {
        // The end sound always plays; applause is added only when every chord entry has a result.
        audioEngine.playSound(FeedbackSound.CHORDS_DETECTION_END_LESSON)
        if (isLessonCompleted()) {
            audioEngine.playSound(FeedbackSound.CHORDS_DETECTION_APPLAUSE)
        }
    }

    private fun navigateToNextLesson() {
        // Returns without navigating if no next lesson exists when the delayed runnable fires.
        val nextLessonId = findNextLesson() ?: return
        cyriRioCourseLessonIntroViewManager.setState(LessonIntroRequest(nextLessonId))
        cyriRioCourseLessonEngineManager.unload()
    }

    private fun refreshAll() {
        updateCourseTitle()
        updateCompletionMessage()
        updateScoreView()
        updateSucceedPercent()
        updatePercentPerfect()
        updateStreak()
        updateNextButton()
        updateCompletedVisibility()
        updateRetryVisibility()
    }

    private fun updateCourseTitle() {
        val safeScreen = requireScreen()
        // Shows an empty title when no lesson is selected; currentCourseId throws if the selected
        // lesson belongs to no course.
        safeScreen.setCourseTitle(currentCourseId() ?: "")
    }

    private fun updateCompletionMessage() {
        val safeScreen = requireScreen()
        safeScreen.setCompletionMessage(getCompletionMessage())
    }

    private fun updateAllPerfect() {
        val safeScreen = requireScreen()
        safeScreen.setAllPerfect(isAllPerfect())
    }

    private fun updateScoreView() {
        val safeScreen = requireScreen()
        safeScreen.setScoreViewState(buildScoreViewState())
    }

    private fun updateSucceedPercent() {
        val safeScreen = requireScreen()
        // The ratio is truncated, not rounded: 2 succeeded of 3 gives 66.66…, which becomes "66%".
        val percent = (getSucceededRatio() * 100).toInt().toString() + "%"
        safeScreen.setSucceedPercent(percent)
    }

    private fun updatePercentPerfect() {
        val safeScreen = requireScreen()
        val percent = (getPerfectRatio() * 100).toInt().toString() + "%"
        safeScreen.setPerfectPercent(percent)
    }

    private fun updateStreak() {
        val safeScreen = requireScreen()
        safeScreen.setStreak(computeLongestStreak().toString())
    }

    private fun updateNextButton() {
        val safeScreen = requireScreen()
        safeScreen.setNextButtonVisible(canGoToNextLesson())
    }

    private fun updateCompletedVisibility() {
        val safeScreen = requireScreen()
        safeScreen.setCompletedVisible(shouldShowCompleted())
    }

    private fun updateRetryVisibility() {
        val safeScreen = requireScreen()
        safeScreen.setRetryVisible(shouldShowRetry())
    }

    private fun handleEndedLesson() {
        // The screen is required before the early returns, so a detached call throws even when
        // nothing would be scheduled.
        val safeScreen = requireScreen()
        if (!canGoToNextLesson()) {
            return
        }

        // Auto-advance is scheduled only while the engine still holds a lesson whose status is
        // ENDED.
        val lessonEngineState = cyriRioCourseLessonEngineManager.currentLesson
        if (
            lessonEngineState == null ||
            lessonEngineState.status.code != LessonEngineState.LessonStatus.LessonStatusCode.ENDED
        ) {
            return
        }

        // Moves on to the next lesson automatically once the end animation has played
        safeScreen.showEndedAnimation(1000, 4000)
        // Removing first leaves at most one pending auto-advance if onLessonEnded runs again.
        threadMainPost.remove(nextLessonRunnable)
        threadMainPost.postDelayed(nextLessonRunnable, 5000)
    }

    private fun currentCourseId(): String? {
        val lessonViewState = currentLessonViewState() ?: return null
        val course = findCurrentCourse()
            ?: throw IllegalStateException("cannot be find course related to lesson id : ${lessonViewState.lessonId}")
        return course.title
    }

    /**
     * A zero count returns 0 instead of dividing by zero; 1 PERFECT among 4 chords gives 0.25.
     */
    private fun getPerfectRatio(): Float {
        val itemCount = getItemCount()
        if (itemCount == 0) {
            return 0f
        }
        return countPerfectEntries().toFloat() / itemCount.toFloat()
    }

    private fun getSucceededRatio(): Float {
        val itemCount = getItemCount()
        if (itemCount == 0) {
            return 0f
        }
        return countSucceededEntries().toFloat() / itemCount.toFloat()
    }

    private fun getItemCount(): Int {
        val lessonResultState = currentLessonResult() ?: return 0
        // Only Chord entries are counted, and every tally here filters the same way, so other
        // sequence entries never affect scores or ratios.
        return lessonResultState.sequence.filterIsInstance<LessonResultState.ChordEntry.Chord>().size
    }

    /**
     * Results are taken in sequence order, so the streak reflects consecutive chords as they were
     * played.
     */
    private fun computeLongestStreak(): Int {
        val lessonResultState = currentLessonResult() ?: return 0
        val chordResults = lessonResultState.sequence
            .filterIsInstance<LessonResultState.ChordEntry.Chord>()
            .map { chordEntry -> chordEntry.result }
        return longestStreak(chordResults)
    }

    private fun countEntries(): Int {
        val lessonResultState = currentLessonResult() ?: return 0
        return lessonResultState.sequence.count { entry ->
            entry is LessonResultState.ChordEntry.Chord
        }
    }

    /**
     * A chord counts as answered once its result is non-null, whatever that result is.
     */
    private fun countAnsweredEntries(): Int {
        val lessonResultState = currentLessonResult() ?: return 0
        return lessonResultState.sequence.count { entry ->
            entry is LessonResultState.ChordEntry.Chord && entry.result != null
        }
    }

    private fun countPerfectEntries(): Int {
        val lessonResultState = currentLessonResult() ?: return 0
        return lessonResultState.sequence
            .filterIsInstance<LessonResultState.ChordEntry.Chord>()
            .map { chordEntry -> chordEntry.result }
            .count { result -> result == DetectionResult.PERFECT }
    }

    /**
     * PERFECT is also counted as succeeded, so the succeeded ratio is never below the perfect
     * ratio.
     */
    private fun countSucceededEntries(): Int {
        val lessonResultState = currentLessonResult() ?: return 0
        return lessonResultState.sequence
            .filterIsInstance<LessonResultState.ChordEntry.Chord>()
            .map { chordEntry -> chordEntry.result }
            .count { result ->
                result == DetectionResult.PERFECT || result == DetectionResult.SUCCEED
            }
    }

    private fun buildScoreViewState(): EndedScoreViewModel {
        return EndedScoreViewModel(
            score = computeScore(),
            maxScore = computeMaxScore(),
            bestScore = getBestScore()
        )
    }

    /**
     * Unanswered chords add 0; each answered chord's points come from the ScoreCalculator
     * extension for its result.
     */
    private fun computeScore(): Int {
        val lessonResultState = currentLessonResult() ?: return 0
        return lessonResultState.sequence
            .filterIsInstance<LessonResultState.ChordEntry.Chord>()
            .sumOf { chordEntry ->
                val result = chordEntry.result ?: return@sumOf 0
                with(ScoreCalculator) { result.getPointsFor() }
            }
    }

    /**
     * The maximum is the chord count times the points for PERFECT, so 3 chords give three times
     * that value.
     */
    private fun computeMaxScore(): Int {
        val lessonResultState = currentLessonResult() ?: return 0
        return lessonResultState.sequence
            .filterIsInstance<LessonResultState.ChordEntry.Chord>()
            .sumOf { with(ScoreCalculator) { DetectionResult.PERFECT.getPointsFor() } }
    }

    /**
     * Null when the engine holds no result state; otherwise the result manager's stored highest
     * score for this lesson id is passed through.
     */
    private fun getBestScore(): Int? {
        val lessonResultState = currentLessonResult() ?: return null
        return cyriRioCourseResultManager.getHighestScore(lessonResultState.lessonId)
    }

    /**
     * Also true when there is no result state or no chords, since both scores are then 0.
     */
    private fun isAllPerfect(): Boolean {
        val maxScore = computeMaxScore()
        val score = computeScore()
        return score == maxScore
    }

    /**
     * True when both counts are 0, which happens with no result state; with 5 chords and 4
     * answered it is false.
     */
    private fun isLessonCompleted(): Boolean {
        return countAnsweredEntries() == countEntries()
    }

    private fun findNextLesson(): String? {
        val lessonViewState = currentLessonViewState() ?: return null
        return cyriRioCourseManager.getNextLesson(lessonViewState.lessonId)?.lessonId
    }

    private fun currentLessonId(): String {
        val lessonViewState = currentLessonViewState()
            ?: throw IllegalStateException("ViewModel should not be null.")
        return lessonViewState.lessonId
    }

    /**
     * Returns null until the lesson is completed; Learn and Sequence lessons throw because only
     * timed lessons are handled here.
     */
    private fun getCompletionMessage(): String? {
        val lessonResultState = currentLessonResult() ?: return null
        if (!isLessonCompleted()) {
            return null
        }
        val lesson = cyriRioCourseManager.getLesson(lessonResultState.lessonId)
        return when (lesson) {
            is Lesson.Learn -> throw IllegalStateException("Lesson Type not managed here : $lesson")
            is Lesson.Sequence -> throw IllegalStateException("Lesson Type not managed here : $lesson")
            is Lesson.TimedLesson.Chords -> stringManager.getString(R.string.z)
            is Lesson.TimedLesson.Track -> stringManager.getString(R.string.B)
        }
    }

    /**
     * Requires both a next lesson and a completed lesson, so the next button and auto-advance stay
     * off for unfinished lessons.
     */
    private fun canGoToNextLesson(): Boolean {
        val nextLessonId = findNextLesson()
        return nextLessonId != null && isLessonCompleted()
    }

    private fun shouldShowCompleted(): Boolean {
        return isLessonCompleted()
    }

    private fun shouldShowRetry(): Boolean {
        return !isLessonCompleted()
    }

    /**
     * For each course, collects the lesson ids of all its chapters and returns the first course
     * containing the selected lesson; every chapter is looked up anew on each call.
     */
    private fun findCurrentCourse(): CyriRioCourse? {
        val lessonViewState = currentLessonViewState() ?: return null
        val courses = cyriRioCourseManager.getCourses()

        for (course in courses) {
            val lessonIds = mutableListOf<String>()
            val chapterIds = course.chaptersIds

            for (chapterId in chapterIds) {
                val chapter = cyriRioCourseManager.getChapter(chapterId)
                lessonIds.addAll(chapter.lessonIds)
            }

            val hasLesson = lessonIds.contains(lessonViewState.lessonId)
            if (hasLesson) {
                return course
            }
        }
        return null
    }

    /**
     * Any engine state that is not a LessonResultState yields null, and every tally above then
     * reports 0.
     */
    private fun currentLessonResult(): LessonResultState? {
        val lessonEngineState = cyriRioCourseLessonEngineManager.currentLesson
        return lessonEngineState as? LessonResultState
    }

    private fun currentLessonViewState(): LessonViewState? {
        return cyriRioCourseLessonViewManager.getCurrentLesson()
    }

    private fun requireScreen(): LessonScreen {
        return screen
            ?: throw IllegalStateException("screen is null")
    }

    private fun checkNotAttached() {
        if (screen != null) {
            throw IllegalStateException("Screen already attached")
        }
    }

    /**
     * A null result or a result other than PERFECT or SUCCEED resets the run: SUCCEED, PERFECT,
     * null, PERFECT gives 2.
     */
    private fun longestStreak(results: List<DetectionResult?>): Int {
        var longest = 0
        var current = 0
        for (result in results) {
            if (result == DetectionResult.PERFECT || result == DetectionResult.SUCCEED) {
                current += 1
                if (current > longest) {
                    longest = current
                }
            } else {
                current = 0
            }
        }
        return longest
    }
}
