/*
 * Builds the end-of-lesson panel for the lesson the view manager currently shows, and moves the
 * course on to an intro for the next lesson or for the same one. The current lesson id goes to the
 * course manager, and the lesson it returns drives the title, subtitle and enabled state pushed to
 * the attached screen. attach must run before any update, because the update methods throw when no
 * screen is set, and start detaches the listeners again. release posts a delayed advance, and
 * start, pause, resume and reset each cancel it before doing their own work.
 */
package app.ads.view

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import app.chords.CyriRioCourseManager
import app.chords.CyriRioCourseManager.CyriRioCourseListener
import app.chords.Lesson
import app.ixranor.LessonEngineManager
import app.mainthread.ThreadMainPost
import app.music.FeedbackSound
import app.music.TunerController
import app.view.LessonIntroRequest
import app.view.ObservableState
import chords.detection.course.LessonViewManager
import chords.detection.course.LessonViewManager.IxraNorViewListener
import com.ralvalor.android.apps.guitartuner.R
import resources.StringManager

internal class CyriRioLessonPresenter(
    private val audioEngine: TunerController,
    private val cyriRioCourseManager: CyriRioCourseManager,
    private val cyriRioCourseLessonEngineManager: LessonEngineManager,
    private val cyriRioCourseLessonIntroViewManager: ObservableState,
    private val cyriRioCourseLessonViewManager: LessonViewManager,
    private val stringManager: StringManager,
    private val threadMainPost: ThreadMainPost,
) : PanelController {

    /**
     * Kept as fields so that attach and start add and remove the same listener instances.
     */
    private val courseListener: CyriRioCourseListener = createCourseListener()
    private val viewListener: IxraNorViewListener = createViewListener()
    /**
     * A single instance is needed so that cancel can remove a post made earlier by release.
     */
    private val advanceRunnable: Runnable = createAdvanceRunnable()

    /**
     * Null while detached; updateTitle, updateSubtitle and updateButtons throw in that state.
     */
    private var screen: EventTracker? = null

    /**
     * Returns null when no lesson is shown or the course manager has no lesson after it;
     * hasNextLesson, pause and the delayed advance all depend on it.
     */
    private fun findNextLessonId(): String? {
        val viewState = cyriRioCourseLessonViewManager.getCurrentLesson() ?: return null
        val lesson = cyriRioCourseManager.getNextLesson(viewState.lessonId) ?: return null
        return lesson.lessonId
    }

    private fun createAdvanceRunnable(): Runnable {
        val presenter = this
        // The runnable calls the companion function with the presenter passed in explicitly.
        return Runnable { advanceToNextLesson(presenter) }
    }

    // Start/end index pairs of every occurrence of the given words, sorted by start index
    private fun findAllOccurrences(
        s: String,
        list: List<String>,
        ignoreCase: Boolean = false,
    ): List<Pair<Int, Int>> {
        val list1 = ArrayList<Pair<Int, Int>>()
        for (s1 in list) {
            // An empty word would match at every index, and the search would never move forward
            // because startIndex would stay at g0.
            if (s1.isEmpty()) continue
            var g0 = s.indexOf(string = s1, startIndex = 0, ignoreCase = ignoreCase)
            while (g0 >= 0) {
                list1.add(g0 to g0 + s1.length)
                // The search resumes at the end of the previous match, so overlaps are not
                // reported: "aa" in "aaa" yields only (0, 2).
                g0 = s.indexOf(string = s1, startIndex = g0 + s1.length, ignoreCase = ignoreCase)
            }
        }
        // Pairs are sorted by start only, so matches of different words can overlap in the result.
        return list1.sortedWith(PairStartComparator())
    }

    /**
     * sortedWith is stable, so pairs with equal starts keep the order in which they were found.
     */
    private class PairStartComparator : Comparator<Pair<Int, Int>> {
        override fun compare(
            o1: Pair<Int, Int>,
            o2: Pair<Int, Int>,
        ): Int = compareValues(o1.first, o2.first)
    }

    private fun updateTitle() {
        val s = screen ?: throw IllegalStateException("screen is null")
        s.logMessage(buildHighlightedTitle())
    }

    private fun updateSubtitle() {
        val s = screen ?: throw IllegalStateException("screen is null")
        s.setName(buildSubtitle())
    }

    private fun updateButtons() {
        val s = screen ?: throw IllegalStateException("screen is null")
        s.setEnabled(hasNextLesson())
    }

    private fun refreshScreen() {
        updateTitle()
        updateSubtitle()
        updateButtons()
    }

    /**
     * Does nothing when no screen is attached.
     */
    private fun postponeScreenShow() {
        screen?.logDuration(300L)
    }

    private fun sendEndLessonEvent() {
        audioEngine.playSound(FeedbackSound.CHORDS_DETECTION_END_LESSON)
    }

    private fun getCurrentLesson(): Lesson? {
        val viewState = cyriRioCourseLessonViewManager.getCurrentLesson() ?: return null
        return cyriRioCourseManager.getLesson(viewState.lessonId)
    }

    /**
     * The index is within the lesson's own chapter, not across the course: the third lesson of the
     * second chapter gives 2. The chapters of every course are searched in order, and it throws if
     * no chapter lists the lesson.
     */
    private fun findCurrentLessonIndex(): Int? {
        val lesson = getCurrentLesson() ?: return null
        val chapterIds =
            ArrayList<String>().apply {
                for (course in cyriRioCourseManager.getCourses()) {
                    addAll(course.chaptersIds)
                }
            }
        for (chapterId in chapterIds) {
            val lessonIndex =
                cyriRioCourseManager
                    .getChapter(chapterId)
                    .lessonIds
                    .indexOf(lesson.lessonId)
            if (lessonIndex != -1) {
                return lessonIndex
            }
        }
        throw IllegalStateException("Cannot be found lesson with id : ${lesson.lessonId}")
    }

    private fun createViewListener(): IxraNorViewListener =
        object : IxraNorViewListener() {
            override fun onChanged() {
                updateTitle()
                updateSubtitle()
                updateButtons()
            }
        }

    private fun createCourseListener(): CyriRioCourseListener =
        object : CyriRioCourseListener {
            override fun onChanged() {
                updateTitle()
                updateSubtitle()
                updateButtons()
            }
        }

    /**
     * A Learn lesson uses only its first chord. A Sequence or TimedLesson with up to three
     * distinct chords wraps the names in a resource string; with more, only the joined names are
     * shown. For example, C, G, C, Am dedupes to three names, which gives the formatted "C & G &
     * Am".
     */
    private fun buildTitleText(): String {
        val lesson = getCurrentLesson() ?: return ""
        val currentLesson = cyriRioCourseManager.getLesson(lesson.lessonId)
        return when (currentLesson) {
            is Lesson.Learn -> {
                stringManager.getStringOrDefault(
                    R.string.lesson_end_title_learn,
                    currentLesson.chords.first().getName(),
                )
            }
            is Lesson.Sequence -> {
                val list = currentLesson.chords.distinct()
                if (list.size <= 3) {
                    stringManager.getStringOrDefault(
                        R.string.lesson_end_title_sequence,
                        list.joinToString(" & ") { it.getName() },
                    )
                } else {
                    list.joinToString(" & ") { it.getName() }
                }
            }
            is Lesson.TimedLesson -> {
                val list = currentLesson.chords.distinct()
                if (list.size <= 3) {
                    stringManager.getStringOrDefault(
                        R.string.lesson_end_title_timed,
                        list.joinToString(" & ") { it.getName() },
                    )
                } else {
                    list.joinToString(" & ") { it.getName() }
                }
            }
        }
    }

    /**
     * Colors every occurrence of the lesson's distinct chord names found in the title text; an
     * empty title or an absent lesson produces no spans.
     */
    private fun buildHighlightedTitle(): CharSequence {
        val s = buildTitleText()
        val lesson = getCurrentLesson() ?: return ""
        val list = lesson.chords.map { it.getName() }.distinct()
        return SpannableString(s).apply {
            val parseColor = Color.parseColor("#5FCF9A")
            for (pair in findAllOccurrences(s, list)) {
                setSpan(
                    ForegroundColorSpan(parseColor),
                    pair.first,
                    pair.second,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
        }
    }

    /**
     * Learn and Sequence lessons get a 1-based number, so chapter index 2 is shown as 3. Timed
     * lessons get a fixed string with no number.
     */
    private fun buildSubtitle(): String {
        val lesson = getCurrentLesson() ?: return ""
        val index = findCurrentLessonIndex() ?: return ""
        return when (lesson) {
            is Lesson.Learn,
            is Lesson.Sequence,
            -> {
                stringManager.getString(R.string.lesson_end_subtitle_numbered, index + 1)
            }
            is Lesson.TimedLesson -> {
                stringManager.getString(R.string.lesson_end_subtitle_timed)
            }
        }
    }

    private fun hasNextLesson(): Boolean = findNextLessonId() != null

    /**
     * Cancels any pending advance, unregisters both listeners and clears the screen, after which
     * attach may be called again.
     */
    override fun start() {
        threadMainPost.cancel(advanceRunnable)
        cyriRioCourseManager.removeListener(courseListener)
        cyriRioCourseLessonViewManager.removeListener(viewListener)
        screen = null
    }

    /**
     * Requests the intro of the next lesson and unloads the engine. It throws if no lesson is
     * shown or if the shown lesson is the last one.
     */
    override fun pause() {
        val viewState =
            cyriRioCourseLessonViewManager.getCurrentLesson()
                ?: throw IllegalStateException("ViewModel should not be null.")
        val nextLessonId =
            findNextLessonId()
                ?: throw IllegalStateException("No next Lesson id Found for ViewModel : $viewState.")
        threadMainPost.cancel(advanceRunnable)
        cyriRioCourseLessonIntroViewManager.setState(LessonIntroRequest(nextLessonId))
        cyriRioCourseLessonEngineManager.unload()
    }

    override fun resume() {
        // Acts only while the engine holds a lesson, and it unloads that lesson without requesting
        // any intro.
        if (cyriRioCourseLessonEngineManager.currentLesson == null) return
        threadMainPost.cancel(advanceRunnable)
        cyriRioCourseLessonEngineManager.unload()
    }

    /**
     * Requests the intro of the lesson that was just shown, rather than the next one.
     */
    override fun reset() {
        val viewState =
            cyriRioCourseLessonViewManager.getCurrentLesson()
                ?: throw IllegalStateException("ViewModel should not be null.")
        threadMainPost.cancel(advanceRunnable)
        cyriRioCourseLessonIntroViewManager.setState(LessonIntroRequest(viewState.lessonId))
        cyriRioCourseLessonEngineManager.unload()
    }

    /**
     * Does nothing when detached or when no next lesson exists. Cancelling before posting leaves
     * only one pending advance, even if release is called repeatedly.
     */
    override fun release() {
        val s = screen ?: return
        if (!hasNextLesson()) return
        s.logRange(100L, 4000L)
        threadMainPost.cancel(advanceRunnable)
        threadMainPost.postDelayed(
            advanceRunnable,
            4100L,
        )
    }

    /**
     * A second attach without start in between throws. The screen is filled before logDuration
     * runs and before the end-of-lesson sound plays.
     */
    override fun attach(screen: EventTracker) {
        if (this.screen != null) {
            throw IllegalStateException("Screen already attached")
        }
        this.screen = screen
        cyriRioCourseManager.addListener(courseListener)
        cyriRioCourseLessonViewManager.addListener(viewListener)
        refreshScreen()
        postponeScreenShow()
        sendEndLessonEvent()
    }

    private companion object {
        /**
         * The next lesson is looked up again when the runnable runs, since the state may have
         * changed during the 4100 ms delay. If none exists, nothing happens.
         */
        private fun advanceToNextLesson(presenter: CyriRioLessonPresenter) {
            presenter.findNextLessonId()?.let { nextLessonId ->
                presenter.cyriRioCourseLessonIntroViewManager.setState(LessonIntroRequest(nextLessonId))
                presenter.cyriRioCourseLessonEngineManager.unload()
            }
        }
    }
}
