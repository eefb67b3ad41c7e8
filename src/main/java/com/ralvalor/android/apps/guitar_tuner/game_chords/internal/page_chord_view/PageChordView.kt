/*
 * Shows one chord page, inflating its layout into itself and exposing the debug chord id, chords
 * view and buttons container for the presenter's wrapper. A lazily created presenter is picked by
 * edit mode; attaching hands it a PageChordViewWrapper around this view, detaching calls its
 * onDetached, and setPageChord forwards the page model to it.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.page_chord_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.IdRes
import com.app.android.apps.guitar_tuner.game_chords.GameChordsGraph
import com.app.android.apps.guitar_tuner.game_chords.internal.page_chord.EditModePageChordPresenter
import com.app.android.apps.guitar_tuner.game_chords.internal.page_chord.PageChord
import com.app.android.apps.guitar_tuner.game_chords.internal.page_chord.PageChordPresenter
import com.app.android.apps.guitar_tuner.game_chords.internal.page_chord.PageChordPresenterImpl
import com.app.android.apps.guitar_tuner.game_chords.internal.page_chord.PageChordViewWrapper
import com.ralvalor.android.apps.guitar_tuner.game_chords.R
import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.chords_view.ChordsView

/**
 * Page showing a chord with its chords view and its buttons container
 */
internal class PageChordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Created on first access rather than in the constructor, so isInEditMode and the graph are
     * read only when the presenter is first needed.
     */
    private val presenter: PageChordPresenter by lazy { createPresenter(this) }

    private val rootView: View
    internal val debugChordIdView: TextView
    internal val chordsView: ChordsView
    internal val buttonsContainerView: PageChordViewButtonsContainerView

    init {
        // With this as parent, inflate attaches the layout's children to this view and returns
        // this view, so rootView is the page itself and findView searches its subtree.
        rootView = View.inflate(context, R.layout.page_chord_view, this)

        debugChordIdView = findView(R.id.page_chord_view_debug_chord_id)
        chordsView = findView(R.id.page_chord_view_chords_view)
        buttonsContainerView = findView(R.id.page_chord_view_buttons_container)
    }

    companion object {
        private fun createPresenter(view: PageChordView): PageChordPresenter {
            // In the layout editor EditModePageChordPresenter is used, keeping the preview off
            // GameChordsGraph.
            return if (view.isInEditMode) {
                EditModePageChordPresenter()
            } else {
                // Throws NullPointerException if GameChordsGraph.instance has not been set by the
                // time the presenter is first needed.
                val chordStore = GameChordsGraph.instance!!.chordsStore.value
                val settings = GameChordsGraph.instance!!.sessionSettings.value
                PageChordPresenterImpl(chordStore, settings)
            }
        }
    }

    fun <T : View> findView(@IdRes id: Int): T {
        return rootView.findViewById<T>(id)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.onAttached(PageChordViewWrapper(this))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetached()
    }

    fun setPageChord(pageChord: PageChord) {
        presenter.setPageChord(pageChord)
    }
}
