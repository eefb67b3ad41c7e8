/*
 * Works out what one course row shows from the bound view model's course and the stored lesson
 * results, and pushes it to an attached CourseScreen. attach registers listeners on the course and
 * result managers. Each change, each new view model and attach itself redraws all six screen
 * fields through updateScreen. Every derived value walks the lesson ids of all the course's
 * chapters. With no view model or an unknown course, the title and labels are empty, the icon
 * falls back to a default, and the badge and divider are hidden.
 */
package app.cyririo.view

import app.chords.CyriRioCourse
import app.chords.CyriRioCourseManager
import app.chords.Lesson
import app.chords.course.CyriRioCourseDetailsViewManager
import app.chords.course.CourseDetailsRequest
import app.ixranor.ScoreCalculator
import com.ralvalor.android.apps.guitartuner.R
import lessons.progress.CyriRioCourseResultManager

class CyriRioCoursePresenter(
    private val detailsViewManager: CyriRioCourseDetailsViewManager,
    private val courseManager: CyriRioCourseManager,
    private val resultManager: CyriRioCourseResultManager,
) : CoursePresenter {

    /**
     * This is set only between attach and detach, and updateScreen does nothing while it is null.
     * A view model bound before attach is therefore drawn once attach runs.
     */
    private var screen: CourseScreen? = null
    private var viewModel: CourseViewModel? = null
    private val courseObserver = createCourseObserver()
    private val resultObserver = createResultObserver()

    override fun attach(screen: CourseScreen) {
        // A second attach without a detach in between throws IllegalStateException, so the
        // listeners are never registered twice.
        check(this.screen == null) { "Screen already attached" }
        this.screen = screen

        courseManager.addListener(courseObserver)
        resultManager.addListener(resultObserver)
        refresh()
    }

    /**
     * The view model is kept, so a later attach redraws the same course.
     */
    override fun detach() {
        courseManager.removeListener(courseObserver)
        resultManager.removeListener(resultObserver)
        screen = null
    }

    override fun bindViewModel(viewModel: CourseViewModel) {
        // A view model equal to the current one skips the redraw.
        if (this.viewModel == viewModel) return
        this.viewModel = viewModel
        updateScreen()
    }

    override fun onActionClick() {
        // Does nothing until a view model is bound; otherwise it asks the details manager to show
        // this course.
        val courseModel = viewModel ?: return
        detailsViewManager.setCurrentDetails(CourseDetailsRequest(courseModel.courseId))
    }

    private fun refresh() {
        updateScreen()
    }

    private fun updateScreen() {
        val targetScreen = screen ?: return
        targetScreen.displayTitle(getCourseName())
        targetScreen.setCompletedVisible(isCourseCompleted())
        targetScreen.displayIcon(getIconResource())
        targetScreen.setProgressVisible(hasProgress())
        targetScreen.displayScore(getScoreLabel())
        targetScreen.displayCompletedCount(getCompletedCountLabel())
    }

    private fun isCourseCompleted(): Boolean {
        // The course counts as completed only when every lesson is marked completed, e.g. 5 of 5
        // gives true. A course with zero lessons also gives true, since 0 equals 0.
        val completed = countPassedChords() ?: return false
        val allChords = getAllChordIds() ?: return false
        return completed == allChords.size
    }

    private fun getCourseName(): String {
        return getCourse()?.title.orEmpty()
    }

    private fun getIconResource(): Int {
        return getCourse()?.illustrationDrawableRes ?: R.drawable.chords_detection_course_default_icon
    }

    private fun getCompletedCountLabel(): String {
        // Counts timed lessons whose best score completes them, over all timed lessons, e.g. 2 of
        // 3 gives "2/3". Learn and Sequence lessons are left out of both numbers.
        val completed = countDetectedChords() ?: return ""
        val total = countChordSlots() ?: return ""
        return "$completed/$total"
    }

    private fun countDetectedChords(): Int? {
        val allChords = getAllChordIds() ?: return null
        return allChords.count { chordId ->
            when (val chord = courseManager.getLesson(chordId)) {
                is Lesson.Learn, is Lesson.Sequence -> false
                is Lesson.TimedLesson -> {
                    // A timed lesson with no recorded score counts as not done.
                    val result = resultManager.getHighestScore(chordId) ?: return@count false
                    ScoreCalculator.run { chord.isComplete(result) }
                }
            }
        }
    }

    private fun countChordSlots(): Int? {
        val allChords = getAllChordIds() ?: return null
        return allChords.count { chordId ->
            when (courseManager.getLesson(chordId)) {
                is Lesson.Learn, is Lesson.Sequence -> false
                is Lesson.TimedLesson -> true
            }
        }
    }

    private fun getProgressPercent(): Int {
        val completed = countPassedChords() ?: return 0
        val allChords = getAllChordIds() ?: return 0
        // Gives the share of lessons marked completed, truncated, so 1 of 3 gives 33. With zero
        // lessons the float division yields NaN, which toInt turns into 0.
        return ((completed.toFloat() / allChords.size) * 100).toInt()
    }

    private fun hasProgress(): Boolean {
        // The divider shows only when the truncated share is at least one percent, so 1 completed
        // of 200 gives 0 and keeps it hidden.
        return getProgressPercent() > 0
    }

    private fun getScoreLabel(): String {
        // Both numbers are computed over the same lesson ids, so one completed Learn lesson plus a
        // timed lesson with 2 stars shows 3 over the matching maximum.
        val totalScore = getTotalScore() ?: return ""
        val totalMaxScore = getTotalMaxScore() ?: return ""
        return "$totalScore/$totalMaxScore"
    }

    private fun getTotalScore(): Int? {
        val allChords = getAllChordIds() ?: return null
        // A Learn or Sequence lesson adds one point when completed. A timed lesson adds the star
        // count for its best score, or nothing if it has no score.
        return allChords.fold(0) { score, chordId ->
            val chord = courseManager.getLesson(chordId)
            score + when (chord) {
                is Lesson.Learn, is Lesson.Sequence -> {
                    if (resultManager.isCompleted(chordId)) 1 else 0
                }
                is Lesson.TimedLesson -> {
                    val result = resultManager.getHighestScore(chordId)
                    if (result != null) ScoreCalculator.run { chord.getStarCount(result) } else 0
                }
            }
        }
    }

    private fun getTotalMaxScore(): Int? {
        val allChords = getAllChordIds() ?: return null
        // The maximum gives one point per Learn or Sequence lesson, and as many points per timed
        // lesson as ScoreCalculator has thresholds.
        return allChords.fold(0) { maxScore, chordId ->
            val chord = courseManager.getLesson(chordId)
            maxScore + when (chord) {
                is Lesson.Learn, is Lesson.Sequence -> 1
                is Lesson.TimedLesson -> ScoreCalculator.thresholds.size
            }
        }
    }

    private fun countPassedChords(): Int? {
        val allChords = getAllChordIds() ?: return null
        return allChords.count { chordId ->
            resultManager.isCompleted(chordId)
        }
    }

    private fun getAllChordIds(): List<String>? {
        val course = getCourse() ?: return null
        // Lesson ids are concatenated in chapter order. Each derived value calls this again, so
        // one redraw walks the chapters several times.
        return course.chaptersIds.flatMap {
            courseManager.getChapter(it).lessonIds
        }
    }

    private fun getCourse(): CyriRioCourse? {
        val courseId = viewModel?.courseId ?: return null
        return courseManager.getCourse(courseId)
    }

    /**
     * Both observers only redraw, so any course or result change refreshes every field. They are
     * created once, so detach removes the same instances that attach added.
     */
    private fun createCourseObserver(): CyriRioCourseManager.CyriRioCourseListener {
        return object : CyriRioCourseManager.CyriRioCourseListener {
            override fun onChanged() {
                this@CyriRioCoursePresenter.updateScreen()
            }
        }
    }

    private fun createResultObserver(): CyriRioCourseResultManager.CyriRioCourseResultListener {
        return object : CyriRioCourseResultManager.CyriRioCourseResultListener {
            override fun onChanged() {
                this@CyriRioCoursePresenter.updateScreen()
            }
        }
    }
}
