/*
 * Shows or hides a visibility target depending on whether the lesson the engine has ended is the
 * lesson on screen and is a Sequence. Listeners on the engine manager and on the view manager
 * recompute the visibility on every change. bindVisibility registers them and applies the current
 * visibility at once; render unregisters them and clears the target.
 */
package app.ads.view

import app.chords.CyriRioCourseManager
import app.chords.Lesson
import app.ixranor.LessonEngineManager
import app.ixranor.LessonEngineManager.LessonEngineListener
import app.ixranor.LessonEngineState
import chords.detection.course.LessonViewManager
import chords.detection.course.LessonViewManager.IxraNorViewListener

internal class EndLessonVisibilityPresenter(
    private val cyriRioCourseLessonEngineManager: LessonEngineManager,
    private val cyriRioCourseManager: CyriRioCourseManager,
    private val cyriRioCourseLessonViewManager: LessonViewManager,
) : Renderable {

    private val engineListener: LessonEngineListener = createEngineListener()
    private val viewListener: IxraNorViewListener = createViewListener()

    private var screen: VisibilityTarget? = null

    private fun getCurrentLessonState() = cyriRioCourseLessonViewManager.getCurrentLesson()

    private fun getEngineState() = cyriRioCourseLessonEngineManager.currentLesson

    private fun getCurrentLesson(): Lesson? {
        val viewState = getCurrentLessonState() ?: return null
        return cyriRioCourseManager.getLesson(viewState.lessonId)
    }

    private fun createEngineListener(): LessonEngineListener =
        object : LessonEngineListener {
            override fun onStateChanged(oldState: LessonEngineState?) {
                updateVisibility()
            }
        }

    private fun createViewListener(): IxraNorViewListener =
        object : IxraNorViewListener() {
            override fun onChanged() {
                updateVisibility()
            }
        }

    /**
     * Returns false whenever the view state, the engine state or the lesson is missing. If the
     * engine ended lesson X while the view shows lesson Y, the result is also false.
     */
    private fun isLessonEndedWithChord(): Boolean {
        val viewState = getCurrentLessonState() ?: return false
        val engineState = getEngineState() ?: return false
        val lesson = getCurrentLesson() ?: return false
        return engineState.lessonId == viewState.lessonId &&
            engineState.status.code == LessonEngineState.LessonStatus.LessonStatusCode.ENDED &&
            lesson is Lesson.Sequence
    }

    private fun updateVisibility() {
        // Throws if a listener fires after render has cleared the target.
        val s = screen ?: throw IllegalStateException("screen is null")
        s.setVisibility(isLessonEndedWithChord())
    }

    private fun refresh() {
        updateVisibility()
    }

    /**
     * Removes the same listener instances that bindVisibility added, so a later bindVisibility can
     * attach again.
     */
    override fun render() {
        cyriRioCourseLessonEngineManager.removeListener(engineListener)
        cyriRioCourseLessonViewManager.removeListener(viewListener)
        screen = null
    }

    /**
     * Binding twice without a render in between throws. The target receives its visibility
     * immediately, before any change event arrives.
     */
    override fun bindVisibility(screen: VisibilityTarget) {
        if (this.screen != null) {
            throw IllegalStateException("Screen already attached")
        }
        this.screen = screen
        cyriRioCourseLessonEngineManager.addListener(engineListener)
        cyriRioCourseLessonViewManager.addListener(viewListener)
        refresh()
    }
}
