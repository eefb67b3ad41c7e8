/*
 * The setters through which a presenter fills the timed lesson's ended screen: title, completion
 * message, score view model, percentages, streak, button visibility and the ended animation's
 * timing.
 */
package zenlador

import com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_timed_sequence_ended_score_view.CyriRioCourseLessonTimedSequenceEndedScoreViewModel

/**
 * The timed lesson's ended content as CourseLessonPresenter fills it.
 */
interface LessonScreen {
    fun setCourseTitle(title: String)
    /**
     * Unlike the other text setters, this one accepts null.
     */
    fun setCompletionMessage(message: String?)
    fun setAllPerfect(allPerfect: Boolean)
    fun setScoreViewState(viewModel: CyriRioCourseLessonTimedSequenceEndedScoreViewModel)
    fun setSucceedPercent(percent: String)
    fun setPerfectPercent(percent: String)
    fun setStreak(streak: String)
    fun setNextButtonVisible(visible: Boolean)
    fun setCompletedVisible(visible: Boolean)
    fun setRetryVisible(visible: Boolean)
    fun showEndedAnimation(startDelay: Long, duration: Long)
}
