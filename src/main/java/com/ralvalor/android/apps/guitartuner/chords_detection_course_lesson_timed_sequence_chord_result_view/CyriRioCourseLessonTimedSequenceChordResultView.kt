/*
 * Shows a row of chord icons, given as drawable resource ids, with each icon sized from the
 * container's measured width. The anonymous DetectionStatus screen keeps the last list it accepted
 * and skips a repeated list unless forced. It either swaps the icons at once or fades out, swaps,
 * waits, then fades back in. Attaching to the window redraws the saved icons and then attaches the
 * presenter. Detaching cancels any fade and detaches the presenter, and a change in container
 * width triggers a posted redraw.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_timed_sequence_chord_result_view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import chords.detection.ChordDetectionPresenter
import chordresult.CyriRioPresenterContract
import chordresult.DetectionStatus
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

class CyriRioCourseLessonTimedSequenceChordResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * With a non-null root, inflate adds the layout as a child of this FrameLayout and returns
     * this view, so lookups search this view's own hierarchy.
     */
    private val inflatedView: View =
        View.inflate(context, R.layout.view_chords_detection_course_lesson_timed_sequence_chord_result, this)

    /**
     * Properties initialize in declaration order, so inflation has already run here; the cast
     * throws if the id is missing or is not a LinearLayout.
     */
    private val chordContainer: LinearLayout =
        findInflatedViewById(R.id.chords_detection_course_lesson_timed_sequence_chord_result_container) as LinearLayout

    /**
     * Both are created on first access, which normally happens in onAttachedToWindow.
     */
    private val screen by lazy { createScreen() }
    private val presenter by lazy { createPresenter() }

    private fun findInflatedViewById(id: Int): View = inflatedView.findViewById(id)

    private fun createPresenter(): CyriRioPresenterContract {
        // isInEditMode is true in the layout editor preview, so the preview never reaches
        // AppServiceLocator.
        return if (isInEditMode) {
            NoOpPresenter()
        } else {
            ChordDetectionPresenter(AppServiceLocator.tuningMode, AppServiceLocator.tunerColorScheme)
        }
    }

    private fun createScreen() = object : DetectionStatus {
        // Holds the last accepted resource list, which refresh uses to redraw without new input
        // from the presenter.
        private val drawables: ArrayList<Int> = arrayListOf()

        override fun updateDrawables(
            drawablesRes: List<Int>,
            chordResultDisplayDuration: Long?,
            forceAnimation: Boolean
        ) {
            // avoid animations if not needed, you can force the refresh with `forceAnimation`
            if (!forceAnimation && this.drawables == drawablesRes) {
                // same values (animated or not)
                return
            } else {
                // save new values
                this.drawables.clear()
                this.drawables.addAll(drawablesRes)
            }

            if (chordResultDisplayDuration == null) {
                // Cancelling drops a pending fade's end action, so an older delayed swap cannot
                // later overwrite these icons.
                chordContainer.animate().cancel()
                setChordResultDrawableRes(drawablesRes)
                chordContainer.alpha = 1f
            } else {
                // Timeline for a delay of 1000: fade out over 400 ms, swap the icons, stay
                // invisible for 1000 ms, then fade in over 100 ms, so the new icons are fully
                // shown at 1500 ms.
                chordContainer.animate()
                    .setStartDelay(0)
                    .setDuration(400)
                    .alpha(0f)
                    .withEndAction {
                        setChordResultDrawableRes(drawablesRes)
                        chordContainer.animate()
                            .setStartDelay(chordResultDisplayDuration)
                            .setDuration(100)
                            .alpha(1f)
                            .withEndAction(null)
                            .start()
                    }
                    .start()
            }
        }

        fun refresh() {
            // Passes a copy because updateDrawables clears this.drawables before addAll, which
            // would empty the list if the same instance were passed; a null duration makes the
            // redraw immediate.
            this.updateDrawables(this.drawables.toList(), null, true)
        }
    }

    private fun setChordResultDrawableRes(drawableResList: List<Int>) {
        // Old icons are removed first, so an empty list or an unknown width leaves the container
        // empty.
        chordContainer.removeAllViews()

        if (drawableResList.isNotEmpty()) {
            val container = chordContainer.measuredWidth
            // The width is 0 before the first layout; the width-change check in onMeasure redraws
            // once a real width exists.
            if (container == 0) {
                return // taille inconnue
            }

            // Integer split of the width, capped at 46dp: at 300 px and 4 chords each icon gets 75
            // px, unless 46dp converts to fewer pixels than that.
            val chordDesiredSize = container / drawableResList.size
            val firstChordSize = chordDesiredSize.coerceAtMost(46F.dpToPx())

            for (drawableRes in drawableResList) {
                chordContainer.addView(
                    AppCompatImageView(context).apply {
                        layoutParams =
                            LinearLayout.LayoutParams(firstChordSize, firstChordSize)
                        // The 6dp padding sits inside each square, so the image itself is drawn
                        // smaller than the square.
                        val padding = 6F.dpToPx()
                        setPadding(padding, padding, padding, padding)
                        setImageResource(drawableRes)
                    }
                )
            }
        }
    }

    /**
     * Converts using the display density and truncates toward zero; for example, 46dp at density
     * 2.0 gives 92 px.
     */
    private fun Float.dpToPx(): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this,
            resources.displayMetrics
        ).toInt()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Shows the saved icons at full alpha in case a fade was cancelled on detach.
        screen.refresh()
        // The presenter is attached after the saved icons are restored, so anything it sends then
        // passes through the same screen and its repeat check.
        presenter.attach(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a fade in progress so its swap and fade-in do not run while detached; any partial
        // alpha is reset by the refresh on the next attach.
        chordContainer.animate().cancel()
        presenter.detach()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The widths are read before and after measuring so that icons are rebuilt only when the
        // container width actually changes.
        val previousChordContainerWidth = chordContainer.measuredWidth
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val newChordContainerWidth = chordContainer.measuredWidth

        if (previousChordContainerWidth != newChordContainerWidth) {
            // rebuild the chord icons for the new container width
            post {
                screen.refresh()
            }
        }
    }

    /**
     * Used only in edit mode.
     */
    private class NoOpPresenter : CyriRioPresenterContract {
        override fun attach(screen: DetectionStatus) = Unit
        override fun detach() = Unit
    }
}
