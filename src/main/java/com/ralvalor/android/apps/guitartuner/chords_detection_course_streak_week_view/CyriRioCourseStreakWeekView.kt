/*
 * A horizontal row of day views for the course streak week. Its presenter is attached to a screen
 * when the view joins a window and detached when it leaves. Each list of view models the presenter
 * pushes through that screen rebuilds the row. LinearLayout measures the children, and the
 * overridden onLayout places them left to right with equal gaps.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_streak_week_view

import streak_day.DayView
import streak_day.DayViewModel
import streak_week.Presenter
import streak_week.Screen
import streak_week.WeekPresenter
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.ralvalor.android.apps.guitartuner.app.AppContainer
import zc.p_2

class CyriRioCourseStreakWeekView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(
    context, attrs, defStyleAttr
) {

    private val screenLazy = p_2.a { createScreen() }
    private val presenterLazy = p_2.a { createPresenter() }

    private val presenter: Presenter
        get() = presenterLazy.value

    private val screen: Screen
        get() = screenLazy.value

    init {
        // Horizontal orientation makes LinearLayout measure the children as a row, and onLayout
        // uses those measured widths.
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * In the layout editor preview isInEditMode is true, so the sample presenter is used and
     * AppContainer is not called.
     */
    private fun createPresenter(): Presenter = if (isInEditMode) {
        EmptyPresenter()
    } else {
        WeekPresenter(AppContainer.provideStreakWeekManager())
    }

    private fun createScreen() = object : Screen {
        override fun setViewModels(viewModels: List<DayViewModel>) {
            // Each call replaces the whole row, so a new week never stacks on old day views, and
            // an empty list leaves the row empty.
            removeAllViews()
            viewModels.forEach { viewModel ->
                val dayView =
                    DayView(context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    }
                addView(dayView)
                dayView.setViewModel(viewModel)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attach(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }

    // Spreads the visible children evenly over the available width.
    @SuppressLint("RtlHardcoded")
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // GONE children are skipped both in the width sum and in placement, so hidden days take no
        // space and leave no gap.
        var summedChildrenWidth = 0
        val visibleChildren = mutableListOf<View?>()
        (0 until childCount).map { index ->
            getChildAt(index)
        }.filter { it?.visibility != View.GONE }
            .forEach { child ->
                summedChildrenWidth += child?.measuredWidth ?: 0
                visibleChildren.add(child)
            }

        // The free width is split into size minus one integer gaps. For example, 700 px with no
        // padding and seven 60 px days gives (700 - 420) / 6 = 46. Children then start at 0, 106,
        // 212 … 636, and the 4 px left over by the division stays at the right.
        val mayOffset = (right - left - paddingLeft - paddingRight - summedChildrenWidth) / (visibleChildren.size - 1)
        var currentPos = 0
        visibleChildren.forEach { child ->
            child?.let {
                // Each child is pinned to the top padding at its measured height.
                child.layout(
                    currentPos + paddingLeft,
                    paddingTop,
                    currentPos + child.measuredWidth + paddingLeft,
                    child.measuredHeight + paddingTop
                )
                currentPos += child.measuredWidth + mayOffset
            }
        }
    }

    private class EmptyPresenter : Presenter {
        override fun detach() = Unit

        override fun attach(screen: Screen) {
            // Seven fixed sample days fill the editor preview, the first two marked as succeeded.
            screen.setViewModels(daysSample())
        }

        private fun daysSample() = listOf(
            DayViewModel("Wed.", DayViewModel.Status.SUCCEED),
            DayViewModel("Thu.", DayViewModel.Status.SUCCEED),
            DayViewModel("Fri.", DayViewModel.Status.NONE),
            DayViewModel("Sat.", DayViewModel.Status.NONE),
            DayViewModel("Sun.", DayViewModel.Status.NONE),
            DayViewModel("Mon.", DayViewModel.Status.NONE),
            DayViewModel("Tue.", DayViewModel.Status.NONE)
        )
    }
}
