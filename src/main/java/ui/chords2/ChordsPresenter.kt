/*
 * Derives a chord chapter's title and subtitle from course data and pushes them to an attached
 * Screen. Both setViewModel and attach trigger a refresh, and a refresh does nothing until a
 * screen is attached, so these two calls may come in either order. Every refresh looks the
 * chapter's course up again from the course manager.
 */
package ui.chords2

import com.ralvalor.android.apps.guitartuner.R
import app.chords.CyriRioCourseManager
import app.chords.CyriRioCourse
import app.chords.Lesson
import resources.StringManager

class ChordsPresenter(
    private val cyriRioCourseManager: CyriRioCourseManager,
    private val stringManager: StringManager
) : Presenter {

    /**
     * Null while detached, and holds at most one screen at a time.
     */
    private var screen: Screen? = null
    private var viewModel: ChordsViewModel? = null

    /**
     * Position of the chapter within the first course that lists it: for chaptersIds [a, b, c] and
     * chapter b, the result is 1. Returns null only when no view model is set, and throws
     * IllegalStateException when no course lists the chapter.
     */
    private fun chapterIndex(): Int? {
        val viewModel = viewModel ?: return null
        val chapterId = viewModel.chapterId
        return cyriRioCourseManager.getCourses().find { course -> course.chaptersIds.contains(chapterId) }
            .let { course -> course ?: error("Course who contains chapter_id not found : ${viewModel.chapterId}") }
            .let { course ->
                course.chaptersIds.indexOf(chapterId)
                    .takeIf { index -> index != -1 }
                    ?: error("chapter id not found in course : $course, chapter id : $chapterId")
            }
    }

    override fun setViewModel(viewModel: ChordsViewModel) {
        // Skips the refresh when the new model equals the current one by ==.
        if (viewModel == this.viewModel) {
            return
        }
        this.viewModel = viewModel
        refresh()
    }

    override fun attach(screen: Screen) {
        // Calls to attach and detach must alternate; a second attach without a detach in between
        // throws.
        if (this.screen != null) {
            error("Screen already attached")
        }
        this.screen = screen
        refresh()
    }

    override fun detach() {
        this.screen = null
    }

    private fun refresh() {
        updateScreen()
    }

    private fun updateScreen() {
        val screen = screen ?: return

        // The subtitle is built first, so a chapter missing from every course throws there before
        // the title is touched.
        screen.setSubtitle(buildSubtitle())
        screen.setTitle(buildChapterTitle())
    }

    /**
     * Shows the position counted from 1, so index 1 is formatted as 2. The text is empty when no
     * view model is set.
     */
    private fun buildChapterTitle(): String = chapterIndex()
        ?.let { index -> stringManager.getString(R.string.J, index + 1) }
        .orEmpty()

    private fun buildSubtitle(): String {
        // If any lesson in the model's course is a Lesson.Learn, the subtitle lists its chords;
        // otherwise the fixed R.string.a text is used.
        val subtitle = when (val viewModel = viewModel) {
            null -> ""
            else -> {
                courseLessons(viewModel.chapterId)
                    .let { lessons ->
                        lessons.any { it is Lesson.Learn }
                            .takeIf {
                                it
                            }?.let {
                                buildChordsText()
                            } ?: stringManager.getString(R.string.a)
                    }
            }
        }
        return subtitle
    }

    private fun buildChordsText(): String {
        val viewModel = viewModel ?: return ""
        // Chords from every lesson of the course, deduplicated in first-seen order: names C, G, C
        // become "C & G".
        return courseLessons(viewModel.chapterId)
            .flatMap { it.chords }
            .distinct()
            .joinToString(" & ") { it.getName() }
            .let { stringManager.getStringOrDefault(R.string.o, it) }
    }

    /**
     * The lessons of the course that lists the chapter, in chapter order.
     */
    private fun courseLessons(chapterId: String): List<Lesson> =
        courseOf(chapterId).chaptersIds
            .flatMap { cyriRioCourseManager.getChapter(it).lessonIds }
            .map { cyriRioCourseManager.getLesson(it) }

    /**
     * Returns the first course listing the chapter, and throws IllegalStateException when none
     * does, the same case chapterIndex rejects.
     */
    private fun courseOf(chapterId: String): CyriRioCourse =
        cyriRioCourseManager.getCourses().find { course -> course.chaptersIds.contains(chapterId) }
            ?: error("Course who contains chapter_id not found : $chapterId")
}
