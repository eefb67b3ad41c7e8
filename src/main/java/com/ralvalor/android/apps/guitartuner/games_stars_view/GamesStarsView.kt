/*
 * Shows progress as three stars. setPercent passes a fraction from 0 to 1 to a ProgressPresenter,
 * which calls back once per segment with an index and a fill fraction. Each callback fills the
 * star at that index. In the layout editor a presenter that does nothing takes the real one's
 * place, so the preview shows the stars without progress. Every attach to a window asks the
 * presenter to refresh.
 */
package com.ralvalor.android.apps.guitartuner.games_stars_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.FloatRange
import com.ralvalor.android.apps.guitartuner.R
import ui.progress.ProgressPresenter
import ui.progress.ProgressPresenterContract
import ui.progress.ProgressScreen

class GamesStarsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * View.inflate with this as root adds the layout to this view and returns this view, so star
     * lookups search its children.
     */
    private val rootView = View.inflate(context, R.layout.b0, this)
    /**
     * List order defines segment indexes: 0 is d3, 1 is e3, 2 is f3. A segment index above 2
     * throws IndexOutOfBoundsException.
     */
    private val starViews: List<GamesStarsViewStarView> = listOf(
        findStarView(R.id.d3) as GamesStarsViewStarView,
        findStarView(R.id.e3) as GamesStarsViewStarView,
        findStarView(R.id.f3) as GamesStarsViewStarView
    )
    /**
     * Created by the first setPercent or attach, whichever comes first.
     */
    private val presenter: ProgressPresenterContract by lazy {
        presenterOf()
    }

    fun setPercent(@FloatRange(from = 0.0, to = 1.0) percent: Float) {
        presenter.setProgress(percent)
    }

    private fun findStarView(id: Int): View {
        return rootView.findViewById(id)
    }

    private fun createPercentListener(): ProgressScreen {
        return object : ProgressScreen {
            override fun setSegmentPercent(segmentIndex: Int, percent: Float) {
                starViews[segmentIndex].setPercent(percent)
            }
        }
    }

    private fun createPresenter(): ProgressPresenterContract {
        // isInEditMode is true only inside the layout editor's preview.
        if (isInEditMode) {
            return NoOpPresenter()
        }

        val progressScreen = createPercentListener()
        return ProgressPresenter(progressScreen)
    }

    private fun presenterOf(): ProgressPresenterContract {
        return createPresenter()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.refresh()
    }

    /**
     * Ignores every call, so the editor preview never runs progress logic.
     */
    private class NoOpPresenter : ProgressPresenterContract {
        override fun refresh() {

        }

        override fun setProgress(
            @FloatRange(from = 0.0, to = 1.0)
            progress: Float
        ) {

        }
    }

}
