/*
 * Shows one course's summary on an attached screen: subtitle, title, icon, status, percent,
 * progress and points. The course is chosen by the courseId of the view model given to
 * setViewModel, and every value is recomputed from courseManager and resultManager on each
 * updateScreen, with nothing cached. updateScreen runs on attach, on a new view model and whenever
 * either manager's listener fires, and it does nothing while no screen is attached. Each attach
 * must be followed by detach before the next attach. Clicks are passed on as a lesson intro
 * request or a course details request.
 */
package app.jalsavik

import androidx.annotation.DrawableRes
import app.chords.CyriRioCourse
import app.chords.CyriRioCourseManager
import app.chords.Lesson
import app.chords.course.CyriRioCourseDetailsViewManager
import app.chords.course.CourseDetailsRequest
import app.ixranor.ScoreCalculator
import app.view.LessonIntroRequest
import app.view.ObservableState
import com.ralvalor.android.apps.guitartuner.R
import lessons.progress.CyriRioCourseResultManager
import resources.StringManager

class CyriRioCoursePresenterImpl(
    private val detailsViewManager: CyriRioCourseDetailsViewManager,
    private val courseManager: CyriRioCourseManager,
    private val lessonIntroViewManager: ObservableState,
    private val resultManager: CyriRioCourseResultManager,
    private val stringManager: StringManager,
) : CyriRioCoursePresenter {

    /**
     * Non-null only between attach and detach, and updateScreen returns early while it is null.
     */
    private var screen: CyriRioCourseScreen? = null
    /**
     * Supplies courseId; while it is null, every derived value falls back to empty text, 0 percent
     * or the default icon.
     */
    private var viewModel: PageViewModel? = null

    /**
     * Created once and kept, so detach removes the same listener instances that attach added.
     */
    private val courseListener = createCourseListener()
    private val resultListener = createResultListener()

    override fun attach(screen: CyriRioCourseScreen) {
        // A second attach without detach throws IllegalStateException, so the listeners are never
        // registered twice.
        if (this.screen != null) error("Screen already attached")

        this.screen = screen
        courseManager.addListener(courseListener)
        resultManager.addListener(resultListener)
        // Draws right away, so a view model set before attach shows on the screen at once.
        updateScreenOnAttach()
    }

    override fun detach() {
        courseManager.removeListener(courseListener)
        resultManager.removeListener(resultListener)
        screen = null
    }

    override fun setViewModel(viewModel: PageViewModel) {
        // A view model equal to the current one causes no redraw.
        if (this.viewModel == viewModel) return

        this.viewModel = viewModel
        updateScreen()
    }

    override fun onLessonIntroClick() {
        // Does nothing when there is no course or no lessons; otherwise it opens the first
        // incomplete lesson, or the first lesson once all are complete.
        val lessonId = getFirstIncompleteLessonId() ?: return
        lessonIntroViewManager.setState(LessonIntroRequest(lessonId))
    }

    override fun onDetailsClick() {
        val viewModel = viewModel ?: return
        detailsViewManager.setCurrentDetails(
            CourseDetailsRequest(
                courseId = viewModel.courseId
            )
        )
    }

    private fun updateScreen() {
        val screen = screen ?: return

        screen.setSubtitle(getSubtitle())
        screen.setTitle(getTitle())
        screen.setIconRes(getCourseIconRes())
        screen.setStatusText(getStatusText())
        screen.setProgressVisible(hasProgress())
        screen.setPercentText(getPercentText())
        screen.setPointsText(getPointsText())
        screen.setProgressText(getProgressText())
    }

    private fun updateScreenOnAttach() = updateScreen()

    // region Listeners.

    private fun createCourseListener(): CyriRioCourseManager.CyriRioCourseListener {
        return object : CyriRioCourseManager.CyriRioCourseListener {
            /**
             * Any course change triggers a full recompute of every screen field.
             */
            override fun onChanged() = updateScreen()
        }
    }

    private fun createResultListener(): CyriRioCourseResultManager.CyriRioCourseResultListener {
        return object : CyriRioCourseResultManager.CyriRioCourseResultListener {
            override fun onChanged() = updateScreen()
        }
    }

    // endregion

    // region Inner fields based on viewModel and input parameters.

    private fun findCourse(): CyriRioCourse? {
        val courseId = viewModel?.courseId ?: return null
        return courseManager.getCourse(courseId)
    }

    @DrawableRes
    private fun getCourseIconRes(): Int {
        // Falls back to R.drawable.U when there is no view model or no course matches the id.
        return findCourse()?.illustrationDrawableRes ?: R.drawable.U
    }

    private fun getChordCourseIndex(): Int? {
        val courseId = viewModel?.courseId ?: return null
        return courseManager.getChordCourseIndex(courseId)
    }

    private fun getTitle(): String {
        val index = getChordCourseIndex() ?: return ""
        // The index is passed as a format argument to R.string.x, and the title is empty when the
        // manager returns no index.
        return stringManager.getString(R.string.x, index)
    }

    private fun getProgressText(): String {
        // Only TimedLesson entries count: for example, 3 timed lessons of which 2 have a highest
        // score that passes isComplete give "2/3".
        val correctCount = countCorrectAnswers() ?: return ""
        val answerCount = countAnsweredChords() ?: return ""
        return "$correctCount/$answerCount"
    }

    private fun getPercentText(): String {
        val value = getProgressPercent()
        return "$value%"
    }

    private fun getProgressPercent(): Int {
        val numerator = countPassedLessons() ?: return 0
        val denominator = getLessonIds()?.size ?: return 0
        // Truncates: 2 of 3 completed lessons give 66.66, shown as 66. With no lessons, 0f / 0 is
        // NaN, and toInt turns it into 0.
        return (numerator.toFloat() / denominator * 100).toInt()
    }

    private fun countCorrectAnswers(): Int? {
        var count = 0
        val lessonIds = getLessonIds() ?: return null
        for (lessonId in lessonIds) {
            val lesson = courseManager.getLesson(lessonId)
            when (lesson) {
                is Lesson.Learn,
                is Lesson.Sequence -> Unit // Skip
                is Lesson.TimedLesson -> {
                    // Lessons with no recorded score are skipped rather than counted as wrong.
                    val result = resultManager.getHighestScore(lessonId) ?: continue
                    val isComplete = ScoreCalculator.run { lesson.isComplete(result) }
                    if (isComplete) count++
                }
            }
        }
        return count
    }

    private fun countAnsweredChords(): Int? {
        var count = 0
        val lessonIds = getLessonIds() ?: return null
        for (lessonId in lessonIds) {
            when (courseManager.getLesson(lessonId)) {
                is Lesson.Learn,
                is Lesson.Sequence -> Unit // Skip
                is Lesson.TimedLesson -> {
                    count++
                }
            }
        }
        return count
    }

    private fun countPassedLessons(): Int? {
        var count = 0
        val lessonIds = getLessonIds() ?: return null
        for (lessonId in lessonIds) {
            // Uses the result manager's completion flag for every lesson type, unlike the
            // timed-only counts above.
            if (resultManager.isCompleted(lessonId)) {
                count++
            }
        }
        return count
    }

    private fun countCorrectPoints(): Int? {
        var count = 0
        val lessonIds = getLessonIds() ?: return null
        for (lessonId in lessonIds) {
            val lesson = courseManager.getLesson(lessonId)

            // A Learn or Sequence lesson earns 1 point once completed; a TimedLesson earns the
            // star count of its highest score, or 0 when it has no score.
            val maxPoint = when (lesson) {
                is Lesson.Learn,
                is Lesson.Sequence,
                -> {
                    when (resultManager.isCompleted(lessonId)) {
                        true -> 1
                        false -> 0
                    }
                }
                is Lesson.TimedLesson -> {
                    val result = resultManager.getHighestScore(lessonId)
                    when (result) {
                        null -> 0
                        else -> {
                            ScoreCalculator.run { lesson.getStarCount(result) }
                        }
                    }
                }
            }

            count += maxPoint
        }
        return count
    }

    private fun countTotalPoints(): Int? {
        var count = 0
        val lessonIds = getLessonIds() ?: return null
        for (lessonId in lessonIds) {
            val lesson = courseManager.getLesson(lessonId)

            // Maximum points per lesson: for example, 2 Learn lessons plus 1 TimedLesson with 3
            // thresholds give a total of 5.
            val maxStarCount = when (lesson) {
                is Lesson.Learn,
                is Lesson.Sequence,
                -> 1
                is Lesson.TimedLesson -> ScoreCalculator.thresholds.size
            }

            count += maxStarCount
        }
        return count
    }

    private fun getFirstIncompleteLessonId(): String? {
        val lessonIds = getLessonIds() ?: return null
        // Returns null only when the course has no lessons.
        return lessonIds.firstOrNull { lessonId ->
            resultManager.isCompleted(lessonId).not()
        } ?: lessonIds.firstOrNull()
    }

    private fun getLessonIds(): List<String>? {
        val course = findCourse() ?: return null
        val lessonIds = mutableListOf<String>()
        // Lessons follow chapter order, then each chapter's own lesson order, and duplicates are
        // kept; the first-incomplete and status logic depend on this order.
        for (chapterId in course.chaptersIds) {
            val chapter = courseManager.getChapter(chapterId)
            lessonIds.addAll(chapter.lessonIds)
        }
        return lessonIds
    }

    private fun hasProgress(): Boolean {
        return getProgressPercent() > 0
    }

    private fun getPointsText(): String {
        val correctCount = countCorrectPoints() ?: return ""
        val answerCount = countTotalPoints() ?: return ""
        return "$correctCount/$answerCount"
    }

    private fun getStatusText(): String? {
        val doneCount = countPassedLessons() ?: return null
        val lessonIds = getLessonIds() ?: return null
        // Returns null to hide the status once every lesson is completed; an empty course matches
        // too, because 0 equals 0.
        if (doneCount == lessonIds.size) return null // No status text for finished course.

        val firstLessonId = getFirstIncompleteLessonId()
            ?: return stringManager.getString(R.string.I)

        // R.string.I is shown when the first incomplete lesson is the course's first lesson, and
        // R.string.H when some earlier lessons are done.
        val resId = when (firstLessonId) {
            lessonIds.first() -> R.string.I
            else -> R.string.H
        }

        return stringManager.getString(resId)
    }

    private fun getSubtitle(): String {
        return findCourse()?.title ?: ""
    }

    // endregion

}
