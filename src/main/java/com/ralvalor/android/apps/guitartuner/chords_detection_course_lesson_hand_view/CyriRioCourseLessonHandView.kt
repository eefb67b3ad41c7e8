/*
 * Shows or hides a lesson hand panel at a presenter's request. On attach and detach the view
 * forwards to a HandViewUserAction. Outside edit mode that action is a HandViewPresenter built
 * from AppServiceLocator.tunerPresenter, which answers through a HandViewScreen. Layout previews
 * get NoOpUserAction, so they need no services.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_hand_view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import lessonhand.HandViewPresenter
import lessonhand.HandViewScreen
import lessonhand.HandViewUserAction

internal class CyriRioCourseLessonHandView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Built on first use, which is normally the first attach, so AppServiceLocator is not read
     * while the view is constructed.
     */
    private val userAction: HandViewUserAction by lazy {
        createUserAction()
    }

    init {
        inflate(context, R.layout.n, this)
    }

    private fun createScreen(): HandViewScreen {
        return object : HandViewScreen {
            override fun setVisibility(visible: Boolean) {
                // True maps to VISIBLE and false to GONE, so a hidden panel also gives up its
                // layout space.
                setVisibility(if (visible) VISIBLE else GONE)
            }
        }
    }

    private fun createUserAction(): HandViewUserAction {
        return if (isInEditMode) {
            NoOpUserAction()
        } else {
            val viewModel = AppServiceLocator.tunerPresenter
            HandViewPresenter(
                screen = createScreen(),
                viewModel = viewModel
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        userAction.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        userAction.onDetachedFromWindow()
    }
}
