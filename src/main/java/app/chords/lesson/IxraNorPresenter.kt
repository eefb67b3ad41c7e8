/*
 * Drives the screen shown when a lesson ends. It fills the title, image, highlighted chord text,
 * subtitle and next-button visibility from the lesson the view manager shows, looked up through
 * the course manager. attach stores the screen, registers the course and view listeners, fills all
 * five views, fades the screen in and plays the end-of-lesson sound. Both listeners repeat the
 * same five updates on every change. Navigation writes a LessonIntroRequest into the intro state
 * and then unloads the engine. showHint schedules a delayed auto-advance on the main thread, and
 * each navigation path and detach cancels it so it cannot fire afterwards.
 */
package app.chords.lesson

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import app.chords.CyriRioCourseManager
import app.chords.Lesson
import chords.detection.course.LessonViewManager
import app.ixranor.LessonEngineManager
import app.mainthread.ThreadMainPost
import app.music.FeedbackSound
import app.music.TunerController
import app.view.LessonIntroRequest
import app.view.ObservableState
import com.ralvalor.android.apps.guitartuner.R
import resources.StringManager

internal class IxraNorPresenter(
    private val audioEngine: TunerController,
    private val courseManager: CyriRioCourseManager,
    private val lessonEngineManager: LessonEngineManager,
    private val lessonIntroViewManager: ObservableState<LessonIntroRequest?>,
    private val lessonViewManager: LessonViewManager,
    private val stringManager: StringManager,
    private val mainThreadPost: ThreadMainPost,
) : LessonPresenter {

    /**
     * Non-null only between attach and detach; updateChordText, updateSubtitle and
     * updateNextButton throw when it is null.
     */
    private var screen: LessonScreen? = null

    private val courseListener = createCourseListener()
    private val lessonListener = createLessonViewListener()
    /**
     * One Runnable instance is kept so that mainThreadPost.cancel removes exactly the task that
     * postDelayed scheduled.
     */
    private val autoAdvanceRunnable = createAutoAdvance()

    override fun attach(screen: LessonScreen) {
        if (this.screen != null) {
            throw IllegalStateException("Screen already attached")
        }
        this.screen = screen

        courseManager.addListener(courseListener)
        lessonViewManager.addListener(lessonListener)

        // The content is filled in before the fade-in starts and the end sound plays.
        refreshScreen()
        fadeInScreen()
        trackLessonEnd()
    }

    override fun detach() {
        // Cancels any pending auto-advance so it cannot navigate after the screen is gone.
        mainThreadPost.cancel(autoAdvanceRunnable)
        courseManager.removeListener(courseListener)
        lessonViewManager.removeListener(lessonListener)
        screen = null
    }

    private fun currentLesson(): Lesson? {
        // Returns null when the view manager has no state; callers then fall back to empty text or
        // skip the update.
        val viewModel = lessonViewManager.state ?: return null

        return courseManager.getLesson(viewModel.lessonId)
    }

    // region course and view listeners

    private fun createLessonViewListener(): LessonViewManager.IxraNorViewListener =
        object : LessonViewManager.IxraNorViewListener {
            // Runs the same five updates as refreshScreen whenever the view's lesson changes.
            override fun onChanged() {
                updateTitle()
                updateImageResource()
                updateChordText()
                updateSubtitle()
                updateNextButton()
            }
        }

    private fun createCourseListener(): CyriRioCourseManager.CyriRioCourseListener =
        object : CyriRioCourseManager.CyriRioCourseListener {
            // Runs the same five updates whenever the course data changes.
            override fun onChanged() {
                updateTitle()
                updateImageResource()
                updateChordText()
                updateSubtitle()
                updateNextButton()
            }
        }


    // region content formatting

    private fun buildTitle(): String {
        // get current lesson
        val current = currentLesson() ?: return ""
        val lesson = courseManager.getLesson(current.lessonId)

        // Learn lessons format R.string.K with the first chord's name; first() throws if the
        // lesson has no chords.
        return when (lesson) {
            is Lesson.Learn -> {
                stringManager.formatString(
                    R.string.K,
                    lesson.chords.first().name
                )

            }

            is Lesson.Sequence -> {
                // distinct keeps first-occurrence order. For example, chords C, G, C, D give "C &
                // G & D"; that is 3 names, so the text is formatted with R.string.L, while 4 or
                // more distinct names are returned as plain joined text.
                val chords = lesson.chords.distinct()
                val chordsText =
                    chords.joinToString(" & ") { key ->
                        key.name
                    }

                if (chords.size <= 3) {
                    stringManager.formatString(
                        R.string.L,
                        chordsText
                    )
                } else {
                   chordsText

                }


            }

            is Lesson.TimedLesson -> {
                // Same rule as Sequence, but formatted with R.string.M.
                val chords = lesson.chords.distinct()
                val chordsText =
                    chords.joinToString(" & ") { key ->
                        key.name
                    }


                if (chords.size <= 3) {
                    stringManager.formatString(
                        R.string.M,
                        chordsText
                    )
                } else {
                    chordsText
                }

            }
        }
    }

    private fun buildSubtitle(): String {
        val lesson = currentLesson() ?: return ""

        // lessonIndex is zero-based within the chapter and is shown one-based; for example, index
        // 2 is passed to the string as 3.
        val lessonIndex = lessonIndex() ?: return ""

        // Timed lessons get a fixed string with no number.
        return when (lesson) {
            is Lesson.Learn,
            is Lesson.Sequence ->
                stringManager.getString(
                    R.string.A,
                    lessonIndex + 1
                )

            is Lesson.TimedLesson ->
                stringManager.getString(R.string.N)

        }
    }

    /**
     * Controls both the next button's visibility and whether showHint does anything.
     */
    private fun hasNextLesson(): Boolean {
        return nextLessonId() != null
    }

    /**
     * The first chord of the current lesson.
     */
    private fun currentChord(): TunerController.MusicKey? {
        val lesson = currentLesson() ?: return null
        // Takes the lesson's first chord; first() throws on an empty chord list.
        val first = courseManager.getLesson(lesson.lessonId).chords.first()
        return first
    }

    private fun getLessonTitle(): String? {
        val currentChord = currentChord() ?: return null
        return currentChord.name
    }

    private fun getLessonImage(): Int? {
        val currentChord = currentChord() ?: return null
        // The chord's offset is passed unchanged to setImageResource.
        return currentChord.offset
    }


    // region highlighted chords (SpannableString)

    private fun buildHighlightedChords(): CharSequence {
        // The title text is the base for highlighting, so only chord names that appear in the
        // title get colored.
        val fullText = buildTitle()

        val lesson = currentLesson() ?: return ""

        // Each distinct name is searched only once.
        val chordsToHighlight = lesson.chords.map { key ->
            key.name
        }.distinct()

        val spannable = SpannableString(fullText)
        val color = Color.parseColor("#5FCF9A")


        // For example, the title "C & G" with chords C and G yields the ranges (0,1) and (4,5).
        val matches = findMatches(fullText, chordsToHighlight)

        for ((start, end) in matches) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a match uncolored.
            spannable.setSpan(
                ForegroundColorSpan(color),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return spannable
    }

    private fun findMatches(
        text: String,
        chords: List<String>,
        ignoreCase: Boolean = false,
    ): List<Pair<Int, Int>> {

        val matches = mutableListOf<Pair<Int, Int>>()

        for (chord in chords) {
            // An empty name would match at every index without moving forward, so it is skipped.
            if (chord.isEmpty()) continue
            var index = text.indexOf(chord, startIndex = 0, ignoreCase = ignoreCase)
            while (index >= 0) {
                matches.add(index to index + chord.length)
                // The search resumes after the end of each match, so matches of one name never
                // overlap; for example, "AA" in "AAA" is found only at index 0.
                index = text.indexOf(chord, startIndex = index + chord.length, ignoreCase = ignoreCase)
            }
        }

        // sort by start index
        return matches.sortedWith(LessonPairComparator())
    }

    /**
     * Orders by start index only; sortedWith is stable, so ranges with the same start keep the
     * order in which chords were searched.
     */
    class LessonPairComparator : Comparator<Pair<Int, Int>> {
        override fun compare(
            o1: Pair<Int, Int>,
            o2: Pair<Int, Int>
        ): Int {
            return compareValues(o1.first, o2.first)
        }

    }

    // region navigation

    override fun unloadLesson() {
        val loadedLesson = lessonEngineManager.state

        // With no loaded lesson, nothing is unloaded and any pending auto-advance is left
        // untouched.
        if (loadedLesson == null) {
            return
        }
        // Prevent auto advance from being posted again
        mainThreadPost.cancel(autoAdvanceRunnable)
        lessonEngineManager.unload()
    }

    override fun restartLesson() {
        val viewModel = lessonViewManager.state
            ?: throw IllegalStateException("ViewModel should not be null.")

        // Prevent auto advance from being posted again
        mainThreadPost.cancel(autoAdvanceRunnable)

        // Asks for the same lesson's intro, then unloads the engine; goToNextLesson and
        // advanceToNextLesson follow the same order.
        lessonIntroViewManager.setState(LessonIntroRequest(viewModel.lessonId))
        lessonEngineManager.unload()
    }

    override fun goToNextLesson() {
        val viewModel = lessonViewManager.state
            ?: throw IllegalStateException("ViewModel should not be null.")

        // Throws when there is no next lesson; the next button is shown only when hasNextLesson is
        // true.
        val nextLessonId = nextLessonId()
            ?: throw IllegalStateException(
                "No next Lesson id Found for ViewModel : $viewModel."
            )

        // Prevent auto advance from being posted again
        mainThreadPost.cancel(autoAdvanceRunnable)

        lessonIntroViewManager.setState(LessonIntroRequest(nextLessonId))
        lessonEngineManager.unload()
    }

    // region auto advance


    private fun trackLessonEnd() {
        // Called once per attach, after the fade-in starts.
        audioEngine.playSound(FeedbackSound.CHORDS_DETECTION_END_LESSON)
    }

    private fun createAutoAdvance(): Runnable = Runnable {
        advanceToNextLesson()
    }

    private fun advanceToNextLesson() {
        // If the course has no next lesson by the time the task runs, it does nothing.
        val nextId = nextLessonId() ?: return

        lessonIntroViewManager.setState(LessonIntroRequest(nextId))
        lessonEngineManager.unload()
    }

    private fun nextLessonId(): String? {

        val viewModel = lessonViewManager.state ?: return null

        // Returns null after the last lesson, which hides the next button and disables the hint.
        val lesson = courseManager.getNextLesson(viewModel.lessonId)

        return lesson?.lessonId
    }

    override fun showHint() {
        val screen = screen ?: return
        // No hint or auto-advance is scheduled on the last lesson.
        if (!hasNextLesson()) return

        // Animate hint
        screen.animateHint(
            delayMillis = 100,
            durationMillis = HINT_DURATION_MS
        )

        // Cancel any previously scheduled auto-advance
        mainThreadPost.cancel(autoAdvanceRunnable)

        // Schedule next navigation
        mainThreadPost.postDelayed(
            autoAdvanceRunnable,
            HINT_DURATION_MS + AUTO_ADVANCE_BUFFER_MS
        )
    }

    companion object {
        /**
         * Used both as the hint's animation length and as part of the auto-advance delay.
         */
        private const val HINT_DURATION_MS = 4000L
        private const val AUTO_ADVANCE_BUFFER_MS = 100L
        private const val FADE_IN_DURATION_MS = 300L
    }

    // region screen updates

    private fun refreshScreen() {
        updateTitle()
        updateImageResource()
        updateChordText()
        updateSubtitle()
        updateNextButton()
    }

    private fun fadeInScreen() {
        val screen = screen ?: return

        screen.fadeIn(FADE_IN_DURATION_MS)
    }

    private fun lessonIndex(): Int? {

        // get lesson
        val lesson = currentLesson() ?: return null

        // get lesson id
        val lessonId = lesson.lessonId

        // Chapter ids are flattened across all courses in order, so the first chapter that
        // contains the lesson id wins.
        val allChapterIds = courseManager.courses.flatMap { it.chaptersIds }

        // look up the lesson's position within its chapter
        for (chapterId in allChapterIds) {

            val lesson = courseManager.getChapter(chapterId).lessonIds

            // The position is counted within the chapter, not the course; for example, the third
            // lesson of the second chapter gives 2.
            val index = lesson.indexOf(lessonId)
            if (index != -1) {
                return index
            }

        }
        // A lesson that belongs to no chapter makes subtitle building throw.
        throw IllegalStateException("Cannot be found lesson with id : $lessonId")
    }

    private fun updateTitle() {
        val screen = screen ?: return
        // Shows an empty title when there is no current chord.
        screen.setTitle(getLessonTitle() ?: "")

    }

    private fun updateImageResource() {
        val screen = screen ?: return
        // Leaves the image unchanged when there is no current chord.
        screen.setImageResource(getLessonImage() ?: return)
    }

    private fun updateChordText() {
        // Unlike the title and image updates, which return quietly, this and the next two updates
        // throw when no screen is attached.
        screen?.setChordText(buildHighlightedChords())
            ?: throw IllegalStateException("screen is null")
    }

    private fun updateSubtitle() {
        screen?.setSubtitle(buildSubtitle())
            ?: throw IllegalStateException("screen is null")
    }

    private fun updateNextButton() {
        screen?.setNextButtonVisible(hasNextLesson())
            ?: throw IllegalStateException("screen is null")
    }

    // endregion
}
