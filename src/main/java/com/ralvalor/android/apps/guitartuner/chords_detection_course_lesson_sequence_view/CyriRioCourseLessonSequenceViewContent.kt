/*
 * Shows lesson chords in a horizontal picker that the user cannot scroll by touch; only a
 * presenter moves it. On attach, a lazily built presenter receives a listener. That listener
 * passes each new view-model list to the adapter and scrolls to each reported index, either
 * smoothly or at once. onMeasure pads both sides of the list so that an item of the configured
 * width sits in the middle when aligned to the padded start, which is where PickerSmoothScroller
 * stops.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_sequence_view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import lessonsequence.DetectionLessonListener
import lesson.DetectionLessonPresenter
import lessonsequence.LessonScreen
import lesson.ViewModelAdapter
import chords.lesson2.ChordViewModel

@SuppressLint("ClickableViewAccessibility")
class CyriRioCourseLessonSequenceViewContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val root = View.inflate(context, R.layout.view_chords_detection_course_lesson_sequence_content, this)
    private val recyclerView: RecyclerView =
        root.findViewById(R.id.view_chords_detection_course_lesson_sequence_content_recycler_view)
    private val adapter = ViewModelAdapter()
    private val layoutManager = CyriRioCourseLessonHorizontalPickerLayoutManager(context)

    private val screen: DetectionLessonListener by lazy {
        createListener()
    }

    private val presenter: LessonScreen by lazy {
        createPresenter()
    }

    init {
        // Clipping is turned off here and on the list, and clipToPadding is false, so neighbouring
        // items stay drawn in the wide side padding next to the centred one.
        clipChildren = false
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // With focus and clicks off and the touch handler below, index changes from the presenter
        // are the only way the list moves.
        recyclerView.isFocusable = false
        recyclerView.isClickable = false
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.setOnTouchListener { _, event -> consumeTouch(event) }
        recyclerView.clipChildren = false
        recyclerView.clipToPadding = false
    }

    // Swallows every touch so the list only moves programmatically
    private fun consumeTouch(event: MotionEvent): Boolean {
        return true
    }

    private fun createPresenter(): LessonScreen {
        return if (isInEditMode) {
            ContentEmptyPresenter()
        } else {
            with(AppServiceLocator) {
                DetectionLessonPresenter(
                    engineManager = tuningMode
                )
            }
        }
    }

    private fun createListener(): DetectionLessonListener {
        return object : DetectionLessonListener() {
            override fun onViewModelsChanged(viewModels: List<ChordViewModel>) {
                adapter.submitViewModels(viewModels)
            }

            /**
             * A smooth request goes through the layout manager's smoothScrollToPosition and so
             * through PickerSmoothScroller. Otherwise the list jumps without animation.
             */
            override fun onIndexChanged(index: Int, smooth: Boolean) {
                if (smooth) {
                    recyclerView.smoothScrollToPosition(index)
                } else {
                    recyclerView.scrollToPosition(index)
                }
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

    /**
     * The item width is read from resources once, at construction, and sets the width of the
     * centred slot.
     */
    private val horizontalPadding = resources.getDimensionPixelSize(
        R.dimen.chords_detection_course_lesson_sequence_item_width
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Get padding for the start and end of the recycler view
        val newEdges = (recyclerView.measuredWidth - horizontalPadding) / 2f

        recyclerView.setPadding(
            newEdges.toInt(),
            recyclerView.paddingTop,
            newEdges.toInt(),
            recyclerView.paddingBottom
        )
    }

}
