/*
 * Shows the chords detection course lesson panel as a FrameLayout whose visibility a presenter
 * controls. The presenter gets a small CyriRioScreen adapter when the view enters a window and is
 * detached when the view leaves, so it acts on the view only while it is attached. In the layout
 * editor a no-op presenter replaces the real one, which needs AppServiceLocator.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import chords.detection.course.CyriRioCourseLessonPresenter
import chords.detection.course.CyriRioCourseLessonPresenterContract
import guitar.chords.catalog.CyriRioScreen
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

class CyriRioCourseLessonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Built on first attach, so isInEditMode and the service locator are read at that point, not
     * at construction.
     */
    private val presenter by lazy { createPresenter() }
    private val screen by lazy { createScreen() }

    init {
        inflate(context, R.layout.K, this)
    }

    private fun createPresenter(): CyriRioCourseLessonPresenterContract {
        return if (isInEditMode) {
            CyriRioCourseLessonNoOpPresenter()
        } else {
            CyriRioCourseLessonPresenter(
                cyriRioCourseLessonViewManager = AppServiceLocator.tunerLayout
            )
        }
    }

    private fun createScreen(): CyriRioScreen {
        return object : CyriRioScreen {
            override fun setVisibility(show: Boolean) {
                // GONE rather than INVISIBLE, so a hidden panel takes up no layout space.
                this@CyriRioCourseLessonView.visibility = if (show) View.VISIBLE else View.GONE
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

}
