/*
 * A compound view that inflates three star views and three score labels and lets a StarsPresenter
 * drive them by index through StarsViewCallbacks. The public setters only forward to the
 * presenter, which is created lazily on first use; in the layout editor a no-op presenter takes
 * its place. Attaching to a window calls presenter.onAttached.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_end_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.FloatRange
import com.ralvalor.android.apps.guitar_tuner.game_chords.R
import app.ads.control.ServiceLocator
import gameend.StarsPresenter
import gameend.StarsPresenterImpl
import gameend.StarsView

internal class GameEndViewStarsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * With this as the root, inflate attaches the layout's children here and returns this view, so
     * findChild searches this FrameLayout.
     */
    private val rootView = View.inflate(context, R.layout.game_end_view_stars, this)

    /**
     * Index 0 to 2 maps to star 1 to 3; an index outside that range from the presenter throws
     * IndexOutOfBoundsException.
     */
    private val starViews = listOf(
        findChild<GameEndViewStarView>(R.id.game_end_view_stars_star_1),
        findChild(R.id.game_end_view_stars_star_2),
        findChild(R.id.game_end_view_stars_star_3)
    )

    private val scoreViews = listOf(
        findChild<TextView>(R.id.game_end_view_stars_score_1),
        findChild(R.id.game_end_view_stars_score_2),
        findChild(R.id.game_end_view_stars_score_3)
    )

    private val presenter: StarsPresenter by lazy { createPresenter() }

    private fun <T : View> findChild(id: Int): T {
        return rootView.findViewById(id)
    }

    /**
     * In edit mode the no-op presenter keeps the layout preview from reaching ServiceLocator.
     */
    private fun createPresenter(): StarsPresenter {
        return if (isInEditMode) {
            EditModePresenter()
        } else {
            StarsPresenterImpl(
                view = createViewCallbacks(),
                scheduler = ServiceLocator.getAudioDelegate()
            )
        }
    }

    private fun createViewCallbacks(): StarsView = StarsViewCallbacks()

    //region Lifecycle
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This may be the first access to presenter, which creates it.
        presenter.onAttached()
    }
    //endregion

    //region Public API
    fun setThresholds(thresholds: List<Float>) {
        presenter.setThresholds(thresholds)
    }

    fun setNewHighScore(newHighScore: Boolean) {
        presenter.setNewHighScore(newHighScore)
    }

    /**
     * FloatRange is only an annotation; the value is passed on without clamping.
     */
    fun setPercent(@FloatRange(from = 0.0, to = 1.0) progressPercent: Float) {
        presenter.setPercent(progressPercent)
    }
    //endregion


    private inner class StarsViewCallbacks : StarsView {

        override fun setStarPercent(index: Int, percent: Float) {
            starViews[index].setPercent(percent)
        }

        override fun showScores() {
            scoreViews.forEach {
                it.visibility = View.VISIBLE
            }
        }

        override fun setScoreText(index: Int, score: Int) {
            scoreViews[index].text = score.toString()
        }

        /**
         * INVISIBLE keeps the labels' space in the layout, so hiding the scores does not shift the
         * stars.
         */
        override fun hideScores() {
            scoreViews.forEach {
                it.visibility = View.INVISIBLE
            }
        }
    }

    private class EditModePresenter : StarsPresenter {
        override fun setPercent(percentValue: Float) {}
        override fun setThresholds(thresholds: List<Float>) {}
        override fun setNewHighScore(newHighScore: Boolean) {}
        override fun onAttached() {}
    }
}
