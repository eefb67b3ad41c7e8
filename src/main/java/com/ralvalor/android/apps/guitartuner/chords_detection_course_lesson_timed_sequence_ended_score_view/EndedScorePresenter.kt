/*
 * Turns a finished lesson's score into a progress fraction, a fill duration of up to three seconds
 * and a step value, then pushes them to one listener. A push happens whenever a different score
 * arrives or a listener is set, so the two calls may come in either order. clear() releases the
 * listener so another can be set.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_timed_sequence_ended_score_view

class EndedScorePresenter : ScoreViewCallback {

    private var viewModel: CyriRioCourseLessonTimedSequenceEndedScoreViewModel? = null
    private var screen: ScoreUpdateListener? = null

    /**
     * Scales the score's share of maxScore to MAX_DURATION_MS: 5 of 10 gives 0.5 × 3000 = 1500 ms;
     * with no score or a maxScore of 0 it is 0.
     */
    private fun calculateDuration(): Long {
        val score = viewModel ?: return 0L
        if (score.maxScore == 0) return 0L

        // don't take more than 3 sec
        return (score.score.toFloat() / score.maxScore * MAX_DURATION_MS).toLong()
    }

    private fun refreshScreen() = pushStateToScreen()

    private fun pushStateToScreen() {
        // With no listener or no score yet, nothing is pushed; whichever setter supplies the
        // missing piece triggers the push.
        val screen = screen ?: return
        val score = viewModel ?: return
        val duration = calculateDuration()

        // Arguments: the progress fraction, the animation's duration and the final step.
        screen.onScoreUpdated(
            if (score.maxScore == 0) 0f else score.score.toFloat() / score.maxScore,
            duration,
            score.maxScore
        )
        // Forwards bestScore, which may be null.
        screen.onStepChanged(score.bestScore)
    }

    override fun clear() {
        screen = null
    }

    override fun setScoreSource(viewModel: CyriRioCourseLessonTimedSequenceEndedScoreViewModel) {
        // Data class equality means an identical score is not pushed twice.
        if (this.viewModel == viewModel) return

        this.viewModel = viewModel
        pushStateToScreen()
    }

    override fun setScoreListener(screen: ScoreUpdateListener) {
        // Setting a second listener without calling clear() first throws IllegalStateException.
        check(this.screen == null) { "Screen already attached" }

        this.screen = screen
        refreshScreen()
    }

    companion object {
        private const val MAX_DURATION_MS = 3000L
    }
}
