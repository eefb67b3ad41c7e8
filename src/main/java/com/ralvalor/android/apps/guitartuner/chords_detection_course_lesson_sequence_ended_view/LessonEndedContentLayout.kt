package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_sequence_ended_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A lesson's ended content. The ended screen is shown once its lesson has ended, and the content's
 * presenter runs while it shows: [onShownChanged] tells when it comes to show and when it stops.
 */
abstract class LessonEndedContentLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** True while the content shows, between the presenter's attach and its undo. */
    protected var bound = false
        private set

    protected abstract fun onShownChanged(shown: Boolean)

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Posted: visibility changes while the lesson managers notify their listeners, which the
        // presenter adds to or removes from.
        post { bindWhileShown() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bindWhileShown()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (bound) {
            bound = false
            onShownChanged(false)
        }
    }

    private fun bindWhileShown() {
        if (isInEditMode || bound == (isAttachedToWindow && isShown)) return
        bound = !bound
        onShownChanged(bound)
    }
}
