/*
 * Renders the detail screen for the course named by the details manager's current request: header,
 * subtitle, cover, caption, percent tip, two progress counts and the item list. start attaches the
 * screen, subscribes to three managers and refreshes it. Course or result changes re-render the
 * screen, and a change of selected course also scrolls it to the top. Every value is recomputed on
 * each update from the course and result managers, through one lesson list that flattens the
 * course's chapters. The back and play actions write to the details manager and the lesson-intro
 * state.
 */
package app.chords.course

import androidx.annotation.DrawableRes
import com.ralvalor.android.apps.guitartuner.R
import app.chords.CyriRioCourse
import app.chords.CyriRioCourseManager
import app.chords.Lesson
import app.ixranor.ScoreCalculator
import app.chords.detail.ChordsItemViewModel
import app.chords.lesson2.IxraNorViewModel
import app.view.LessonIntroRequest
import app.view.ObservableState
import lessons.progress.CyriRioCourseResultManager
import resources.StringManager
import ui.chords.LessonViewModel
import ui.chords2.ChordsViewModel

internal class JalsaVikLessonPresenter(
    private val detailsViewManager: CyriRioCourseDetailsViewManager,
    private val lessonIntroViewManager: ObservableState,
    private val courseManager: CyriRioCourseManager,
    private val resultManager: CyriRioCourseResultManager,
    private val stringManager: StringManager
) : ChordsDetailsPresenter {

    // --- Screen related
    private var screen: DetectionLessonViewContract? = null

    // --- Manager listeners
    private val detailsListener = createDetailsListener()
    /**
     * The course and result listeners only re-render and never scroll, unlike the details
     * listener.
     */
    private val courseListener = createCourseListener()
    private val resultListener = createResultListener()

    private fun createDetailsListener(): CyriRioCourseDetailsViewManager.Listener {
        return object : CyriRioCourseDetailsViewManager.Listener {
            override fun onChanged() {
                updateScreen()
                showScreen()
            }
        }
    }

    private fun createCourseListener(): CyriRioCourseManager.CyriRioCourseListener {
        return object : CyriRioCourseManager.CyriRioCourseListener {
            override fun onChanged() {
                updateScreen()
            }
        }
    }

    private fun createResultListener(): CyriRioCourseResultManager.CyriRioCourseResultListener {
        return object : CyriRioCourseResultManager.CyriRioCourseResultListener {
            override fun onChanged() {
                updateScreen()
            }
        }
    }

    // --- Screen related
    private fun showScreen() {
        // This does nothing without a screen, whereas updateScreen throws in that case.
        val nonNullScreen = screen
            ?: return
        nonNullScreen.scrollToTop()
    }

    private fun refreshScreen() {
        updateScreen()
        showScreen()
    }

    @Suppress("ComplexMethod")
    private fun updateScreen() {
        val nonNullScreen = screen
            ?: error("screen is null")

        // With no current course, either because no request is selected or because getCourse
        // yields null, the screen keeps its previous content.
        val course = getCurrentCourse()
            ?: return

        nonNullScreen.setHeaderTitle(course.title)
        nonNullScreen.setSubtitle(getTitle())
        nonNullScreen.setCoverImage(getCourseIconRes())
        nonNullScreen.setCaption(getResultText())
        nonNullScreen.setLoading(isProgressVisible())
        nonNullScreen.setTip(getPercentText())
        nonNullScreen.setFooter(getSubtitleCount())
        nonNullScreen.setTitle(getProgressText())
        nonNullScreen.setItems(buildItems())
    }

    private fun getCurrentCourse(): CyriRioCourse? {
        return detailsViewManager.currentDetails
            ?.courseId
            ?.let(courseManager::getCourse)
    }

    @DrawableRes
    private fun getCourseIconRes(): Int {
        // Falls back to the fixed R.drawable.U whenever this chain yields null.
        return getCurrentCourse()?.illustrationDrawableRes
            ?: R.drawable.U
    }

    @Suppress("ComplexMethod")
    private fun buildItems(): List<Any> {
        val items = mutableListOf<Any>()

        // For example, chapters A (lessons l1 Learn, l2 Timed) and B (l3 Sequence) in a CHORDS
        // course give Chords(A), IxraNor(l1), Lesson(l2), Chords(B), IxraNor(l3). Then comes the
        // next-course item. A TRACK course gives the same list without the Chords entries.
        val course = getCurrentCourse()
        if (course != null) {
            val isChordCourse = isJalsaVik()

            course.chaptersIds.forEach { chapterId ->
                // Add top chord view model, if the course is of CourseType.CHORDS
                if (isChordCourse) {
                    items.add(ChordsViewModel(chapterId))
                }

                // Add lesson view model
                val lessonIds = courseManager.getChapter(chapterId).lessonIds
                lessonIds.forEach { lessonId ->
                    val item = when (val lesson = courseManager.getLesson(lessonId)) {
                        is Lesson.Learn, is Lesson.Sequence -> {
                            IxraNorViewModel(lessonId)
                        }
                        is Lesson.TimedLesson -> {
                            LessonViewModel(lessonId)
                        }
                    }
                    items.add(item)
                }
            }

            // Add next Course item, if exists.
            val courses: List<CyriRioCourse> = courseManager.getCourses()
            // The next course is chosen by its position in the order that getCourses returns.
            val currentIndex = courses.indexOfFirst { it.courseId == course.courseId }

            // Throws if the current course is missing from getCourses.
            if (currentIndex == -1) {
                error("Course not found courseId : ${course.courseId}")
            }

            // The last course gets no next-course item; with three courses, index 2 adds nothing.
            if (currentIndex < courses.size - 1) {
                val nextCourse = courses[currentIndex + 1]
                items.add(ChordsItemViewModel(nextCourse.courseId))
            }
        }

        return items
    }

    @Suppress("ComplexMethod")
    private fun getJalsaVikId(): Int? {
        // Returns null when no request is selected; otherwise it returns whatever
        // getChordCourseIndex gives for the id.
        return detailsViewManager.currentDetails
            ?.let { details ->
                courseManager
                    .getChordCourseIndex(details.courseId)
            }
    }

    private fun getTitle(): String {
        // The subtitle is empty without a course. A CHORDS course formats R.string.x with its
        // index, and the subtitle is empty if that index is null.
        return when (getCurrentCourse()?.type) {
            null -> ""
            CyriRioCourse.CourseType.TRACK -> {
                stringManager.getString(R.string.C)
            }
            CyriRioCourse.CourseType.CHORDS -> {
                getJalsaVikId()
                    ?.let { value ->
                        stringManager.getString(R.string.x, value)
                    }
                    ?: ""
            }
        }
    }

    @Suppress("ComplexMethod")
    private fun getProgressText(): String {
        // Counts completed timed lessons against all timed lessons; for example, 2 of 3 gives
        // "2/3". The text is empty when there is no course.
        val progress = countDoneChords()
        val total = countChords()

        return if (progress == null || total == null) {
            ""
        } else {
            "$progress/$total"
        }
    }

    private fun isJalsaVik(): Boolean {
        return when (getCurrentCourse()?.type) {
            null -> false
            CyriRioCourse.CourseType.TRACK -> false
            CyriRioCourse.CourseType.CHORDS -> true
        }
    }

    @Suppress("ReturnCount")
    private fun getResultText(): String {
        // Caption rule: R.string.I when there is no course or when the next lesson is the first
        // one. That happens both when nothing is completed and when everything is, since
        // findNextLesson wraps to the first. Otherwise it is R.string.H. For lessons [a,b,c] with
        // only a completed, the next lesson is b, so the caption is H.
        return getLessonIds()
            .let { lessonIds ->
                if (lessonIds == null) {
                    return stringManager.getString(R.string.I)
                }

                findNextLesson()
                    ?.let { nextLesson ->

                        val stringId = if (nextLesson == lessonIds.first()) {
                            R.string.I
                        } else {
                            R.string.H
                        }

                        return stringManager.getString(stringId)
                    }

                return stringManager.getString(R.string.I)
            }
    }

    private fun getPercentText(): String? {
        val course = getCurrentCourse()
            ?: return null

        // TRACK courses show no tip; CHORDS courses show getPercent followed by a percent sign.
        return when (course.type) {
            CyriRioCourse.CourseType.TRACK -> {
                null
            }
            CyriRioCourse.CourseType.CHORDS -> {
                "${getPercent()}%"
            }
        }
    }

    /**
     * Percent of lessons of any type that resultManager marks completed. For example, 3 of 8 gives
     * 37.5, which toInt truncates to 37. An empty lesson list gives 0/0 = NaN, which toInt turns
     * into 0.
     */
    private fun getPercent(): Int {
        val playedCount = countPlayedChords()
            ?: return 0

        val lessonCount = getLessonIds()?.size
            ?: return 0

        return ((playedCount.toFloat() / lessonCount.toFloat()) * 100)
            .toInt()
    }

    @Suppress("ReturnCount")
    private fun countDoneChords(): Int? {
        // Counts only timed lessons whose highest score exists and passes isComplete; Learn and
        // Sequence lessons are ignored.
        var count = 0

        getLessonIds()
            .let { lessonIds ->
                lessonIds ?: return null
            }
            .forEach { id ->
                when (val lesson = courseManager.getLesson(id)) {
                    is Lesson.Learn, is Lesson.Sequence -> {
                        // Nothing to do
                    }
                    is Lesson.TimedLesson -> {
                        resultManager.getHighestScore(id)
                            ?.takeIf { score ->
                                ScoreCalculator.run { lesson.isComplete(score) }
                            }
                            ?.also {
                                count++
                            }
                    }
                }
            }

        return count
    }

    private fun countChords(): Int? {
        // Counts timed lessons only; it is the denominator of the progress text.
        var count = 0

        getLessonIds()
            .let { lessonIds ->
                lessonIds ?: return null
            }
            .forEach { id ->
                when (courseManager.getLesson(id)) {
                    is Lesson.Learn, is Lesson.Sequence -> {
                        // Nothing to do!
                    }
                    is Lesson.TimedLesson -> {
                        count++
                    }
                }
            }

        return count
    }

    private fun countPlayedChords(): Int? {
        // Counts completed lessons of every type, unlike countDoneChords.
        var count = 0

        getLessonIds()
            .let { lessonIds ->
                lessonIds ?: return null
            }
            .forEach { id ->
                resultManager.isCompleted(id)
                    .also { isPlayed ->
                        if (isPlayed) {
                            count++
                        }
                    }
            }

        return count
    }

    private fun countCorrectChords(): Int? {
        // A Learn or Sequence lesson adds 1 once completed. A timed lesson adds the star count of
        // its highest score, or 0 if it has no score.
        var count = 0

        getLessonIds()
            .let { lessonIds ->
                lessonIds ?: return null
            }
            .forEach { id ->
                when (val lesson = courseManager.getLesson(id)) {
                    is Lesson.Learn, is Lesson.Sequence -> {
                        count += if (resultManager.isCompleted(id)) {
                            1
                        } else {
                            0
                        }
                    }
                    is Lesson.TimedLesson -> {
                        count += resultManager.getHighestScore(id)
                            ?.let { score ->
                                ScoreCalculator.run { lesson.getStarCount(score) }
                            }
                            ?: 0
                    }
                }
            }

        return count
    }

    private fun getSubtitleCount(): String {
        // The footer reads "correct/total", for example "5/8", and is empty without a course.
        val correctChordsCount = countCorrectChords()
            ?: return ""

        val chordsCount = countTotalChords()
            ?: return ""

        return "$correctChordsCount/$chordsCount"
    }

    private fun countTotalChords(): Int? {
        // Each Learn or Sequence lesson counts as 1, and each timed lesson counts as
        // thresholds.size. With three thresholds, 2 Learn and 2 timed lessons give 2 + 6 = 8, the
        // maximum countCorrectChords can reach when each timed lesson's star count is at most the
        // thresholds size.
        var count = 0

        getLessonIds()
            .let { lessonIds ->
                lessonIds ?: return null
            }
            .forEach { id ->
                when (courseManager.getLesson(id)) {
                    is Lesson.Learn, is Lesson.Sequence -> {
                        count++
                    }
                    is Lesson.TimedLesson -> {
                        count += ScoreCalculator.thresholds.size
                    }
                }
            }

        return count
    }

    private fun isProgressVisible(): Boolean {
        // Because of integer truncation, 1 completed lesson out of 300 gives 0 percent and keeps
        // the indicator hidden.
        return getPercent() > 0
    }

    // region Logic methods
    @Suppress("ReturnCount")
    private fun findNextLesson(): String? {
        // Returns the first lesson not yet completed, in chapter then lesson order. When all are
        // completed, it returns the first lesson again.
        val lessonIds = getLessonIds()
            ?: return null

        lessonIds.forEach { id ->
            if (!resultManager.isCompleted(id)) {
                return id
            }
        }

        return lessonIds.first()
    }

    private fun getLessonIds(): List<String>? {
        val course = getCurrentCourse()
            ?: return null

        // A new list is built on every call, so each helper queries the managers afresh.
        val lessonIds = mutableListOf<String>()

        course.chaptersIds.forEach {
            lessonIds.addAll(courseManager.getChapter(it).lessonIds)
        }

        return lessonIds
    }

    override fun stop() {
        // Listeners are removed before the screen is cleared, because updateScreen throws on a
        // null screen.
        detailsViewManager.removeListener(detailsListener)
        courseManager.removeListener(courseListener)
        resultManager.removeListener(resultListener)

        this.screen = null
    }

    override fun start(screen: DetectionLessonViewContract) {
        // Calling start a second time without stop throws.
        this.screen?.let {
            error("Screen already attached")
        }

        this.screen = screen

        // Subscriptions happen after the screen is set, and refreshScreen then renders the screen
        // and scrolls it to the top.
        detailsViewManager.addListener(detailsListener)
        courseManager.addListener(courseListener)
        resultManager.addListener(resultListener)

        refreshScreen()
    }

    override fun onBackClicked() {
        // Clearing the details notifies this presenter too. getCurrentCourse then yields null, so
        // updateScreen leaves the content unchanged.
        detailsViewManager.setCurrentDetails(null)
    }

    override fun onPlayClicked() {
        // Play does nothing without a course; otherwise it requests the intro for the next lesson,
        // which is the first lesson when all are completed.
        val lessonId = findNextLesson()
            ?: return

        lessonIntroViewManager.setState(LessonIntroRequest(lessonId))
    }
    // endregion
}
