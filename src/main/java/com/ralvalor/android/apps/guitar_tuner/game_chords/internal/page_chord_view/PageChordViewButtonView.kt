/*
 * Answer button view that inflates a card holding a text label and hands clicks, answer checks and
 * resets to a ButtonPresenter. The presenter draws back into the view through a private ButtonView
 * callback object. The presenter is built lazily, so the edit-mode check runs on first use, and
 * the layout editor gets a stub that does nothing. Results leave through an optional
 * OnAnswerListener that the parent registers.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.page_chord_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.ads.control.ServiceLocator
import norlarel.ButtonPresenter
import norlarel.ButtonView
import norlarel.GamePagePresenterImpl
import com.ralvalor.android.apps.guitar_tuner.game_chords.R

internal class PageChordViewButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnAnswerListener {
        fun onAnswer(isCorrect: Boolean, questionId: String)
    }

    private val rootView: View = inflate(context, R.layout.f, this)
    private val cardView: CardView = findChildView(R.id.w) as CardView
    private val answerTextView: TextView = findChildView(R.id.v) as TextView

    private var listener: OnAnswerListener? = null
    /**
     * Lazy, so neither the presenter nor its ServiceLocator lookup is touched until the first
     * click, reset or showAnswer call.
     */
    private val presenter: ButtonPresenter by lazy { createPresenter() }

    init {
        // Only clicks on the card reach the presenter, not clicks elsewhere in the frame.
        cardView.setOnClickListener { presenter.onClick() }
    }

    fun reset() {
        // Reset is passed on as a presenter detach; if the presenter has not been used yet, this
        // call is what creates it.
        presenter.detach()
    }

    fun showAnswer(pageId: String, answer: String, isAnswer: Boolean) {
        presenter.checkAnswer(pageId, answer, isAnswer)
    }

    fun setListener(listener: OnAnswerListener) {
        this.listener = listener
    }

    private fun findChildView(id: Int): View = rootView.findViewById(id)

    private fun createPresenter(): ButtonPresenter {
        return if (isInEditMode) NoOpPresenter()
        else GamePagePresenterImpl(createViewCallbacks(), ServiceLocator.progressControl)
    }

    private fun createViewCallbacks() = ButtonViewCallbacks()

    // Stub used while rendering in the layout editor.
    private class NoOpPresenter : ButtonPresenter {
        override fun checkAnswer(pageId: String, answer: String, isAnswer: Boolean) = Unit
        override fun detach() = Unit
        override fun onClick() = Unit
    }

    private inner class ButtonViewCallbacks : ButtonView {
        override fun onAnswer(isCorrect: Boolean, pageId: String) {
            // Results are dropped until setListener has been called.
            listener?.onAnswer(isCorrect, pageId)
        }

        override fun setText(text: String) {
            answerTextView.text = text
        }

        override fun setBackground(backgroundResource: Int) {
            // The drawable is applied to the label, not to the card around it.
            answerTextView.background = ContextCompat.getDrawable(context, backgroundResource)
        }
    }
}
