/*
 * Builds the timed lesson's ended screen and lets a lazily created CourseLessonPresenter drive it.
 * The presenter fills the views through the LessonScreen object, and button clicks are forwarded
 * back to the presenter. LessonEndedContentLayout calls onShownChanged with alternating true and
 * false as the content starts and stops showing. That attaches the screen and resumes the
 * presenter, or detaches it. When the score view's animation finishes, onLessonEnded is passed to
 * the presenter only while the content is still bound.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_timed_sequence_ended_view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_timed_sequence_ended_score_view.CyriRioCourseLessonTimedSequenceEndedScoreView
import com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_timed_sequence_ended_score_view.CyriRioCourseLessonTimedSequenceEndedScoreViewModel
import com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_sequence_ended_view.LessonEndedContentLayout
import zenlador.CourseLessonPresenter
import zenlador.LessonPresenter
import zenlador.LessonScreen

/**
 * The content of the timed lesson's ended screen, presented by CourseLessonPresenter: the course,
 * the completion message, the score ring with the best score, the results, and the next, retry
 * (replay once completed) and quit buttons. Once the score has counted up, the presenter moves on
 * to the next lesson when it may.
 */
class CyriRioCourseLessonTimedSequenceEndedViewContent @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LessonEndedContentLayout(context, attrs, defStyleAttr) {

    /**
     * inflate with this as the root adds the layout's views to this view and returns this, so each
     * lookup below searches this view's own children.
     */
    private val content = inflate(context, R.layout.view_chords_detection_course_lesson_timed_sequence_ended_content, this)
    private val titleText = content.findViewById<TextView>(R.id.lesson_ended_title)
    private val messageText = content.findViewById<TextView>(R.id.lesson_ended_subtitle)
    private val score = content.findViewById<CyriRioCourseLessonTimedSequenceEndedScoreView>(R.id.lesson_ended_score)
    private val allPerfectText = content.findViewById<View>(R.id.lesson_ended_all_perfect)
    private val succeed = content.findViewById<TextView>(R.id.lesson_ended_succeed)
    private val perfect = content.findViewById<TextView>(R.id.lesson_ended_perfect)
    private val streakText = content.findViewById<TextView>(R.id.lesson_ended_streak)
    private val progress = content.findViewById<ProgressBar>(R.id.lesson_ended_progress)
    private val next = content.findViewById<View>(R.id.lesson_ended_next)
    private val replay = content.findViewById<View>(R.id.lesson_ended_replay)
    private val retry = content.findViewById<View>(R.id.lesson_ended_retry)
    /**
     * The presenter is built and the locator's services are read on the first click or the first
     * time the content shows, not when the view is constructed.
     */
    private val presenter: LessonPresenter by lazy {
        CourseLessonPresenter(
            AppManagers.getAudioEngine(),
            AppServiceLocator.tunerView,
            AppServiceLocator.tuningMode,
            AppServiceLocator.tuningSession,
            AppServiceLocator.tunerLayout,
            AppServiceLocator.stringTuning,
            AppServiceLocator.abTestHelper,
            AppServiceLocator.upgradeHandler,
        )
    }

    init {
        next.setOnClickListener { presenter.goToNextLesson() }
        replay.setOnClickListener { presenter.openLessonIntro() }
        retry.setOnClickListener { presenter.retryLesson() }
        content.findViewById<View>(R.id.lesson_ended_quit).setOnClickListener { presenter.unloadLessonIfPlaying() }
        score.setListener(object : CyriRioCourseLessonTimedSequenceEndedScoreView.ScoreAnimationListener {
            override fun onStarted() = Unit

            // The score animation can end after the content has stopped showing, for example after
            // it was detached or hidden. The bound check keeps a detached presenter from getting
            // onLessonEnded.
            override fun onFinished() {
                if (bound) presenter.onLessonEnded()
            }
        })
    }

    private val screen = object : LessonScreen {
        override fun setCourseTitle(title: String) {
            titleText.text = title
        }

        // A null message hides the text view, so no empty line takes up space.
        override fun setCompletionMessage(message: String?) {
            messageText.text = message
            messageText.isVisible = message != null
        }

        override fun setAllPerfect(allPerfect: Boolean) {
            allPerfectText.isVisible = allPerfect
        }

        override fun setScoreViewState(viewModel: CyriRioCourseLessonTimedSequenceEndedScoreViewModel) {
            score.setViewModel(viewModel)
        }

        override fun setSucceedPercent(percent: String) {
            // The presenter sends the percent already formatted as a string, and the string
            // resource places it into the label.
            succeed.text = context.getString(R.string.lesson_ended_succeed, percent)
        }

        override fun setPerfectPercent(percent: String) {
            perfect.text = context.getString(R.string.lesson_ended_perfect, percent)
        }

        override fun setStreak(streak: String) {
            streakText.text = context.getString(R.string.lesson_ended_streak, streak)
        }

        override fun setNextButtonVisible(visible: Boolean) {
            next.isVisible = visible
        }

        override fun setCompletedVisible(visible: Boolean) {
            replay.isVisible = visible
        }

        override fun setRetryVisible(visible: Boolean) {
            retry.isVisible = visible
        }

        // The bar is left visible once this runs. For example, with a max of 100, a startDelay of
        // 500 and a duration of 3000, the bar sits empty for half a second and then fills over
        // three seconds.
        override fun showEndedAnimation(startDelay: Long, duration: Long) {
            // The bar fills while the move to the next lesson is pending.
            progress.visibility = View.VISIBLE
            ObjectAnimator.ofInt(progress, "progress", 0, progress.max).apply {
                // The this qualifier is needed because the parameters share the animator's
                // property names. Without it, the names would refer to the parameters instead.
                this.startDelay = startDelay
                this.duration = duration
            }.start()
        }
    }

    override fun onShownChanged(shown: Boolean) {
        if (shown) {
            // Attach comes first so the screen is in place before onScreenResumed, since the
            // presenter pushes its state through the screen.
            presenter.attach(screen)
            presenter.onScreenResumed()
        } else {
            presenter.detach()
        }
    }
}
