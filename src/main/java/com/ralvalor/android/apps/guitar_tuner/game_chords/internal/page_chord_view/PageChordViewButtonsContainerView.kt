/*
 * Game page container that shows question, hint or answer text, a timer and up to five answer
 * buttons, with rising enter and exit animations. A ContainerPresenter drives it. The view
 * attaches a ScreenCallbacks object when it is added to a window and detaches it when removed. The
 * presenter switches groups and texts through those callbacks, and the callbacks' showAnswers
 * fills the buttons. Every button reports taps through one shared adapter that forwards them to
 * presenter.onAnswer.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.page_chord_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.ads.control.ServiceLocator
import norlarel.ContainerPresenter
import norlarel.ContainerScreen
import norlarel.GameSessionPresenter
import com.ralvalor.android.apps.guitar_tuner.game_chords.R

internal class PageChordViewButtonsContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val rootView: View = inflate(context, R.layout.g, this)
    private val questionTextView: TextView = findChildView(R.id.J) as TextView
    private val answerTextView: TextView = findChildView(R.id.I) as TextView
    private val hintTextView: TextView = findChildView(R.id.H) as TextView
    private val questionGroup: Group = findChildView(R.id.E) as Group
    private val answersGroup: Group = findChildView(R.id.C) as Group
    private val timerTextView: TextView = findChildView(R.id.D) as TextView
    private val feedbackTextView: TextView = findChildView(R.id.G) as TextView
    private val imageView: ImageView = findChildView(R.id.F) as ImageView
    /**
     * The fixed order pairs each button with the answer at the same index, so at most five answers
     * can be shown.
     */
    private val answerButtons: List<PageChordViewButtonView> = listOf(
        findChildView(R.id.x) as PageChordViewButtonView,
        findChildView(R.id.y) as PageChordViewButtonView,
        findChildView(R.id.z) as PageChordViewButtonView,
        findChildView(R.id.A) as PageChordViewButtonView,
        findChildView(R.id.B) as PageChordViewButtonView
    )
    /**
     * Lazy, so the edit-mode check and the ServiceLocator lookups wait until the first attach or
     * showAnswers call.
     */
    private val presenter: ContainerPresenter by lazy { createPresenter() }
    private val risingAppearsAnimation by lazy { loadRisingAppearsAnimation(context) }
    private val risingDisappearsAnimation by lazy { loadRisingDisappearsAnimation(context) }
    /**
     * One adapter is shared by all buttons. It reads presenter only when a tap arrives, so
     * creating it during construction does not build the presenter.
     */
    private val listener = createAnswerListener()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new ScreenCallbacks is made on each attach, and the detach below is the matching call.
        presenter.attach(createScreenCallbacks())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }

    fun showAnswers(pageId: String, answers: List<String>, correctAnswer: String) {
        presenter.onAnswerChecked(pageId, answers, correctAnswer)
    }

    private fun findChildView(id: Int): View = rootView.findViewById(id)
    private fun createAnswerListener() = AnswerListenerAdapter()

    private inner class AnswerListenerAdapter : PageChordViewButtonView.OnAnswerListener {
        override fun onAnswer(correct: Boolean, pageId: String) {
            presenter.onAnswer(correct, pageId)
        }
    }

    private fun createPresenter(): ContainerPresenter {
        return if (isInEditMode) NoOpContainerPresenter()
        else GameSessionPresenter(
            ServiceLocator.comboManager,
            ServiceLocator.progressControl,
            ServiceLocator.progressionManager,
            ServiceLocator.pageTracker
        )
    }

    private fun createScreenCallbacks() = ScreenCallbacks()


    private inner class ScreenCallbacks : ContainerScreen {
        override fun showTimer(finalCountdownValue: Long) {
            // The countdown value is inserted into a string resource, which must take one argument
            // that fits a Long.
            timerTextView.text = String.format(context.getString(R.string.e), finalCountdownValue)
        }

        override fun showQuestionGroup() {
            questionGroup.visibility = VISIBLE
            // INVISIBLE rather than GONE keeps the hidden group's space in the layout.
            answersGroup.visibility = INVISIBLE
            questionGroup.requestLayout()

            // The same Animation instance is started on both views.
            feedbackTextView.startAnimation(risingAppearsAnimation)
            imageView.startAnimation(risingAppearsAnimation)
        }

        override fun showHint() {
            questionTextView.startAnimation(risingDisappearsAnimation)
            questionTextView.visibility = INVISIBLE

            answerTextView.visibility = INVISIBLE

            hintTextView.startAnimation(risingAppearsAnimation)
            hintTextView.visibility = VISIBLE
        }

        override fun showQuestionText() {
            questionTextView.visibility = VISIBLE
            questionTextView.startAnimation(risingAppearsAnimation)

            answerTextView.visibility = INVISIBLE
            hintTextView.visibility = INVISIBLE
        }

        override fun showAnswerText() {
            // The question runs the disappearing animation while the answer runs the appearing
            // one; the hint is hidden without animation.
            questionTextView.startAnimation(risingDisappearsAnimation)
            questionTextView.visibility = INVISIBLE

            answerTextView.startAnimation(risingAppearsAnimation)
            answerTextView.visibility = VISIBLE

            hintTextView.visibility = INVISIBLE
        }

        override fun showAnswerButtons() {
            questionGroup.visibility = INVISIBLE
            answersGroup.visibility = VISIBLE
            answersGroup.requestLayout()

            timerTextView.startAnimation(risingAppearsAnimation)
        }

        override fun showAnswers(pageId: String, answers: List<String>, correctAnswer: String) {
            // With three answers, buttons 0 to 2 are shown and get the listener, while buttons 3
            // and 4 are set to GONE. Answers after the fifth are never shown. The match ignores
            // case, so "Am" against "am" counts as correct, and if an answer appears twice, both
            // buttons are flagged correct.
            for ((index, button) in answerButtons.withIndex()) {
                if (index < answers.size) {
                    val answer = answers[index]
                    button.visibility = VISIBLE
                    button.setListener(listener)
                    button.showAnswer(
                        pageId,
                        answer,
                        answer.lowercase() == correctAnswer.lowercase()
                    )
                } else {
                    // GONE, unlike INVISIBLE elsewhere in this view, releases the unused button's
                    // space.
                    button.visibility = GONE
                }
            }
        }

        override fun hideAnswers() {
            questionGroup.visibility = INVISIBLE
            answersGroup.visibility = INVISIBLE
        }

        override fun resetAnswerButtons() {
            for (button in answerButtons) {
                // Each button detaches its own presenter; this does not change visibility.
                button.reset()
            }
        }
    }

    // Stub used while rendering in the layout editor.
    private class NoOpContainerPresenter : ContainerPresenter {
        override fun attach(screen: ContainerScreen) = Unit
        override fun onAnswer(isCorrect: Boolean, pageId: String) = Unit
        override fun onAnswerChecked(pageId: String, answers: List<String>, correctAnswer: String) = Unit
        override fun detach() = Unit
    }

    private fun loadRisingAppearsAnimation(context: Context): Animation {
        // The lazy property loads this once per view and reuses it on every later call.
        return AnimationUtils.loadAnimation(context, R.anim.c)
    }

    private fun loadRisingDisappearsAnimation(context: Context): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.d)
    }
}
