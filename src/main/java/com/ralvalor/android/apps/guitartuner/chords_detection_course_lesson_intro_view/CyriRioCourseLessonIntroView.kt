/*
 * Fades an intro panel in, or hides it, at the request of a ChordsVisibilityContract presenter. On
 * attach the view hands its VisibilityTarget to attachVisibility, and on detach it calls detach.
 * Outside edit mode the presenter is an IntroPresenterImpl over AppServiceLocator.tuningSession,
 * while previews get NoOpPresenter.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_intro_view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.view.ChordsVisibilityContract as ViewHost
import app.view.CyriRioView as VisibilityTarget
import app.view.IntroPresenterImpl
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

internal class CyriRioCourseLessonIntroView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * A plain Lazy read through .value, so every attach passes the same screen object to the
     * presenter.
     */
    private val screenLazy = lazy {
        createScreen()
    }

    private val presenter: ViewHost by lazy {
        createPresenter()
    }

    init {
        inflate(context, R.layout.p, this)
    }

    private fun createPresenter(): ViewHost {
        return if (isInEditMode) {
            NoOpPresenter()
        } else {
            IntroPresenterImpl(
                tuningSession = AppServiceLocator.tuningSession
            )
        }
    }

    private fun createScreen(): VisibilityTarget {
        return object : VisibilityTarget {
            override fun setVisibility(visible: Boolean) {
                if (visible) {
                    // Only a hidden panel fades: alpha drops to 0, the view turns VISIBLE and
                    // alpha climbs to 1 over 300 ms. An already visible panel is set to full alpha
                    // with no new fade.
                    if (getVisibility() != VISIBLE) {
                        alpha = 0f
                        setVisibility(VISIBLE)
                        animate()
                            .alpha(1f)
                            .setDuration(300L)
                            .withEndAction(null)
                            .start()

                    } else {
                        alpha = 1f
                    }
                } else {
                    // Hiding is immediate, with no fade-out.
                    setVisibility(GONE)
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attachVisibility(screenLazy.value)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }
}
