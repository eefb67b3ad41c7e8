/*
 * Decides whether the screen's course-ended view is visible by combining three sources: the
 * selected lesson from the view manager, the running lesson state from the engine manager, and the
 * lesson definition from the course manager. The attach refresh and both listeners all run the
 * same check. The view shows only when the engine's lesson is the selected one, has ended, and is
 * a timed lesson. attach must run before any listener event, because the check throws while no
 * screen is set.
 */
package zenlador

import app.chords.CyriRioCourseManager
import app.chords.Lesson
import app.ixranor.LessonEngineManager
import app.ixranor.LessonEngineState
import app.ixranor.LessonEngineState.LessonStatus.LessonStatusCode
import chords.detection.course.LessonViewManager
import chords.detection.course.LessonViewState

class CourseEndedPresenter2(
    private val cyriRioCourseLessonEngineManager: LessonEngineManager,
    private val cyriRioCourseManager: CyriRioCourseManager,
    private val cyriRioCourseLessonViewManager: LessonViewManager,
) : CourseEndedPresenter {

    private var screen: CourseEndedScreen? = null

    private val engineListener = createEngineListener()
    private val lessonViewListener = createLessonViewListener()

    override fun attach(screen: CourseEndedScreen) {
        // Attaching twice throws instead of replacing the screen, so each attach must be paired
        // with a detach.
        if (this.screen != null) {
            throw IllegalStateException("Screen already attached")
        }
        this.screen = screen

        // Listeners are registered only after the screen is set, because their callbacks reach
        // applyVisibility, which throws without a screen.
        cyriRioCourseLessonEngineManager.addListener(engineListener)
        cyriRioCourseLessonViewManager.addListener(lessonViewListener)
        refreshVisibility()
    }

    override fun detach() {
        cyriRioCourseLessonEngineManager.removeListener(engineListener)
        cyriRioCourseLessonViewManager.removeListener(lessonViewListener)
        screen = null
    }

    private fun createEngineListener(): LessonEngineManager.LessonEngineListener {
        return object : LessonEngineManager.LessonEngineListener {
            override fun onStateChanged(state: LessonEngineState?) {
                applyVisibility()
            }
        }
    }

    private fun createLessonViewListener(): LessonViewManager.IxraNorViewListener {
        return object : LessonViewManager.IxraNorViewListener() {
            override fun onChanged() {
                applyVisibility()
            }
        }
    }

    private fun refreshVisibility() {
        applyVisibility()
    }

    private fun applyVisibility() {
        val safeScreen = screen
            ?: throw IllegalStateException("screen is null")
        safeScreen.setVisibility(shouldShowEnded())
    }

    /**
     * Returns false as soon as the selection, the engine state or the lesson lookup is null; for
     * example, an engine ENDED on lesson "a" while "b" is selected also gives false.
     */
    private fun shouldShowEnded(): Boolean {
        val lessonSelection = currentLessonSelection() ?: return false
        val engineState = currentEngineState() ?: return false
        // The lookup resolves the selected lesson id to a Lesson through the course manager; a
        // null result hides the view.
        val selectedLesson = currentCourse() ?: return false

        val sameLesson = engineState.lessonId == lessonSelection.lessonId
        val ended = engineState.status.code == LessonStatusCode.ENDED
        // Lessons other than Lesson.TimedLesson never show the view, even after they have ended.
        val mustShow = sameLesson && ended && selectedLesson is Lesson.TimedLesson
        return mustShow
    }

    private fun currentCourse(): Lesson? {
        val lessonViewState = currentLessonSelection() ?: return null
        return cyriRioCourseManager.getLesson(lessonViewState.lessonId)
    }

    private fun currentEngineState(): LessonEngineState? {
        return cyriRioCourseLessonEngineManager.currentLesson
    }

    private fun currentLessonSelection(): LessonViewState? {
        return cyriRioCourseLessonViewManager.getCurrentLesson()
    }
}
