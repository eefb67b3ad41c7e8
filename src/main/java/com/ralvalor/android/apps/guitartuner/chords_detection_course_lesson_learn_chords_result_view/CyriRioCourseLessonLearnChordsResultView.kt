/*
 * Shows a row of result markers, one view per ResultState, sized to share the container's width. A
 * ChordSource presenter is created lazily and given an anonymous ChordResultSink. The sink keeps a
 * copy of the last list it received and rebuilds the row only when the list changes or a refresh
 * is forced. The row stays empty while the container's width is still zero, so onMeasure watches
 * that width and posts a forced refresh when it changes. In edit mode a no-op presenter replaces
 * JalsaVikPresenter, so the layout preview needs no AppServiceLocator services.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_learn_chords_result_view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import app.chord2.ChordResultSink
import app.chord2.ChordSource
import app.chord2.JalsaVikPresenter
import app.chord2.PulseLoadingView
import app.chord2.ResultState
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import kotlin.math.min

class CyriRioCourseLessonLearnChordsResultView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this view as root attaches the layout here and returns this view, so the
     * lookups below search the inflated hierarchy.
     */
    private val rootView = View.inflate(context, R.layout.view_chords_detection_course_lesson_learn_chords_result, this)
    private val resultsContainer: LinearLayout =
        findChildView(R.id.view_chords_detection_course_lesson_learn_chords_result_container)
    private val screen by lazy { createScreen() }
    private val presenter by lazy { createPresenter() }

    private fun <ChildType : View> findChildView(viewId: Int): ChildType {
        return rootView.findViewById(viewId)
    }

    private fun createPresenter(): ChordSource {
        if (isInEditMode) {
            return EmptyChordResultPresenter()
        }
        return JalsaVikPresenter(
            cyriRioCourseLessonEngineManager = AppServiceLocator.tuningMode
        )
    }

    private fun createScreen() = object : ChordResultSink {
        // Holds the last list the sink received. Incoming lists are compared against it so that
        // identical states do not rebuild the row.
        private val results = ArrayList<ResultState>()

        override fun setChordResults(chordResults: List<*>, forceUpdate: Boolean) {
            // The sink's Java contract takes a raw list; the engine's presenter hands ResultStates.
            @Suppress("UNCHECKED_CAST")
            chordResults as List<ResultState>
            // List equality compares elements, so [SUCCEED, CURRENT] delivered twice rebuilds the
            // row once. The stored list is updated even when a zero width leaves the row empty,
            // which is why refresh has to force the update.
            if (forceUpdate || chordResults != results) {
                results.clear()
                results.addAll(chordResults)
                setChordResultDrawableRes(chordResults.map { createResultView(it) })
            }
        }

        fun refresh() {
            // Copies the list first because setChordResults clears results and then adds from its
            // argument. Passing results itself would empty the source before the copy and leave
            // the row blank.
            setChordResults(results.toList(), true)
        }
    }

    /**
     * Converts dp to whole pixels using the display density and truncates the result. For example,
     * 54 dp at density 2.0 gives 108 px.
     */
    private fun Float.toPx(): Int {
        return TypedValue
            .applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                this, resources.displayMetrics
            )
            .toInt()
    }

    /**
     * Builds a fresh view for each state: a static image for DEFAULT, SUCCEED and FAILED, and an
     * animated PulseLoadingView for CURRENT.
     */
    private fun createResultView(resultState: ResultState): View = when (resultState) {
        ResultState.DEFAULT ->
            AppCompatImageView(context).also { imageView ->
                imageView.setImageResource(R.drawable.chord_result_default)
            }
        ResultState.SUCCEED ->
            AppCompatImageView(context).also { imageView ->
                imageView.setImageResource(R.drawable.chord_result_succeed)
            }
        ResultState.CURRENT ->
            PulseLoadingView(context)
        ResultState.FAILED ->
            AppCompatImageView(context).also { imageView ->
                imageView.setImageResource(R.drawable.chord_result_failed)
            }
    }

    private fun setChordResultDrawableRes(views: List<View>) {
        // Old markers are removed first, so an empty list or an unmeasured container leaves the
        // row blank.
        resultsContainer.removeAllViews()
        if (views.isEmpty()) {
            return
        }
        val width = resultsContainer.measuredWidth
        // measuredWidth is 0 before the first measure pass. The row stays empty until onMeasure
        // sees the width change and posts a refresh.
        if (width == 0) {
            return
        }
        // Each marker is a square holding an equal share of the width, capped at 54 dp. For
        // example, with a 600 px width and 5 results each share is 120, which is capped to 108 at
        // density 2.0. With 20 results each share is 30.
        val targetSize = min(width / views.size, 54f.toPx())
        views.forEach { view ->
            view.layoutParams = LinearLayout.LayoutParams(targetSize, targetSize)
            resultsContainer.addView(view)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Gives the presenter the sink it sends result lists to.
        presenter.setResultSink(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.start()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Read before super.onMeasure, which measures the children and may change the container's
        // width.
        val widthBefore = resultsContainer.measuredWidth
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (widthBefore != resultsContainer.measuredWidth) {
            // Posted instead of run inline so the children are not replaced during the measure
            // pass. The forced refresh resizes the markers for the new width.
            post { screen.refresh() }
        }
    }
}
