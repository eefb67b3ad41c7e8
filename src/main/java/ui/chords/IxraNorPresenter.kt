/*
 * Drives one lesson card. It derives title, status, lock, star, completion, background and badge
 * values from the course manager and the result manager, then pushes them to an attached
 * LessonScreen. The calls must run in the order attach, bindViewModel/refresh, then detach. While
 * attached, changes from either manager re-render the card. Every render looks the lesson and its
 * course up again; nothing derived is cached.
 */
package ui.chords

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import app.ixranor.ScoreCalculator
import app.view.LessonIntroRequest
import app.view.ObservableState
import com.ralvalor.android.apps.guitartuner.R
import app.chords.CyriRioCourse
import app.chords.Lesson.TimedLesson as TimeSequence
import app.chords.CyriRioCourseManager
import lessons.progress.CyriRioCourseResultManager
import resources.StringManager

class IxraNorPresenter(
    private val cyriRioCourseLessonIntroViewManager: ObservableState,
    private val cyriRioCourseManager: CyriRioCourseManager,
    private val cyriRioCourseResultManager: CyriRioCourseResultManager,
    private val stringManager: StringManager,

) : LessonPresenter {

    private var screen: LessonScreen? = null
    private var viewModel: LessonViewModel? = null

    private val courseListener = createCourseListener()
    private val resultListener = createResultListener()

    private fun refresh() {
        updateScreen()
    }

    private fun updateScreen() {
        // Without an attached screen this is a no-op, so bindViewModel before attach only stores
        // the model.
        val currentScreen = screen ?: return

        currentScreen.setTitle(getTitle())
        currentScreen.setStatus(getStatusText())
        currentScreen.setUnlocked(isUnlocked())
        currentScreen.setStarCount(getProgress())
        currentScreen.setCompleted(isCompleted())
        currentScreen.setCardBackground(getIconResource())
        currentScreen.setLessonBadgeVisible(isNextLesson())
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

    private fun findCourse(): CyriRioCourse? {
        val lesson = viewModel ?: return null

        // Picks the first course whose chapters list the lesson id, scanning chapters in course
        // order. Returns null when no course contains the lesson.
        return cyriRioCourseManager
            .getCourses()
            .firstOrNull { course ->
                course.chaptersIds.any { chapterId ->
                    val chapter = cyriRioCourseManager.getChapter(chapterId)
                    lesson.lessonId in chapter.lessonIds
                }
            }
    }

    private fun findLesson(): TimeSequence? {
        val lesson = viewModel ?: return null
        // The cast throws when the lesson is not a TimedLesson. Chords and Track are handled as
        // its only cases below.
        return cyriRioCourseManager.getLesson(lesson.lessonId) as TimeSequence
    }

    private fun getCourseTitle(): String? {
        val lesson = viewModel ?: return null

        return findCourse()?.title
            ?: throw IllegalStateException(
                "cannot be find course related to lesson id : " + lesson.lessonId,
            )
    }

    private fun isCompleted(): Boolean {
        val timed = findLesson() ?: return false
        return ScoreCalculator.run { timed.isComplete(getScore()) }
    }

    private fun getScore(): Int {
        val lesson = viewModel ?: return 0
        // Lessons with no recorded result count as score 0, which feeds both the completion check
        // and the star count.
        return cyriRioCourseResultManager.getHighestScore(lesson.lessonId) ?: 0
    }

    private fun isUnlocked(): Boolean {
        val lesson = viewModel ?: return false
        // "Unlocked" reflects the result manager's completion record, not the score threshold used
        // by isCompleted().
        return cyriRioCourseResultManager.isCompleted(lesson.lessonId)
    }

    private fun isNextLesson(): Boolean {
        val lesson = viewModel ?: return false
        return getNextChordId() == lesson.lessonId
    }

    private fun buildChordsText(): String {
        val timed = findLesson() ?: return ""
        val chords = timed.chords.toList()

        // With at most three chords, the joined names are formatted through R.string.M. Longer
        // lists are shown bare. For example, C and G give "C & G" as the format argument.
        return if (chords.size <= 3) {
            stringManager.getStringOrDefault(
                R.string.M,
                chords.joinToString(" & ") { it.getName() },
            )
        } else {
            chords.joinToString(" & ") { it.getName() }
        }
    }

    private fun getStatusText(): String {
        val timed = findLesson() ?: return stringManager.getString(R.string.N)

        return when (timed) {
            is TimeSequence.Chords -> stringManager.getString(R.string.N)
            is TimeSequence.Track -> stringManager.getString(R.string.C)
        }
    }

    private fun getIconResource(): Int {
        // Unlocked takes priority over being the next lesson. Both are checked against the same
        // course ordering.
        return if (isUnlocked()) {
            R.drawable.I
        } else if (isNextLesson()) {
            R.drawable.J
        } else {
            R.drawable.F
        }
    }

    private fun buildHighlightedChords(): CharSequence {
        val text = buildChordsText()

        // For example, the text "C & G" with chords C and G gets green spans at 0..1 and 4..5.
        // Matches are colored wherever they fall, including inside the format text.
        val chords = findLesson()
            ?: return ""

        val chordTexts = chords.chords.map { it.getName() }.toList()

        return SpannableString(text).apply {
            val green = Color.parseColor("#5FCF9A")

            findChordRanges(text, chordTexts).forEach { (start, end) ->
                setSpan(
                    ForegroundColorSpan(green),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
        }
    }

    private fun getProgress(): Int {
        val timed = findLesson() ?: return 0
        val score = getScore()
        return ScoreCalculator.run { timed.getStarCount(score) }
    }

    private fun getNextChordId(): String? {
        val ids = getChordIds() ?: return null
        // Returns the first lesson in course order that is not completed. If all are completed, it
        // falls back to the last lesson. For example, with ids [a, b, c] and only a completed,
        // this returns b. With all three completed, it returns c.
        return ids.firstOrNull { !cyriRioCourseResultManager.isCompleted(it) }
            ?: ids.last()
    }

    private fun getChordIds(): List<String>? {
        return findCourse()?.let {
            // Flattens the chapters in order, so ids follow the course sequence chapter by
            // chapter.
            it.chaptersIds.flatMap { chapterId ->
                cyriRioCourseManager.getChapter(chapterId).lessonIds
            }
        }
    }

    private fun getTitle(): CharSequence {
        val timed = findLesson() ?: return ""

        return when (timed) {
            is TimeSequence.Chords -> buildHighlightedChords()
            is TimeSequence.Track -> getCourseTitle() ?: ""
        }
    }

    // Start and end offsets of every occurrence of the chords in the text, ordered by start.
    private fun findChordRanges(
        text: String,
        chords: List<String>,
        ignoreCase: Boolean = false,
    ): List<Pair<Int, Int>> {
        val ranges = mutableListOf<Pair<Int, Int>>()

        for (chord in chords) {
            // An empty name would match at the same index forever, because the search start would
            // never advance.
            if (chord.isEmpty()) continue

            var index = text.indexOf(chord, startIndex = 0, ignoreCase = ignoreCase)

            while (index >= 0) {
                ranges.add(index to index + chord.length)

                // Searching resumes at the end of the previous match, so matches of one chord
                // never overlap each other. Matches of different chords can still overlap.
                index = text.indexOf(
                    chord,
                    startIndex = index + chord.length,
                    ignoreCase = ignoreCase,
                )
            }
        }

        // Ranges are collected chord by chord, so sorting is what puts them into text order.
        return ranges.sortedBy { it.first }
    }

    override fun detach() {
        cyriRioCourseManager.removeListener(courseListener)
        cyriRioCourseResultManager.removeListener(resultListener)
        // The view model is kept, so a later attach renders the same lesson immediately.
        screen = null
    }

    override fun bindViewModel(viewModel: LessonViewModel) {
        // Rebinding an equal model skips the lookup and redraw. A different model redraws at once
        // if a screen is attached.
        if (this.viewModel == viewModel) return
        this.viewModel = viewModel
        updateScreen()
    }

    override fun attach(screen: LessonScreen) {
        // A second attach without detach throws, which keeps the listeners from being registered
        // twice.
        if (this.screen != null) {
            throw IllegalStateException("Screen already attached")
        }
        this.screen = screen

        cyriRioCourseManager.addListener(
            courseListener,
        )

        cyriRioCourseResultManager.addListener(
            resultListener,
        )

        // Renders right away, so a screen reattached after scrolling shows current data without
        // waiting for a change event.
        refresh()
    }

    override fun onClicked() {
        val lesson = viewModel
            ?: throw IllegalStateException(
                "Click on item cannot be occured, No viewModel attached",
            )

        // Clicking publishes a LessonIntroRequest with the lesson id. A click before any
        // bindViewModel throws.
        cyriRioCourseLessonIntroViewManager.setState(LessonIntroRequest(lesson.lessonId))
    }
}
