/*
 * Shows or hides a layout inflated once at construction, as a presenter directs. On the first
 * attach to a window, the presenter is built lazily and handed a target whose setVisibility
 * toggles this view's own visibility. On detach, the presenter's render is called. In the layout
 * editor preview an inert presenter is used instead, so AppServiceLocator is never reached there.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_sequence_ended_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import app.ads.view.EndLessonVisibilityPresenter
import app.ads.view.Renderable
import app.ads.view.VisibilityTarget

class CyriRioCourseLessonSequenceEndedView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_chords_detection_course_lesson_sequence_ended, this)
    }

    // Built on first use, which is the first attach, so the view keeps a single target for its
    // whole lifetime.
    private val screen: VisibilityTarget by lazy {
        createScreen()
    }

    private val presenter: Renderable by lazy {
        createPresenter()
    }

    private fun createPresenter(): Renderable {
        // isInEditMode is true in the IDE layout preview, so the preview gets the do-nothing
        // presenter and never touches tuningMode, tunerView or tunerLayout.
        return if (isInEditMode) {
            EndedEmptyPresenter()
        } else {
            with(AppServiceLocator) {
                EndLessonVisibilityPresenter(
                    cyriRioCourseLessonEngineManager = tuningMode,
                    cyriRioCourseManager = tunerView,
                    cyriRioCourseLessonViewManager = tunerLayout
                )
            }
        }
    }

    private fun createScreen(): VisibilityTarget {
        return object : VisibilityTarget {
            override fun setVisibility(visible: Boolean) {
                this@CyriRioCourseLessonSequenceEndedView.isVisible = visible
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.bindVisibility(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.render()
    }

}
