/*
 * Renders one lesson row of a chord course and keeps it current. `attach` registers listeners on
 * the course manager and the result manager and draws once. Any later change from either manager,
 * or a new view model from `setViewModel`, redraws through `updateScreen`. `updateScreen` does
 * nothing until both a screen and a view model are present, and `detach` unregisters the listeners
 * so the presenter can be attached again. A click turns the view model's lesson id into a
 * `LessonIntroRequest` on the observable state.
 */
package app.chords.lesson2

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import app.chords.CyriRioCourse
import app.chords.CyriRioCourseManager
import app.chords.Lesson
import app.view.LessonIntroRequest
import app.view.ObservableState
import com.ralvalor.android.apps.guitartuner.R
import lessons.progress.CyriRioCourseResultManager
import resources.StringManager

class JalsaVikLessonPresenter(
    private val cyriRioCourseLessonIntroViewManager: ObservableState,
    private val cyriRioCourseManager: CyriRioCourseManager,
    private val cyriRioCourseResultManager: CyriRioCourseResultManager,
    private val stringManager: StringManager
) : IxraNorPresenter {

    // ** State

    private var screen: IxraNorScreen? = null
    private var viewModel: IxraNorViewModel? = null

    // ** Listeners

    private val courseListener = createCourseListener()
    private val resultListener = createResultListener()

    // ** Listeners creation

    private fun createCourseListener() =
        object : CyriRioCourseManager.CyriRioCourseListener {
            override fun onChanged() = updateScreen()
        }

    private fun createResultListener() =
        object : CyriRioCourseResultManager.CyriRioCourseResultListener {
            override fun onChanged() = updateScreen()
        }

    // ** IxraNorPresenter

    override fun attach(screen: IxraNorScreen) {
        // Only one screen may be attached at a time, and `detach` clears it so a second `attach`
        // succeeds.
        if (this.screen != null)
            throw IllegalStateException("Screen already attached")
        this.screen = screen

        cyriRioCourseManager.addListener(courseListener)
        cyriRioCourseResultManager.addListener(resultListener)

        refresh()
    }

    override fun setViewModel(viewModel: IxraNorViewModel) {
        // Uses equality rather than identity, so an equal view model causes no redraw.
        if (this.viewModel == viewModel) return
        this.viewModel = viewModel

        updateScreen()
    }

    override fun onClicked() {
        val lessonViewModel = this.viewModel ?: throw IllegalStateException("Click on item cannot be occured, No viewModel attached")
        cyriRioCourseLessonIntroViewManager.setState(LessonIntroRequest(lessonViewModel.lessonId))
    }

    override fun detach() {
        cyriRioCourseManager.removeListener(courseListener)
        cyriRioCourseResultManager.removeListener(resultListener)
        screen = null
    }

    // ** Refresh

    private fun refresh() {
        updateScreen()
    }

    // ** IxraNorScreen

    private fun updateScreen() {
        // Each getter below also returns early when no view model is set, so this is safe to call
        // at any time.
        val screen = screen ?: return

        screen.setTitle(buildTitle())
        screen.setSubtitle(getPositionText())
        screen.setStatusIcon(getTypeIcon(), hasResult())
        screen.setToggleVisible(isResultAvailable())
        screen.setBackgroundRes(getStatusIcon())
        screen.setHighlighted(isCurrentLesson())
    }

    private fun buildTitle(): CharSequence {
        val title = getTitle()
        // Without lesson content the title is empty. Otherwise every occurrence of each distinct
        // chord name in the title is colored. For the unwrapped title "A & D & E & G" the ranges
        // are (0,1), (4,5), (8,9) and (12,13).
        val chords = getLessonContent()?.chords?.map { it.getName() }?.distinct() ?: return ""

        val span = SpannableString(title)
        val appColor = Color.parseColor("#5FCF9A")
        val ranges = findMatchRanges(title, chords)
        for ((start, end) in ranges) {
            span.setSpan(ForegroundColorSpan(appColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return span
    }

    private fun getTypeIcon(): Int {
        val lesson = getLessonContent() ?: return R.drawable.m

        return when(lesson) {
            is Lesson.Learn -> R.drawable.m
            is Lesson.Sequence -> R.drawable.p
            is Lesson.TimedLesson -> R.drawable.u
        }
    }

    private fun getTitle(): String {
        val lesson = getLessonContent() ?: return ""

        return when(lesson) {
            is Lesson.Learn -> {
                // A Learn lesson needs at least one chord, because `first()` throws on an empty
                // list.
                val chord = lesson.chords.first()
                stringManager.getStringOrDefault(R.string.K, chord.getName())
            }
            is Lesson.Sequence -> {
                val chords = lesson.chords.distinct()
                // Up to three distinct chords are wrapped in a format string. With four or more
                // chords, the bare joined names such as "A & D & E & G" are shown instead.
                if (chords.size <= 3) {
                    stringManager.getStringOrDefault(R.string.L, chords.joinToString(separator = " & ") { it.getName() })
                } else {
                    chords.joinToString(separator = " & ") { it.getName() }
                }
            }
            is Lesson.TimedLesson -> {
                val chords = lesson.chords.distinct()
                if (chords.size <= 3) {
                    stringManager.getStringOrDefault(R.string.M, chords.joinToString(separator = " & ") { it.getName() })
                } else {
                    chords.joinToString(separator = " & ") { it.getName() }
                }
            }
        }
    }

    private fun getPositionText(): String {
        val lesson = getLessonContent() ?: return ""
        // ** Index here is 0-based
        val index = findLessonIndex() ?: return ""

        // The number is the lesson's position within its chapter, not within the whole course. For
        // example, the third lesson of a chapter gets index 2 and shows 3. Timed lessons show a
        // fixed text without a number.
        return when(lesson) {
            is Lesson.Learn,
            is Lesson.Sequence -> {
                val number = index + 1
                stringManager.getString(R.string.G, number)
            }
            is Lesson.TimedLesson -> stringManager.getString(R.string.N)
        }
    }

    private fun getStatusIcon() =
        when {
            // A completed lesson takes this background even if it is also the current lesson,
            // because the result check comes first.
            hasResult() -> R.drawable.n
            isCurrentLesson() -> R.drawable.o
            else -> R.drawable.l
        }

    // ** Utils

    private fun getLessonContent(): Lesson? {
        val viewModel = this.viewModel ?: return null

        return cyriRioCourseManager.getLesson(viewModel.lessonId)
    }

    private fun getLessonGroup(): CyriRioCourse? {
        val viewModel = this.viewModel ?: return null

        // Picks the first course that has a chapter listing this lesson id.
        return cyriRioCourseManager.getCourses().find { group ->
            group.chaptersIds.any { cyriRioCourseManager.getChapter(it).lessonIds.contains(viewModel.lessonId) }
        }
    }

    private fun isCurrentLesson(): Boolean {
        val viewModel = this.viewModel ?: return false
        val currentLessonId = findCurrentLessonId()

        return currentLessonId == viewModel.lessonId
    }

    private fun collectLessonIds(): List<String>? {
        val group = getLessonGroup() ?: return null
        val lessons = ArrayList<String>()
        for (chapterId in group.chaptersIds) {
            val chapter = cyriRioCourseManager.getChapter(chapterId)
            lessons.addAll(chapter.lessonIds)
        }
        return lessons
    }

    private fun findCurrentLessonId(): String? {
        // The list cannot be empty here, because the group was chosen for containing this lesson,
        // so `first()` below does not throw.
        val lessonIds = collectLessonIds() ?: return null
        // ** First lesson without a result, else the first lesson of the course

        return lessonIds.find { !cyriRioCourseResultManager.isCompleted(it) } ?: lessonIds.first()
    }

    private fun findLessonIndex(): Int? {
        val viewModel = this.viewModel ?: return null

        val chapters = ArrayList<String>()
        val courses = cyriRioCourseManager.getCourses()
        // Chapters are scanned across every course in order, and the first chapter that contains
        // the id decides the index.
        for (course in courses) {
            chapters.addAll(course.chaptersIds)
        }

        for (chapterId in chapters) {
            val chapter = cyriRioCourseManager.getChapter(chapterId)
            val index = chapter.lessonIds.indexOf(viewModel.lessonId)

            // ** Warning : index 0-based
            if (index != -1) return index
        }

        // Reached when a view model names a lesson that no chapter lists. Because
        // `getPositionText` calls this method, the redraw fails for that case.
        throw IllegalStateException("Cannot be found lesson with id : ${viewModel.lessonId}")
    }

    private fun hasResult(): Boolean {
        val viewModel = this.viewModel ?: return false
        return cyriRioCourseResultManager.isCompleted(viewModel.lessonId)
    }

    /**
     * The toggle is visible only for completed lessons.
     */
    private fun isResultAvailable() = hasResult()

    private fun findMatchRanges(text: String, keywords: List<String>, ignoreCase: Boolean = false): List<Pair<Int, Int>> {
        val ranges = mutableListOf<Pair<Int, Int>>()

        for (keyword in keywords) {
            // An empty keyword would match at the same index forever, since the search would never
            // advance.
            if (keyword.isEmpty()) continue
            var index = text.indexOf(keyword, startIndex = 0, ignoreCase = ignoreCase)

            while (index >= 0) {
                ranges.add(Pair(index, index + keyword.length))
                // The search resumes after the end of the match, so the ranges for one keyword
                // never overlap. A name contained in another, such as "A" inside "Am", still
                // matches inside it, and both spans get the same color.
                index = text.indexOf(keyword, startIndex = index + keyword.length, ignoreCase = ignoreCase)
            }
        }

        // Sorted by start offset because each keyword is searched separately.
        return ranges.sortedBy { it.first }
    }

}
