/*
 * Hosts the inflated lesson sequence layout and lets a presenter decide whether it is shown. The
 * lazily built presenter is attached with a screen whose setVisibility toggles this view. It is
 * detached when the view leaves its window, so attach and detach come in pairs. In the layout
 * editor preview SequenceEmptyPresenter is used and AppServiceLocator is not touched.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_sequence_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import lessonsequence.DetectionLessonViewContract
import lesson.DetectionLessonViewPresenter
import lessonsequence.DetectionLessonViewScreen

class CyriRioCourseLessonSequenceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.view_chords_detection_course_lesson_sequence, this)
    }

    private val screen: DetectionLessonViewScreen by lazy {
        createScreen()
    }

    private val presenter: DetectionLessonViewContract by lazy {
        createPresenter()
    }

    private fun createPresenter(): DetectionLessonViewContract {
        // The preview branch avoids looking up tunerLayout and tunerView from AppServiceLocator.
        return if (isInEditMode) {
            SequenceEmptyPresenter()
        } else {
            with(AppServiceLocator) {
                DetectionLessonViewPresenter(
                    viewManager = tunerLayout,
                    courseManager = tunerView
                )
            }
        }
    }

    private fun createScreen(): DetectionLessonViewScreen {
        return object : DetectionLessonViewScreen() {
            override fun setVisibility(visible: Boolean) {
                this@CyriRioCourseLessonSequenceView.isVisible = visible
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaching here rather than in init means the presenter only drives the view while it is
        // in a window.
        presenter.attach(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }

}
