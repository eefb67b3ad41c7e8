/*
 * Page view that inflates a title, a chord diagram and a row of answer buttons. It gives its
 * presenter a new screen on attach and detaches the presenter on detach. setPageChord forwards the
 * model to the presenter, which draws through that screen. showChord sends the fret values to the
 * diagram as strings, along with the finger data. showAnswers reaches the button row, and is
 * deferred until the row is attached. In edit mode a do-nothing presenter replaces the real one,
 * which is built from the service locator.
 */
package norlarel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ralvalor.android.apps.guitar_tuner.game_chords.R
import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.chords_view.ChordsView
import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.page_chord_view.PageChordViewButtonsContainerView
import app.ads.control.GuitarChord
import app.ads.control.ServiceLocator

class NorlaRelView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val rootView: View = inflate(context, R.layout.e, this)
    private val titleView = findView<TextView>(R.id.M)
    private val chordsView = findView<ChordsView>(R.id.L)
    private val buttonsView =
        findView<PageChordViewButtonsContainerView>(R.id.K)
    /**
     * Lazy, so isInEditMode and ServiceLocator are read at first use rather than during
     * construction.
     */
    private val presenter: NorlaRelPresenter by lazy {
        createPresenter()
    }

    private fun <T : View> findView(id: Int): T {
        return rootView.findViewById(id)
    }

    private fun createPresenter(): NorlaRelPresenter {
        return if (isInEditMode) {
            EmptyNorlaRelPresenter()
        } else {
            val lanroRiaRepository = ServiceLocator.lanroRiaRepository
            PageChordPresenterImpl(
                lanroRiaRepository,
                ServiceLocator.progressionManager
            )
        }
    }

    private fun createScreen(): NorlaRelScreen {
        // Each attach creates a new screen. It keeps no state of its own and works on this view's
        // children.
        return object : NorlaRelScreen {
            override fun showAnswers(
                pageId: String,
                answers: List<String>,
                correctAnswer: String
            ) {
                // Answers sent before the button row is attached are replayed once, by a listener
                // that removes itself.
                if (buttonsView.isAttachedToWindow) {
                    buttonsView.showAnswers(pageId, answers, correctAnswer)
                } else {
                    buttonsView.addOnAttachStateChangeListener(
                        ChordAnswerAttachListener(pageId, answers, correctAnswer)
                    )
                }
            }

            override fun showChord(gameChord: GuitarChord) {
                chordsView.showChord(
                    gameChord.fretValues.map { it.toString() },
                    gameChord.fingerValues,
                    gameChord.fingerOnFretPositions,
                    gameChord.isPlayable
                )
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The presenter gets a screen only from here, so any call that needs the screen must come
        // after attach.
        presenter.attach(createScreen())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }

    fun setPageChord(pageChord: NorlaRelModel) {
        // The adapter's holder calls this only once the view is attached, so the presenter already
        // has a screen.
        presenter.setPageChord(pageChord)
    }

    private inner class ChordAnswerAttachListener(
        val pageId: String,
        val answers: List<String>,
        val chordId: String
    ) : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            buttonsView.removeOnAttachStateChangeListener(this)
            buttonsView.showAnswers(pageId, answers, chordId)
        }

        override fun onViewDetachedFromWindow(v: View) = Unit
    }

    private class EmptyNorlaRelPresenter : NorlaRelPresenter {

        override fun attach(screen: NorlaRelScreen) = Unit

        override fun detach() = Unit

        override fun setPageChord(pageChord: NorlaRelModel) = Unit
    }
}
