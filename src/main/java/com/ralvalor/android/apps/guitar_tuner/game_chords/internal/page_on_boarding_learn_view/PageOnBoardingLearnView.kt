/*
 * Shows one on-boarding learn page, inflating its layout and exposing a background image, title,
 * debug chord id and chords view. A lazily created LearnPresenter, chosen by edit mode, receives a
 * LearnViewWrapper at construction rather than on attach, and this view calls it for just three
 * things: clicks on the page, the page model through setPageOnBoarding, and detaching.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.page_on_boarding_learn_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import com.app.android.apps.guitar_tuner.game_chords.GameChordsGraph
import com.app.android.apps.guitar_tuner.game_chords.internal.page_on_boarding_learn.EditModeLearnPresenter
import com.app.android.apps.guitar_tuner.game_chords.internal.page_on_boarding_learn.LearnPresenter
import com.app.android.apps.guitar_tuner.game_chords.internal.page_on_boarding_learn.LearnPresenterImpl
import com.app.android.apps.guitar_tuner.game_chords.internal.page_on_boarding_learn.LearnViewWrapper
import com.app.android.apps.guitar_tuner.game_chords.internal.page_on_boarding_learn.PageOnBoarding
import com.ralvalor.android.apps.guitar_tuner.game_chords.R
import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.chords_view.ChordsView

internal class PageOnBoardingLearnView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Built on first access, which is whichever comes first of a click, setPageOnBoarding or
     * detaching.
     */
    private val presenter: LearnPresenter by lazy { createPresenter(this) }

    private val rootView: View

    internal val backgroundImageView: ImageView
    internal val titleView: TextView
    internal val debugChordIdView: TextView
    internal val chordsView: ChordsView

    init {
        // Inflating with this as parent returns this view, so findView searches this page's own
        // children.
        rootView = View.inflate(context, R.layout.page_on_boarding_learn_view, this)

        backgroundImageView = findView(R.id.game_end_view_animated_background)
        titleView = findView(R.id.page_on_boarding_learn_view_title)
        debugChordIdView = findView(R.id.page_on_boarding_learn_view_debug_chord_id)
        chordsView = findView(R.id.page_on_boarding_learn_view_chords_view)

        // The whole page is clickable; each click is forwarded to the presenter, creating it on
        // the first click if nothing else has yet.
        setOnClickListener { presenter.onClicked() }
    }

    companion object {
        private fun createPresenter(view: PageOnBoardingLearnView): LearnPresenter {
            return if (view.isInEditMode) {
                EditModeLearnPresenter()
            } else {
                // The wrapper is passed in at construction, so unlike the chord page there is no
                // onAttachedToWindow hook here.
                val learnView = LearnViewWrapper(view)
                // Both lookups throw NullPointerException if GameChordsGraph.instance is unset.
                val chordsStore = GameChordsGraph.instance!!.chordsStore.value
                val settings = GameChordsGraph.instance!!.sessionSettings.value
                LearnPresenterImpl(learnView, chordsStore, settings)
            }
        }
    }

    fun <T : View> findView(@IdRes id: Int): T {
        return rootView.findViewById<T>(id)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetached()
    }

    fun setPageOnBoarding(pageOnBoarding: PageOnBoarding) {
        presenter.setPageOnBoarding(pageOnBoarding)
    }
}
