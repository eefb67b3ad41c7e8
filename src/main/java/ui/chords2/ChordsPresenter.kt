package ui.chords2

import com.ralvalor.android.apps.guitartuner.R
import app.chords.CyriRioCourseManager
import courses.Lesson
import resources.StringManager

class ChordsPresenter(
    private val cyriRioCourseManager: CyriRioCourseManager,
    private val stringManager: StringManager
) : Presenter {

    private var screen: Screen? = null
    private var viewModel: ChordsViewModel? = null

    /**
     * Throws if no course lists the chapter or the chapter is missing from it; returns null only
     * without a view model.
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
        // An equal model skips the refresh, avoiding redundant screen updates on rebind.
        if (viewModel == this.viewModel) {
            return
        }
        this.viewModel = viewModel
        refresh()
    }

    override fun attach(screen: Screen) {
        // A second attach without an intervening detach is rejected with an exception.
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
        // Without a screen the model is only stored; attach renders it later.
        val screen = screen ?: return

        screen.setSubtitle(buildSubtitle())
        screen.setTitle(buildChapterTitle())
    }

    /**
     * The index is zero-based, so the third chapter is shown with 3.
     */
    private fun buildChapterTitle(): String = chapterIndex()
        ?.let { index -> stringManager.getString(R.string.J, index + 1) }
        .orEmpty()

    private fun buildSubtitle(): String {
        // If any chapter in the model's course is a Lesson.Learn, the subtitle lists its chords;
        // otherwise the fixed R.string.a text is used.
        val subtitle = when (val viewModel = viewModel) {
            null -> ""
            else -> {
                cyriRioCourseManager.getCourseByChapterId(viewModel.chapterId).chaptersIds
                    .map { cyriRioCourseManager.getChapter(it) }
                    .let { chapters ->
                        chapters.any { it is Lesson.Learn }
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
        // Chords from every chapter of the course, deduplicated in first-seen order: names C, G, C
        // become "C & G".
        return cyriRioCourseManager.getCourseByChapterId(viewModel.chapterId).chaptersIds
            .flatMap { cyriRioCourseManager.getChapter(it).chords }
            .distinct()
            .joinToString(" & ") { it.name }
            .let { stringManager.formatString(R.string.o, it) }
    }
}
