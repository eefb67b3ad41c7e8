/*
 * Opens the first course's first lesson once the tuner first-time flow is in the Completed state,
 * or returns to the learn section when the completed screen closes. Both click handlers do nothing
 * unless the tuning state is Completed, and each ends by calling completeTuning with its own
 * reason. Course and lesson ids are looked up again from the course manager on every call rather
 * than cached. A screen can be attached only once until it is detached.
 */
package app.caltevio

import app.chords.CyriRioCourseManager
import app.chords.course.CyriRioCourseDetailsViewManager
import app.chords.course.CourseDetailsRequest
import app.home.HomeSection
import app.home.HomeSectionManager
import app.tuning.TuningStateMachineContract
import app.view.LessonIntroRequest
import app.view.LessonIntroViewDecoratorManageable

internal class CyriRioCoursePresenter(
    private val cyriRioCourseManager: CyriRioCourseManager,
    private val cyriRioCourseDetailsViewManager: CyriRioCourseDetailsViewManager,
    private val cyriRioCourseLessonIntroViewManager: LessonIntroViewDecoratorManageable,
    private val homeSectionManager: HomeSectionManager,
    private val tunerSixStringsGuitarFtueManager: TuningStateMachineContract
) : JalsaVikPresenterContract {

    /**
     * Set only between attachScreen and detachScreen; attachScreen uses it to reject a second
     * attach.
     */
    private var screen: JalsaVikScreen? = null

    /**
     * Takes the first course returned by the manager; first() throws NoSuchElementException when
     * the course list is empty.
     */
    private fun getCourseId(): String {
        return cyriRioCourseManager.getCourses()
            .first()
            .courseId
    }

    /**
     * Walks course to first chapter to first lesson, resolving the course id again through
     * getCourseId; any empty chapter or lesson list makes first() throw.
     */
    private fun getFirstLessonId(): String {
        val course = cyriRioCourseManager.getCourse(getCourseId())
        val firstChapterId = course.chaptersIds.first()
        val firstChapter = cyriRioCourseManager.getChapter(firstChapterId)
        val firstLessonId = firstChapter.lessonIds.first()
        return firstLessonId
    }

    private fun onScreenAttached() {
        // Nothing yet.
    }

    /**
     * The lesson intro state is set before switching to the learn section and showing course
     * details. completeTuning comes last, after the guard has already confirmed the Completed
     * state.
     */
    override fun onStartCourseClicked() {
        if (tunerSixStringsGuitarFtueManager.getState() != TuningStateMachineContract.TuningState.Completed) {
            return
        }

        cyriRioCourseLessonIntroViewManager.setState(
            LessonIntroRequest(
                lessonId = getFirstLessonId()
            )
        )

        homeSectionManager.setSection(HomeSection.LEARN)
        cyriRioCourseDetailsViewManager.showCourseDetails(
            request = CourseDetailsRequest(getCourseId())
        )
        tunerSixStringsGuitarFtueManager.completeTuning(TuningStateMachineContract.CompletionReason.LOAD_FIRST_LESSON)
    }

    /**
     * Same Completed guard as onStartCourseClicked, but only switches to the learn section,
     * without setting a lesson or showing course details.
     */
    override fun onCompletedScreenClosed() {
        if (tunerSixStringsGuitarFtueManager.getState() != TuningStateMachineContract.TuningState.Completed) {
            return
        }

        homeSectionManager.setSection(HomeSection.LEARN)
        tunerSixStringsGuitarFtueManager.completeTuning(TuningStateMachineContract.CompletionReason.CLOSE_COMPLETED_SCREEN)
    }

    /**
     * check throws IllegalStateException while a screen is held, so detachScreen must run before
     * another screen can be attached.
     */
    override fun attachScreen(screen: JalsaVikScreen) {
        check(value = this.screen == null) {
            "Screen already attached"
        }

        this.screen = screen
        onScreenAttached()
    }

    override fun detachScreen() {
        screen = null
    }
}
