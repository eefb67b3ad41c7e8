/*
 * Presents one chord course item by holding the current view model and an optional attached
 * screen, and pushes a title, subtitle label and detail label whenever either changes. Course data
 * is looked up again by course id on every update, so only the view model is kept. attach must not
 * be called twice without detach in between. A view model set before attach is only stored, and
 * attach then renders it. An action click passes the course id to the details view manager.
 */
package app.chords.detail

import app.chords.CyriRioCourse
import app.chords.CyriRioCourseManager
import app.chords.course.CyriRioCourseDetailsViewManager
import app.chords.course.CourseDetailsRequest
import com.ralvalor.android.apps.guitartuner.R
import resources.StringManager

internal class ChordsDetailPresenter(
    private val cyriRioCourseDetailsViewManager: CyriRioCourseDetailsViewManager,
    private val cyriRioCourseManager: CyriRioCourseManager,
    private val stringManager: StringManager
) : ChordsDetailContract {

    private var screen: ChordsDetailScreen? = null

    private var viewModel: ChordsItemViewModel? = null

    private val course: CyriRioCourse?
        get() = viewModel
            ?.let { cyriRioCourseManager.getCourse(it.courseId) }

    private val chordCount: Int?
        get() = viewModel
            ?.let { cyriRioCourseManager.getChordCourseIndex(it.courseId) }

    override fun setViewModel(viewModel: ChordsItemViewModel) {
        // An equal view model skips the redraw, so rebinding the same item does no work.
        if (this.viewModel == viewModel) return
        this.viewModel = viewModel
        updateScreen()
    }

    private fun buildSubtitle(): String =
        when (course?.type ?: return "") {
            CyriRioCourse.CourseType.CHORDS ->
                chordCount
                    ?.let { stringManager.getString(R.string.x, it) }
                    .orEmpty()
            CyriRioCourse.CourseType.TRACK ->
                stringManager.getString(R.string.C)
        }

    private val title: String
        get() = viewModel
            ?.let { cyriRioCourseManager.getCourse(it.courseId).title }
            .orEmpty()

    private fun buildChordsLabel(): String =
        stringManager.getStringOrDefault(R.string.b, buildSubtitle())

    private fun buildTrackLabel(): String =
        stringManager.getStringOrDefault(R.string.c, buildSubtitle())

    override fun attach(screen: ChordsDetailScreen) {
        // A second attach without a detach in between throws.
        if (this.screen != null) throw IllegalStateException("Screen already attached")
        this.screen = screen
        refresh()
    }

    private fun refresh() {
        updateScreen()
    }

    private fun updateScreen() {
        // With no screen, the view model stays stored and attach renders it later.
        screen ?: return
        screen?.run {
            setTitle(title)
            setSubtitle(buildChordsLabel())
            setDetail(buildTrackLabel())
        }
    }

    override fun detach() {
        // Only the screen is dropped, so a later attach redraws the kept view model.
        screen = null
    }

    /**
     * Does nothing until a view model has been set.
     */
    override fun onActionClick() {
        viewModel
            ?.courseId
            ?.let { cyriRioCourseDetailsViewManager.setCurrentDetails(CourseDetailsRequest(it)) }
    }
}
